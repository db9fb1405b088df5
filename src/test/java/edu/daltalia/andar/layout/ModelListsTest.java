/*
 * Drives the model list adapters, the effect dialog and the preview fragments against a real
 * SchemaHelper database, with pictures written as files under Singleton.ROOT_PATH. setUp seeds the
 * bundled rows through PlayButton.initData and builds a FragmentActivity that hosts every list.
 * Then store adds a downloaded-style model with its picture, and show attaches an adapter and
 * drains the main looper so the child rows exist. Image loads finish off the main thread, so
 * loaded polls the looper until a drawable lands. close releases the database after each test.
 */
package edu.daltalia.andar.layout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;
import com.ltt.camera.R;
import com.nostra13.universalimageloader.core.*;
import edu.daltalia.andar.TestApi;
import edu.daltalia.andar.database.*;
import edu.daltalia.andar.interfaces.PlayButton;
import edu.daltalia.andar.models.*;
import edu.daltalia.andar.pub.AugmentedModelViewerActivity;
import edu.daltalia.andar.util.FontRoboto;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.*;
import javax.imageio.ImageIO;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ModelListsTest {
	/**
	 * Shared application context, so preferences written through it are seen by every activity the
	 * tests build.
	 */
	Application app = RuntimeEnvironment.getApplication();
	Activity a;
	SchemaHelper sh;
	ListView list;

	@Before
	public void setUp() throws Exception {
		// The tests rely on the bundled rows this call leaves behind, such as Cat under Animal and
		// Frame and Snow under Photo Effect.
		new PlayButton(Robolectric.buildActivity(Activity.class).create().get()).initData();
		app.getSharedPreferences("first_show", 0).edit().putBoolean("first_show", true).commit();
		// setup() takes the activity through create, start and resume, so setContentView in show
		// lays rows out in a live window.
		a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		sh = new SchemaHelper(a);
		// A single ListView reused by the list tests; show swaps in each test's adapter.
		list = new ListView(a);
	}

	@After
	public void close() {
		// Closes the helper opened in setUp, so each test opens its own connection.
		sh.close();
	}

	static void idle() {
		// Runs every task already posted to the main looper, such as layout passes and dialog
		// shows, without advancing its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, boundedly, for an image load to land on the main thread. */
	public static ImageView loaded(View row, int id) throws Exception {
		ImageView v = (ImageView) row.findViewById(id);
		// Up to 500 rounds, each sleeping 10 ms for loader threads and then advancing the looper
		// by 100 ms so delayed posts run. The loop ends once a drawable is set, so the real wait
		// stays near 5 s at most.
		for (int i = 0; i < 500 && v.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Fails instead of hanging when nothing arrived within the bound.
		assertNotNull(v.getDrawable());
		return v;
	}

	/** A model stored as if downloaded: its row and its picture under ROOT_PATH. */
	Model3DPhoto store(String category, String folder, String png, String jpg) throws Exception {
		Model3DPhoto m = new Model3DPhoto();
		m.setName(folder);
		m.setCategory(category);
		m.setFolderName(folder);
		m.setPngName(png);
		m.setJpgName(jpg);
		// Capacity "3" is what the Sky row later shows as its "3s" loading-time label.
		m.setCapacity("3");
		File f = new File(Singleton.ROOT_PATH + "models/" + category + "/" + folder, png == null ? jpg : png);
		f.getParentFile().mkdirs();
		// A blank 60x30 image, so a thumbnail width of 60 in later asserts marks a stored picture
		// rather than a bundled one.
		ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "png", f);
		StorageFileTable.insertModel(m, sh, a);
		// Returns the first row read back from the database, not m. Callers that use the result
		// store into a category with no other rows (Background, TextColor), so that row is the
		// model just written.
		return StorageFileTable.getModelByCategory(sh, category, a).get(0);
	}

	View show(AdapterView<ListAdapter> v, ListAdapter adapter, int row) {
		v.setAdapter(adapter);
		// Attaching the view and idling lets layout create the rows. getChildAt gives null for a
		// row that did not fit.
		a.setContentView(v);
		idle();
		return v.getChildAt(row);
	}

	static Object text(View row, int id) {
		// Typed as Object so the String can sit beside Integers in the mixed Arrays.asList
		// assertions.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int width(View row, int id) {
		// Assumes a BitmapDrawable; any other drawable makes the cast throw ClassCastException.
		return ((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	static int shown(View row, int id) {
		// Yields View.VISIBLE, INVISIBLE or GONE as an int, which the tests mix with strings in
		// one list.
		return row.findViewById(id).getVisibility();
	}

	@Test
	public void effectDialogPagesThePhotoEffects() throws Exception {
		store("Photo Effect", "Rain", "rain.png", null);
		// No active network, so the test runs offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.mirror_camera).performClick();
		// Returning RESULT_OK with no data from the camera start is what makes home show the
		// effect dialog fetched next.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ViewPager pager = (ViewPager) d.findViewById(R.id.viewpager_effect);
		View pre = d.findViewById(R.id.img_pre), next = d.findViewById(R.id.img_next);
		List<Integer> pages = new ArrayList<Integer>();
		// Click order pre, next, next, next, pre. pre on page 0 stays at 0, two nexts reach 1 and
		// 2, a third next stays on the last page 2, and pre returns to 1.
		for (View arrow : new View[] { pre, next, next, next, pre }) {
			arrow.performClick();
			pages.add(pager.getCurrentItem());
		}
		assertEquals(Arrays.asList(0, 1, 2, 2, 1), pages);
		// Bundled Frame and Snow, stored Rain: each page shows its thumbnail.
		assertEquals(3, pager.getChildCount());
		for (int i = 0; i < 3; i++) {
			loaded(pager.getChildAt(i), R.id.img_viewpager_item_3d);
			assertEquals(View.GONE, pager.getChildAt(i).findViewById(R.id.progress).getVisibility());
		}
		// The pager was left on page 1; the test expects Snow as the first model sent to the
		// viewer.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent viewer = shadowOf(home).getNextStartedActivity();
		assertEquals(AugmentedModelViewerActivity.class.getName(), viewer.getComponent().getClassName());
		ArrayList<Model3DPhoto> sent = viewer.getParcelableArrayListExtra("model_3d_capture");
		assertEquals("Snow", sent.get(0).getFolderName());
	}

	@Test
	public void checkboxRowsPickEffectsAndDelete() throws Exception {
		Model3DPhoto sky = store("Background", "Sky", null, "sky.jpg");
		// Bundled Cat, stored Sky and stored Red: three categories, and only Cat has no stored
		// folder.
		ArrayList<Model3DPhoto> rows = new ArrayList<Model3DPhoto>(Arrays.asList(
				StorageFileTable.getModelByCategory(sh, "Animal", a).get(0), sky,
				store("TextColor", "Red", null, "red.jpg")));
		CheckboxAdapter adapter = new CheckboxAdapter(a, rows, sh, list, 50,
				a.getWindowManager().getDefaultDisplay(), ImageLoader.getInstance());
		// Both are set before show binds any row. viewPagerEffect is static, so it persists into
		// later tests in the same JVM unless reassigned.
		adapter.spinner1 = new Spinner(a);
		CheckboxAdapter.viewPagerEffect = new ViewPagerEffect(a,
				StorageFileTable.getModelByCategory(sh, "Photo Effect", a), sh);
		// Binds row 1 (Sky) and takes row 0 (Cat) from the same layout pass.
		View skyRow = show(list, adapter, 1), cat = list.getChildAt(0);
		// The texture still arrives when collection runs during the load.
		System.gc();
		loaded(cat, R.id.model_image_3d);
		loaded(skyRow, R.id.model_image_3d);
		// The loaded texture is also kept on the model itself, not only in the row's image view.
		assertNotNull(rows.get(0).getBitmapTexture());
		// Bundled Cat can't be deleted, stored Sky can; TextColor rows have no checkbox.
		assertEquals(Arrays.asList(View.INVISIBLE, "2s", View.VISIBLE, "Sky", "3s", View.INVISIBLE),
				Arrays.asList(shown(cat, R.id.img_delete), text(cat, R.id.txt_time_loading),
						shown(skyRow, R.id.img_delete), text(skyRow, R.id.model_name_3d),
						text(skyRow, R.id.txt_time_loading), shown(list.getChildAt(2), R.id.selected_model_3d)));

		CheckBox box = (CheckBox) skyRow.findViewById(R.id.selected_model_3d);
		box.performClick();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.dialog_pdf_title), shadowOf(d).getTitle());
		// Page 1 is chosen in the dialog's pager before the dialog is confirmed.
		CheckboxAdapter.viewPager.setCurrentItem(1);
		// Here the negative button applies the choice: afterwards Sky's child is the page-1
		// effect, Snow, carrying Sky's JPG name.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(d.isShowing());
		assertEquals(Arrays.asList("Snow", "sky.jpg"), Arrays.asList(sky.getChild().getFolderName(), sky.getChild().getJpgName()));
		// The child is a distinct object from the pager's list entry.
		assertNotSame(CheckboxAdapter.viewPagerEffect.listData.get(1), sky.getChild());
		// A recycled row shows the check, name and checkbox of the position it is bound to.
		assertFalse(((CheckBox) adapter.getView(0, skyRow, list).findViewById(R.id.selected_model_3d)).isChecked());
		assertEquals("Cat", text(skyRow, R.id.model_name_3d));
		assertEquals(View.VISIBLE, shown(adapter.getView(1, list.getChildAt(2), list), R.id.selected_model_3d));
		assertTrue(((CheckBox) adapter.getView(1, skyRow, list).findViewById(R.id.selected_model_3d)).isChecked());
		// state holds only checked positions; unchecking removes the key, as the next click shows.
		assertEquals(Collections.singletonMap(1, true), adapter.state);
		box.performClick();
		idle();
		assertTrue(adapter.state.isEmpty());
		// Checked again, then Cancel: unchecked.
		box.performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Cancel clears both the box and the listIsChecked entry for position 1.
		assertEquals(Arrays.asList(false, false), Arrays.asList(box.isChecked(), adapter.listIsChecked.get(1)));
		assertTrue(adapter.state.isEmpty());

		// Deleted while checked: the row moving up is not checked.
		box.performClick();
		// Deleting Sky removes its list entry, its database row and its folder on disk.
		skyRow.findViewById(R.id.img_delete).performClick();
		assertTrue(adapter.state.isEmpty() && !adapter.listIsChecked.get(1));
		// Cat and Red remain.
		assertEquals(2, rows.size());
		assertTrue(StorageFileTable.getModelByCategory(sh, "Background", a).isEmpty());
		assertFalse(new File(Singleton.ROOT_PATH + "models/Background/Sky").exists());
	}

	@Test
	public void pdfEffectRowsBundledOrStored() throws Exception {
		store("Photo Effect", "Rain", "rain.png", null);
		// Bundled Frame and Snow plus stored Rain, so Rain is row 2.
		ArrayList<Model3DPhoto> effects = StorageFileTable.getModelByCategory(sh, "Photo Effect", a);
		CheckboxAdapterPDF adapter = new CheckboxAdapterPDF(a, effects, sh, list, 50, a.getWindowManager().getDefaultDisplay());
		View frame = show(list, adapter, 0), rain = list.getChildAt(2);
		// Frame shows a 100-px bundled image and hides delete. Rain shows the 60-px picture from
		// store and offers delete.
		assertEquals(Arrays.asList("Frame", 100, View.INVISIBLE, "Rain", 60, View.VISIBLE),
				Arrays.asList(text(frame, R.id.model_name_3d), width(frame, R.id.model_image_3d), shown(frame, R.id.img_delete),
						text(rain, R.id.model_name_3d), width(rain, R.id.model_image_3d), shown(rain, R.id.img_delete)));
		// Rebinding Frame's view to position 2 makes delete visible, so visibility is set on every
		// bind, not only when a row is inflated.
		assertEquals(View.VISIBLE, shown(adapter.getView(2, frame, list), R.id.img_delete));
		rain.findViewById(R.id.img_delete).performClick();
		assertEquals(2, effects.size());
		// Only the two bundled effects remain, in both the list and the database.
		assertEquals(2, StorageFileTable.getModelByCategory(sh, "Photo Effect", a).size());
	}

	@Test
	public void drawerRowsFixedThenCategoryIcons() throws Exception {
		// Category icons are read from category/<name>/<name>.png; this one is 60 px wide.
		File icon = new File(Singleton.ROOT_PATH + "category/Space/Space.png");
		icon.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "png", icon);
		// The first four names are fixed menu entries with resource icons; Animal and Space are
		// categories.
		DialogAdapter adapter = new DialogAdapter(a,
				Arrays.asList("Color", "Download", "Help", "Rate", "Animal", "Space"), null);
		View first = show(list, adapter, 0);
		int[] icons = { R.drawable.ic_palette_black_36dp, R.drawable.ic_file_download_black_36dp,
				R.drawable.ic_help_black_36dp, R.drawable.ic_favorite_black_36dp };
		for (int i = 0; i < 4; i++) {
			View row = list.getChildAt(i);
			// Icons are set as backgrounds, and getCreatedFromResId reports which resource each
			// came from.
			assertEquals(icons[i], shadowOf(row.findViewById(R.id.imgIcon).getBackground()).getCreatedFromResId());
			assertEquals(View.VISIBLE, shown(row, R.id.img_next));
		}
		// Animal shows a 50-px icon, while Space shows the 60-px file written above.
		assertEquals(Arrays.asList(50, 60), Arrays.asList(width(list.getChildAt(4), R.id.imgIcon), width(list.getChildAt(5), R.id.imgIcon)));
		// Compared by identity: the row holds the same Typeface instance FontRoboto returns for
		// style 0.
		assertSame(FontRoboto.getTypeface(a, 0), ((TextView) first.findViewById(R.id.txtCategoryName)).getTypeface());
		// A first row reused for a later category hides its arrow.
		assertEquals(View.INVISIBLE, shown(adapter.getView(5, first, list), R.id.img_next));
	}

	@Test
	public void categoryGridIconsFromAssetsOrServer() throws Exception {
		// Started before the grid binds, so an icon fetched over the network during show can
		// complete.
		TestApi.start();
		GridView grid = new GridView(a);
		show(grid, new GridViewAdapter(a, GridViewAdapter.getDefaultElementsList(a,
				new String[] { "Animal", "Space" }), ImageLoader.getInstance()), 0);
		assertEquals("Space", text(grid.getChildAt(1), R.id.txtCategoryName));
		// Each cell must end up with a drawable, whatever its source.
		for (int i = 0; i < 2; i++)
			loaded(grid.getChildAt(i), R.id.imgIcon);
	}

	@Test
	public void previewAndMenuFragmentsFromArguments() throws Exception {
		Model3DPhoto cat = StorageFileTable.getModelByCategory(sh, "Animal", a).get(0);
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		// The preview gets 200, 200 and image id 77. The menu item gets id 3 and text Help.
		c.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, FragMent3DModel.newInstance(a, cat, true, 200, 200, 77))
				.add(android.R.id.content, FragMentMenuItem.newInstance(a, 3, 0, "Help")).commitNow();
		// Recreated by the system, without newInstance.
		FragMent3DModel.context = null;
		// recreate destroys and rebuilds the activity, and the fragment manager restores both
		// fragments.
		View root = c.recreate().get().findViewById(android.R.id.content);
		loaded(root, 77);
		// The preview bitmap is sized to the 200 passed in, not to the texture's own size.
		assertEquals(200, width(root, 77));
		assertEquals(View.GONE, shown(root, R.id.progress));
		// The menu fragment's view with id 3 shows Help and carries 3 as its tag.
		assertEquals(Arrays.asList("Help", 3), Arrays.asList(text(root, 3), root.findViewById(3).getTag()));
	}

	@Test
	public void colourThumbnailsOfTextColorModels() throws Exception {
		// DialogTextAdapter is handed no loader, so the shared singleton its rows load through is
		// set up first.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(a));
		store("TextColor", "Red", null, "red.jpg");
		store("TextColor", "Blue", null, "blue.jpg");
		GridView grid = new GridView(a);
		DialogTextAdapter adapter = new DialogTextAdapter(a, StorageFileTable.getModelByCategory(sh, "TextColor", a));
		View row = show(grid, adapter, 0);
		loaded(row, R.id.picture);
		// A recycled row loads its new model's picture.
		adapter.getView(1, row, grid);
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.picture))
				.contains(((Model3DPhoto) adapter.getItem(1)).getFolderName()));
	}
}
