/*
 * Plain bean for the signed-in user's profile, device details and access token, with one getter
 * and setter per field and no checks. Every field is null until set, and all values, time
 * included, are held as strings.
 */
package edu.daltalia.andar.models;

/**
 * The signed-in user, kept by SessionManager as JSON and posted to the register service.
 */
public class UserFacebook {
	private String id;
	private String userName;
	private String email;
	private String gender;
	private String androidVersion;
	/**
	 * phoneModel and androidVersion are set by the caller; nothing here reads them from the
	 * device.
	 */
	private String phoneModel;
	private String time;
	/**
	 * Serialising the object, as SessionManager does, includes the token with the other fields.
	 */
	private String access_token;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
}
