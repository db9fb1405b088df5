/*
 * Checks ShowCaseView, the guide overlay that HomeActivity shows in a dialog once the first_show
 * preference is set. The first test builds the home screen offline, renders the view into a bitmap
 * of its screen size and compares pixels with the view's own guide bitmaps at the points it
 * gathered from home-screen widgets. The second test runs the static scaling helpers and
 * getResizedBitmap on a source whose left half is red and right half blue, so each sampled pixel
 * tells which part of the source landed there.
 */
package edu.daltalia.andar.models;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ltt.camera.R;

import edu.daltalia.andar.interfaces.PlayButton;
import edu.daltalia.andar.layout.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowCaseViewTest {

	@Test
	public void guideOverHomeAtGatheredPoints() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network, the home screen is built from bundled data only.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// initData runs on a throwaway activity before HomeActivity is built.
		new PlayButton(Robolectric.buildActivity(Activity.class).setup().get()).initData();
		app.getSharedPreferences("first_show", 0).edit().putBoolean("first_show", true).commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.getActionBar().setSelectedNavigationItem(0);
		// The dialog holding the guide is posted to the main looper, so it exists only after
		// idling; getLatestDialog would otherwise find none.
		shadowOf(Looper.getMainLooper()).idle();
		ShowCaseView v = (ShowCaseView) ShadowDialog.getLatestDialog().findViewById(R.id.show_case_view);
		int[] cam = new int[2];
		home.findViewById(R.id.img_camera).getLocationInWindow(cam);
		// The second gathered point is the camera image's position in the window, so the guides
		// follow the real layout.
		assertEquals(new Point(cam[0], cam[1]), v.points.get(1));

		Bitmap b = Bitmap.createBitmap(v.getWidthScreen(), v.getHeighScreen(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		for (int i = 0; i < 3; i++) {
			// Point i carries guide bitmap i+1, drawn with its top-left 60 left of and 60 above
			// the point, so the guide's pixel (80, 30) lands on (p.x + 20, p.y - 30).
			Point p = v.points.get(i);
			// guide i+1 stands on its point; later guides may cover the left of earlier ones
			assertEquals(v.bitmaps.get(i + 1).getPixel(80, 30), b.getPixel(p.x + 20, p.y - 30));
		}
		// Guide 0 has no gathered point: its top-left sits at (width/2 - 80, height/4 - 30), so
		// its pixel (80, 30) lands at (width/2, height/4).
		assertEquals(v.bitmaps.get(0).getPixel(80, 30), b.getPixel(b.getWidth() / 2, b.getHeight() / 4));
		// Where no guide covers the screen, the overlay is black at alpha 100.
		assertEquals(Color.argb(100, 0, 0, 0), b.getPixel(0, 0));
	}

	@Test
	public void bitmapHelpers() {
		Bitmap src = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.RED);
		for (int x = 50; x < 100; x++)
			for (int y = 0; y < 50; y++)
				src.setPixel(x, y, Color.BLUE);
		// Scaling 100x50 by 0.5 of a 400x200 target gives 200x100, centred at offset (100, 50):
		// red spans x 100..199, blue 200..299, and the border stays transparent (0).
		Bitmap s = ShowCaseView.scaleBitmap(src, 400, 200, 0.5f, null);
		assertEquals(0, s.getPixel(99, 49));
		assertEquals(Color.RED, s.getPixel(100, 50));
		assertEquals(Color.BLUE, s.getPixel(299, 149));
		assertEquals(0, s.getPixel(300, 150));
		// centre crop of 100x50 into 200x200: scale 4, left -100, so x 0..199 shows source 25..74
		Bitmap c = ShowCaseView.scaleCenterCrop(src, 200, 200);
		// Column 95 maps to source 25 + 95/4, about 48.75, still red; column 105 maps to about
		// 51.25, blue.
		assertEquals(Color.RED, c.getPixel(95, 199));
		assertEquals(Color.BLUE, c.getPixel(105, 0));
		// The arguments read as new height then new width: 100, 200 gives a bitmap 200 wide and
		// 100 high.
		Bitmap r = new ShowCaseView(RuntimeEnvironment.getApplication()).getResizedBitmap(src, 100, 200);
		assertEquals("200x100", r.getWidth() + "x" + r.getHeight());
	}
}
