/*
 * Builds the pages of a model-picker pager for one category, showing each model folder's preview
 * image and reacting when a page is tapped. addData merges the bundled folders under
 * models/<category> with the folder names of the supplied JSON models into listData, which drives
 * getCount and getView. getView loads a preview from assets, from a local file under
 * Singleton.ROOT_PATH, or from the model's image link. Its click handler starts a
 * DownloaderThread, shows a one-time guide, opens LoadingActivity, or opens an image chooser.
 * checkIfInAssets caches the asset listing in mapList, and addData and each getView reset that
 * cache to null.
 */
package edu.daltalia.andar.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ltt.camera.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.recycle.pager.RecyclingPagerAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import edu.daltalia.andar.database.SchemaHelper;
import edu.daltalia.andar.database.StorageFileTable;
import edu.daltalia.andar.layout.HomeActivity;
import edu.daltalia.andar.layout.LoadingActivity;
import edu.daltalia.andar.models.ConnectionDetector;
import edu.daltalia.andar.models.JsonModel;
import edu.daltalia.andar.models.Model3DPhoto;
import edu.daltalia.andar.models.Singleton;
import edu.daltalia.andar.service.DownloaderThread;
import edu.daltalia.andar.util.BaseFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Pager over the model folders of one category. Positions below sizeAsset are bundled asset
 * folders; the rest are the folders of jsonModels, looked up by name.
 */
public class ImagePagerAdapter extends RecyclingPagerAdapter {
    /**
     * Request code for the gallery chooser, so the activity's result handler can tell a picked
     * photo from the LoadingActivity result, which uses code 0.
     */
    private static final int PHOTO_EFFECT = 300;
    /**
     * Static, so it is shared by every adapter instance; it is set to true when a tap opens
     * LoadingActivity or the gallery chooser.
     */
    public static boolean isClik;
    /**
     * When non-null, it is put first in the list sent to LoadingActivity, ahead of the tapped
     * model.
     */
    public static Model3DPhoto model3DAvatar;
    /**
     * Passed to each DownloaderThread, and also sent to LoadingActivity when an avatar is present.
     */
    public static int uriAvatarSize;
    public static int uriImageSize;
    AssetManager am;
    ArrayList<JsonModel> arrJsonModel;
    String category;
    ConnectionDetector connectionDetector;
    private DownloaderThread downloaderThread;
    BaseFileUtil fileUtil;
    HomeActivity homeActivity;
    public ViewHolder holder;
    public ImageLoader imgDownload;
    boolean isInternetPresent;
    private boolean isInfiniteLoop;
    boolean isReadGuide;
    public ArrayList<JsonModel> jsonModels;
    public ArrayList<String> listData;
    List<String> mapList = null;
    public ArrayList<Model3DPhoto> model3DPhotoArrayList;
    public ProgressBar progressBar;
    SchemaHelper sHelper;
    public SharedPreferences sharedPreferences;
    /**
     * Number of bundled asset folders, which are the leading entries of listData.
     */
    int sizeAsset;
    HashMap<Integer, Boolean> state;
    /**
     * Captured once in the constructor from listData, so a later addData call does not change
     * getCount.
     */
    private int size;

    public class ViewHolder {
        public ImageView imgNew;
        public ImageView imgView;
        ProgressBar progressBar;
    }

    public ImagePagerAdapter(HomeActivity homeActivity, String category, ImageLoader imgDownload, SchemaHelper sHelper, SharedPreferences sharedPreferences, ArrayList<JsonModel> jsonModels) {
        // Reads the key "isReadGuid", while the click handler reads and writes "isReadGuide".
        this.isReadGuide = sharedPreferences.getBoolean("isReadGuid", false);
        this.model3DPhotoArrayList = StorageFileTable.getModelByCategory(sHelper, category, homeActivity);
        this.jsonModels = jsonModels;
        this.homeActivity = homeActivity;
        // Must run after jsonModels and homeActivity are set, because addData reads both, and
        // before size is taken from listData.
        addData(category);
        this.sHelper = sHelper;
        this.size = this.listData.size();
        this.isInfiniteLoop = false;
        this.imgDownload = imgDownload;
        this.sharedPreferences = sharedPreferences;
    }

    public int getCount() {
        // In infinite-loop mode the pager reports Integer.MAX_VALUE pages, and getPosition folds
        // them back onto the real list.
        return this.isInfiniteLoop ? Integer.MAX_VALUE : this.size;
    }

    private int getPosition(int position) {
        // Folds a virtual position onto the list; for example, with size 5, position 12 maps to 2.
        return this.isInfiniteLoop ? position % this.size : position;
    }

    public View getView(final int position, View view, ViewGroup container) {
        // Each page's load callbacks hide that page's spinner, not the holder of the latest bind.
        final ViewHolder holder = this.holder = new ViewHolder();
        // A recycled view is reused, but its child views are looked up again and attached to a
        // fresh holder.
        if (view == null) {
            view = LayoutInflater.from(this.homeActivity).inflate(R.layout.item_viewpager_model, null);
        }
        this.holder.imgNew = (ImageView) view.findViewById(R.id.img_new_add);
        this.holder.imgNew.setVisibility(View.INVISIBLE);
        this.holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_image);
        this.holder.imgView = (ImageView) view.findViewById(R.id.img_viewpager_item);
        this.holder.imgView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A folder that is not bundled is downloaded first; the thread is started and also
                // stored on the activity.
                if (!checkIfInAssets(listData.get(position), category)) {
                    JsonModel model = jsonModelOf(listData.get(position));
                    // A JSON model in the "Photo Effect" category is downloaded with the
                    // photo-effect flag set to true, and every other model with false.
                    if (model.getCategory().equals("Photo Effect")) {
                        downloaderThread = new DownloaderThread(homeActivity, model.getZip_link(), model.getCategory(), sHelper, model.getName(), model.getFolder_name(), true, uriAvatarSize, uriImageSize);
                    } else {
                        downloaderThread = new DownloaderThread(homeActivity, model.getZip_link(), model.getCategory(), sHelper, model.getName(), model.getFolder_name(), false, uriAvatarSize, uriImageSize);
                    }
                    downloaderThread.start();
                    homeActivity.downloaderThread = downloaderThread;
                } else if (!sharedPreferences.getBoolean("isReadGuide", false)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isReadGuide", true);
                    editor.commit();
                    Guide();
                } else if (!category.equals("Photo Effect")) {
                    Singleton.transparentProgressDialog.show();
                    if (checkIfInAssets(listData.get(position), category)) {
                        Intent intent = new Intent(homeActivity, LoadingActivity.class);
                        ArrayList<Model3DPhoto> listTWo = new ArrayList<Model3DPhoto>();
                        if (model3DAvatar != null) {
                            listTWo.add(model3DAvatar);
                            intent.putExtra("uriAvatarSize", uriAvatarSize);
                        }
                        // Indexes model3DPhotoArrayList with the same position used for listData.
                        listTWo.add(model3DPhotoArrayList.get(position));
                        intent.putParcelableArrayListExtra("model_3d_capture", listTWo);
                        // Started with request code 0, unlike the gallery chooser, which uses
                        // PHOTO_EFFECT.
                        homeActivity.startActivityForResult(intent, 0);
                        isClik = true;
                    }
                } else {
                    isClik = true;
                    pickFromGallery();
                }
            }
        });
        if (checkIfInAssets(this.listData.get(position), this.category)) {
            // The asset path repeats the folder name with a lower-cased file name; for example,
            // folder "Cat" gives models/<category>/Cat/cat.png.
            Picasso.with(this.homeActivity).load("file:///android_asset/models/" + this.category + "/" + this.listData.get(position) + "/" + this.listData.get(position).toLowerCase() + ".png").into(this.holder.imgView, new Callback.EmptyCallback() {
                public void onSuccess() {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            String path = Singleton.ROOT_PATH + "/models/" + this.category + "/" + this.listData.get(position) + "/" + this.listData.get(position).toLowerCase() + ".png";
            File dir = new File(path);
            // If the downloaded preview file is not on disk, the image is fetched from the JSON
            // model's image link.
            if (!dir.exists()) {
                Picasso.with(this.homeActivity).load(jsonModelOf(this.listData.get(position)).getImg_link()).into(this.holder.imgView, new Callback.EmptyCallback() {
                    public void onSuccess() {
                        holder.progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                Picasso.with(this.homeActivity).load(dir).into(this.holder.imgView, new Callback.EmptyCallback() {
                    public void onSuccess() {
                        holder.progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
        // Clears the asset-listing cache, so the next checkIfInAssets call lists the assets again.
        this.mapList = null;
        return view;
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        this.homeActivity.startActivityForResult(Intent.createChooser(intent, "Choose a Picture"), PHOTO_EFFECT);
    }

    public boolean isInfiniteLoop() {
        return this.isInfiniteLoop;
    }

    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    /**
     * The listing is made once and reused until mapList is reset to null; while it is cached, the
     * category argument is not used.
     */
    public boolean checkIfInAssets(String assetName, String category) {
        if (this.mapList == null) {
            this.am = this.homeActivity.getAssets();
            try {
                this.mapList = Arrays.asList(this.am.list("models/" + category));
            } catch (IOException e) {
            }
        }
        return this.mapList.contains(assetName);
    }

    /**
     * Asset folders come first, then JSON folder names not already listed, in their original
     * order. For example, assets [A, B] and JSON folders [B, C] give [A, B, C] with sizeAsset 2.
     */
    public void addData(String category) {
        this.category = category;
        this.mapList = null;
        this.listData = new ArrayList<String>();
        try {
            String[] subFolder = this.homeActivity.getAssets().list("models/" + category);
            this.sizeAsset = subFolder.length;
            for (int i = 0; i < this.sizeAsset; i++) {
                this.listData.add(subFolder[i]);
            }
            if (this.jsonModels != null) {
                int modelCount = this.jsonModels.size();
                for (int j = 0; j < modelCount; j++) {
                    String folder = this.jsonModels.get(j).getFolder_name();
                    if (!this.listData.contains(folder)) {
                        this.listData.add(folder);
                    }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The JSON model of a listed folder: addData drops JSON folders that are also bundled, so a
     * position past sizeAsset does not index jsonModels.
     */
    JsonModel jsonModelOf(String folder) {
        for (JsonModel model : this.jsonModels) {
            if (model.getFolder_name().equals(folder)) {
                return model;
            }
        }
        return null;
    }

    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Shows a dialog whose message comes from string resources; the Close button only dismisses
     * it.
     */
    void Guide() {
        View view = LayoutInflater.from(this.homeActivity).inflate(R.layout.text_download, null);
        final TextView txt = (TextView) view.findViewById(R.id.txt_download);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.homeActivity);
        builder.setView(view);
        builder.setTitle(this.homeActivity.getResources().getString(R.string.important)).setMessage(this.homeActivity.getResources().getString(R.string.guide_download));
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                txt.getMovementMethod();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
