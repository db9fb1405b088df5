/*
 * Checks HomeActivity's static save, rotate and delete helpers on real files and bitmaps, and that
 * RandomPosition never repeats a draw.
 */
package edu.daltalia.andar.layout;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoHelpersTest {

	@Test
	public void textureSavedRotatedAndFolderDeleted() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "3DMagicCamera/a");
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		assertTrue(HomeActivity.saveImageToSDCard(photo, dir.getPath()));
		assertTrue(new File(dir, "texture.jpg").length() > 0);
		// A null bitmap gives false instead of throwing.
		assertFalse(HomeActivity.saveImageToSDCard(null, dir.getPath()));
		Bitmap turned = HomeActivity.RotateBitmap(photo, 90);
		// A 90-degree turn swaps the sides: 640x480 becomes 480x640.
		assertEquals("480x640", turned.getWidth() + "x" + turned.getHeight());

		new File(dir, "b").mkdir();
		new File(dir, "b/c.obj").createNewFile();
		// Deleting from the parent removes the whole tree, including the non-empty folder b.
		HomeActivity.deleteDir(dir.getParentFile());
		assertFalse(dir.getParentFile().exists());
	}

	@Test
	public void randomPositionsInRangeNeverRepeated() {
		RandomPosition r = new RandomPosition();
		Set<Integer> seen = new TreeSet<Integer>();
		for (int i = 0; i < 5; i++)
			seen.add(r.getNextInt(2, 7));
		// Five unrepeated draws from 2 to 7 land on exactly 2 through 6, so the upper bound is
		// never drawn.
		assertEquals("[2, 3, 4, 5, 6]", seen.toString());
	}
}
