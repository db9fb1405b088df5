/*
 * Holds the server host, endpoint URLs built from it, and a set of short key strings. host comes
 * from the photoapp.host system property, with a fixed default.
 */
package edu.daltalia.andar.service;

public class ConstantValue {
	public static String host = System.getProperty("photoapp.host", "http://www.photoapp.example");
	/**
	 * Relative path only; unlike the others it is not prefixed with host.
	 */
	public static String register = "/api/register_user.php";
	/**
	 * Built once when the class initializes, so a later change to host does not affect this or the
	 * other prebuilt URLs.
	 */
	public static final String urlCategory = host
			+ "/api/get_model_id.php";
	public static String jsonUpdate = host + "/api/get_json_update_version.php";
	public static final String urlListCategory = host
			+ "/api/get_list_category_new.php";
	public static final String urlListIcon = host
			+ "/api/upload/category/";
	public static final String urlBanner = host  + "/api/upload/models/";
	public static final String updateValue = host
			+ "/api/post_new.php";
	
	public static String model = "model";
	public static String name = "name";
	public static String image_link = "image_link";
	public static String new_add = "add_new";
	public static String zip = "zip";
	public static String category = "category";
	public static String id = "id";
	public static String folder = "folder";
	public static String appPage = "https://www.facebook.com/examplepage";
	
}
