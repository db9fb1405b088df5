/*
 * Lazily loads two Roboto typefaces, regular at index 0 and bold at index 1, from app assets on
 * the first request and caches them in static arrays for all later calls.
 */
package edu.daltalia.andar.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontRoboto {

	private static boolean fontsLoaded = false;

	// fonts
	private static Typeface[] fonts = new Typeface[2];

	// font paths
	private static String[] fontPath = { "fonts/Roboto-Regular.ttf",
			"fonts/Roboto-Bold.ttf" };

	/**
	 * The typeface index must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public static Typeface getTypeface(Context c, int typeface) {
		if (!fontsLoaded) {
			loadFonts(c);
		}

		// return the typeface
		return fonts[typeface];
	}

	private static void loadFonts(Context c) {

		// roboto regular
		fonts[0] = Typeface
				.createFromAsset(c.getAssets(), fontPath[0]);

		// roboto bold
		fonts[1] = Typeface
				.createFromAsset(c.getAssets(), fontPath[1]);

		// The flag is set only after both fonts are created, so if either call throws, the next
		// request tries loading again.
		fontsLoaded = true;
	}
}
