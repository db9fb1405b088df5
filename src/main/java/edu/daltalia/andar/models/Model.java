/*
 * Filled by ObjParser: faces index into the three shared lists, and each group carries the
 * material that was current when its faces were read.
 */
package edu.daltalia.andar.models;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Geometry parsed from an OBJ file: the vertex, texture coordinate and normal lists, and the
 * faces in groups that share one material. Face indices are 0-based, -1 where the face gives none.
 */
public class Model {
	public String name;
	/**
	 * Each vertex and normal holds three floats, each texture coordinate two.
	 */
	public ArrayList<float[]> vertices = new ArrayList<float[]>();
	public ArrayList<float[]> texCoords = new ArrayList<float[]>();
	public ArrayList<float[]> normals = new ArrayList<float[]>();
	public ArrayList<Group> groups = new ArrayList<Group>();
	public HashMap<String, Material> materials = new HashMap<String, Material>();
	/** A picture given by the caller (a photo, the avatar) that textures the whole model. */
	public Bitmap texture;
	public boolean isScaleZ;

	/** Faces under one g/o name and one material. */
	public static class Group {
		public String name;
		/**
		 * Null when no usemtl preceded the faces or when its name was not in the loaded library.
		 */
		public Material material;
		public ArrayList<Face> faces = new ArrayList<Face>();
	}

	/** One polygon: per corner the vertex, texture coordinate and normal index. */
	public static class Face {
		public int[] v, vt, vn;
	}

	/** A material of the library: diffuse colour (Kd) and texture (map_Kd). */
	public static class Material {
		public String name;
		/**
		 * White unless a Kd line sets it.
		 */
		public float[] diffuse = { 1f, 1f, 1f };
		public String textureName;
		public Bitmap texture;
	}
}
