/*
 * Stand-in for the Facebook SDK's UiLifecycleHelper (sign-in service, not rebuilt here): it
 * hands an activity result to the dialog call that is pending for that request code.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private FacebookDialog.PendingCall pendingCall;

	/**
	 * The status callback is ignored; the SDK's helper calls it on each state change of the active
	 * session.
	 */
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		this.pendingCall = pendingCall;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data,
			FacebookDialog.Callback callback) {
		if (pendingCall == null || pendingCall.requestCode != requestCode) {
			return;
		}
		FacebookDialog.PendingCall call = pendingCall;
		pendingCall = null;
		if (resultCode == Activity.RESULT_OK) {
			callback.onComplete(call, data == null ? null : data.getExtras());
		} else {
			callback.onError(call, new Exception("Dialog ended with result " + resultCode),
					data == null ? null : data.getExtras());
		}
	}
}
