/*
 * Immutable value: the fields are set once in the constructor and only read afterwards.
 */
package edu.daltalia.andar.graphics;

import edu.daltalia.andar.models.Model;

/**
 * A parsed model placed on a marker pattern, shifted by (x, y) from the marker's centre.
 */
public class Model3D {
	private Model model;
	/**
	 * Name of the marker pattern file, as held in the model's patt column.
	 */
	private String pattName;
	private float x, y;

	public Model3D(Model model, String pattName, float x, float y) {
		this.model = model;
		this.pattName = pattName;
		this.x = x;
		this.y = y;
	}

	public Model getModel() {
		return model;
	}

	public String getPattName() {
		return pattName;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
