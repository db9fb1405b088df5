/*
 * onCreate does all the work in one pass over the models. For each one it may first read a texture
 * picture, then chooses an asset or storage file util by whether the folder is bundled. It then
 * parses the OBJ and registers the result with the shared ARToolkit at offset 0, 0. A model that
 * fails to read is logged and skipped, and the rest are still registered.
 */
package edu.daltalia.andar.pub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import edu.daltalia.andar.ARToolkit;
import edu.daltalia.andar.graphics.Model3D;
import edu.daltalia.andar.models.Model3DPhoto;
import edu.daltalia.andar.models.Singleton;
import edu.daltalia.andar.parser.ObjParser;
import edu.daltalia.andar.parser.ParseException;
import edu.daltalia.andar.util.AssetsFileUtil;
import edu.daltalia.andar.util.BaseFileUtil;
import edu.daltalia.andar.util.SDCardFileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the models of "model_3d_capture" on the camera's marker. Each model's OBJ is read from
 * the bundled assets (models/<category>/<folder>/) when its folder is there, else from the same
 * path under ROOT_PATH, and registered with the tracker. A model with a FileImageName (a photo,
 * the avatar) is textured by texture.jpg in that folder; a texture larger than MAX_TEXTURE_KB
 * ("uriAvatarSize" for the avatar in ROOT_PATH, "uriImageSize" for a photo) is read downsampled.
 */
public class AugmentedModelViewerActivity extends Activity {
	/**
	 * Compared with the size extras, which are taken as kilobytes: a size of 2048 is large and is
	 * read downsampled, while 1024 is not.
	 */
	static final int MAX_TEXTURE_KB = 1024;
	public ARToolkit artoolkit = new ARToolkit();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		ArrayList<Model3DPhoto> models = intent.getParcelableArrayListExtra("model_3d_capture");
		// A missing size extra reads as 0, so the texture is then read at full size.
		int avatarSize = intent.getIntExtra("uriAvatarSize", 0);
		int imageSize = intent.getIntExtra("uriImageSize", 0);
		for (Model3DPhoto m : models) {
			Bitmap texture = null;
			if (m.getFileImageName() != null) {
				final boolean large = (Singleton.ROOT_PATH.equals(m.getFileImageName())
						? avatarSize : imageSize) > MAX_TEXTURE_KB;
				// Both resize switches follow large, and the variable is final so the anonymous
				// class can capture it.
				BaseFileUtil photos = new SDCardFileUtil() {
					@Override
					public boolean isResize() {
						return large;
					}

					@Override
					public boolean isResizePhoto() {
						return large;
					}
				};
				photos.setBaseFolder(m.getFileImageName());
				texture = photos.getBitmapFromName("texture.jpg");
			}
			// The base folder is shared by all file utils, so it is set after the texture is read.
			String folder = "models/" + m.getCategory() + "/" + m.getFolderName() + "/";
			BaseFileUtil files;
			if (isBundled(m)) {
				files = new AssetsFileUtil(getAssets());
				files.setBaseFolder(folder);
			} else {
				files = new SDCardFileUtil();
				files.setBaseFolder(Singleton.ROOT_PATH + folder);
			}
			try {
				// A null reader from getReaderFromName makes parse throw FileNotFoundException,
				// which is caught below as an IOException.
				artoolkit.registerARObject(new Model3D(new ObjParser(files).parse(m.getName(),
						files.getReaderFromName(m.getObjName()), files, texture), m.getPattName(), 0, 0));
			} catch (IOException e) {
				Log.e("Viewer", "model not read", e);
			} catch (ParseException e) {
				Log.e("Viewer", "model not read", e);
			}
		}
	}

	private boolean isBundled(Model3DPhoto m) {
		try {
			// StorageFileTable uses the same test to put bundled models first; a listing error
			// counts as stored.
			return Arrays.asList(getAssets().list("models/" + m.getCategory())).contains(m.getFolderName());
		} catch (IOException e) {
			return false;
		}
	}
}
