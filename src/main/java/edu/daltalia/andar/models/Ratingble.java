package edu.daltalia.andar.models;

/**
 * Interface for rating
 */

public interface Ratingble {
	/**
	 * Implementers decide what a rating action does.
	 */
	public void rating();
}
