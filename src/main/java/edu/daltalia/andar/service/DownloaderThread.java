/*
 * Runs on its own thread. run streams the zip beside its target folder, unpacks it and deletes the
 * zip, builds a Model3DPhoto from the unpacked names, stores it, then posts the LoadingActivity
 * start to the UI thread. stopIfInterrupted, called between chunks and entries, throws an
 * InterruptedIOException, which is an IOException, so a cancel and a network or disk error end in
 * the same catch. Status updates go through send as Messages to the activity's handler.
 */
package edu.daltalia.andar.service;

import android.content.Intent;
import android.os.Message;

import edu.daltalia.andar.database.SchemaHelper;
import edu.daltalia.andar.database.StorageFileTable;
import edu.daltalia.andar.layout.HomeActivity;
import edu.daltalia.andar.layout.LoadingActivity;
import edu.daltalia.andar.models.Model3DPhoto;
import edu.daltalia.andar.models.Singleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a server model's zip, unpacks it to ROOT_PATH/models/<category>/<folder>/, stores the
 * model through StorageFileTable and opens it in LoadingActivity for the result
 * HomeActivity.DOWNLOAD_THREAD. Its progress goes to HomeActivity.activityHandler. An interrupt
 * stops it and removes what it wrote.
 */
public class DownloaderThread extends Thread {
	HomeActivity homeActivity;
	String zipLink, category, name, folder;
	SchemaHelper sHelper;
	boolean photoEffect;
	int uriAvatarSize, uriImageSize;

	public DownloaderThread(HomeActivity homeActivity, String zipLink, String category,
			SchemaHelper sHelper, String name, String folder, boolean photoEffect,
			int uriAvatarSize, int uriImageSize) {
		this.homeActivity = homeActivity;
		this.zipLink = zipLink;
		this.category = category;
		this.sHelper = sHelper;
		this.name = name;
		this.folder = folder;
		this.photoEffect = photoEffect;
		this.uriAvatarSize = uriAvatarSize;
		this.uriImageSize = uriImageSize;
	}

	@Override
	public void run() {
		// For category Animal and folder Zebra this is ROOT_PATH + "models/Animal/Zebra", with the
		// download at "models/Animal/Zebra.zip" beside it.
		File dir = new File(Singleton.ROOT_PATH + "models/" + category + "/" + folder);
		File zip = new File(dir.getPath() + ".zip");
		try {
			send(HomeActivity.MESSAGE_CONNECTING_STARTED, 0, zipLink);
			HttpURLConnection conn = (HttpURLConnection) new URL(zipLink).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = null;
			try {
				stopIfInterrupted();
				// arg1 is the announced size, which HttpURLConnection gives as -1 when the server
				// sends no length; obj is the link's last segment, such as "Zebra.zip".
				send(HomeActivity.MESSAGE_DOWNLOAD_STARTED, conn.getContentLength(),
						zipLink.substring(zipLink.lastIndexOf('/') + 1));
				// The category folder must exist before the zip can be created in it.
				dir.getParentFile().mkdirs();
				out = new FileOutputStream(zip);
				byte[] buffer = new byte[4096];
				int total = 0;
				for (int n; (n = in.read(buffer)) > 0;) {
					stopIfInterrupted();
					out.write(buffer, 0, n);
					total += n;
					// arg1 is the running total of bytes, not the size of this chunk.
					send(HomeActivity.MESSAGE_UPDATE_PROGRESS_BAR, total, null);
				}
			} finally {
				if (out != null) {
					out.close();
				}
				in.close();
				conn.disconnect();
			}
			unzip(zip, dir);
			// The zip is removed before the last interrupt check, so a cancel here still reaches
			// the catch that removes the folder.
			zip.delete();
			stopIfInterrupted();
			final Model3DPhoto model = modelOf(dir);
			StorageFileTable.insertModel(model, sHelper, homeActivity);
			send(HomeActivity.MESSAGE_DOWNLOAD_COMPLETE, 0, null);
			// startActivityForResult has to run on the UI thread; model is final so the runnable
			// can capture it.
			homeActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ArrayList<Model3DPhoto> models = new ArrayList<Model3DPhoto>();
					models.add(model);
					Intent intent = new Intent(homeActivity, LoadingActivity.class);
					intent.putParcelableArrayListExtra("model_3d_capture", models);
					intent.putExtra("isCustomModel", photoEffect);
					intent.putExtra("uriAvatarSize", uriAvatarSize);
					intent.putExtra("uriImageSize", uriImageSize);
					homeActivity.startActivityForResult(intent, HomeActivity.DOWNLOAD_THREAD);
				}
			});
		} catch (IOException e) {
			zip.delete();
			HomeActivity.deleteDir(dir);
			// When cancelled, the handler has already told the user.
			if (!isInterrupted()) {
				send(HomeActivity.MESSAGE_ENCOUNTERED_ERROR, 0, "Download failed: " + e);
			}
		}
	}

	private void stopIfInterrupted() throws InterruptedIOException {
		if (isInterrupted()) {
			throw new InterruptedIOException();
		}
	}

	private void send(int what, int arg1, String obj) {
		Message.obtain(homeActivity.activityHandler, what, arg1, 0, obj).sendToTarget();
	}

	private void unzip(File zip, File dir) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			byte[] buffer = new byte[4096];
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				stopIfInterrupted();
				if (entry.isDirectory()) {
					continue;
				}
				// Each entry's path is taken relative to dir and its parent folders are made here,
				// which is why directory entries can be skipped.
				File file = new File(dir, entry.getName());
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				// read returns only the current entry's bytes and then -1, so this loop ends at
				// the entry's end.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * The model of an unpacked folder, its files sorted by ending as for a bundled folder; a
	 * capacity file such as 2mb.txt gives capacity 2.
	 */
	private Model3DPhoto modelOf(File dir) {
		Model3DPhoto model = new Model3DPhoto();
		model.setName(name);
		model.setCategory(category);
		model.setFolderName(folder);
		// Only top-level names are seen; if two files share an ending, the later one in list order
		// replaces the earlier.
		for (String file : dir.list()) {
			if (file.endsWith("obj")) {
				model.setObjName(file);
			} else if (file.endsWith(".jpg")) {
				model.setJpgName(file);
			} else if (file.endsWith("png")) {
				model.setPngName(file);
			} else if (file.endsWith("patt")) {
				model.setPattName(file);
			} else if (file.endsWith("txt")) {
				// A text file without "mb.txt" in its name, such as "a.txt", gives its whole name
				// as the capacity.
				model.setCapacity(file.replace("mb.txt", ""));
			}
		}
		return model;
	}
}
