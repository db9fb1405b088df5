/*
 * Stand-in for the Facebook SDK's Request (sign-in service, not rebuilt here): the "me" request
 * answers with the user the session was signed in with, or null for a session that is not open.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	/**
	 * Returns nothing here, where the SDK returns the RequestAsyncTask it started.
	 */
	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(session.isOpened() ? session.user : null, new Response());
			}
		});
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
