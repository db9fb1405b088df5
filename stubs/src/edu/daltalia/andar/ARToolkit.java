package edu.daltalia.andar;

import edu.daltalia.andar.graphics.Model3D;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the camera marker tracker and GL renderer, which are not rebuilt: it keeps the
 * Model3D objects registered with it, in order, and draws nothing.
 */
public class ARToolkit {
	private final ArrayList<Model3D> arObjects = new ArrayList<Model3D>();

	public void registerARObject(Model3D object) {
		arObjects.add(object);
	}

	public List<Model3D> getARObjects() {
		return arObjects;
	}
}
