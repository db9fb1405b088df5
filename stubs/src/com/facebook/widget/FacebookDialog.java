/*
 * Stand-in for the Facebook SDK's FacebookDialog (share service, not rebuilt here): presenting
 * a share only records a pending call; nothing is posted anywhere.
 */
package com.facebook.widget;

import android.app.Activity;
import android.os.Bundle;

public class FacebookDialog {
	private static int nextRequestCode = 0xface;
	final String link;

	FacebookDialog(String link) {
		this.link = link;
	}

	public PendingCall present() {
		return new PendingCall(nextRequestCode++);
	}

	public static class PendingCall {
		public final int requestCode;

		PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class ShareDialogBuilder {
		private String link;

		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setLink(String link) {
			this.link = link;
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(link);
		}
	}
}
