/*
 * Drives the first launch with no network: HomeActivity sends a new install to the tutorial, and
 * closing it creates the app's folders and reopens home, which lists categories and pages their
 * models from the bundled assets. The second test covers the tutorial pager alone: its buttons,
 * page dots, back key and recreation. An activity started by another is taken with started and
 * built from that same intent, so each screen receives the real extras.
 */
package edu.daltalia.andar.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ltt.camera.R;

import edu.daltalia.andar.database.SchemaHelper;
import edu.daltalia.andar.database.StorageFileTable;
import edu.daltalia.andar.models.Model3DPhoto;
import edu.daltalia.andar.models.Singleton;
import edu.daltalia.andar.pub.HelpFragment;


import java.io.File;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	@Before
	public void offline() {
		// Every test starts with no active network.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Consumes the next started intent and checks its target class.
	 */
	static Intent started(android.app.Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void firstStartTutorialThenHomeOffline() {
		HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
		HelpFragment help = Robolectric.buildActivity(HelpFragment.class,
				started(first, HelpFragment.class)).setup().get();
		// android.R.id.home is the action bar's up button.
		shadowOf(help).clickMenuItem(android.R.id.home);
		assertTrue(help.isFinishing());
		assertTrue(new File(Singleton.ROOT_PATH + "Photo Editor").isDirectory()
				&& new File(Singleton.FOLDER_PATH).isDirectory());
		Intent homeIntent = started(help, HomeActivity.class);

		// Stored Background and TextColor models are not listed.
		SchemaHelper sHelper = new SchemaHelper(help);
		// Inserted before the second HomeActivity is built, so its listing sees them.
		for (String category : new String[] { "Background", "TextColor" }) {
			Model3DPhoto m = new Model3DPhoto();
			m.setCategory(category);
			m.setFolderName("x");
			StorageFileTable.insertModel(m, sHelper, help);
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
		idle();
		// Only the bundled categories and Photo Effect are listed.
		assertEquals(Arrays.asList("Animal", "Music", "Photo Effect"), home.arrCategory);
		assertEquals("Frame", home.model3DPhoto.get(0).getFolderName());

		home.getActionBar().setSelectedNavigationItem(0);
		idle();
		// After idling, loading has finished and the progress dialog is gone.
		assertFalse(Singleton.transparentProgressDialog.isShowing());
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
		assertEquals(Arrays.asList("Cat", "Dog"), home.imagePagerAdapter.listData);
		List<Model3DPhoto> models = home.imagePagerAdapter.model3DPhotoArrayList;
		Model3DPhoto cat = models.get(0);
		// Cat is read from its asset folder, with its obj and png names and capacity "2".
		assertEquals(Arrays.asList("Cat", "cat.obj", "cat.png", "2", "Dog"), Arrays.asList(
				cat.getFolderName(), cat.getObjName(), cat.getPngName(), cat.getCapacity(),
				models.get(1).getFolderName()));
		assertTrue(pager.getAdapter() == home.imagePagerAdapter);
		// The arrows move the pager one page each way.
		home.findViewById(R.id.img_next).performClick();
		assertEquals(1, pager.getCurrentItem());
		home.findViewById(R.id.img_previous).performClick();
		assertEquals(0, pager.getCurrentItem());

		// The guide overlay comes with the first choice only.
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing() && guide.findViewById(R.id.show_case_view) != null);
		// Index 2 is Photo Effect, whose models are Frame and Snow.
		home.getActionBar().setSelectedNavigationItem(2);
		idle();
		assertEquals(Arrays.asList("Frame", "Snow"), home.imagePagerAdapter.listData);
		// The latest dialog is still the first guide, so none was shown again.
		assertTrue(guide == ShadowDialog.getLatestDialog());

		// Help from the menu shows the tutorial again, which now just finishes.
		shadowOf(home).clickMenuItem(R.id.action_help);
		help = Robolectric.buildActivity(HelpFragment.class, started(home, HelpFragment.class))
				.setup().get();
		shadowOf(help).clickMenuItem(android.R.id.home);
		assertTrue(help.isFinishing());
		// This close started nothing, unlike the first one.
		assertNull(shadowOf(help).getNextStartedActivity());
	}

	@Test
	public void tutorialPagesDotsAndBack() {
		ActivityController<HelpFragment> c = Robolectric.buildActivity(HelpFragment.class).setup();
		HelpFragment help = c.get();
		ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		View next = help.findViewById(R.id.img_next);
		// Four clicks from page 0 end on page 3, the last; the extra click does not go past it.
		for (int i = 0; i < 4; i++)
			next.performClick();
		assertEquals(3, pager.getCurrentItem());
		// The back arrow steps to page 2; idle lets the change settle.
		help.findViewById(R.id.img_back).performClick();
		idle();
		assertEquals(2, pager.getCurrentItem());
		int[] dots = { R.id.img_page1, R.id.img_page2, R.id.img_page3, R.id.img_page4 };
		List<Integer> res = new ArrayList<Integer>();
		for (int id : dots)
			res.add(shadowOf(help.findViewById(id).getBackground()).getCreatedFromResId());
		// Only the dot of the current page, the third, is blue.
		assertEquals(Arrays.asList(R.drawable.black_dot, R.drawable.black_dot,
				R.drawable.blue_dot, R.drawable.black_dot), res);
		// The back key on a page other than the first does not finish the tutorial.
		help.onBackPressed();
		assertFalse(help.isFinishing());
		// Recreated, each page keeps its own text.
		pager = (ViewPager) c.recreate().get().findViewById(R.id.pager);
		Set<Object> texts = new HashSet<Object>();
		for (int i = 0; i < pager.getChildCount(); i++)
			texts.add(((TextView) pager.getChildAt(i)).getText().toString());
		// The pages the pager holds after recreation show three different texts.
		assertEquals(3, texts.size());
	}
}
