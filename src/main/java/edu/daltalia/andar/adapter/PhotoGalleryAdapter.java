package edu.daltalia.andar.adapter;

/**
 * Declares an adapter class that has no members or behavior.
 */
public class PhotoGalleryAdapter {
}
