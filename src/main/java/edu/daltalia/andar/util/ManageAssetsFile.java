/*
 * Scans the asset folder models/<category>, treats each subfolder as one model, and records its
 * obj, patt, jpg, png and txt files in an OBJ_PNG_PATT. A folder is returned once it has a model
 * or pattern file plus an image. Three static flags track that across the inner loop.
 */
package edu.daltalia.andar.util;

import android.content.Context;

import edu.daltalia.andar.models.OBJ_PNG_PATT;

import java.io.IOException;
import java.util.ArrayList;

public class ManageAssetsFile {
	static boolean isObjFile = false;
	static boolean isPngFile = false;
	static boolean isJpgFile = false;
	
	public static ArrayList<OBJ_PNG_PATT> getPNGName(String category,
			Context context) {
		ArrayList<OBJ_PNG_PATT> ObjPng = new ArrayList<OBJ_PNG_PATT>();
		String[] subFolder;
		try {
			subFolder = context.getAssets().list("models/" + category);
			for (int j = 0; j < subFolder.length; j++) {
				String[] files;
				files = context.getAssets().list(
						"models/" + category +"/"+ subFolder[j]);
				OBJ_PNG_PATT obj = new OBJ_PNG_PATT();
				obj.setFolder(subFolder[j]);
				obj.setNameModel(subFolder[j]);
				// Reset per subfolder so flags from the previous folder do not carry over.
				isObjFile = isPngFile = isJpgFile = false;
				for (int i = 0; i < files.length; i++) {					
					/**
					 *kiem tra complete 3 type file 
					 */
					if(files[i].endsWith("obj"))
					{
						obj.setObjFile(files[i]);
						isObjFile = true;
					}
					else if(files[i].endsWith(".jpg"))
					{
						obj.setJpgFile(files[i]);
						if(category.equals("TextColor"))
						{
							obj.setCapacity("0");
						}
						isJpgFile = true;
					}
					else if(files[i].endsWith("png"))
					{
						obj.setPngFile(files[i]);
						isPngFile = true;
					}
					else if(files[i].endsWith("patt"))
					{
						obj.setPattFile(files[i]);
						// A patt file counts as the model part, the same as obj.
						isObjFile = true;
					}
					else if(files[i].endsWith("txt"))
					{
						// Capacity comes from the txt name; for example, "12mb.txt" gives "12".
						obj.setCapacity(files[i].replace("mb.txt", ""));
					}
					// These two categories count every folder as complete on its first file and
					// force capacity "0".
					if(category.equals("Background") || category.equals("Animate Effect"))
					{
						isObjFile = true;
						isJpgFile = true;
						obj.setCapacity("0");
					}
					/**
					 * neu ton tai obj va jpg hoac png hoac path -> add vao arraylist
					 */
					if(isObjFile && (isPngFile || isJpgFile) && !ObjPng.contains(obj))
					{
						// The object stays referenced after adding, so later files in the folder
						// still update the listed entry.
						ObjPng.add(obj);
						isObjFile = false;
						isPngFile = false;
						isJpgFile = false;
					}

				}

			}
		} catch (IOException e) {
			// On failure the list built so far is returned.
			e.printStackTrace();
		}

		return ObjPng;

	}

}
