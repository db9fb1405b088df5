/*
 * Standalone column names for the "model" table, the same table name Model3DTable uses. It has a
 * folder column where Model3DTable has a path column, and its id uses the platform _ID name.
 */
package edu.daltalia.andar.database;

import android.provider.BaseColumns;

public class ModelTable {
	
	public static final String TABLE_NAME = "model";
	
	public static final String ID = BaseColumns._ID;

	public static final String NAME = "name";
	
	public static final String IMAGE_LINK = "image_link";
	
	public static final String CATEGORY = "category";
	
	public static final String FOLDER_NAME = "folder";
	
	public static final String ZIP = "zip";
	
	public static final String DELETE_STATUS = "delete_status";
	
}
