/*
 * Table and column names for stored music: id, title and uri.
 */
package edu.daltalia.andar.database;

public class MusicTable {
	
	public static final String TABLE_NAME = "music";
	
	public static final String ID = "id";
	
	public static final String TITLE = "title";
	
	public static final String URI = "uri";

}
