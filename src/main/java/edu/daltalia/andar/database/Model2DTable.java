/*
 * Column names for a model table: the platform _ID, plus name, image link and category.
 */
package edu.daltalia.andar.database;

import android.provider.BaseColumns;

public class Model2DTable {
	
	public static final String ID = BaseColumns._ID;

	public static final String NAME = "name";
	
	public static final String IMAGE_LINK = "image_link";
	
	public static final String CATEGORY = "category";
	
	

}
