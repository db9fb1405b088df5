/*
 * Keeps login state, a serialized Facebook user, cookies and a comma-joined list of names in one
 * private SharedPreferences file. One editor, made in the constructor, is shared by every write.
 * Each writer commits immediately, except createSystemState. createLoginSession stores the user
 * that getUserDetail later reads back. logoutUser and callFacebookLogout clear every key in the
 * file.
 */
package edu.daltalia.andar.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.Session;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class process account, cookie and bitmap name of model
 */

public class SessionManager {
	// Preferences
	public SharedPreferences pref;


	/**
	 * Every method reads and writes this one file, so clearing it wipes login, cookies and stored
	 * names together.
	 */
	private static final String PREF_NAME = "TGCPrefs";


	private static final String IS_LOGIN = "IsLoggedIn";

	private static final String IS_LOGIN_FOR_COMMENT = "IsLoggedComment";


	public static final String KEY_USERNAME = "email";

	public static final String KEY_Password = "password";

	public static final String KEY_CATEGORY="CategoryName";

	/**
	 * Shared by all writers; values put without a commit reach disk only when a later method
	 * commits.
	 */
	SharedPreferences.Editor editor;

	Context _context;

	/**
	 * Zero is Context.MODE_PRIVATE, so only this app can read the file.
	 */
	int PRIVATE_MODE = 0;

	List<String> bitmapName;
	public HashMap<String, String> mapCookie;
	/**
	 * Static, so getUserDetail overwrites it on each call and every instance sees the latest
	 * value.
	 */
	public static UserFacebook userFacebook;


	public SessionManager(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
		bitmapName=new ArrayList<String>();


	}


	public void createLoginSession(UserFacebook user) {

		// The login flag and the user, serialized to JSON by Gson, are written in one commit.
		editor.putBoolean(IS_LOGIN, true);

		Gson gson = new Gson();
		String json = gson.toJson(user);
		editor.putString("UserFacebook", json);

		editor.commit();

	}


	/**
	 * Merges the stored category names with new ones not already present, keeping the stored
	 * order, under the "bitmapName" key that getBitmapName reads. With "a,b" stored and [b, c]
	 * passed, "a,b,c," is stored. When nothing is stored, only the new names are stored.
	 */
	public void saveBitmapName(List<String> name)
	{
		int sizeNames=name.size();
		StringBuilder stringNames=new StringBuilder();
		String tempName=pref.getString("bitmapName", null);
		List<String> listName=new ArrayList<String>();
		if(tempName!=null)
		{
			// String.split drops trailing empty strings, so the stored trailing comma adds no
			// empty entry.
			String[] Names=tempName.split(",");
			for(int i=0;i<Names.length;i++)
			{
				listName.add(Names[i]);
				stringNames.append(Names[i]+",");
			}

		}

		for(int i=0;i<name.size();i++)
		{
			// listName holds only the stored names, so a name repeated in the argument is appended
			// each time: [c, c] adds "c,c,".
			if(!listName.contains(name.get(i)))
			{
				stringNames.append(name.get(i)+",");
			}

		}
		editor.putString("bitmapName", stringNames.toString());
		editor.commit();
	}
	/**
	 * Puts one boolean per map key but does not commit, so the values persist only after a later
	 * commit.
	 */
	public void createSystemState(Map<String, Boolean> systemState) {
		Iterator<String> itr = systemState.keySet().iterator();
		String key;
		while (itr.hasNext()) {
			key = itr.next();
			editor.putBoolean(key, systemState.get(key));
		}
	}
	public String[] getBitmapName()
	{
		// With nothing stored, the default literal gives a one-element array holding "abd".
		String tempName=pref.getString("bitmapName", "abd");
		String[] Names=tempName.split(",");
		return Names;

	}

	public boolean checkLogin()
	{
		// Both operands are the same call, so the result equals isLoggedIn().
		return isLoggedIn()&&isLoggedIn();

	}

	public boolean isFacebookLoggedId()

	{
		return pref.getBoolean("FB", false);

	}
	public UserFacebook getUserDetail() {
		Gson gson = new Gson();
		String json = pref.getString("UserFacebook", "");
		// Deserializes the JSON written by createLoginSession and caches it in the static field.
		userFacebook = gson.fromJson(json, UserFacebook.class);



		return userFacebook;

	}

	public void saveCookie(Map<String, String> inputMap) {

		if (pref != null) {

			JSONObject jsonObject = new JSONObject(inputMap);
			String jsonString = jsonObject.toString();
			editor.putString("My_map", jsonString);
			editor.commit();

		}
	}

	public Map<String, String> loadCookie() {
		Map<String, String> outputMap = new HashMap<String, String>();


		try {
			if (pref != null) {

				// A missing key falls back to an empty JSON object, so the result is an empty map.
				String jsonString = pref.getString("My_map",
						(new JSONObject()).toString());
				JSONObject jsonObject = new JSONObject(jsonString);
				Iterator<String> keysItr = jsonObject.keys();
				while (keysItr.hasNext()) {
					String key = keysItr.next();
					// A value that is not a String throws ClassCastException, which is caught
					// below; the map then holds only the entries read before it.
					String value = (String) jsonObject.get(key);

					outputMap.put(key, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return outputMap;
	}



	public void logoutUser() {


		// Removes every key in the file, including cookies and stored names, not just the login
		// flag.
		editor.clear();
		editor.commit();
	}


	public boolean isLoggedIn()
	{
		return pref.getBoolean(IS_LOGIN, false);
	}


	public boolean isLoggedComment()
	{
		return pref.getBoolean(IS_LOGIN_FOR_COMMENT, false);
	}

	/**
	 * Closes the Facebook session and clears the local preferences.
	 */
	public void callFacebookLogout(Context context) {
		Session session = Session.getActiveSession();


		if (session != null) {

			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();

			}
			logoutUser();
		} else {

			// With no active session, a new one is made active and then closed, so cached token
			// information is still cleared.
			session = new Session(context);
			Session.setActiveSession(session);

			session.closeAndClearTokenInformation();
			logoutUser();


		}


	}





}
