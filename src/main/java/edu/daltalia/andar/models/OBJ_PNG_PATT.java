/*
 * Plain holder of text values for one model entry, covering its folder, OBJ, PNG, JPG and pattern
 * file names, nameModel and vietNameModel, capacity, background texture, insert date and custom
 * photo path. Every field is a String with a paired getter and setter. These store or return the
 * value unchanged, with no checks, so a getter returns null until its setter runs.
 */
package edu.daltalia.andar.models;

/**
 * Class containe data of model
 * 
 *
 */

public class OBJ_PNG_PATT {
	/**
	 * Held as text; nothing here parses or checks it as a number.
	 */
	private String capacity;
	private String folder;
	private String jpgFile;
	private String nameModel;
	private String vietNameModel;
	private String objFile;
	private String pngFile;
	private String pattFile;
	private String backgroundTexture;
	/**
	 * Kept as a plain string, so no date format is enforced.
	 */
	private String insert_date;
	/**
	 * Stored as given; the class does not check that the path exists.
	 */
	private String custom_photo_path;
	public String getInsert_date() {
		return insert_date;
	}

	public void setInsert_date(String insert_date) {
		this.insert_date = insert_date;
	}

	public String getCustom_photo_path() {
		return custom_photo_path;
	}

	public void setCustom_photo_path(String custom_photo_path) {
		this.custom_photo_path = custom_photo_path;
	}



	/**
	 * Getters and setters are independent, so setting one file name changes no other field.
	 */
	public String getObjFile() {
		return objFile;
	}

	public void setObjFile(String objFile) {
		this.objFile = objFile;
	}

	public String getPngFile() {
		return pngFile;
	}

	public void setPngFile(String pngFile) {
		this.pngFile = pngFile;
	}

	public String getPattFile() {
		return pattFile;
	}

	public void setPattFile(String pattFile) {
		this.pattFile = pattFile;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getJpgFile() {
		return jpgFile;
	}

	public void setJpgFile(String jpgFile) {
		this.jpgFile = jpgFile;
	}

	public String getNameModel() {
		return nameModel;
	}

	public void setNameModel(String nameModel) {
		this.nameModel = nameModel;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getVietNameModel() {
		return vietNameModel;
	}

	public void setVietNameModel(String vietNameModel) {
		this.vietNameModel = vietNameModel;
	}

	public String getBackgroundTexture() {
		return backgroundTexture;
	}

	public void setBackgroundTexture(String backgroundTexture) {
		this.backgroundTexture = backgroundTexture;
	}

}
