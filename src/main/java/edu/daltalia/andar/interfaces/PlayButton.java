/*
 * initData is the single entry point and must run on an activity that can start another. Each
 * bundled entry becomes a row through StorageFileTable.insertModel. Because the table replaces
 * rows with the same category and folder, running it again replaces the same rows instead of
 * adding copies.
 */
package edu.daltalia.andar.interfaces;

import android.app.Activity;
import android.content.Intent;

import edu.daltalia.andar.database.SchemaHelper;
import edu.daltalia.andar.database.StorageFileTable;
import edu.daltalia.andar.layout.HomeActivity;
import edu.daltalia.andar.models.Model3DPhoto;
import edu.daltalia.andar.models.OBJ_PNG_PATT;
import edu.daltalia.andar.models.Singleton;
import edu.daltalia.andar.util.ManageAssetsFile;

import java.io.File;
import java.io.IOException;

/**
 * Sets the app up when the tutorial is left on a first start: makes the storage folders, stores
 * every bundled model of assets/models/<category>/<folder> in the database, then opens the home
 * screen in place of the given activity.
 */
public class PlayButton {
	Activity activity;

	public PlayButton(Activity activity) {
		this.activity = activity;
	}

	public void initData() {
		// mkdirs leaves existing folders as they are, so repeated runs change nothing here.
		new File(Singleton.ROOT_PATH).mkdirs();
		new File(Singleton.FOLDER_PATH).mkdirs();
		new File(Singleton.ROOT_PATH + "Photo Editor").mkdirs();
		SchemaHelper sHelper = new SchemaHelper(activity);
		// One IOException ends the walk over all remaining categories, but the helper is still
		// closed and the home screen still opened.
		try {
			for (String category : activity.getAssets().list("models")) {
				for (OBJ_PNG_PATT obj : ManageAssetsFile.getPNGName(category, activity)) {
					Model3DPhoto model = new Model3DPhoto();
					model.setName(obj.getNameModel());
					model.setCategory(category);
					model.setFolderName(obj.getFolder());
					model.setPngName(obj.getPngFile());
					model.setJpgName(obj.getJpgFile());
					model.setObjName(obj.getObjFile());
					model.setPattName(obj.getPattFile());
					model.setCapacity(obj.getCapacity());
					StorageFileTable.insertModel(model, sHelper, activity);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Closed before leaving, so the activity keeps no open database behind it.
		sHelper.close();
		activity.startActivity(new Intent(activity, HomeActivity.class));
		activity.finish();
	}
}
