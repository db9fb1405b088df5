/*
 * Runs the home screen: it lists model categories in the action-bar drop-down, pages through the
 * models of the chosen category, and turns a camera shot, a picked image or a downloaded model
 * into a list of Model3DPhoto objects handed to AugmentedModelViewerActivity. onResume gates
 * everything: it sends the user to HelpFragment until the first-show flag and the Photo Editor
 * folder both exist, and otherwise builds the views once through initView. Categories come from
 * the server through CategoryAsynTask, whose selection listener starts JsonModelAsynTask, or from
 * the local StorageFileTable when offline or when a request fails. Results of started activities
 * come back in onActivityResult, which dispatches on request code and shares fields such as
 * fileUri, imgPhotoName, directory and model3dAvatar with createModelPhoto and getModelAvatar. A
 * Handler turns download messages into progress dialogs and toasts, and a social login fills a
 * UserFacebook whose picked picture becomes the avatar texture.
 */
package edu.daltalia.andar.layout;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ltt.camera.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.winsontan520.wversionmanager.library.WVersionManager;

import edu.daltalia.andar.adapter.ImagePagerAdapter;
import edu.daltalia.andar.album.MediaUtils;
import edu.daltalia.andar.database.SchemaHelper;
import edu.daltalia.andar.database.StorageFileTable;
import edu.daltalia.andar.interfaces.DeleteDataAble;
import edu.daltalia.andar.interfaces.TransparentProgressDialog;
import edu.daltalia.andar.models.ConnectionDetector;
import edu.daltalia.andar.models.JsonModel;
import edu.daltalia.andar.models.Model3DPhoto;
import edu.daltalia.andar.models.SessionManager;
import edu.daltalia.andar.models.ShowCaseView;
import edu.daltalia.andar.models.Singleton;
import edu.daltalia.andar.models.UserFacebook;
import edu.daltalia.andar.pub.AugmentedModelViewerActivity;
import edu.daltalia.andar.pub.HelpFragment;
import edu.daltalia.andar.service.BaseServiceFacebook;
import edu.daltalia.andar.service.ConstantValue;
import edu.daltalia.andar.service.DownloaderThread;
import edu.daltalia.andar.service.JSONParser;
import edu.daltalia.andar.service.Photo3DNotificatiion;
import edu.daltalia.andar.util.BaseFileUtil;
import edu.daltalia.andar.util.ImageUtils;
import edu.daltalia.andar.util.SDCardFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HomeActivity extends Activity implements OnClickListener,
		DeleteDataAble {
	/**
	 * Name of the last camera file made by getOutputMediaFile, IMG_ plus a yyyyMMdd_HHmmss stamp
	 * plus .jpg; createModelPhoto with code 0 renames that file to texture.jpg, so a capture must
	 * have set it first.
	 */
	public static String imgPhotoName;
	private static final String IMAGE_DIRECTORY_NAME = "Photo";
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	/**
	 * Set in captureImage before the camera starts and passed to DialogOption on RESULT_OK; the
	 * data intent of the camera result is not read.
	 */
	private Uri fileUri; // file url to store image/video
	/**
	 * Request codes for startActivityForResult; onActivityResult tells results apart only by these
	 * values, so they must stay distinct from each other and from DOWNLOAD_THREAD.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
	private static final int PHOTO_EFFECT_CODE = 300;
	private static final int ACTION_REQUEST_GALLERY = 3;
	private static final int ACTION_REQUEST_AVATAR = 4;

	/**
	 * Request code whose result carries the models under model_3d_capture and an optional
	 * isCustomModel flag.
	 */
	public static final int DOWNLOAD_THREAD = 400;

	public ImageLoader imageLoader;
	private ViewPager viewPager;

	public DownloaderThread downloaderThread;
	// Message types handled by activityHandler
	public static final int MESSAGE_DOWNLOAD_STARTED = 1000;
	public static final int MESSAGE_DOWNLOAD_COMPLETE = 1001;
	public static final int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
	public static final int MESSAGE_DOWNLOAD_CANCELED = 1003;
	public static final int MESSAGE_CONNECTING_STARTED = 1004;
	public static final int MESSAGE_ENCOUNTERED_ERROR = 1005;

	public final static int ACTION_CLEAR_ALL = 0;
	boolean current;
	Intent alarmIntent;
	public AlarmManager alarmManager;

	Bundle bundle;
	HomeActivity homeActivity;
	ImagePagerAdapter imagePagerAdapter;
	Display display;
	SchemaHelper sHelper;
	ImageView imgAvatar;

	private ProgressDialog progressDialog;
	ImageView imgNext, imgPrevious;
	TextView txtLogin;
	SessionManager sessionManager;
	/**
	 * Avatar model cloned from the first Photo Effect template by getModelAvatar; when non-null,
	 * createModelPhoto sends it as a second model to the viewer.
	 */
	public Model3DPhoto model3dAvatar;

	ArrayList<JsonModel> arrJsonModel;
	boolean isMirrorClick;
	/**
	 * isFinishAdapter makes the first-adapter avatar setup run once; isFirstLoad turns true after
	 * the first server load and makes getModelAvatar attach the avatar to the adapter;
	 * isFirstResume keeps onResume from building the views twice.
	 */
	boolean isFinishAdapter, isFirstLoad, isFirstResume;
	ConnectionDetector cd;
	SharedPreferences sharedPreferences;

	/**
	 * Models of the local Photo Effect category, loaded in initView; index 0 is the template for
	 * avatars and the effect dialog pages through the whole list.
	 */
	ArrayList<Model3DPhoto> model3DPhoto;
	AdView mAdView;
	UiLifecycleHelper uiHelper;
	boolean isFacebookClick;
	/**
	 * Pictures/Photo folder, assigned by renameFile and read right after it in createModelPhoto.
	 */
	File directory;
	UserFacebook userFacebook;
	boolean rate, isReadGuide;
	AlertDialog alertRating;
	private String category;
	/**
	 * jsonUpdate holds the version-info url that CategoryAsynTask picks by language.
	 */
	String langague, tempCategory, jsonUpdate;
	String categoryTemp;
	ArrayList<String> arrCategory;
	private String[] categoryFromWeb;
	AlertDialog alertDialog;
	int idPDF;

	ViewPager viewPagerEffect;
	ViewPagerEffect Effect;
	List<Point> points;
	Dialog overlayInfo;
	ShowCaseView showCaseView;
	LinearLayout linMirroDownload, linMirrorPhotoEditor, linMirrorPhoto3D,
			linMirrorCamera;
	Bitmap bitmap;
	boolean isAddClick = false, check;
	/**
	 * Comma-joined category names, built up in CategoryAsynTask.onPostExecute.
	 */
	String categoryOffline = "";
	Boolean isInternetPresent = false;

	// Handles download progress and status messages
	public Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dispatches on msg.what; obj carries a file name, url or error text and arg1 a
			// maximum or current progress value, depending on the type.
			switch (msg.what) {
			case MESSAGE_DOWNLOAD_STARTED:
				// The instanceof test also rejects null, so a start message without a String obj
				// shows no dialog; otherwise any open dialog is replaced by a horizontal bar whose
				// maximum is arg1.
				if (msg.obj != null && msg.obj instanceof String) {
					int maxValue = msg.arg1;
					String fileName = (String) msg.obj;
					String pdTitle = homeActivity
							.getString(R.string.progress_dialog_title_downloading);
					String pdMsg = homeActivity
							.getString(R.string.progress_dialog_message_prefix_downloading);
					dismissCurrentProgressDialog();
					progressDialog = new ProgressDialog(homeActivity);
					progressDialog.setTitle(pdTitle);
					progressDialog.setMessage(pdMsg);
					progressDialog
							.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setProgress(0);
					progressDialog.setMax(maxValue);
					// Cancelling the dialog posts MESSAGE_DOWNLOAD_CANCELED back to this same
					// handler, which is how a back press ends a download.
					Message newMsg = Message.obtain(this,
							MESSAGE_DOWNLOAD_CANCELED);
					progressDialog.setCancelMessage(newMsg);
					progressDialog.setCancelable(true);
					progressDialog.show();
				}
				break;
			case MESSAGE_DOWNLOAD_COMPLETE:
				dismissCurrentProgressDialog();
				displayMessage(getString(R.string.user_message_download_complete));
				break;
			case MESSAGE_UPDATE_PROGRESS_BAR:
				// Progress may arrive after the dialog was dismissed and the field cleared, so
				// such updates are dropped.
				if (progressDialog != null) {
					int currentProgress = msg.arg1;
					progressDialog.setProgress(currentProgress);
				}
				break;
			case MESSAGE_DOWNLOAD_CANCELED:
				// Thread.interrupt only sets the interrupt status, so the download stops only
				// where DownloaderThread checks it.
				if (downloaderThread != null) {
					downloaderThread.interrupt();
				}
				dismissCurrentProgressDialog();
				displayMessage(getString(R.string.user_message_download_canceled));
				break;
			case MESSAGE_CONNECTING_STARTED:
				if (msg.obj != null && msg.obj instanceof String) {
					String url = (String) msg.obj;
					if (url.length() > 16) {
						String tUrl = url.substring(0, 15);
						String shortUrl = tUrl + "...";
					}
					String pdTitle = homeActivity
							.getString(R.string.progress_dialog_title_connecting);
					String pdMsg = homeActivity
							.getString(R.string.progress_dialog_message_prefix_connecting);
					// The connecting dialog is an indeterminate spinner whose text is the resource
					// prefix with " Server" appended.
					pdMsg = pdMsg + " Server";
					dismissCurrentProgressDialog();
					progressDialog = new ProgressDialog(homeActivity);
					progressDialog.setTitle(pdTitle);
					progressDialog.setMessage(pdMsg);
					progressDialog
							.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setIndeterminate(true);
					Message newMsg = Message.obtain(this,
							MESSAGE_DOWNLOAD_CANCELED);
					progressDialog.setCancelMessage(newMsg);
					progressDialog.show();
				}
				break;
			case MESSAGE_ENCOUNTERED_ERROR:
				// An error closes any progress dialog and shows the text as a toast; a message
				// without a String obj is ignored.
				if (msg.obj != null && msg.obj instanceof String) {
					String errorMessage = (String) msg.obj;
					dismissCurrentProgressDialog();
					displayMessage(errorMessage);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login results go to the UiLifecycleHelper only while a login started from the menu or
		// the download tile is pending; this runs before the request-code checks below, which
		// still see the same result.
		if (isFacebookClick) {
			uiHelper.onActivityResult(requestCode, resultCode, data,
					new FacebookDialog.Callback() {
						@Override
						public void onError(
								FacebookDialog.PendingCall pendingCall,
								Exception error, Bundle data) {

						}

						@Override
						public void onComplete(
								FacebookDialog.PendingCall pendingCall,
								Bundle data) {
							// On completion the stored texture.jpg becomes the avatar picture, the
							// flag is cleared so later results skip this branch, and the shared
							// spinner is hidden.
							imgAvatar.setVisibility(View.VISIBLE);
							userFacebook = sessionManager.getUserDetail();
							model3dAvatar = getModelAvatar(null, 0);
							BaseFileUtil fileUtil = new SDCardFileUtil();
							fileUtil.setBaseFolder(Singleton.ROOT_PATH);
							txtLogin.setVisibility(View.GONE);
							Toast.makeText(HomeActivity.this,
									"Click Your Image to change background",
									Toast.LENGTH_LONG).show();
							isFacebookClick = false;
							imgAvatar.setImageBitmap(fileUtil
									.getBitmapFromName("texture.jpg"));
							Singleton.transparentProgressDialog.dismiss();
						}
					});
		}
		// The camera branch works on fileUri set in captureImage; a result that is neither OK nor
		// cancelled shows a failure toast.
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			// successfully captured the image
			if (resultCode == RESULT_OK) {
				DialogOption(fileUri, false);

			} else if (resultCode == RESULT_CANCELED) {

				// user cancelled Image capture
				Toast.makeText(getApplicationContext(),
						"User cancelled image capture", Toast.LENGTH_SHORT)
						.show();

			} else {
				// failed to capture image
				Toast.makeText(getApplicationContext(),
						"Sorry! Failed to capture image", Toast.LENGTH_SHORT)
						.show();
				isMirrorClick = true;
			}
		}
		// The branches below act only on RESULT_OK, so a cancelled gallery, effect, download or
		// avatar pick does nothing.
		if (resultCode == RESULT_OK) {

			if (requestCode == ACTION_REQUEST_GALLERY) {

				Intent editorIntent = new Intent(this,
						PhotoEditorActivity.class);
				Uri uriImage = data.getData();
				// A gallery hands back a content uri, whose file the media store names.
				editorIntent.putExtra("file3DPath", "file".equals(uriImage.getScheme())
						? uriImage.getPath() : MediaUtils.getPathFromUri(this, uriImage));
				// After starting the editor the activity finishes and ends its own process with
				// killProcess, so nothing after this branch is meant to run for this result.
				isMirrorClick = true;
				startActivity(editorIntent);
				this.finish();
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
			}
			// An effect image goes to createModelPhoto, which clones the model on the current
			// pager page.
			if (requestCode == PHOTO_EFFECT_CODE) {
				createModelPhoto(data.getData(), PHOTO_EFFECT_CODE);
			}

			// The first returned model is inserted at the front of the adapter list, and the
			// adapter is set again so the pager rebuilds its pages.
			if (requestCode == DOWNLOAD_THREAD) {
				ArrayList<Model3DPhoto> model3DPhotos = data
						.getParcelableArrayListExtra("model_3d_capture");
				imagePagerAdapter.model3DPhotoArrayList.add(0,
						model3DPhotos.get(0));
				imagePagerAdapter.notifyDataSetChanged();
				viewPager.setAdapter(imagePagerAdapter);
				// A custom model opens the effect dialog with no uri and without the Photo 3D
				// button.
				if (data.getBooleanExtra("isCustomModel", false)) {
					DialogOption(null, true);
				}
				isMirrorClick = true;
			}
			// An avatar pick shows a 200-pixel thumbnail and, through getModelAvatar, copies the
			// picture into ROOT_PATH texture.jpg; an IOException from the thumbnail skips both.
			if (requestCode == ACTION_REQUEST_AVATAR) {
				try {
					imgAvatar.setImageBitmap(ImageUtils.getThumbnail(this,
							data.getData(), 200));
					model3dAvatar = getModelAvatar(data.getData(),
							ACTION_REQUEST_AVATAR);

				} catch (IOException e) {

				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout, preferences and alarms are set up here; views are wired in initView,
		// which onResume calls once.
		setContentView(R.layout.activity_home);
		sharedPreferences = getSharedPreferences("first_show", MODE_PRIVATE);
		// Runs on every create and schedules the same two daily alarms again.
		setAlarm();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Wires the home views and starts loading categories. It needs cd, which onResume sets just
	 * before calling it, and it fills model3DPhoto, which getModelAvatar and DialogOption read.
	 */
	void initView() {
		imgNext = (ImageView) findViewById(R.id.img_next);
		imgPrevious = (ImageView) findViewById(R.id.img_previous);
		imgNext.setOnClickListener(this);
		imgPrevious.setOnClickListener(this);
		mAdView = (AdView) findViewById(R.id.adView);
		homeActivity = this;
		langague = Locale.getDefault().getLanguage();
		bundle = getIntent().getExtras();
		uiHelper = new UiLifecycleHelper(this, null);
		linMirroDownload = (LinearLayout) findViewById(R.id.mirror_download);
		linMirrorCamera = (LinearLayout) findViewById(R.id.mirror_camera);
		linMirrorPhoto3D = (LinearLayout) findViewById(R.id.mirror_photo_3d);
		linMirrorPhotoEditor = (LinearLayout) findViewById(R.id.mirror_photo_editor);

		linMirrorPhotoEditor.setOnClickListener(this);
		linMirrorPhoto3D.setOnClickListener(this);
		linMirrorCamera.setOnClickListener(this);
		linMirroDownload.setOnClickListener(this);

		imgAvatar = (ImageView) findViewById(R.id.img_avatar);
		txtLogin = (TextView) findViewById(R.id.txt_login);
		sHelper = new SchemaHelper(this);
		sessionManager = new SessionManager(this);
		// A logged-in session restores the avatar from ROOT_PATH texture.jpg when that file
		// exists.
		if (sessionManager.isLoggedIn()) {
			userFacebook = sessionManager.getUserDetail();
			imgAvatar.setVisibility(View.VISIBLE);
			userFacebook = sessionManager.getUserDetail();
			BaseFileUtil fileUtil = new SDCardFileUtil();
			fileUtil.setBaseFolder(Singleton.ROOT_PATH);
			txtLogin.setVisibility(View.GONE);
			File f = new File(Singleton.ROOT_PATH + "texture.jpg");
			if (f.exists())
				imgAvatar.setImageBitmap(fileUtil
						.getBitmapFromName("texture.jpg"));

		}
		// The loader is initialised with the default configuration and handed to each
		// ImagePagerAdapter built below.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1);

		// Loaded before any category is selected because the avatar and effect code clone from
		// this list.
		model3DPhoto = StorageFileTable.getModelByCategory(sHelper,
				"Photo Effect", homeActivity);

		String category = sharedPreferences.getString("category_offline", "");
		// Online, ads load and the category list comes from the server through CategoryAsynTask;
		// offline, the local categories fill the drop-down directly.
		if (cd.isConnectingToInternet()) {
			final AdRequest.Builder builder = new AdRequest.Builder();
			mAdView.setVisibility(View.VISIBLE);
			final AdRequest adRequest = builder.build();
			mAdView.loadAd(adRequest);
			getActionBar().setDisplayShowTitleEnabled(false);
			CategoryAsynTask categoryAsynTask = new CategoryAsynTask();
			categoryAsynTask.execute(ConstantValue.urlListCategory);
		} else if (!cd.isConnectingToInternet()) {
			mAdView.setVisibility(View.GONE);
			// Background and TextColor are stored categories kept out of the drop-down;
			// List.remove drops only the first match of each.
			arrCategory = StorageFileTable.getAllCategory(sHelper, this);
			arrCategory.remove("Background");
			arrCategory.remove("TextColor");
			ActionBar actionBar = getActionBar();
			// Create an ArrayAdapter using the string array and a default spinner layout
			ArrayAdapter dataAdapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, arrCategory);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Specify the callback to use when the selection changes
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			// A selection builds an adapter from local data only (null model list) and hides the
			// spinner shown in onResume; the first selection also builds the avatar when a user is
			// known.
			ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
				@Override
				public boolean onNavigationItemSelected(int itemPosition,
						long itemId) {

					imagePagerAdapter = new ImagePagerAdapter(homeActivity,
							arrCategory.get(itemPosition), imageLoader,
							sHelper, sharedPreferences, null);
					
					Singleton.transparentProgressDialog.dismiss();
					imagePagerAdapter.model3DAvatar = model3dAvatar;
					viewPager.setAdapter(imagePagerAdapter);
					viewPager.setCurrentItem(0);
					if (!isFinishAdapter) {
						if (userFacebook != null) {
							getModelAvatar(null, 0);
						}
						isFinishAdapter = true;
					}
					// checkFirstShowGuide returns false only on its first call ever, so the guide
					// overlay appears once per install.
					if (!checkFirstShowGuide()) {
						getLocation();
					}
					return true;
				}
			};
			actionBar.setListNavigationCallbacks(dataAdapter, navigationListener);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		File photoEditorFolder = new File(Singleton.ROOT_PATH + "Photo Editor");
		// The first checkFirstShow call returns the old flag and then stores true, so a first run
		// always goes to help; later runs go to help only while the Photo Editor folder is
		// missing, and the model database is deleted each time.
		if (!checkFirstShow() || !((checkFirstShow() && photoEditorFolder.isDirectory()))) {
			this.deleteDatabase("model_data.db");
			Intent i = new Intent(this, HelpFragment.class);
			startActivity(i);
		} else {

			// isFirstResume keeps later resumes of this instance from rebuilding views and
			// reloading categories.
			if (checkFirstShow() && !isFirstResume) {
				isFirstResume = true;
				cd = new ConnectionDetector(getApplicationContext());
				//create dialog loading for the app
				display = getWindowManager().getDefaultDisplay();
				// The spinner lives in Singleton so the tasks and callbacks here can show and
				// dismiss the same dialog.
				Singleton.transparentProgressDialog = new TransparentProgressDialog(
						this, R.drawable.spinner, display);
				Singleton.transparentProgressDialog.show();
				initView();
			}
		}

	}

	/**
	 * Deletes depth-first, children before their directory, since File.delete fails on a directory
	 * that still has entries.
	 */
	public static void deleteDir(File file) {
		if (file.isDirectory())
			for (String child : file.list())
				deleteDir(new File(file, child));
		file.delete();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.action_facebook:
			// Set before login so onActivityResult routes the login result to the
			// UiLifecycleHelper.
			isFacebookClick = true;
			boolean isLogin = sessionManager.isLoggedIn();
			// call facebook application if has installed or call the browser
			// go to our page fanspage if exit

			if (isLogin) {
				launchFacebook();
			} else {
				openActiveSession(this, true,
						Arrays.asList("public_profile", "email"), callback);
			}
			break;
		case R.id.action_help:
			Intent j = new Intent(this, HelpFragment.class);
			startActivity(j);
			break;
		case R.id.action_rate:
			// The rate flag is stored even when no app can open the market page, so the back
			// button stops prompting either way.
			Uri uri = Uri.parse("market://details?id="
					+ getApplicationContext().getPackageName());
			Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
			Editor edit = sharedPreferences.edit();
			edit.putBoolean("rate", true);
			edit.commit();
			if (getPackageManager().queryIntentActivities(rateAppIntent, 0)
					.size() > 0) {
				startActivity(rateAppIntent);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// checkVersion of the app

	private void checkVersion() {
		WVersionManager versionManager = new WVersionManager(this);
		versionManager.setTitle(getResources().getString(R.string.update_title));
		versionManager.setVersionContentUrl(jsonUpdate);
		versionManager.setUpdateNowLabel(getResources().getString(
				R.string.update));
		versionManager.setRemindMeLaterLabel(getResources().getString(
				R.string.update_later));

		versionManager.setReminderTimer(5);
		versionManager.checkVersion();
	}

	public final void launchFacebook() {
		String urlFb = "fb://page/" + getResources().getString(R.string.page_id);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		final PackageManager packageManager = getPackageManager();
		final List<ResolveInfo> list = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() == 0) {
			String urlBrowser = "https://www.facebook.com/"
					+ getResources().getString(R.string.page_id);
			intent.setData(Uri.parse(urlBrowser));
		} else {
			intent.setData(Uri.parse(urlFb));
		}
		startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Registers the logged-in user with the server by posting id, email, name, Android version,
	 * phone model, gender and login time through BaseServiceFacebook, which also receives the
	 * preferences and the user object.
	 */
	void createAccountFacebook() {
		String path = ConstantValue.host + ConstantValue.register;
		// Only the url slot is filled; the two null slots are passed through to
		// BaseServiceFacebook as they are.
		String[] paramAsynTask = new String[] { path, null, null };
		String id = userFacebook.getId();
		String username = userFacebook.getUserName();
		String email = userFacebook.getEmail();
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		LinkedHashMap<String, String> getParams = new LinkedHashMap<String, String>();
		postParams.add(new BasicNameValuePair("id", id));
		postParams.add(new BasicNameValuePair("email", email));
		postParams.add(new BasicNameValuePair("name", username));
		postParams.add(new BasicNameValuePair("android_version", userFacebook
				.getAndroidVersion()));
		postParams.add(new BasicNameValuePair("android_name", userFacebook
				.getPhoneModel()));
		postParams.add(new BasicNameValuePair("gender", userFacebook
				.getGender()));
		postParams
				.add(new BasicNameValuePair("time", userFacebook.getTime()));
		BaseServiceFacebook baseService = new BaseServiceFacebook(this,
				postParams, paramAsynTask);
		baseService.sharedPreferences = sharedPreferences;
		baseService.userFacebook = userFacebook;
		baseService.type = "facebook";
		baseService.callAsynTask();
	}

	/**
	 * Called on each session state change; only an open session triggers the request for the
	 * current user.
	 */
	Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception excep) {

			if (session.isOpened()) {
				Request.executeMeRequestAsync(session,
						new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user,
									Response response) {

								if (user != null) {
									userFacebook = new UserFacebook();
									userFacebook.setUserName(user.getName());
									userFacebook.setPhoneModel(Build.MODEL);
									userFacebook.setAndroidVersion(Build.VERSION.RELEASE);
									// Gender is optional and stays unset when absent, while a
									// missing email is stored as unknown so the post always has a
									// value.
									if (user.getProperty("gender") != null) {
										userFacebook
												.setGender(user.getProperty(
														"gender").toString());
									}
									if (user.getProperty("email") != null) {
										userFacebook.setEmail(user.getProperty(
												"email").toString());
									} else {
										userFacebook.setEmail("unknown");
									}

									Date today = Calendar.getInstance()
											.getTime();
									// Login time is formatted as year-month-day-hour.minute.second
									// with dashes and dots, in the default locale.
									SimpleDateFormat formatter = new SimpleDateFormat(
											"yyyy-MM-dd-HH.mm.ss");
									String time = formatter.format(today);
									if (time != null) {
										userFacebook.setTime(time);
									}
									userFacebook.setId(user.getId().toString());
									userFacebook.setAccess_token(session.getAccessToken());
									// The login is stored before registration, and the spinner
									// shown here is dismissed in the onComplete branch of
									// onActivityResult.
									sessionManager.createLoginSession(userFacebook);
									Singleton.transparentProgressDialog.show();
									createAccountFacebook();
								}

							}

						});
			}
		}
	};

	/**
	 * Builds a fresh session each time; it becomes active and opens for publishing with the given
	 * permissions when a cached token was loaded or login UI is allowed, else nothing opens and
	 * null is returned.
	 */
	public Session openActiveSession(Activity activity, boolean allowLoginUI,
			List permissions, Session.StatusCallback callback) {

		Session.OpenRequest openRequest = new Session.OpenRequest(activity)
				.setPermissions(permissions).setCallback(callback);

		Session session = new Session.Builder(activity).build();
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())
				|| allowLoginUI) {
			Session.setActiveSession(session);
			session.openForPublish(openRequest);
			return session;
		}
		return null;
	}

	/**
	 * Presents a share dialog linking to ConstantValue.appPage and hands its pending call to the
	 * UiLifecycleHelper so the result can be delivered later.
	 */
	private void shareTimeLine(UserFacebook userFacebook) {

		FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
				.setLink(ConstantValue.appPage).build();
		uiHelper.trackPendingDialogCall(shareDialog.present());
	}

	/**
	 * Schedules two daily repeating broadcasts to Photo3DNotificatiion, at 8:30 and at 19:00 local
	 * time.
	 */
	public void setAlarm() {
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmIntent = new Intent(this, Photo3DNotificatiion.class);

		// Request codes 0 and 1 keep the two PendingIntents distinct; with one code the second
		// getBroadcast would return the first, and the second setRepeating would replace the 8:30
		// alarm.
		PendingIntent pendingIntent1 = PendingIntent.getBroadcast(this, 0,
				alarmIntent, 0);
		PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 1,
				alarmIntent, 0);
		Calendar calNow = Calendar.getInstance();
		Calendar calSet1 = (Calendar) calNow.clone();// copy
		Calendar calSet2 = (Calendar) calNow.clone();// copy

		calSet1.set(Calendar.HOUR_OF_DAY, 8); // 8 AM
		calSet1.set(Calendar.MINUTE, 30); // 30 Mins
		calSet1.set(Calendar.SECOND, 00); // 00 Sec
		calSet1.set(Calendar.MILLISECOND, 0);

		// Example: at 10:00 the 8:30 time has passed and moves to tomorrow, while 19:00 stays
		// today; at exactly 8:30 the equal compare also moves it.
		if (calSet1.compareTo(calNow) <= 0) {
			// time already passed today, start tomorrow
			calSet1.add(Calendar.DATE, 1);
		}

		// RTC fires on wall-clock time without waking a sleeping device.
		alarmManager.setRepeating(AlarmManager.RTC,
				calSet1.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				pendingIntent1);

		calSet2.set(Calendar.HOUR_OF_DAY, 19); // 7 PM
		calSet2.set(Calendar.MINUTE, 0); // 0 Mins
		calSet2.set(Calendar.SECOND, 0); // 00 Sec
		calSet2.set(Calendar.MILLISECOND, 0);
		if (calSet2.compareTo(calNow) <= 0) {
			// time already passed today, start tomorrow
			calSet2.add(Calendar.DATE, 1);
		}
		alarmManager.setRepeating(AlarmManager.RTC,
				calSet2.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				pendingIntent2);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_previous:
			// Bounds checks keep the pager between page 0 and the last page; next also needs an
			// adapter because categories load asynchronously.
			if (viewPager.getCurrentItem() != 0)
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			break;
		case R.id.img_next:
			if (viewPager.getAdapter() != null
					&& viewPager.getCurrentItem() != viewPager.getAdapter().getCount() - 1)
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			break;
		case R.id.mirror_photo_editor:
			pickFromGallery();
			isMirrorClick = true;
			break;
		case R.id.mirror_camera:
			captureImage();
			isMirrorClick = true;
			break;
		// This tile opens the market details page and records the rate flag, the same as the rate
		// menu item.
		case R.id.mirror_photo_3d:
			isMirrorClick = true;
			Uri uri = Uri.parse("market://details?id="
					+ getApplicationContext().getPackageName());
			Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
			Editor edit = sharedPreferences.edit();
			edit.putBoolean("rate", true);
			edit.commit();
			if (getPackageManager().queryIntentActivities(rateAppIntent, 0)
					.size() > 0) {
				startActivity(rateAppIntent);
			}
			break;
		case R.id.mirror_download:
			// A known user picks a new avatar picture; otherwise the tile starts login instead.
			if (userFacebook != null) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				Intent i = Intent.createChooser(intent, "Choose a Picture");
				startActivityForResult(i, ACTION_REQUEST_AVATAR);
			} else {
				isFacebookClick = true;
				openActiveSession(this, true,
						Arrays.asList("public_profile", "email"), callback);
			}

			break;
		default:
			break;
		}
	}

	public Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	private void pickFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		Intent i = Intent.createChooser(intent, "Choose a Picture");
		startActivityForResult(i, ACTION_REQUEST_GALLERY);
	}

	/**
	 * Builds a timestamped file in Pictures/Photo, creating the folder when needed; it returns
	 * null when the folder cannot be made or the type is neither image nor video.
	 */
	private static File getOutputMediaFile(int type) {

		File mediaFile = null;
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				IMAGE_DIRECTORY_NAME);

		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
						+ IMAGE_DIRECTORY_NAME + " directory");
				return null;
			}
		}

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());

		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
			// Only images record their name, because createModelPhoto later renames that file.
			imgPhotoName = "IMG_" + timeStamp + ".jpg";
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + timeStamp + ".mp4");
		} else {
			return null;
		}
		return mediaFile;
	}

	/**
	 * The camera writes the photo to fileUri, and onActivityResult reads that field back when the
	 * result arrives.
	 */
	private void captureImage() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	}

	/**
	 * Shows the effect picker: a pager over model3DPhoto between arrows, plus a Photo Editor
	 * button and, unless isCustomModel, a Photo 3D button. The buttons are made with null
	 * listeners and get their real listeners in onShow, after the dialog has built them.
	 */
	void DialogOption(final Uri uri, final boolean isCustomModel) {
		Display display = getWindowManager().getDefaultDisplay();
		// A new SchemaHelper is assigned to the shared field each time the dialog opens.
		sHelper = new SchemaHelper(this);
		View customView = LayoutInflater.from(this).inflate(
				R.layout.viewpager_effect, null, false);
		viewPagerEffect = (ViewPager) customView
				.findViewById(R.id.viewpager_effect);

		// The effect adapter pages through the Photo Effect templates; createModelPhoto with code
		// 0 clones the one on the current page.
		Effect = new ViewPagerEffect(this, model3DPhoto, sHelper);
		viewPagerEffect.setAdapter(Effect);
		viewPagerEffect.setCurrentItem(0);
		ImageView imgPre = (ImageView) customView.findViewById(R.id.img_pre);
		ImageView imgNext = (ImageView) customView.findViewById(R.id.img_next);

		imgPre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewPagerEffect.getCurrentItem() != 0)
					viewPagerEffect.setCurrentItem(viewPagerEffect
							.getCurrentItem() - 1);

			}
		});
		imgNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next arrow stops at the last effect page.
				if (viewPagerEffect.getCurrentItem() != Effect.getCount() - 1)
					viewPagerEffect.setCurrentItem(viewPagerEffect
							.getCurrentItem() + 1);

			}
		});
		AlertDialog.Builder buider = new AlertDialog.Builder(this);
		buider.setView(customView);
		buider.setTitle(getResources().getString(R.string.dialog_option_title));
		buider.setNegativeButton("Photo Editor", null);
		if (!isCustomModel) {
			buider.setPositiveButton("Photo 3D", null);
		}
		alertDialog = buider.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				Button btnPhoto3D = alertDialog
						.getButton(AlertDialog.BUTTON_POSITIVE);
				btnPhoto3D.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Photo 3D clones the current effect model and turns the captured photo
						// into texture.jpg via code 0.
						createModelPhoto(uri, 0);
						alertDialog.dismiss();
					}
				});

				if (!isCustomModel) {
					Button btnPhotoEditor = alertDialog
							.getButton(AlertDialog.BUTTON_NEGATIVE);
					btnPhotoEditor.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							Intent edit = new Intent(HomeActivity.this,
									PhotoEditorActivity.class);
							// The editor gets the file path of the captured photo.
							edit.putExtra("file3DPath", uri.getPath());
							startActivity(edit);
							alertDialog.dismiss();

						}
					});
				}
			}

		});
		alertDialog.show();
		// Sized after show: full screen width and half its height, e.g. 1080 by 1920 gives 1080 by
		// 960.
		alertDialog.getWindow().setLayout(display.getWidth(),
				display.getHeight() / 2);
	}

	/**
	 * Clones the first Photo Effect template as the avatar model and records the avatar size in KB
	 * on the current adapter. Both fields must be ready: model3DPhoto from initView and
	 * imagePagerAdapter from a selection.
	 */
	public Model3DPhoto getModelAvatar(final Uri uri, int model) {
		try {
			model3dAvatar = (Model3DPhoto) model3DPhoto.get(0).clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// For a picked picture the media-store file path is read and the image is copied to
		// ROOT_PATH texture.jpg.
		if (model == ACTION_REQUEST_AVATAR) {
			Uri selectedImage = uri;
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String filePath = cursor.getString(columnIndex);
			copyBackGroundModel(filePath, ACTION_REQUEST_AVATAR);
			cursor.close();
			ContentResolver cr = getContentResolver();
			InputStream is = null;
			try {
				is = cr.openInputStream(uri);
				// Size comes from available() in KB, e.g. 153600 bytes gives 150.
				int imageAvatarSize = is.available() / 1024;
				imagePagerAdapter.uriAvatarSize = imageAvatarSize;
				is.close();
			} catch (IOException e) {

			}
		} else if (isFirstLoad || model == 0) {
			File f = new File(Singleton.ROOT_PATH + "texture.jpg");
			if (f.exists()) {
				imagePagerAdapter.uriAvatarSize = (int) f.length() / 1024;
			}
		}
		// The avatar model always reads its texture from ROOT_PATH.
		model3dAvatar.setFileImageName(Singleton.ROOT_PATH);
		// After a server load the avatar is attached only when its texture is over 1 KB, so a 1 KB
		// or missing texture clears it.
		if (isFirstLoad) {
			if (imagePagerAdapter.uriAvatarSize > 1)
				imagePagerAdapter.model3DAvatar = model3dAvatar;
			else
				imagePagerAdapter.model3DAvatar = null;
		}
		return model3dAvatar;
	}

	/**
	 * Builds the models for the viewer and leaves this screen. code picks the template and texture
	 * source: PHOTO_EFFECT_CODE clones the current pager model and copies the picked image,
	 * ACTION_REQUEST_AVATAR clones the first template, and any other code clones the current
	 * effect page and renames the camera photo.
	 */
	void createModelPhoto(final Uri uri, int code) {
		Model3DPhoto modelChild = null;
		if (code == PHOTO_EFFECT_CODE) {
			try {
				modelChild = (Model3DPhoto) imagePagerAdapter.model3DPhotoArrayList.get(
						viewPager.getCurrentItem()).clone();
			} catch (CloneNotSupportedException e) {

			}
		} else if (code == ACTION_REQUEST_AVATAR) {
			try {
				modelChild = (Model3DPhoto) model3DPhoto.get(0).clone();
			} catch (CloneNotSupportedException e) {
			}
		} else {
			try {
				modelChild = (Model3DPhoto) model3DPhoto.get(viewPagerEffect.getCurrentItem())
						.clone();
			} catch (CloneNotSupportedException e) {
			}
		}

		// The picked image is copied to FOLDER_PATH texture.jpg, and the model reads from that
		// folder.
		if (code == PHOTO_EFFECT_CODE) {
			Uri selectedImage = uri;
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String filePath = cursor.getString(columnIndex);
			copyBackGroundModel(filePath, 0);
			cursor.close();
			modelChild.setFileImageName(Singleton.FOLDER_PATH);
		} else if (code == 0) {
			// Renames the camera file named by imgPhotoName to texture.jpg; renameFile also
			// assigns directory, which the next lines need.
			renameFile("texture.jpg", imgPhotoName);
			modelChild.setFileImageName(directory.getPath() + "/");
			File f = new File(directory.getPath() + "/texture.jpg");
			imagePagerAdapter.uriImageSize = (int) f.length() / 1024;
		}

		// The chosen model is first in the list; the avatar model, when present, is rebuilt and
		// added second.
		ArrayList<Model3DPhoto> model3DPhotos = new ArrayList<Model3DPhoto>();
		model3DPhotos.add(modelChild);
		if (model3dAvatar != null) {
			model3DPhotos.add(getModelAvatar(null, 0));
		}
		Intent intent = new Intent(this, AugmentedModelViewerActivity.class);
		ContentResolver cr = getContentResolver();
		try {
			// Effect images measure the picked uri directly, e.g. 512000 available bytes gives
			// 500; other codes pass the sizes stored on the adapter.
			if (code != PHOTO_EFFECT_CODE) {
				intent.putExtra("uriAvatarSize", imagePagerAdapter.uriAvatarSize);
				intent.putExtra("uriImageSize", imagePagerAdapter.uriImageSize);
			} else {
				InputStream is = cr.openInputStream(uri);
				int imageUriSize = is.available() / 1024;
				is.close();
				intent.putExtra("uriImageSize", imageUriSize);
				intent.putExtra("uriAvatarSize", imagePagerAdapter.uriAvatarSize);
			}
		} catch (IOException e) {
		}
		// The spinner stays shown while the viewer starts.
		Singleton.transparentProgressDialog.show();
		intent.putParcelableArrayListExtra("model_3d_capture", model3DPhotos);
		// The list goes under model_3d_capture, the same key onActivityResult reads for
		// DOWNLOAD_THREAD results.
		this.finish();
		startActivity(intent);
	}

	/**
	 * Resolves a document uri to a file path: the first column's text after its last colon is
	 * taken as a media id, e.g. image:42 gives 42, and that row's DATA column is returned.
	 */
	public String getImagePath(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		String document_id = cursor.getString(0);
		document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
		cursor.close();
		cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Images.Media._ID + " = ? ",
				new String[] { document_id }, null);
		cursor.moveToFirst();
		String path = cursor.getString(cursor
				.getColumnIndex(MediaStore.Images.Media.DATA));
		cursor.close();
		return path;
	}

	/**
	 * DeleteDataAble is met with an empty body, so calls have no effect.
	 */
	@Override
	public void deleteData() {
	}

	/**
	 * Renames fromtext to totext inside Pictures/Photo, creating the folder when needed, and
	 * assigns directory as a side effect. The target path is returned whether or not the source
	 * existed.
	 */
	private String renameFile(String totext, String fromtext) {
		directory = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				IMAGE_DIRECTORY_NAME);
		if (!directory.exists())
			directory.mkdirs();
		File from = new File(directory, fromtext);
		File to = new File(directory, totext);
		if (from.exists())
			from.renameTo(to);
		return to.getPath();
	}

	/**
	 * Decodes the image at path and writes it as texture.jpg into ROOT_PATH for avatars or
	 * FOLDER_PATH otherwise, replacing the previous texture there.
	 */
	private void copyBackGroundModel(String path, int mode) {
		bitmap = BitmapFactory.decodeFile(path);
		if (mode == ACTION_REQUEST_AVATAR)
			saveImageToSDCard(bitmap, Singleton.ROOT_PATH);
		else
			saveImageToSDCard(bitmap, Singleton.FOLDER_PATH);

		if (mode == ACTION_REQUEST_AVATAR) {
			File newFile = new File(Singleton.ROOT_PATH + "/texture.jpg");
			File photo = new File(Singleton.ROOT_PATH + "/texture.jpg");
			photo.renameTo(newFile);
		} else {
			File newFile = new File(Singleton.FOLDER_PATH + "/texture.jpg");
			File photo = new File(Singleton.FOLDER_PATH + "/texture.jpg");
			photo.renameTo(newFile);
		}
	}

	/**
	 * Writes the bitmap as texture.jpg inside path. The result is true whenever bitmapImage is
	 * non-null and no exception occurs, including when the storage root is not writable and
	 * nothing is written.
	 */
	public static boolean saveImageToSDCard(Bitmap bitmapImage, String path) {
		FileOutputStream fileOutputStream;
		if (bitmapImage != null) {
			try {
				File root = Environment.getExternalStorageDirectory();

				if (root.canWrite()) {
					File dir = new File(path);
					if (!dir.exists())
						dir.mkdirs();
					File imageFile = new File(dir, "texture.jpg");
					fileOutputStream = new FileOutputStream(imageFile);
					// Quality 100 keeps the highest JPEG quality for the copied texture.
					bitmapImage.compress(CompressFormat.JPEG, 100,
							fileOutputStream);
					fileOutputStream.close();
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Rotates the whole bitmap by angle degrees with filtering; for 90 or 270 degrees the width
	 * and height swap, e.g. 400 by 300 gives 300 by 400.
	 */
	public static Bitmap RotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	/**
	 * Clearing the field makes later progress messages skip, and lets the next dialog start
	 * without closing a stale one.
	 */
	public void dismissCurrentProgressDialog() {
		if (progressDialog != null) {
			progressDialog.hide();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * A null message is ignored instead of showing an empty toast.
	 */
	public void displayMessage(String message) {
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the stored flag and sets it true when it was false, so the first call returns false
	 * and every later call returns true.
	 */
	private boolean checkFirstShowCaseView() {
		final String PREFS_NAME = "first_show_case_view";
		boolean firstTime = sharedPreferences.getBoolean(PREFS_NAME, false);
		if (!firstTime) {
			Editor e = sharedPreferences.edit();
			e.putBoolean(PREFS_NAME, true);
			e.commit();
		}
		return firstTime;
	}

	/**
	 * Same one-shot flag as the other checks; onResume can call it up to three times, and only the
	 * first call of a fresh install returns false.
	 */
	private boolean checkFirstShow() {
		final String PREFS_NAME = "first_show";
		boolean firstTime = sharedPreferences.getBoolean(PREFS_NAME, false);
		if (!firstTime) {
			Editor e = sharedPreferences.edit();
			e.putBoolean(PREFS_NAME, true);
			e.commit();
		}
		return firstTime;
	}

	@Override
	public void onBackPressed() {
		// Until the user has rated, back opens the rating dialog instead of closing the screen.
		rate = sharedPreferences.getBoolean("rate", false);
		if (!rate) {
			rating();
		} else
			finish();

	}

	/**
	 * Builds the rating dialog. Later thanks the user and closes the screen; Rate stores the rate
	 * flag and opens the market page when an app can handle it, leaving the screen open.
	 */
	public void rating() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.rate_title));
		builder.setMessage(getResources().getString(R.string.rate_message));
		LayoutInflater inflater = getLayoutInflater();
		inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.rating_dialog, null, false);
		Button btnLater = (Button) layout.findViewById(R.id.btn_later);
		Button btnRate = (Button) layout.findViewById(R.id.btn_rate);
		btnLater.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(HomeActivity.this,
						getResources().getString(R.string.thanks),
						Toast.LENGTH_LONG).show();
				alertRating.dismiss();
				finish();
			}
		});

		btnRate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id="
						+ getApplicationContext().getPackageName());
				Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
				alertRating.dismiss();
				Editor edit = sharedPreferences.edit();
				edit.putBoolean("rate", true);
				edit.commit();
				if (getPackageManager().queryIntentActivities(rateAppIntent, 0)
						.size() > 0) {
					startActivity(rateAppIntent);
				}
			}

		});
		builder.setView(layout);
		alertRating = builder.create();
		alertRating.show();

	}

	/**
	 * Waits for the first layout of the showcase area, then collects three anchor points for the
	 * guide: the photo-editor label centre moved down by the icon height, and the top-left corners
	 * of the camera icon and the login text.
	 */
	void getLocation() {
		points = new ArrayList<Point>();
		final LinearLayout lin_showcase = (LinearLayout) findViewById(R.id.lin_showcase);
		ViewTreeObserver viewTreeObserver = lin_showcase.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int[] photo = new int[2];
				int[] camera = new int[2];
				int[] login = new int[2];
				TextView txtPhoto = (TextView) findViewById(R.id.txt_photo_editor);
				ImageView imgCamera = (ImageView) findViewById(R.id.img_camera);
				ImageView imgPhoto = (ImageView) findViewById(R.id.img_photo_editor);
				txtPhoto.getLocationInWindow(photo);
				imgCamera.getLocationInWindow(camera);
				txtLogin.getLocationInWindow(login);
				points.add(new Point(photo[0] + txtPhoto.getWidth() / 2,
						photo[1] + txtPhoto.getHeight() / 2 + imgPhoto.getHeight()));
				points.add(new Point(camera[0], camera[1]));
				points.add(new Point(login[0], login[1]));
				showGuideLine();
				// The listener removes itself so points are collected and the guide shown only
				// once.
				lin_showcase.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
			}
		});
	}

	/**
	 * Shows a full-screen transparent overlay at the top-left whose ShowCaseView marks the
	 * collected points. It uses display, set in onResume, for the screen size; any touch on the
	 * view closes it.
	 */
	void showGuideLine() {
		overlayInfo = new Dialog(this);
		overlayInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		overlayInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		overlayInfo.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams params = overlayInfo.getWindow().getAttributes();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = 0;
		params.y = 0;
		overlayInfo.setCancelable(true);
		View viewGuide = LayoutInflater.from(this).inflate(R.layout.guideline, null);
		showCaseView = (ShowCaseView) viewGuide.findViewById(R.id.show_case_view);
		showCaseView.points = points;
		showCaseView.setWidthScreen(display.getWidth());
		showCaseView.setHeighScreen(display.getHeight());
		showCaseView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				overlayInfo.dismiss();
				return false;
			}
		});

		overlayInfo.show();
		showCaseView.requestLayout();
		// Content is set after show, and the window is then resized to the full screen.
		overlayInfo.setContentView(viewGuide);
		overlayInfo.getWindow().setLayout(display.getWidth(),
				display.getHeight());
		overlayInfo.setCanceledOnTouchOutside(true);
	}

	/**
	 * One-shot flag like checkFirstShow: false only on its first call, true afterwards.
	 */
	private boolean checkFirstShowGuide() {
		final String PREFS_NAME = "first_show_guide";
		boolean firstTime = sharedPreferences.getBoolean(PREFS_NAME, false);
		if (!firstTime) {
			Editor e = sharedPreferences.edit();
			e.putBoolean(PREFS_NAME, true);
			e.commit();
		}
		return firstTime;
	}

	/**
	 * Fetches the comma-separated category list in the background, merges it with local categories
	 * and installs the action-bar drop-down whose selections load models.
	 */
	public class CategoryAsynTask extends AsyncTask<String, String, String[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String[] doInBackground(String... urls) {
			try {
				tempCategory = JSONParser.getListCategory(urls[0]);
				if (tempCategory != null) {
					// Example: A,B,C splits into three names; a null reply or a
					// NullPointerException yields null, which onPostExecute treats as offline.
					categoryFromWeb = tempCategory.split(",");
				} else
					categoryFromWeb = null;
			} catch (NullPointerException e) {
				categoryFromWeb = null;
			}
			return categoryFromWeb;

		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (result == null) {
				// Without a server list only the local categories are offered.
				arrCategory = StorageFileTable.getAllCategory(sHelper, HomeActivity.this);
				arrCategory.remove("Background");
				arrCategory.remove("TextColor");
			} else {
				// Local categories come first and server names follow in their own order, skipping
				// duplicates, e.g. local [A,B] and server [B,C] give [A,B,C].
				ArrayList<String> category = new ArrayList<String>(
						Arrays.asList(result));
				arrCategory = StorageFileTable.getAllCategory(sHelper, HomeActivity.this);
				for (int i = 0; i < category.size(); i++) {
					if (!arrCategory.contains(category.get(i))) {
						arrCategory.add(category.get(i));
					}
				}
				arrCategory.remove("Background");
				arrCategory.remove("TextColor");
				// Joins with commas and no trailing comma, e.g. [A,B,C] appends A,B,C to
				// categoryOffline.
				for (int i = 0; i < arrCategory.size(); i++) {
					if (i < arrCategory.size() - 1) {
						categoryOffline = categoryOffline + arrCategory.get(i)
								+ ",";
					} else
						categoryOffline = categoryOffline + arrCategory.get(i);
				}
			}
			ActionBar actionBar = getActionBar();
			// Create an ArrayAdapter using the string array and a default spinner layout
			ArrayAdapter dataAdapter = new ArrayAdapter(HomeActivity.this,
					android.R.layout.simple_spinner_item, arrCategory);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Specify the callback to use when the selection changes
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			// Vietnamese locales get the vn version-info endpoint.
			if (langague.equals("vi")) {
				jsonUpdate = ConstantValue.host + "/api/get_json_update_version_vn.php";
			} else {
				jsonUpdate = ConstantValue.host + "/api/get_json_update_version.php";
			}

			ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
				@Override
				public boolean onNavigationItemSelected(int itemPosition,
						long itemId) {
					// Connectivity is checked again on each selection: online loads the category's
					// models from the server, offline builds an adapter from local data.
					if (cd.isConnectingToInternet()) {

						JsonModelAsynTask myAsyn = new JsonModelAsynTask();
						// Arguments are the category sent as pid, an unused null, and the category
						// again, returned as the result for onPostExecute.
						myAsyn.execute(
								arrCategory.get(itemPosition), null,
								arrCategory.get(itemPosition));

					}

					else {
						imagePagerAdapter = new ImagePagerAdapter(homeActivity,
								arrCategory.get(itemPosition), imageLoader,
								sHelper, sharedPreferences, null);
						viewPager.setAdapter(imagePagerAdapter);
						Singleton.transparentProgressDialog.dismiss();
						if (!isFinishAdapter) {
							if (userFacebook != null) {
								getModelAvatar(null, 0);
							}
							isFinishAdapter = true;
						}
					}
					return true;
				}
			};

			actionBar.setListNavigationCallbacks(dataAdapter, navigationListener);
		}

	}

	/**
	 * Loads one category's models from the server and shows them, falling back to the local
	 * category drop-down when the reply is missing or cannot be parsed.
	 */
	class JsonModelAsynTask extends AsyncTask<String, Void, String> {
		JSONObject jsonObject;
		JSONParser jsonParser = new JSONParser();

		protected void onPreExecute() {
			super.onPreExecute();
			Singleton.transparentProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The category name is sent as the pid query parameter.
			params.add(new BasicNameValuePair("pid", args[0]));
			try {

				// getting JSON string from URL
				JSONObject json = jsonParser.makeHttpRequest(
						ConstantValue.urlCategory, "GET", params, null);

				if (json != null)
					arrJsonModel = jsonParser.getCategoryModel(json, params);
				jsonObject = json;
			} catch (NullPointerException e) {
				jsonObject = null;
			}
			// A null model list marks the load as failed even when JSON arrived.
			if (arrJsonModel == null) {
				jsonObject = null;
			}

			// The third argument passes through unchanged as the category name for onPostExecute.
			return args[2];
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// jsonObject stays non-null only when a reply arrived and models were parsed.
			if (jsonObject != null) {
				categoryTemp = result;
				imagePagerAdapter = new ImagePagerAdapter(homeActivity,
						categoryTemp, imageLoader, sHelper, sharedPreferences,
						arrJsonModel);
				imagePagerAdapter.model3DAvatar = model3dAvatar;
				viewPager.setAdapter(imagePagerAdapter);
				viewPager.setCurrentItem(0);
				// From here on getModelAvatar attaches the avatar to the adapter.
				isFirstLoad = true;

				// The first successful load also restores the avatar picture and hides the login
				// text for a known user.
				if (!isFinishAdapter) {
					if (userFacebook != null) {
						imgAvatar.setVisibility(View.VISIBLE);
						userFacebook = sessionManager.getUserDetail();
						model3dAvatar = getModelAvatar(null, 0);
						BaseFileUtil fileUtil = new SDCardFileUtil();
						fileUtil.setBaseFolder(Singleton.ROOT_PATH);
						txtLogin.setVisibility(View.GONE);
						File f = new File(Singleton.ROOT_PATH + "texture.jpg");
						if (f.exists()) {
							imgAvatar.setImageBitmap(fileUtil
									.getBitmapFromName("texture.jpg"));
						}
					}
					isFinishAdapter = true;
				}
				if (!checkFirstShowGuide()) {
					getLocation();
				}
			}

			else {
				// On failure the drop-down is rebuilt from local categories with a listener that
				// never contacts the server.
				arrCategory = StorageFileTable.getAllCategory(sHelper, HomeActivity.this);
				arrCategory.remove("Background");
				arrCategory.remove("TextColor");
				ActionBar actionBar = getActionBar();
				// Create an ArrayAdapter using the string array and a default spinner layout
				ArrayAdapter dataAdapter = new ArrayAdapter(HomeActivity.this,
						android.R.layout.simple_spinner_item, arrCategory);
				dataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				// Specify the callback to use when the selection changes
				actionBar.setDisplayShowTitleEnabled(false);
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
					@Override
					public boolean onNavigationItemSelected(int itemPosition,
							long itemId) {
						imagePagerAdapter = new ImagePagerAdapter(homeActivity,
								arrCategory.get(itemPosition), imageLoader,
								sHelper, sharedPreferences, null);
						Singleton.transparentProgressDialog.dismiss();
						imagePagerAdapter.model3DAvatar = model3dAvatar;
						viewPager.setAdapter(imagePagerAdapter);
						viewPager.setCurrentItem(0);
						if (!isFinishAdapter) {
							if (userFacebook != null) {
								getModelAvatar(null, 0);
							}
							isFinishAdapter = true;
						}
						if (!checkFirstShowGuide()) {
							getLocation();
						}
						return true;
					}
				};
				actionBar.setListNavigationCallbacks(dataAdapter,
						navigationListener);

			}

			// The spinner closes on both paths, success and fallback.
			Singleton.transparentProgressDialog.dismiss();

		}
	}
}
