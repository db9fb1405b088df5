/*
 * Adds the table name and the path, delete-status and zip columns to the inherited Model2DTable
 * columns.
 */
package edu.daltalia.andar.database;

public class Model3DTable extends Model2DTable{

	public static final String TABLE_NAME = "model";
	
	public static final String PATH_NAME = "path_name";
	
	public static final String DELETE_STATUS = "delete_status";
	
	public static final String ZIP = "zip";
	
}
