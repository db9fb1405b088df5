/*
 * Carries a model between screens as a Parcelable and between the database and the UI as a bean.
 * writeToParcel and the Parcel constructor must list the fields in the same order, or every later
 * field is read into the wrong one. The child is written and read recursively, so a chain of
 * children travels whole.
 */
package edu.daltalia.andar.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One model of a category: its folder under models/<category>/ (bundled or on storage) and the
 * files in it. The texture bitmap is a cache of the row thumbnail and is not parcelled; the child
 * (an effect attached to the model) is.
 */
public class Model3DPhoto implements Parcelable, Cloneable {
	private String name;
	private String category;
	private String folderName;
	private String pngName;
	private String jpgName;
	private String objName;
	private String pattName;
	/**
	 * Held as text, exactly as stored in the capacity column.
	 */
	private String capacity;
	/**
	 * In the viewer, ROOT_PATH here marks the avatar, and any other value is a photo folder
	 * holding texture.jpg.
	 */
	private String fileImageName;
	private Bitmap bitmapTexture;
	private Model3DPhoto child;

	public Model3DPhoto() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: nine strings, then the child, which may be
	 * null.
	 */
	protected Model3DPhoto(Parcel in) {
		name = in.readString();
		category = in.readString();
		folderName = in.readString();
		pngName = in.readString();
		jpgName = in.readString();
		objName = in.readString();
		pattName = in.readString();
		capacity = in.readString();
		fileImageName = in.readString();
		// The class loader lets readParcelable rebuild the nested Model3DPhoto through CREATOR.
		child = in.readParcelable(Model3DPhoto.class.getClassLoader());
	}

	public static final Creator<Model3DPhoto> CREATOR = new Creator<Model3DPhoto>() {
		@Override
		public Model3DPhoto createFromParcel(Parcel in) {
			return new Model3DPhoto(in);
		}

		@Override
		public Model3DPhoto[] newArray(int size) {
			return new Model3DPhoto[size];
		}
	};

	@Override
	public int describeContents() {
		// 0: no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(category);
		dest.writeString(folderName);
		dest.writeString(pngName);
		dest.writeString(jpgName);
		dest.writeString(objName);
		dest.writeString(pattName);
		dest.writeString(capacity);
		dest.writeString(fileImageName);
		// An unparcelled copy therefore has a null bitmapTexture until it is set again.
		dest.writeParcelable(child, flags);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the clone shares the child and the bitmap with
		// the original.
		return super.clone();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getPngName() {
		return pngName;
	}

	public void setPngName(String pngName) {
		this.pngName = pngName;
	}

	public String getJpgName() {
		return jpgName;
	}

	public void setJpgName(String jpgName) {
		this.jpgName = jpgName;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getPattName() {
		return pattName;
	}

	public void setPattName(String pattName) {
		this.pattName = pattName;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getFileImageName() {
		return fileImageName;
	}

	public void setFileImageName(String fileImageName) {
		this.fileImageName = fileImageName;
	}

	public Bitmap getBitmapTexture() {
		return bitmapTexture;
	}

	public void setBitmapTexture(Bitmap bitmapTexture) {
		this.bitmapTexture = bitmapTexture;
	}

	public Model3DPhoto getChild() {
		return child;
	}

	public void setChild(Model3DPhoto child) {
		this.child = child;
	}
}
