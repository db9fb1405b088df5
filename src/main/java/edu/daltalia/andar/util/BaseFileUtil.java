/*
 * Subclasses supply how files are opened; the base folder is static, so setting it through any
 * instance, of any subclass, changes it for all.
 */
package edu.daltalia.andar.util;

import android.graphics.Bitmap;

import java.io.BufferedReader;

/**
 * Reads model files (OBJ text, textures) by name below one base folder, which all file utils
 * share.
 */
public abstract class BaseFileUtil {
	/**
	 * In AssetsFileUtil, null means names are used as given.
	 */
	protected static String baseFolder = null;
	private boolean resize = false;
	private boolean resizePhoto = false;

	public void setBaseFolder(String baseFolder) {
		BaseFileUtil.baseFolder = baseFolder;
	}

	public boolean isResize() {
		return resize;
	}

	public boolean isResizePhoto() {
		return resizePhoto;
	}

	public abstract BufferedReader getReaderFromName(String name);

	public abstract Bitmap getBitmapFromName(String name);
}
