/*
 * Both readers resolve the name against the static base folder through path, open it with the
 * AssetManager and turn an IOException into null.
 */
package edu.daltalia.andar.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads model files bundled in the app's assets, below the shared base folder (for example
 * "models/Music/Star/"). A missing file gives null, as with SDCardFileUtil.
 */
public class AssetsFileUtil extends BaseFileUtil {
	private AssetManager am;

	public AssetsFileUtil(AssetManager am) {
		this.am = am;
	}

	/**
	 * Plain concatenation, so the base folder must end with a slash: "models/Music/Star/" and
	 * "star.obj" give "models/Music/Star/star.obj".
	 */
	private String path(String name) {
		return baseFolder == null ? name : baseFolder + name;
	}

	@Override
	public BufferedReader getReaderFromName(String name) {
		try {
			// The caller owns the reader and must close it.
			return new BufferedReader(new InputStreamReader(am.open(path(name))));
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public Bitmap getBitmapFromName(String name) {
		try {
			InputStream in = am.open(path(name));
			try {
				// decodeStream also returns null for data that is not a picture.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
