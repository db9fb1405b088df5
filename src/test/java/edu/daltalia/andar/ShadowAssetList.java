/*
 * Robolectric uses this shadow from SDK 34 on; nativeList takes the older shadow's full listing
 * and keeps one name per first path segment.
 */
package edu.daltalia.andar;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Test shadow: AssetManager.list gives the direct entries of an asset folder, sorted, as on a
 * device. Robolectric's own listing of packaged assets names every file below the folder
 * ("Cat/cat.obj" for models/Animal).
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetList extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] all = ShadowArscAssetManager10.nativeList(ptr, path);
		if (all == null)
			return null;
		// The TreeSet merges "Cat/cat.obj" and "Cat/cat.png" into one "Cat" and sorts the result;
		// a name without a slash stays whole.
		TreeSet<String> names = new TreeSet<String>();
		for (String name : all)
			names.add(name.split("/")[0]);
		return names.toArray(new String[0]);
	}
}
