/*
 * main starts the stub API on a port the system picks, publishes its address as photoapp.host,
 * runs start through JUnitCore, prints failure traces, stops the server and exits with 0 only on
 * success. start follows the chain of started intents for at most three screens.
 */
package edu.daltalia.andar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import edu.daltalia.andar.layout.HomeActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;

/**
 * The app's start command (see README): HomeActivity launched under Robolectric, its host here,
 * with the API stand-in serving stubs/data on this machine, printing what each started screen
 * shows. Not a test: it asserts nothing, and surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	public static void main(String[] args) throws Exception {
		ApiServer api = ApiServer.start(0, new File("stubs/data"), null);
		// Set before JUnitCore loads any app class, since the host is read once per class loader.
		System.setProperty("photoapp.host", api.host());
		Result result = JUnitCore.runClasses(AppLauncher.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		api.http.stop(0);
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Each screen the app opens on its own is started and shown in turn.
		for (int screens = 0; activity != null && screens < 3; screens++) {
			// Runs the main thread's pending tasks so loaded content is on screen before printing.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("== " + activity.getClass().getSimpleName() + " ("
					+ activity.getTitle() + ")");
			print(activity.getWindow().getDecorView(), activity, "");
			// Each started intent is consumed here; null ends the walk, and the same intent is
			// passed to the next activity so its extras arrive.
			Intent next = shadowOf(activity).getNextStartedActivity();
			activity = next == null ? null : Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
					next).setup().get();
		}
	}

	private static void print(View view, Activity activity, String indent) {
		// A view that is not visible is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		if (view.getId() != View.NO_ID) {
			try {
				// Ids made at runtime have no entry name, so the lookup throws and the number is
				// printed instead.
				id = " #" + activity.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				id = " #" + view.getId();
			}
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Only views with an id or text get a line, yet the children of every visible group are
		// still visited one indent deeper.
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + id + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), activity, indent + "  ");
			}
		}
	}
}
