/*
 * Lazily created single instance alongside static fields shared across the app: a bitmap cache
 * map, counters, a progress dialog and two folder paths under external storage. The paths are
 * built when the class loads. cacheBitmap starts null, since no code in this class creates the
 * map.
 */
package edu.daltalia.andar.models;

import android.graphics.Bitmap;
import android.os.Environment;

import edu.daltalia.andar.interfaces.TransparentProgressDialog;

import java.util.HashMap;

/**
 * Singleton for global and static variable
 *
 */

public class Singleton {
	private static Singleton instance = null;
	public Integer global;
	public static HashMap<Integer,Bitmap> cacheBitmap;
	public static int count;
	public static int counBitmap;
	
	public static TransparentProgressDialog transparentProgressDialog;
	
	public static final String FOLDER_PATH =Environment
			.getExternalStorageDirectory()
					+"/3DMagicCamera/models/Photo/";
	public static final String ROOT_PATH =Environment
			.getExternalStorageDirectory()
					+"/3DMagicCamera/";
	public static final String LANGUAGE="Language";
	

	protected Singleton() {
		
	}

	public static Singleton getInstance() {
		if (instance == null) {
			instance = new Singleton();
		}
		return instance;
	}
}
