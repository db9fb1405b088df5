/*
 * Stand-in for the Facebook SDK's Session (sign-in service, not rebuilt here).
 * It signs in only a user that a test's own call handed it through signInWith; otherwise an
 * open request ends unsigned (CLOSED_LOGIN_FAILED). The callback is posted to the main looper,
 * as the SDK answers after its login screen.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.List;

public class Session {
	private static Session activeSession;
	private static GraphUser handedUser;
	private static String handedToken;

	private SessionState state = SessionState.CREATED;
	private String accessToken;
	GraphUser user;

	/**
	 * The context is ignored, so no cached token is ever loaded and a new session is always
	 * CREATED, never CREATED_TOKEN_LOADED as the SDK's token cache can make it.
	 */
	public Session(Context context) {
	}

	/** The only way to a signed-in session: a test hands over the account the login returns. */
	public static void signInWith(GraphUser user, String accessToken) {
		handedUser = user;
		handedToken = accessToken;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void openForPublish(final OpenRequest request) {
		if (handedUser != null) {
			user = handedUser;
			accessToken = handedToken;
			state = SessionState.OPENED;
		} else {
			state = SessionState.CLOSED_LOGIN_FAILED;
		}
		if (request.callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					request.callback.call(Session.this, state, null);
				}
			});
		}
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		accessToken = null;
		user = null;
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		List<String> permissions;
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class Builder {
		private final Context context;

		public Builder(Activity activity) {
			this.context = activity;
		}

		public Session build() {
			return new Session(context);
		}
	}
}
