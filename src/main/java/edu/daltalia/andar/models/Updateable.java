package edu.daltalia.andar.models;

/**
 * Interface for update text when select language
 */

public interface Updateable {
	/**
	 * Called after a language change so implementers refresh their visible text.
	 */
	public void updateText();
}
