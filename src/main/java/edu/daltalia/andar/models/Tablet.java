/*
 * Masks the size bits of screenLayout; large and xlarge compare at or above
 * SCREENLAYOUT_SIZE_LARGE, normal and small below it.
 */
package edu.daltalia.andar.models;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Tells tablets from phones by the screen layout size.
 */
public class Tablet {

	/** True for large and extra large screens. */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
