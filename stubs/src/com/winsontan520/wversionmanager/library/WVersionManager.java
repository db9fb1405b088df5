/*
 * Stand-in for the WVersionManager update checker, which no package registry serves. It keeps
 * what it is told and checks nothing: checkVersion does no request and shows no dialog.
 */
package com.winsontan520.wversionmanager.library;

import android.app.Activity;

public class WVersionManager {
	private String title, versionContentUrl, updateNowLabel, remindMeLaterLabel;
	private int reminderTimer;

	public WVersionManager(Activity activity) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVersionContentUrl(String versionContentUrl) {
		this.versionContentUrl = versionContentUrl;
	}

	public void setUpdateNowLabel(String updateNowLabel) {
		this.updateNowLabel = updateNowLabel;
	}

	public void setRemindMeLaterLabel(String remindMeLaterLabel) {
		this.remindMeLaterLabel = remindMeLaterLabel;
	}

	public void setReminderTimer(int minutes) {
		this.reminderTimer = minutes;
	}

	public void checkVersion() {
	}
}
