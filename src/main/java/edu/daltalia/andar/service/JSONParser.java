/*
 * makeHttpRequest does all network work and folds every failure, from connecting to JSON parsing,
 * into a null result; getListCategory calls it itself, while getCategoryModel only reads an answer
 * the caller has already fetched with it.
 */
package edu.daltalia.andar.service;

import edu.daltalia.andar.models.JsonModel;
import edu.daltalia.andar.models.UserFacebook;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the app's web API (the URLs of ConstantValue): sends a request and reads its JSON
 * answer. The category list answers {"category": ["name", ...]}; a category's models answer
 * {"model": [{"name", "folder", "category", "zip", "image_link", ...}, ...]}.
 */
public class JSONParser {

	/**
	 * GET sends the params in the query, POST as a form-encoded body. The user's fields travel in
	 * the params, so the user itself is not sent. Returns null when the request or parse fails.
	 */
	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params, UserFacebook user) {
		// Pairs are encoded with URLEncoder, so name "q" with value "a b" becomes "q=a+b", pairs
		// joined by "&"; a null value sends the name alone.
		StringBuilder query = new StringBuilder();
		try {
			if (params != null) {
				for (NameValuePair p : params) {
					query.append(query.length() > 0 ? "&" : "")
							.append(URLEncoder.encode(p.getName(), "UTF-8"));
					if (p.getValue() != null) {
						query.append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
					}
				}
			}
			// Every method other than "POST" carries the query in the URL.
			boolean post = "POST".equals(method);
			if (!post && query.length() > 0) {
				// A URL ending in "?x=1" gains "&q=a+b"; a URL without a query gains "?q=a+b".
				url += (url.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setRequestMethod(method);
				// setDoOutput must precede getOutputStream, and both come before the response is
				// read.
				if (post) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(query.toString().getBytes("UTF-8"));
					out.close();
				}
				// For an error status getInputStream throws, which the outer catch turns into
				// null.
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				in.close();
				// A body that is not a JSON object, such as a top-level array, throws here and
				// also yields null.
				return new JSONObject(body.toString("UTF-8"));
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The category names of the list at url joined with commas, or null when it can't be read.
	 */
	public static String getListCategory(String url) {
		JSONObject json = new JSONParser().makeHttpRequest(url, "GET", null, null);
		// optJSONArray is null both for a missing key and for a value that is not an array.
		JSONArray names = json == null ? null : json.optJSONArray(ConstantValue.category);
		if (names == null) {
			return null;
		}
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < names.length(); i++) {
			// ["Animal","Music"] gives "Animal,Music"; an empty array gives an empty string rather
			// than null.
			list.append(i > 0 ? "," : "").append(names.optString(i));
		}
		return list.toString();
	}

	/**
	 * The models of a category answer; null when it lists none. The params are those of the
	 * request; the answer names each model's category itself.
	 */
	public ArrayList<JsonModel> getCategoryModel(JSONObject json, List<NameValuePair> params) {
		JSONArray models = json.optJSONArray(ConstantValue.model);
		if (models == null || models.length() == 0) {
			return null;
		}
		ArrayList<JsonModel> list = new ArrayList<JsonModel>();
		for (int i = 0; i < models.length(); i++) {
			JSONObject item = models.optJSONObject(i);
			JsonModel model = new JsonModel();
			// optString gives an empty string for a missing key, so absent fields become "" and
			// never null.
			model.setName(item.optString(ConstantValue.name));
			model.setFolder_name(item.optString(ConstantValue.folder));
			model.setCategory(item.optString(ConstantValue.category));
			model.setZip_link(item.optString(ConstantValue.zip));
			model.setImg_link(item.optString(ConstantValue.image_link));
			list.add(model);
		}
		return list;
	}
}
