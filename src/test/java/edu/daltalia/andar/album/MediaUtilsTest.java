/*
 * Tests MediaUtils against Store, a content provider registered for the media authority and backed
 * by one in-memory SQLite table. Before each test five images go in, with row ids 1 to 5 in
 * insertion order: c.jpg in bucket cam (the only file made on disk), a.jpg, b.wbmp and a2.jpg in
 * pics, and w.wbmp in wap.
 */
package edu.daltalia.andar.album;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {
	/** The media store: one in-memory table of images. */
	public static class Store extends ContentProvider {
		SQLiteDatabase db = SQLiteDatabase.create(null);

		public boolean onCreate() {
			db.execSQL("create table images(_id integer primary key, _data, bucket_id, bucket_display_name, mime_type)");
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The collection URI has three path segments (external/images/media) and an item URI
			// adds its id, so a longer URI is narrowed to that one row, replacing the caller's
			// selection.
			if (u.getPathSegments().size() > 3) {
				s = "_id=?";
				a = new String[] { u.getLastPathSegment() };
			}
			return db.query("images", p, s, a, null, null, o);
		}

		public Uri insert(Uri u, ContentValues v) {
			// The new row id is appended to the URI, so the fourth insert gives ".../media/4".
			return ContentUris.withAppendedId(u, db.insert("images", null, v));
		}

		/**
		 * Deletes by the caller's selection alone, whatever the URI.
		 */
		public int delete(Uri u, String s, String[] a) {
			return db.delete("images", s, a);
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}

		public String getType(Uri u) {
			return null;
		}
	}

	Context context = RuntimeEnvironment.getApplication();
	String root = Environment.getExternalStorageDirectory().getPath();

	void add(String path, String bucket, String mime) {
		ContentValues v = new ContentValues();
		v.put("_data", root + path);
		v.put("bucket_id", bucket);
		// Display names are upper-cased ids, so "pics" shows as "PICS" and the asserts tell the
		// two columns apart.
		v.put("bucket_display_name", bucket.toUpperCase());
		v.put("mime_type", mime);
		context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
	}

	@Before
	public void store() throws Exception {
		// Registering under "media" routes Media.EXTERNAL_CONTENT_URI to Store.
		Robolectric.setupContentProvider(Store.class, "media");
		new File(root, "DCIM/Camera").mkdirs();
		new File(root, "DCIM/Camera/c.jpg").createNewFile();
		add("/DCIM/Camera/c.jpg", "cam", "image/jpeg");
		add("/Pics/a.jpg", "pics", "image/jpeg");
		add("/Pics/b.wbmp", "pics", "image/vnd.wap.wbmp");
		// Its MIME type is image/png despite the .jpg name.
		add("/Pics/a2.jpg", "pics", "image/png");
		add("/Wap/w.wbmp", "wap", "image/vnd.wap.wbmp");
	}

	@Test
	public void albumsCameraFirstThenOthersWithoutWbmp() {
		final List<List<Album>> calls = new ArrayList<List<Album>>();
		MediaUtils.loadAlbums(context, new AlbumCallback() {
			public void onAlbumsLoaded(List<Album> albums) {
				calls.add(albums);
			}

			public boolean isCancelled() {
				return false;
			}
		});
		assertEquals(2, calls.size());
		assertEquals(1, calls.get(0).size());
		// The first call brings the camera album alone, the second the others; wap holds only wbmp
		// and is left out.
		Album cam = calls.get(0).get(0), pics = calls.get(1).get(0);
		assertEquals("CAM " + root + "/DCIM/Camera/c.jpg", cam.getDisplayName() + " " + cam.getPath());
		assertEquals(1, calls.get(1).size());
		// Count 2 is a.jpg and a2.jpg without the wbmp; the path is that of a2.jpg, the higher row
		// id.
		assertEquals("PICS 2 " + root + "/Pics/a2.jpg", pics.getDisplayName() + " " + pics.getCount() + " " + pics.getPath());
		assertNull(MediaUtils.findAlbumByFolder("Nothing", "Nothing", context));
	}

	@Test
	public void photosPathsAndDelete() {
		List<Photo> photos = MediaUtils.queryPhotos(context, "pics");
		assertEquals(2, photos.size());
		// Photos come highest id first: a2.jpg (id 4), then a.jpg (id 2).
		assertEquals(root + "/Pics/a2.jpg", photos.get(0).getPath());
		assertEquals(root + "/Pics/a.jpg", MediaUtils.getPathFromUri(context, photos.get(1).getUri()));
		assertEquals(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, 2), photos.get(1).getUri());
		assertNull(MediaUtils.getPathFromUri(context, null));

		assertEquals(1, MediaUtils.deletePhotos(context, root + "/Pics/a2.jpg"));
		assertEquals(1, MediaUtils.queryPhotos(context, "pics").size());
		assertEquals(-1, MediaUtils.deletePhotos(context, ""));
		// Once a2.jpg's row is deleted, its URI no longer resolves to a path.
		assertNull(MediaUtils.getPathFromUri(context, photos.get(0).getUri()));
	}

	@Test
	public void deleteTakesOnlyThatPhoto() {
		add("/Pics/a_.jpg", "pics", "image/jpeg");
		// Under SQL LIKE, "_" would also match a2.jpg; one row going and two remaining shows the
		// path is matched exactly.
		assertEquals(1, MediaUtils.deletePhotos(context, root + "/Pics/a_.jpg"));
		assertEquals(2, MediaUtils.queryPhotos(context, "pics").size());
	}
}
