/*
 * Posts a prepared list of name/value pairs and the userFacebook object to the URL in params[0]
 * through JSONParser, and ignores the reply. Once the task ends, it navigates on the main thread.
 * When type is "shareFacebook" it opens SharePhotoActivity; otherwise it opens HomeActivity and
 * finishes the calling screen. Callers set the public type and userFacebook fields before
 * callAsynTask, because the constructor does not.
 */
package edu.daltalia.andar.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.facebook.UiLifecycleHelper;

import edu.daltalia.andar.layout.HomeActivity;
import edu.daltalia.andar.layout.SharePhotoActivity;
import edu.daltalia.andar.models.SessionManager;
import edu.daltalia.andar.models.UserFacebook;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class BaseServiceFacebook {
	SessionManager sessionManager;
	Object data;
	Object model;
	private String[] paramsAsynTask;
	public UserFacebook userFacebook;
	public String type;
	private boolean sign;
	/**
	 * @return the sign
	 */
	public boolean isSign() {
		return sign;
	}

	/**
	 * @param sign
	 *            the sign to set
	 */
	public void setSign(boolean sign) {
		this.sign = sign;
	}

	/**
	 * @return the model
	 */
	public Object getModel() {
		return model;
	}

	/**
	 * @param model
	 *            the model to set
	 */
	public void setModel(Object model) {
		this.model = model;
	}

	/**
	 * @return the paramsAsynTask
	 */
	public String[] getParamsAsynTask() {
		return paramsAsynTask;
	}

	/**
	 * Passed to JSONParser unchanged, so field order is kept.
	 */
	public List<NameValuePair> hashParamsPOST;

	/**
	 * @return the hashParamsPOST
	 */
	public List<NameValuePair> getHashParamsPOST() {
		return hashParamsPOST;
	}

	/**
	 * @param paramsAsynTask
	 *            the paramsAsynTask to set
	 */
	public void setParamsAsynTask(String[] paramsAsynTask) {
		this.paramsAsynTask = paramsAsynTask;
	}

	private String message;
	private int respCode;
	private String ipAddress;
	private String facebookName;
	public SharedPreferences sharedPreferences;
	public static ProgressBar progressBar;

	/**
	 * Leaves userFacebook and type unset; assign them before callAsynTask. The static context is
	 * overwritten by each new instance.
	 */
	public BaseServiceFacebook(Context mainContext,
			List<NameValuePair> hashParams, String[] params) { // constructor
		this.context = mainContext;
		this.hashParamsPOST = hashParams;
		this.paramsAsynTask = params;
		sessionManager = new SessionManager(context);
	}



	public HashMap<String, String> md5Param;
	public UiLifecycleHelper uiLifecycleHelper;

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the respCode
	 */
	public int getRespCode() {
		return respCode;
	}

	/**
	 * @param respCode
	 *            the respCode to set
	 */
	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}

	public static Context context;

	public class RegisterAsynTask extends AsyncTask<String, Void, String> {// AsynTask
																			// co
																			// 3
																			// tham
																			// so
																			// <param,
																			// process,
																			// result>
		JSONParser jsonParser = new JSONParser();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			String message = null;

			try {
				// The reply is discarded and any exception is dropped, so onPostExecute navigates
				// whether or not the request succeeded.
				jsonParser.makeHttpRequest(params[0], "POST",
						getHashParamsPOST(), userFacebook);

			} catch (Exception e) {

			}
			// Always null here, since nothing assigns it.
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Calling equals on the literal handles a null type, which falls into the home branch.
			if ("shareFacebook".equals(type)) {
				Intent intent = new Intent(context, SharePhotoActivity.class);
				// CLEAR_TOP removes activities above an existing instance of the target in the
				// task.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			} else {
				// Casts context to Activity to finish it, so this branch needs the constructor to
				// have received an Activity.
				Intent intent = new Intent(context, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				((Activity) context).finish();
			}

		}
	}

	public void callAsynTask() {
		new RegisterAsynTask().execute(getParamsAsynTask());
	}

}
