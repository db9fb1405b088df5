/*
 * All work happens in the constructor, which opens the asset twice through decode, once for the
 * bounds and once for the pixels, and keeps only the final bitmap for getScaled.
 */
package edu.daltalia.andar.service;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picture from the assets scaled to a given width, its aspect kept: it is decoded
 * sampled down by a power of two (never below the width), then scaled exactly, so 400x200 at
 * width 100 gives 100x50.
 */
public class BitmapScaler {
	private Bitmap scaled;

	public BitmapScaler(AssetManager am, String assetPath, int newWidth) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(am, assetPath, options);
		options.inJustDecodeBounds = false;
		// For example, 1000 wide at newWidth 300 gives 1000/300 = 3, whose highest power of two is
		// 2, so the picture decodes 500 wide and is then shrunk to 300.
		options.inSampleSize = options.outWidth > newWidth
				? Integer.highestOneBit(options.outWidth / newWidth) : 1;
		Bitmap sampled = decode(am, assetPath, options);
		if (sampled == null)
			throw new IOException("not a picture: " + assetPath);
		// Max keeps a very wide picture from rounding to height 0.
		int height = Math.max(1, Math.round(sampled.getHeight() * (float) newWidth / sampled.getWidth()));
		scaled = Bitmap.createScaledBitmap(sampled, newWidth, height, true);
		// createScaledBitmap can hand back the source itself, which must then not be recycled.
		if (scaled != sampled)
			sampled.recycle();
	}

	private static Bitmap decode(AssetManager am, String path, BitmapFactory.Options options)
			throws IOException {
		InputStream in = am.open(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	public Bitmap getScaled() {
		return scaled;
	}
}
