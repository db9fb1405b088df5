/*
 * getThumbnail reads the picture twice through decode, each time with a fresh content-resolver
 * stream: first only the bounds, then the pixels at the chosen sample size.
 */
package edu.daltalia.andar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers for pictures picked through the content resolver.
 */
public class ImageUtils {

	/**
	 * Decodes the picture at uri sampled by a power of two so that its longer side is at least
	 * size and under twice size (smaller pictures stay whole): 1000x600 at 200 gives 250x150.
	 * Null when the content is not a picture.
	 */
	public static Bitmap getThumbnail(Context context, Uri uri, int size) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds this returns null and only fills outWidth and outHeight; for
		// non-picture data both are -1, so the sample size stays 1 and the second decode returns
		// null.
		decode(context, uri, options);
		int longer = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = longer > size ? Integer.highestOneBit(longer / size) : 1;
		return decode(context, uri, options);
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options)
			throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
