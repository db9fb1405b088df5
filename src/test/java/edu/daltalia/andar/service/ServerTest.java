package edu.daltalia.andar.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ltt.camera.R;
import com.squareup.picasso.Picasso;

import edu.daltalia.andar.adapter.ImagePagerAdapter;
import edu.daltalia.andar.database.SchemaHelper;
import edu.daltalia.andar.database.StorageFileTable;
import edu.daltalia.andar.interfaces.PlayButton;
import edu.daltalia.andar.layout.HomeActivity;
import edu.daltalia.andar.layout.LoadingActivity;
import edu.daltalia.andar.layout.ModelListsTest;
import edu.daltalia.andar.models.Model3DPhoto;
import edu.daltalia.andar.models.Singleton;
import edu.daltalia.andar.models.UserFacebook;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

/**
 * The server calls against an API stand-in of this class on a free loopback port. ConstantValue
 * reads the host once per class loader, which Robolectric shares between classes of equal config:
 * the extra instrumented package gives this class a loader of its own, where ConstantValue loads
 * with this server's host; the run's host is then put back for the other classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "stubs.server")
public class ServerTest {
	/**
	 * Replaced by tests rather than reused; a count of 0 lets every request through at once, while
	 * a count of 1 keeps requests waiting until countDown.
	 */
	static volatile CountDownLatch hold = new CountDownLatch(0);
	// Requests wait while a test holds them.
	static final Executor EXEC = r -> new Thread(() -> {
		try {
			// An interrupt ends the wait early and the request still runs.
			hold.await();
		} catch (InterruptedException e) {
		}
		r.run();
	}).start();
	static ApiServer api;
	static {
		String runHost = System.getProperty("photoapp.host");
		try {
			// Port 0 lets the system pick a free port; answers come from the files under
			// stubs/data.
			api = ApiServer.start(0, new File("stubs/data"), EXEC);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("photoapp.host", api.host());
		assertEquals(api.host(), ConstantValue.host);
		if (runHost == null)
			System.clearProperty("photoapp.host");
		else
			System.setProperty("photoapp.host", runHost);
	}
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * AsyncTasks given to this executor run only when runAll is called, so run() decides when they
	 * happen.
	 */
	final PausedExecutorService tasks = new PausedExecutorService();
	/**
	 * The folder a Horse download unpacks into; tests check it exists only after a completed
	 * download.
	 */
	final File horse = new File(Singleton.ROOT_PATH + "models/Animal/Horse");
	/**
	 * Bundled categories in the order the navigation lists them.
	 */
	final List<String> local = asList("Animal", "Music", "Photo Effect");

	@Before
	public void installed() throws Exception {
		// Picasso outlives each test's looper: loads of earlier tests may hang, so a new one.
		Field picasso = Picasso.class.getDeclaredField("singleton");
		picasso.setAccessible(true);
		// With the static instance cleared, the next use of Picasso builds a new one on this
		// test's looper.
		picasso.set(null, null);
		// Releases requests that an earlier test's latch might still be holding.
		hold = new CountDownLatch(0);
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		// Removes models downloaded by earlier tests, so each test starts with only the bundled
		// ones.
		HomeActivity.deleteDir(new File(Singleton.ROOT_PATH + "models"));
		new PlayButton(Robolectric.buildActivity(HomeActivity.class).get()).initData();
		app.getSharedPreferences("first_show", 0).edit().putBoolean("first_show", true)
				.putBoolean("first_show_guide", true).commit();
		// Only activities this test starts remain, so getNextStartedActivityForResult sees the
		// test's own.
		shadowOf(app).clearNextStartedActivities();
	}

	void run() {
		// Five rounds let a chain of task, main-thread callback and new task settle; a longer
		// chain would still be pending afterwards.
		for (int i = 0; i < 5; i++) {
			tasks.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	HomeActivity start() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		run();
		return home;
	}

	/**
	 * getDeclaredField searches only the object's own class, not its superclasses.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	ImagePagerAdapter nav(HomeActivity home, int item) {
		// Choosing a navigation item starts the loading that fills the pager, so run() comes
		// before the adapter is read.
		home.getActionBar().setSelectedNavigationItem(item);
		run();
		return (ImagePagerAdapter) ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter();
	}

	ImageView page(HomeActivity home, ImagePagerAdapter pager, int position) {
		// A null convertView makes the adapter build a fresh page, one not attached to the pager.
		return (ImageView) pager.getView(position, null, (ViewPager) home.findViewById(R.id.view_pager))
				.findViewById(R.id.img_viewpager_item);
	}

	Thread download(HomeActivity home, ImagePagerAdapter pager) {
		// Clicking the third Animal page, Horse, the server-only model, starts the download; the
		// thread is read from the activity right after the click.
		page(home, pager, 2).performClick();
		return home.downloaderThread;
	}

	List<String> stored(String category) {
		List<String> folders = new ArrayList<String>();
		for (Model3DPhoto m : StorageFileTable.getModelByCategory(new SchemaHelper(app), category, app))
			folders.add(m.getFolderName() + " " + m.getObjName() + " " + m.getPngName() + " " + m.getCapacity());
		return folders;
	}

	@Test
	public void categoriesBundledThenServerOnes() throws Exception {
		List<String> all = new ArrayList<String>(local);
		all.add("Space");
		// Space exists only on the server, so it follows the bundled categories.
		assertEquals(all, field(start(), "arrCategory"));
	}

	@Test
	public void pagerBundledThenServerModelsWithServerThumbnail() throws Exception {
		HomeActivity home = start();
		// Item 3 is Space, which has only server models; item 0 is Animal, where the server's
		// Horse follows the bundled Cat and Dog.
		ImagePagerAdapter pager = nav(home, 3);
		assertEquals(asList("Rocket"), pager.listData);
		pager = nav(home, 0);
		assertEquals(asList("Cat", "Dog", "Horse"), pager.listData);
		// The pixel comes from the thumbnail the server serves for Horse.
		assertEquals(0xff965a28, pixel(page(home, pager, 2)));
	}

	static int pixel(ImageView thumb) throws Exception {
		ImageView shown = ModelListsTest.loaded((View) thumb.getParent(), R.id.img_viewpager_item);
		return ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void answerWithoutModelsFallsBackToLocal() throws Exception {
		HomeActivity home = start();
		// Photo Effect has no server models: the local list replaces the navigation; the next
		// choice opens its local pager.
		nav(home, 2);
		assertEquals(local, field(home, "arrCategory"));
		assertEquals(asList("Frame", "Snow"), nav(home, 2).listData);
	}

	@Test
	public void connectionLostAfterCategoriesShowsLocalPager() {
		HomeActivity home = start();
		// Shown beforehand so the test can prove that choosing a category offline dismisses it.
		Singleton.transparentProgressDialog.show();
		// The network drops after the categories have loaded; Music then falls back to its bundled
		// Star and flower2.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(asList("Star", "flower2"), nav(home, 1).listData);
		assertFalse(Singleton.transparentProgressDialog.isShowing());
	}

	@Test
	public void serverDownFallsBackAndDownloadFails() throws Exception {
		HomeActivity home = start();
		ImagePagerAdapter pager = nav(home, 0);
		// The server stays down for the rest of this test, so both the download and the later
		// category request fail.
		api.http.stop(0);
		try {
			// The toast is posted from the download thread, so the looper is pumped only after
			// join.
			download(home, pager).join();
			run();
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download failed"));
			assertFalse(horse.exists());
			home = start();
			assertEquals(local, field(home, "arrCategory"));
			// As in answerWithoutModelsFallsBackToLocal, the first choice swaps in the local
			// navigation and the second opens the bundled pager.
			nav(home, 0);
			assertEquals(asList("Cat", "Dog"), nav(home, 0).listData);
		} finally {
			api = ApiServer.start(Integer.parseInt(api.host().replaceAll(".*:", "")), api.data, EXEC);
		}
	}

	@Test
	public void downloadStoresOpensAndJoinsPager() throws Exception {
		HomeActivity home = start();
		ImagePagerAdapter pager = nav(home, 0);
		download(home, pager).join();
		run();
		ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The bar reached its maximum and was closed, not merely left hidden before finishing.
		assertTrue(bar.getMax() > 0 && bar.getProgress() == bar.getMax() && !bar.isShowing());
		assertEquals(home.getString(R.string.user_message_download_complete), ShadowToast.getTextOfLatestToast());
		// The archive is unpacked into the folder and the zip beside it is removed.
		assertEquals(new HashSet<String>(asList("1mb.txt", "horse.obj", "horse.png")), new HashSet<String>(asList(horse.list())));
		assertFalse(new File(horse + ".zip").exists());
		// The stored Horse row follows the two bundled Animal rows.
		assertEquals("Horse horse.obj horse.png 1", stored("Animal").get(2));
		// Home opens LoadingActivity for the downloaded model; the test runs it and hands its
		// result back, as the system would.
		IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(HomeActivity.DOWNLOAD_THREAD, open.requestCode);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, open.intent).setup().get();
		shadowOf(home).receiveResult(open.intent, shadowOf(loading).getResultCode(), shadowOf(loading).getResultIntent());
		// After that result, Horse comes first in the pager.
		assertEquals("Horse", pager.model3DPhotoArrayList.get(0).getFolderName());
		// The stored thumbnail shows, and its spinner stops though another page is bound after it.
		BufferedImage red = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		red.setRGB(0, 0, 0xff0000);
		ImageIO.write(red, "png", new File(horse, "horse.png"));
		ImageView thumb = page(home, pager, 2);
		page(home, pager, 0);
		assertEquals(0xffff0000, pixel(thumb));
		assertEquals(View.INVISIBLE, ((View) thumb.getParent()).findViewById(R.id.progress_image).getVisibility());
	}

	@Test
	public void cancelStopsDownloadLeavingNothing() throws Exception {
		HomeActivity home = start();
		ImagePagerAdapter pager = nav(home, 0);
		// Holds the download's request so the cancel comes while the transfer is still pending.
		hold = new CountDownLatch(1);
		Thread thread = download(home, pager);
		// Polls for up to 500 x 10 ms, about 5 s, until the progress dialog appears.
		for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog); i++) {
			Thread.sleep(10);
			run();
		}
		ShadowDialog.getLatestDialog().cancel();
		run();
		// Releases the held request so the download thread can notice the cancel and end.
		hold.countDown();
		thread.join();
		run();
		assertEquals(home.getString(R.string.user_message_download_canceled), ShadowToast.getTextOfLatestToast());
		assertFalse(horse.exists() || new File(horse + ".zip").exists());
		// Only the two bundled Animal rows remain; the cancelled Horse was never stored.
		assertEquals(2, stored("Animal").size());
		assertNull(shadowOf(home).getNextStartedActivityForResult());
	}

	@Test
	public void baseServicePostsParamsAndFillsModel() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", "7");
		params.put("email", "e@x");
		BaseService service = new BaseService(app, params, new String[] { ConstantValue.host + ConstantValue.register }, null);
		BaseService.progressBar = new ProgressBar(app);
		service.setModel(new UserFacebook());
		service.callAsynTask();
		run();
		assertEquals(params, api.users.get(api.users.size() - 1));
		UserFacebook user = (UserFacebook) service.getModel();
		// The model is filled from the answer, and the response code and message come from the
		// same reply.
		assertEquals("7 e@x 200 User registered", user.getId() + " " + user.getEmail() + " "
				+ service.getRespCode() + " " + service.getMessage());
	}
}
