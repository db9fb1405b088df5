/*
 * Maps Model3DPhoto objects to and from rows of the model table and orders them for display.
 * getModelByCategory merges the database rows with the asset listing so that bundled models come
 * first. insertModel is the single writer, used for bundled and downloaded folders alike, and
 * deleteModel removes a row together with its storage folder. Each call opens the database from
 * the given SchemaHelper and closes the cursors it makes.
 */
package edu.daltalia.andar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import edu.daltalia.andar.layout.HomeActivity;
import edu.daltalia.andar.models.Model3DPhoto;
import edu.daltalia.andar.models.Singleton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes the models stored in the "model" table of SchemaHelper: one row per model
 * folder, bundled (assets/models/<category>/<folder>) or downloaded (ROOT_PATH/models/...).
 */
public class StorageFileTable {

	/**
	 * Models of one category: first those whose folder is bundled, in the order of the category's
	 * asset folders (the order of ImagePagerAdapter's pages), then the others in the order they
	 * were stored.
	 */
	public static ArrayList<Model3DPhoto> getModelByCategory(SchemaHelper sHelper,
			String category, Context context) {
		List<String> assets;
		try {
			assets = Arrays.asList(context.getAssets().list("models/" + category));
		} catch (IOException e) {
			// An unreadable listing leaves the list empty, so every row then counts as stored.
			assets = new ArrayList<String>();
		}
		ArrayList<Model3DPhoto> bundled = new ArrayList<Model3DPhoto>();
		ArrayList<Model3DPhoto> stored = new ArrayList<Model3DPhoto>();
		// Sorting by id returns rows in insertion order; a replaced row gets a new, higher id and
		// so moves to the end.
		Cursor c = sHelper.getReadableDatabase().query(ModelTable.TABLE_NAME, null,
				ModelTable.CATEGORY + " = ?", new String[] { category }, null, null,
				ModelTable.ID);
		// Each row becomes a model and goes to bundled when its folder name is in the asset
		// listing, else to stored.
		while (c.moveToNext()) {
			Model3DPhoto model = new Model3DPhoto();
			model.setName(c.getString(c.getColumnIndex(ModelTable.NAME)));
			model.setCategory(category);
			model.setFolderName(c.getString(c.getColumnIndex(ModelTable.FOLDER_NAME)));
			model.setPngName(c.getString(c.getColumnIndex(SchemaHelper.PNG)));
			model.setJpgName(c.getString(c.getColumnIndex(SchemaHelper.JPG)));
			model.setObjName(c.getString(c.getColumnIndex(SchemaHelper.OBJ)));
			model.setPattName(c.getString(c.getColumnIndex(SchemaHelper.PATT)));
			model.setCapacity(c.getString(c.getColumnIndex(SchemaHelper.CAPACITY)));
			(assets.contains(model.getFolderName()) ? bundled : stored).add(model);
		}
		c.close();
		ArrayList<Model3DPhoto> models = new ArrayList<Model3DPhoto>();
		// Example: assets [b, a] and rows a, c, b in id order give bundled [a, b] and stored [c],
		// so the result is b, a, c. An asset folder without a row adds nothing.
		for (String folder : assets) {
			for (Model3DPhoto model : bundled) {
				if (folder.equals(model.getFolderName())) {
					models.add(model);
				}
			}
		}
		models.addAll(stored);
		return models;
	}

	/**
	 * Every category that has a stored model, in the order the categories were first stored.
	 */
	public static ArrayList<String> getAllCategory(SchemaHelper sHelper, Context context) {
		ArrayList<String> categories = new ArrayList<String>();
		// GROUP BY gives each category once, and ORDER BY MIN(id) sorts categories by their oldest
		// row: rows x, y, x give x then y.
		Cursor c = sHelper.getReadableDatabase().rawQuery("SELECT " + ModelTable.CATEGORY
				+ " FROM " + ModelTable.TABLE_NAME + " GROUP BY " + ModelTable.CATEGORY
				+ " ORDER BY MIN(" + ModelTable.ID + ")", null);
		while (c.moveToNext()) {
			categories.add(c.getString(0));
		}
		c.close();
		return categories;
	}

	/** Stores a model folder's row (replacing one of the same category and folder); returns its id or -1. */
	public static long insertModel(Model3DPhoto model, SchemaHelper sHelper, Context context) {
		// IMAGE_LINK and ZIP are not written, so they stay null, and DELETE_STATUS takes its
		// default 0.
		ContentValues values = new ContentValues();
		values.put(ModelTable.NAME, model.getName());
		values.put(ModelTable.CATEGORY, model.getCategory());
		values.put(ModelTable.FOLDER_NAME, model.getFolderName());
		values.put(SchemaHelper.PNG, model.getPngName());
		values.put(SchemaHelper.JPG, model.getJpgName());
		values.put(SchemaHelper.OBJ, model.getObjName());
		values.put(SchemaHelper.PATT, model.getPattName());
		values.put(SchemaHelper.CAPACITY, model.getCapacity());
		// SQLiteDatabase.insert returns -1 on failure rather than throwing; a row with the same
		// category and folder is replaced under the table's conflict rule.
		return sHelper.getWritableDatabase().insert(ModelTable.TABLE_NAME, null, values);
	}

	/**
	 * Removes the model's row and its folder ROOT_PATH/models/<category>/<folder> with all files.
	 */
	public static void deleteModel(Model3DPhoto model, SchemaHelper sHelper, Context context) {
		// Rows are matched by category and folder, the pair the table keeps unique, so at most one
		// row is removed.
		sHelper.getWritableDatabase().delete(ModelTable.TABLE_NAME,
				ModelTable.CATEGORY + " = ? AND " + ModelTable.FOLDER_NAME + " = ?",
				new String[] { model.getCategory(), model.getFolderName() });
		HomeActivity.deleteDir(new File(Singleton.ROOT_PATH + "models/" + model.getCategory()
				+ "/" + model.getFolderName()));
	}
}
