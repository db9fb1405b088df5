/*
 * Tests HomeActivity's sign-in, Facebook page menu, rating prompt and daily reminders, all offline
 * with first_show set. setUp calls Session.signInWith(null, null), so by default a sign-in
 * receives no user; a test that needs one hands it in before building home. home builds the
 * activity and drains the main looper. waitForStart polls because registration completes on
 * another thread.
 */
package edu.daltalia.andar.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.ltt.camera.R;

import edu.daltalia.andar.TestApi;
import edu.daltalia.andar.interfaces.PlayButton;
import edu.daltalia.andar.models.SessionManager;
import edu.daltalia.andar.pub.HelpFragment;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUpOfflineAfterTutorial() {
		// No active network for any test.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		new PlayButton(Robolectric.buildActivity(HelpFragment.class).setup().get()).initData();
		app.getSharedPreferences("first_show", 0).edit().putBoolean("first_show", true).commit();
		// Drops starts recorded during setup, so later checks see only the test's own.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Session.signInWith(null, null);
	}

	static HomeActivity home(Intent intent) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		// Runs work posted during creation, such as dialogs and alarm setup, before the test
		// inspects home.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	static Intent waitForStart(HomeActivity home) throws InterruptedException {
		Intent next = null;
		// Up to 1000 rounds of a 10 ms sleep followed by idling, about 10 s in all; returns null
		// if nothing was started.
		for (int i = 0; i < 1000 && next == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(home).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void signInWithTheHandedUserRegistersAndReopensHome() throws Exception {
		TestApi.start();
		// The user handed to the next sign-in has id 1001 and answers only the email property.
		Session.signInWith(new GraphUser() {
			public String getId() {
				return "1001";
			}

			public String getName() {
				return "Ann";
			}

			public Object getProperty(String name) {
				return name.equals("email") ? "ann@example.org" : null;
			}
		}, "token-1");
		HomeActivity home = home(null);
		// While signed out, the download mirror starts the sign-in.
		home.findViewById(R.id.mirror_download).performClick();
		Intent reopened = waitForStart(home);

		SessionManager session = new SessionManager(app);
		assertTrue(session.isLoggedIn());
		assertEquals("Ann", session.getUserDetail().getUserName());
		assertEquals("token-1", session.getUserDetail().getAccess_token());
		// The last user recorded by the TestApi server is the one just registered.
		assertEquals("1001", TestApi.server.users.get(TestApi.server.users.size() - 1).get("id"));
		assertEquals(HomeActivity.class.getName(), reopened.getComponent().getClassName());
		assertTrue(home.isFinishing());
		// Home finishes and restarts itself; the restarted home shows the avatar and hides the
		// login text.
		HomeActivity again = home(reopened);
		assertEquals(View.VISIBLE, again.imgAvatar.getVisibility());
		assertEquals(View.GONE, again.txtLogin.getVisibility());
	}

	@Test
	public void signInWithoutAUserEndsUnsigned() {
		HomeActivity home = home(null);
		shadowOf(home).clickMenuItem(R.id.action_facebook);
		shadowOf(Looper.getMainLooper()).idle();
		// With no user handed in, nothing is saved, nothing is started and the login text stays.
		assertFalse(new SessionManager(app).isLoggedIn());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(View.VISIBLE, home.txtLogin.getVisibility());
	}

	@Test
	public void facebookMenuWhenSignedInOpensThePageInTheAppOrTheBrowser() {
		new SessionManager(app).createLoginSession(new edu.daltalia.andar.models.UserFacebook());
		HomeActivity home = home(null);
		shadowOf(home).clickMenuItem(R.id.action_facebook);
		// With no app resolving the view intent, the page opens as a web address.
		assertEquals(Uri.parse("https://www.facebook.com/examplepage"),
				shadowOf(home).getNextStartedActivity().getData());
		ResolveInfo facebookApp = new ResolveInfo();
		facebookApp.activityInfo = new android.content.pm.ActivityInfo();
		facebookApp.activityInfo.packageName = "com.facebook.katana";
		facebookApp.activityInfo.name = "Main";
		// Once an activity resolves a plain ACTION_VIEW intent, the same menu item opens the fb
		// page URI instead.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW), facebookApp);
		shadowOf(home).clickMenuItem(R.id.action_facebook);
		assertEquals(Uri.parse("fb://page/examplepage"),
				shadowOf(home).getNextStartedActivity().getData());
	}

	@Test
	public void ratingFlagAcrossMenuMirrorAndBack() {
		HomeActivity home = home(null);
		// Back asks until the flag is set; Later thanks and closes without setting it.
		home.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_later).performClick();
		assertEquals(app.getString(R.string.thanks), ShadowToast.getTextOfLatestToast());
		// Later shows the thanks toast and lets home finish.
		assertTrue(home.isFinishing());
		home = home(null);
		home.onBackPressed();
		// A new home asks again because Later left the flag unset, so back does not finish.
		assertFalse(home.isFinishing());

		// Rate sets the flag and opens the store when one answers.
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ltt.camera"));
		ResolveInfo storeApp = new ResolveInfo();
		storeApp.activityInfo = new android.content.pm.ActivityInfo();
		storeApp.activityInfo.packageName = "store";
		storeApp.activityInfo.name = "Store";
		// A store app resolving the market URI lets the rate button start it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, storeApp);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate).performClick();
		assertEquals(store.getData(), shadowOf(home).getNextStartedActivity().getData());
		home.onBackPressed();
		// With the flag set, back finishes straight away.
		assertTrue(home.isFinishing());

		// The menu and the Photo 3D mirror set the flag too, store or not.
		for (int way = 0; way < 2; way++) {
			// The flag is cleared each round, so each way must set it by itself.
			app.getSharedPreferences("first_show", 0).edit().putBoolean("rate", false).commit();
			home = home(null);
			if (way == 0)
				shadowOf(home).clickMenuItem(R.id.action_rate);
			else
				home.findViewById(R.id.mirror_photo_3d).performClick();
			assertEquals(store.getData(), shadowOf(home).getNextStartedActivity().getData());
			assertTrue(app.getSharedPreferences("first_show", 0).getBoolean("rate", false));
		}
	}

	@Test
	public void twoDailyRemindersPostTheNotification() throws Exception {
		HomeActivity home = home(null);
		// Read after setup scheduled the alarms, hence the one-second slack below.
		long now = System.currentTimeMillis();
		List<ScheduledAlarm> alarms = shadowOf(home.alarmManager).getScheduledAlarms();
		assertEquals(2, alarms.size());
		java.util.Set<String> times = new java.util.TreeSet<String>();
		for (ScheduledAlarm alarm : alarms) {
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			times.add(at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
			// Already past today means tomorrow: the next one is always within a day.
			assertTrue(alarm.getTriggerAtMs() > now - 1000
					&& alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		}
		// TreeSet sorts the strings, putting "19:0" before "8:30"; minutes are unpadded, so the
		// reminders fire at 8:30 and 19:00.
		assertEquals("[19:0, 8:30]", times.toString());
		// Firing the first alarm posts one notification whose tap reopens HomeActivity.
		alarms.get(0).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals(app.getString(R.string.notification_text),
				shadowOf(posted.get(0)).getContentText());
		assertEquals(HomeActivity.class.getName(), shadowOf(posted.get(0).contentIntent)
				.getSavedIntent().getComponent().getClassName());
	}
}
