/*
 * Plain holder with a getter and setter per field and no checks; every field is null until set.
 */
package edu.daltalia.andar.models;

/**
 * One model of a category as the server lists it (keys of ConstantValue).
 */
public class JsonModel {
	private String name;
	private String folder_name;
	private String category;
	/**
	 * zip_link and img_link are held as the strings given; nothing here checks or opens them.
	 */
	private String zip_link;
	private String img_link;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFolder_name() {
		return folder_name;
	}

	public void setFolder_name(String folder_name) {
		this.folder_name = folder_name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getZip_link() {
		return zip_link;
	}

	public void setZip_link(String zip_link) {
		this.zip_link = zip_link;
	}

	public String getImg_link() {
		return img_link;
	}

	public void setImg_link(String img_link) {
		this.img_link = img_link;
	}
}
