/*
 * Declares the schema that SQLiteOpenHelper creates the first time model_data.db is opened: the
 * model table, kept unique per category and folder, and the music table of titles and URIs.
 * StorageFileTable reads and writes the model rows through this helper's readable and writable
 * databases.
 */
package edu.daltalia.andar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database model_data.db: the "model" table (the columns of ModelTable plus the
 * file names of each model folder) and the "music" table of MusicTable.
 */
public class SchemaHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "model_data.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which leaves the
	 * tables as they are.
	 */
	public static final int DATABASE_VERSION = 1;

	// File columns of the model table, beside those of ModelTable.
	public static final String PNG = "png";

	public static final String JPG = "jpg";

	public static final String OBJ = "obj";

	public static final String PATT = "patt";

	public static final String CAPACITY = "capacity";

	public SchemaHelper(Context context) {
		// The null factory gives standard cursors, and the file is opened only on the first
		// database request.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs once, when the database file does not yet exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// One row per folder: storing a folder again replaces its row.
		db.execSQL("CREATE TABLE " + ModelTable.TABLE_NAME + " (" + ModelTable.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + ModelTable.NAME + " TEXT, "
				+ ModelTable.IMAGE_LINK + " TEXT, " + ModelTable.CATEGORY + " TEXT, "
				+ ModelTable.FOLDER_NAME + " TEXT, " + ModelTable.ZIP + " TEXT, "
				+ ModelTable.DELETE_STATUS + " INTEGER DEFAULT 0, " + PNG + " TEXT, " + JPG
				+ " TEXT, " + OBJ + " TEXT, " + PATT + " TEXT, " + CAPACITY + " TEXT, UNIQUE ("
				+ ModelTable.CATEGORY + ", " + ModelTable.FOLDER_NAME + ") ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE " + MusicTable.TABLE_NAME + " (" + MusicTable.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + MusicTable.TITLE + " TEXT, "
				+ MusicTable.URI + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}
}
