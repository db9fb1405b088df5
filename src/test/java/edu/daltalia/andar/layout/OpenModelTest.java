/*
 * Exercises opening models from HomeActivity: a bundled model, a photo effect textured by a
 * gallery picture, a camera capture, the photo editor and the avatar pick. Media answers any
 * media-store query with the path of pic, and a registered input stream serves the same file for
 * PICKED, so path and stream reads agree on one 800x400 JPEG. start sets the guide and login state
 * and builds home, and select switches categories. viewer builds the AR viewer from whatever
 * intent home or LoadingActivity started and returns its objects.
 */
package edu.daltalia.andar.layout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.ImageView;
import com.ltt.camera.R;
import edu.daltalia.andar.graphics.Model3D;
import edu.daltalia.andar.interfaces.PlayButton;
import edu.daltalia.andar.models.*;
import edu.daltalia.andar.pub.AugmentedModelViewerActivity;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import javax.imageio.ImageIO;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OpenModelTest {
	/**
	 * Static because the provider instance Robolectric creates reads it; setUp rewrites it for
	 * each test.
	 */
	static File pic;
	static final Uri PICKED = Uri.parse("content://test.media/images/1");
	Application app = RuntimeEnvironment.getApplication();
	HomeActivity home;

	/** The media store row of the picked picture. */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Ignores the URI, projection and selection: every query returns one row whose DATA column
		 * is pic's path.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { pic.getPath() });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Writes a blank w x h JPEG, creating the parent folders first.
	 */
	static File jpeg(File f, int w, int h) throws IOException {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void setUp() throws Exception {
		// Every test runs offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new PlayButton(Robolectric.buildActivity(Activity.class).create().get()).initData();
		app.getSharedPreferences("first_show", 0).edit().putBoolean("first_show", true).commit();
		// 800x400, so results can be traced to it: the editor shows width 800, and the avatar
		// thumbnail is 200x100, a quarter on each side.
		pic = jpeg(new File(app.getCacheDir(), "pic.jpg"), 800, 400);
		// Registers Media under the test.media authority that PICKED uses.
		Robolectric.buildContentProvider(Media.class).create("test.media");
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(PICKED, () -> {
			try {
				return new FileInputStream(pic);
			} catch (IOException e) {
				// The supplier cannot throw checked exceptions, so an IOException is rethrown
				// unchecked.
				throw new UncheckedIOException(e);
			}
		});
		// Drops starts recorded during setup, so each test's getNextStartedActivity sees only its
		// own.
		shadowOf(app).clearNextStartedActivities();
	}

	void start(boolean signedIn, boolean guideRead) {
		// With isReadGuide false, the first tap on a bundled model shows the important dialog
		// instead of opening the model.
		app.getSharedPreferences("first_show", 0).edit().putBoolean("isReadGuide", guideRead).commit();
		if (signedIn)
			new SessionManager(app).createLoginSession(new UserFacebook());
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		select(0);
	}

	void select(int category) {
		// Idling after the switch lets the pager reload for the new category.
		home.getActionBar().setSelectedNavigationItem(category);
		idle();
	}

	View firstPage() {
		// Clicking the first page's image opens that page's model.
		return ((ViewPager) home.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.img_viewpager_item);
	}

	IntentForResult pick(int button) {
		home.findViewById(button).performClick();
		// Returns the start-for-result the click recorded, or null if there was none.
		return shadowOf(home).getNextStartedActivityForResult();
	}

	static Intent started(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	List<Model3D> viewer(Activity from) {
		// The started intent must name AugmentedModelViewerActivity, or started fails before the
		// viewer is built.
		return Robolectric.buildActivity(AugmentedModelViewerActivity.class,
				started(from, AugmentedModelViewerActivity.class)).setup().get().artoolkit.getARObjects();
	}

	@Test
	public void bundledModelGuideThenLoadingThenViewerWithAvatar() throws Exception {
		// Gives the avatar a 64x64 texture so the first viewer object can be textured.
		jpeg(new File(Singleton.ROOT_PATH, "texture.jpg"), 64, 64);
		start(true, false);
		select(1);
		firstPage().performClick();
		assertEquals(home.getString(R.string.important), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(home).getNextStartedActivity());
		// The first tap only showed the guide and started nothing; the second opens
		// LoadingActivity for a result.
		firstPage().performClick();
		IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoadingActivity.class.getName(), open.intent.getComponent().getClassName());
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, open.intent).setup().get();
		// LoadingActivity finishes during setup with RESULT_OK, and the viewer comes from the
		// intent it started.
		assertTrue(loading.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(loading).getResultCode());
		List<Model3D> shown = viewer(loading);
		// The avatar is first and textured. The second object is the chosen model, named after the
		// first pager entry, with four vertices and no texture.
		assertEquals(2, shown.size());
		assertNotNull(shown.get(0).getModel().texture);
		assertEquals(home.imagePagerAdapter.listData.get(0), shown.get(1).getModel().name);
		assertEquals(4, shown.get(1).getModel().vertices.size());
		assertNull(shown.get(1).getModel().texture);
	}

	@Test
	public void photoEffectTexturedByPickedPhoto() throws Exception {
		start(false, true);
		select(2);
		firstPage().performClick();
		// Tapping an effect first starts a gallery pick; answering with PICKED saves texture.jpg
		// in FOLDER_PATH and starts the viewer with Frame textured.
		IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
		assertTrue(new File(Singleton.FOLDER_PATH, "texture.jpg").length() > 0);
		List<Model3D> shown = viewer(home);
		assertEquals("Frame", shown.get(0).getModel().name);
		assertNotNull(shown.get(0).getModel().texture);
	}

	@Test
	public void cameraCaptureToEditorOrPhoto3D() throws Exception {
		start(false, true);
		// Two rounds: negative sends the shot to the photo editor, positive turns it into a
		// textured Frame.
		for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			IntentForResult camera = pick(R.id.mirror_camera);
			Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The camera intent names its output file, and the test writes a 64x32 JPEG there as
			// the capture.
			File shot = jpeg(new File(out.getPath()), 64, 32);
			shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
			idle();
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			if (button == AlertDialog.BUTTON_NEGATIVE) {
				assertEquals(shot.getPath(), started(home, PhotoEditorActivity.class).getStringExtra("file3DPath"));
				continue;
			}
			// On positive the shot file is removed and texture.jpg appears in its folder.
			assertFalse(shot.exists());
			assertTrue(new File(shot.getParent(), "texture.jpg").exists());
			List<Model3D> shown = viewer(home);
			assertEquals("Frame", shown.get(0).getModel().name);
			assertNotNull(shown.get(0).getModel().texture);
		}
	}

	@Test
	public void homePhotoEditorShowsGalleryPicture() throws Exception {
		start(false, true);
		IntentForResult gallery = pick(R.id.mirror_photo_editor);
		shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
		PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class,
				started(home, PhotoEditorActivity.class)).setup().get();
		ViewGroup content = (ViewGroup) editor.findViewById(android.R.id.content);
		Bitmap shown = ((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap();
		// Width 800 shows the editor displays the picked picture at full size.
		assertEquals(800, shown.getWidth());
	}

	@Test
	public void avatarPickThumbnailTextureAndSentWithNextModel() throws Exception {
		// Removes any earlier texture, so the length check below proves this pick wrote it.
		new File(Singleton.ROOT_PATH, "texture.jpg").delete();
		start(true, true);
		IntentForResult gallery = pick(R.id.mirror_download);
		// The avatar pick uses request code 4.
		assertEquals(4, gallery.requestCode);
		shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
		Bitmap thumb = ((BitmapDrawable) home.imgAvatar.getDrawable()).getBitmap();
		// The 800x400 picture is reduced to 200x100 for the avatar.
		assertEquals(Arrays.asList(200, 100), Arrays.asList(thumb.getWidth(), thumb.getHeight()));
		assertTrue(new File(Singleton.ROOT_PATH, "texture.jpg").length() > 0);
		select(1);
		firstPage().performClick();
		ArrayList<Model3DPhoto> sent = shadowOf(home).getNextStartedActivityForResult().intent
				.getParcelableArrayListExtra("model_3d_capture");
		assertEquals(2, sent.size());
		// The avatar goes first, its file image name being ROOT_PATH, followed by the chosen
		// model.
		assertEquals(Singleton.ROOT_PATH, sent.get(0).getFileImageName());
	}
}
