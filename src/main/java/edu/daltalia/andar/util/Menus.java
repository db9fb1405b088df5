/*
 * Exposes the platform home item id as a shared menu constant.
 */
package edu.daltalia.andar.util;

import android.annotation.SuppressLint;

public class Menus {
	@SuppressLint("InlinedApi")
	public static final int HOME = android.R.id.home;
}
