/*
 * Feeds a list of Model3DPhoto items to a list or grid, one inflated color row each, showing the
 * model's JPG thumbnail. getView asks checkIfInAssets whether the JPG sits in the bundled assets
 * under models/<category>/<folder>. If so, the JPG is decoded through BitmapScaler once and cached
 * on the model; otherwise Universal Image Loader reads it from storage under Singleton.ROOT_PATH.
 * checkIfInAssets also assigns the AssetManager that BitmapScaler needs, so it must run before the
 * scaler is built. The cached asset listing is cleared after every row because the next item may
 * name a different folder.
 */
package edu.daltalia.andar.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ltt.camera.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import edu.daltalia.andar.models.Model3DPhoto;
import edu.daltalia.andar.models.Singleton;
import edu.daltalia.andar.service.BitmapScaler;
import edu.daltalia.andar.util.BaseFileUtil;
import edu.daltalia.andar.util.SDCardFileUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class DialogTextAdapter extends BaseAdapter {
    /**
     * Backing list; its size and order define the rows.
     */
    List<Model3DPhoto> modelColor;
    Context context;
    /**
     * Listing of the last asset folder checked, or null to force a fresh listing on the next
     * check.
     */
    List<String> mapList;
    /**
     * Assigned only inside checkIfInAssets, then handed to BitmapScaler.
     */
    AssetManager am;
    BitmapScaler scaler;
    LinearLayout gridColor;
    LayoutInflater inflat;

    public DialogTextAdapter(Context cont, List<Model3DPhoto> color) {
        context = cont;
        modelColor = color;
    }

    @Override
    public int getCount() {
        return modelColor.size();
    }

    @Override
    public Object getItem(int position) {
        return modelColor.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder per call, so the image view is looked up again even when a recycled view
        // is reused.
        ViewHolder viewHolder = new ViewHolder();
        final Model3DPhoto model = modelColor.get(position);
        String typeFile = model.getJpgName();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.color, null);
        }
        viewHolder.imgView = (ImageView) convertView.findViewById(R.id.picture);
        if (checkIfInAssets(typeFile, model.getCategory() + "/" + model.getFolderName())) {
            try {
                // Scaling happens once per model; later calls reuse the bitmap stored on the
                // model.
                if (model.getBitmapTexture() == null) {
                    scaler = new BitmapScaler(am, "models/" + model.getCategory() + "/"
                            + model.getFolderName() + "/" + typeFile,
                            50);
                    model.setBitmapTexture(scaler.getScaled());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If scaling threw before any bitmap was stored, the model's texture is still null and
            // the image view is given null.
            viewHolder.imgView.setImageBitmap(model.getBitmapTexture());
            // Cleared so the next row lists its own folder instead of reusing this one's listing.
            mapList = null;
        } else {
            BaseFileUtil fileUtil = new SDCardFileUtil();
            fileUtil.setBaseFolder(Singleton.ROOT_PATH + "/models/" + model.getCategory() + "/"
                    + model.getFolderName() + "/");

            ImageLoader imageDl = ImageLoader.getInstance();
            imageDl.displayImage("file://" + Singleton.ROOT_PATH + "models/" + model.getCategory() + "/"
                            + model.getFolderName() + "/" + typeFile, viewHolder.imgView,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // Only Background and Animate Effect models get their file image name
                            // set, to the folder path relative to the root, once the image has
                            // loaded.
                            if (model.getCategory().equals("Background") || model.getCategory().equals("Animate Effect")) {
                                model.setFileImageName("models/" + model.getCategory() + "/" + model.getFolderName() + "/");
                            }
                        }
                    });
            mapList = null;
        }

        return convertView;
    }

    /**
     * Lists assets/models/<category> only when no listing is cached, then tests for an exact file
     * name; with category Hats/Red it lists models/Hats/Red and looks for the given JPG name.
     */
    public boolean checkIfInAssets(String assetName, String category) {
        if (mapList == null) {
            am = context.getAssets();
            try {
                mapList = Arrays.asList(am.list("models/" + category));
            } catch (IOException e) {
            }
        }
        return mapList.contains(assetName);
    }

    class ViewHolder {
        ImageView imgView;
    }
}
