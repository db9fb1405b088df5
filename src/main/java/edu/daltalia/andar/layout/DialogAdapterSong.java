/*
 * Declares a public class in this package with no fields or methods.
 */
package edu.daltalia.andar.layout;

public class DialogAdapterSong {
}
