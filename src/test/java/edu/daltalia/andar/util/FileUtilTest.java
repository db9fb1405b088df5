/*
 * Checks ManageAssetsFile.getPNGName, which lists the model folders of an asset category, both
 * against the bundled assets and against small asset zips built for each test. It also checks how
 * SDCardFileUtil reads text and bitmaps, returning null for missing files and downsampling large
 * textures, its sample-size rule, and FontRoboto typefaces. The zip helper swaps the assets
 * through a ContextWrapper, so getPNGName sees only the files a test names.
 */
package edu.daltalia.andar.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import edu.daltalia.andar.models.OBJ_PNG_PATT;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void bundledModelsOfCategory() {
		List<String> found = new ArrayList<String>();
		for (String category : new String[] { "Photo Effect", "Music" })
			for (OBJ_PNG_PATT o : ManageAssetsFile.getPNGName(category, context))
				found.add(o.getFolder() + " " + o.getObjFile() + " " + o.getPngFile() + " " + o.getCapacity());
		// Each entry is folder, obj, png and capacity; only Frame carries a capacity, and the
		// others give null.
		assertEquals("[Frame frame.obj frame.png 1, Snow snow.obj snow.png null, "
				+ "Star star.obj star.png null, flower2 flower1.obj flower2.png null]", found.toString());
	}

	/** The folders getPNGName lists of a category whose asset files are paths below it. */
	String listed(String category, String... paths) throws Exception {
		// Entries go under assets/, since an asset path serves its assets from that directory; the
		// entries are empty, because only the names matter for the listing.
		File zip = File.createTempFile("assets", ".zip", context.getCacheDir());
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (String path : paths) {
			out.putNextEntry(new ZipEntry("assets/models/" + category + "/" + path));
			out.closeEntry();
		}
		out.close();
		final AssetManager assets = new AssetManager();
		assets.addAssetPath(zip.getPath());
		List<String> found = new ArrayList<String>();
		// getPNGName reads the assets through the context it is given, so the wrapper makes it see
		// only the zip.
		for (OBJ_PNG_PATT o : ManageAssetsFile.getPNGName(category, new ContextWrapper(context) {
			public AssetManager getAssets() {
				return assets;
			}
		}))
			found.add(o.getFolder());
		return found.toString();
	}

	@Test
	public void objWithJpgTextureIsListed() throws Exception {
		// A .jpg counts as the texture as well as a .png, and the folder name is what is listed.
		assertEquals("[M]", listed("C", "M/m.jpg", "M/m.obj"));
	}

	@Test
	public void backgroundFolderIsListedOnce() throws Exception {
		// Two matching files in one folder still give a single entry.
		assertEquals("[Sky]", listed("Background", "Sky/sky.obj", "Sky/sky.png"));
	}

	@Test
	public void incompleteFolderLeavesNoFlagsForTheNext() throws Exception {
		// A folder is listed only with both files inside it: A's obj must not pair with B's png.
		assertEquals("[]", listed("C", "A/a.obj", "B/b.png"));
	}

	@Test
	public void sdCardTextBitmapsAndMissing() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		new FileWriter(new File(dir, "m.obj")).append("v 1 2 3\n").close();
		ImageIO.write(new BufferedImage(1000, 800, 2), "png", new File(dir, "t.png"));
		SDCardFileUtil files = new SDCardFileUtil();
		files.setBaseFolder(dir.getPath());
		assertEquals("v 1 2 3", files.getReaderFromName("m.obj").readLine());
		assertEquals(1000, files.getBitmapFromName("t.png").getWidth());
		// A missing file gives null instead of an exception, for readers and bitmaps alike.
		assertNull(files.getReaderFromName("none.obj"));
		assertNull(files.getBitmapFromName("none.png"));
		// A large texture is read downsampled: 1000x800 by 4.
		Bitmap small = new SDCardFileUtil() {
			public boolean isResize() {
				return true;
			}

			public boolean isResizePhoto() {
				return true;
			}
		}.getBitmapFromName("t.png");
		assertEquals("250x200", small.getWidth() + "x" + small.getHeight());
	}

	@Test
	public void sampleSizeIsPowerOfTwoKeepingBothSidesAboveRequest() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outWidth = 100;
		o.outHeight = 100;
		assertEquals(1, SDCardFileUtil.calculateInSampleSize(o, 100, 100));
		o.outWidth = 2000;
		o.outHeight = 401;
		// Halving 2000x401 once gives 1000x200, both above 100; halving again would bring the
		// height to 100, no longer above 100, so the result is 2.
		assertEquals(2, SDCardFileUtil.calculateInSampleSize(o, 100, 100));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bundledFontsLoad() {
		assertEquals(400, FontRoboto.getTypeface(context, 0).getWeight());
		assertEquals(700, FontRoboto.getTypeface(context, 1).getWeight());
	}
}
