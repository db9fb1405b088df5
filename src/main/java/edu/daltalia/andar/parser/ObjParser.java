/*
 * Turns an OBJ stream into a Model line by line. parse keeps the current group name and material
 * as state and creates a group lazily on the first face after either changes. It calls
 * readMaterials inline when mtllib appears, so a library must come before the usemtl lines that
 * name its materials. Face indices are resolved at once against what has been read so far.
 */
package edu.daltalia.andar.parser;

import android.graphics.Bitmap;

import edu.daltalia.andar.models.Model;
import edu.daltalia.andar.util.BaseFileUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads a Wavefront OBJ file into a Model: v, vt, vn, f (v, v/vt, v//vn or v/vt/vn per corner;
 * a negative index counts back from the last element read), g and o, usemtl, and mtllib, whose
 * library (newmtl, Kd, map_Kd) and textures are read through the file util. Blank lines,
 * comments and other statements are skipped. A line that can't be read throws ParseException
 * with its line number; a missing file throws FileNotFoundException.
 */
public class ObjParser {
	private BaseFileUtil fileUtil;

	public ObjParser(BaseFileUtil fileUtil) {
		this.fileUtil = fileUtil;
	}

	/**
	 * texture, when not null, is a picture that textures the whole model in place of its
	 * materials' maps. The reader is closed at the end.
	 */
	public Model parse(String name, BufferedReader reader, BaseFileUtil fileUtil, Bitmap texture)
			throws IOException, ParseException {
		if (reader == null)
			throw new FileNotFoundException(name);
		// The parameter wins over the constructor's util; the viewer passes the same object to
		// both.
		BaseFileUtil files = fileUtil != null ? fileUtil : this.fileUtil;
		Model model = new Model();
		model.name = name;
		model.texture = texture;
		Model.Group group = null;
		String groupName = "default";
		Model.Material material = null;
		int n = 0;
		try {
			for (String line; (line = reader.readLine()) != null;) {
				n++;
				// A blank line splits into a single empty token, which matches no keyword and is
				// skipped.
				String[] t = line.trim().split("\\s+");
				try {
					if (t[0].equals("v"))
						model.vertices.add(floats(t, 3));
					else if (t[0].equals("vt"))
						model.texCoords.add(floats(t, 2));
					else if (t[0].equals("vn"))
						model.normals.add(floats(t, 3));
					else if (t[0].equals("f")) {
						// Example: g a, usemtl m1, f, usemtl m2, f gives two groups named a, with
						// m1 and m2. A g or usemtl with no face after it leaves no group.
						if (group == null) {
							group = new Model.Group();
							group.name = groupName;
							group.material = material;
							model.groups.add(group);
						}
						group.faces.add(face(t, model));
					} else if (t[0].equals("g") || t[0].equals("o")) {
						groupName = t.length > 1 ? arg(line, t[0]) : "default";
						group = null;
					} else if (t[0].equals("usemtl")) {
						// HashMap.get returns null for an unknown name, so such faces get a null
						// material.
						material = model.materials.get(arg(line, t[0]));
						group = null;
					} else if (t[0].equals("mtllib"))
						readMaterials(arg(line, t[0]), files, model);
				} catch (RuntimeException e) {
					// Number format errors, too few tokens and bad indices all arrive here as
					// RuntimeExceptions. An IOException or ParseException from readMaterials
					// passes through unwrapped.
					throw new ParseException(name, n, line);
				}
			}
		} finally {
			// Closed on every exit, including a ParseException.
			reader.close();
		}
		return model;
	}

	private void readMaterials(String file, BaseFileUtil files, Model model)
			throws IOException, ParseException {
		BufferedReader reader = files.getReaderFromName(file);
		if (reader == null)
			throw new FileNotFoundException(file);
		Model.Material m = null;
		int n = 0;
		try {
			for (String line; (line = reader.readLine()) != null;) {
				n++;
				String[] t = line.trim().split("\\s+");
				try {
					if (t[0].equals("newmtl")) {
						m = new Model.Material();
						m.name = arg(line, t[0]);
						model.materials.put(m.name, m);
					} else if (t[0].equals("Kd"))
						m.diffuse = floats(t, 3);
					else if (t[0].equals("map_Kd")) {
						m.textureName = arg(line, t[0]);
						// The texture is loaded as soon as map_Kd is read, through the same file
						// util.
						m.texture = files.getBitmapFromName(m.textureName);
					}
				} catch (RuntimeException e) {
					// also Kd or map_Kd before any newmtl (m still null)
					throw new ParseException(file, n, line);
				}
			}
		} finally {
			reader.close();
		}
	}

	/** The text after the keyword; it must not be empty. */
	private static String arg(String line, String keyword) {
		// Everything after the keyword is kept, so names may contain spaces: "usemtl  Dark Wood "
		// gives "Dark Wood".
		String s = line.trim().substring(keyword.length()).trim();
		if (s.length() == 0)
			throw new IllegalArgumentException(keyword + " without a name");
		return s;
	}

	/** The first count numbers after the keyword; further ones (w) are ignored. */
	private static float[] floats(String[] t, int count) {
		float[] f = new float[count];
		// Example: "v 1 2 3 1" gives {1, 2, 3}, while "v 1 2" throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < count; i++)
			f[i] = Float.parseFloat(t[i + 1]);
		return f;
	}

	private static Model.Face face(String[] t, Model model) {
		int corners = t.length - 1;
		if (corners < 3)
			throw new IllegalArgumentException("a face needs three corners");
		Model.Face face = new Model.Face();
		face.v = new int[corners];
		face.vt = new int[corners];
		face.vn = new int[corners];
		for (int i = 0; i < corners; i++) {
			// The limit -1 keeps empty parts: 3//5 splits into [3, "", 5], so vt becomes -1 and vn
			// is resolved from 5.
			String[] p = t[i + 1].split("/", -1);
			if (p.length > 3)
				throw new IllegalArgumentException(t[i + 1]);
			face.v[i] = index(p[0], model.vertices.size());
			face.vt[i] = p.length > 1 && p[1].length() > 0 ? index(p[1], model.texCoords.size()) : -1;
			face.vn[i] = p.length > 2 && p[2].length() > 0 ? index(p[2], model.normals.size()) : -1;
		}
		return face;
	}

	/** 1-based (or negative, from the end) to 0-based; it must name an element already read. */
	private static int index(String s, int count) {
		int i = Integer.parseInt(s);
		// With 10 elements read, 1 gives 0, 10 gives 9, -1 gives 9 and -10 gives 0, while 0, 11
		// and -11 throw.
		int r = i > 0 ? i - 1 : count + i;
		if (i == 0 || r < 0 || r >= count)
			throw new IndexOutOfBoundsException(s + " of " + count);
		return r;
	}
}
