/*
 * Builds one pager page that shows a model's PNG preview at 200 by 200 pixels through Picasso.
 * newInstance packs the model and sizing values into the arguments bundle, and onCreateView
 * unpacks them, picks a source and fills the image. Photo Effect models load texture.jpg from the
 * path in the model's file image name; others load from the bundled assets when checkIfInAssets
 * finds the PNG under models/<category>/<folder>, and from storage under Singleton.ROOT_PATH
 * otherwise. The view holder and context are static, so they are shared by every instance.
 */
package edu.daltalia.andar.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ltt.camera.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import edu.daltalia.andar.database.SchemaHelper;
import edu.daltalia.andar.models.Model3DPhoto;
import edu.daltalia.andar.models.Singleton;
import edu.daltalia.andar.service.BitmapScaler;
import edu.daltalia.andar.util.BaseFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class FragMent3DModel extends Fragment {

	public List<Model3DPhoto> listdata;
	public SchemaHelper schemaHelper;
	/**
	 * Reassigned by each onCreateView, so it holds the views of whichever instance built its view
	 * last.
	 */
	public static ViewHolder viewHolder;
	public static Context context;
	public int id;
	/**
	 * Cached asset listing; null means the next checkIfInAssets call lists the folder again.
	 */
	List<String> mapList = null;
	AssetManager am;
	int height;
	BitmapScaler scaler;
	BaseFileUtil fileUtil;

	/**
	 * Values travel in the arguments bundle so the system can restore them when it recreates the
	 * fragment; the model goes in through putParcelable, so it must be Parcelable.
	 */
	public static FragMent3DModel newInstance(Context cont, Model3DPhoto model3DPhoto, Boolean isChangeSize, int height, int width, int id) {
		FragMent3DModel f = new FragMent3DModel();
		Bundle b = new Bundle();

		b.putParcelable("model3DPhoto", model3DPhoto);
		b.putBoolean("isChangeSize", isChangeSize);
		b.putInt("height", height);
		b.putInt("width", width);
		b.putInt("id", id);

		// The context is kept in a static field, not in the arguments. The views read their
		// activity's, which a fragment recreated by the system has too.
		FragMent3DModel.context = cont;
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		viewHolder = new ViewHolder();
		Bundle b = getArguments();

		Model3DPhoto model = b.getParcelable("model3DPhoto");
		boolean isChangeSize = b.getBoolean("isChangeSize");
		String typeFile = model.getPngName();
		int width = b.getInt("width");
		int height = b.getInt("height");
		int id = b.getInt("id");

		View convertView = layoutInflater.inflate(R.layout.item_viewpager_model_3d, viewGroup, false);

		viewHolder.imgView = (ImageView) convertView.findViewById(R.id.img_viewpager_item_3d);
		// The image view takes the id passed to newInstance, so it can be found by that id later.
		viewHolder.imgView.setId(id);
		viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);

		// When isChangeSize is true the progress bar is hidden from the start; otherwise it stays
		// as the layout declares it.
		if (isChangeSize) {
			viewHolder.progressBar.setVisibility(View.GONE);
		}

		viewHolder.imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Category names are compared exactly, so a differently cased name takes the
        // asset-or-storage branch.
        if (!model.getCategory().equals("Photo Effect"))
        {
            if (checkIfInAssets(typeFile,
                    model.getCategory() + "/" + model.getFolderName())) {

				Picasso.with(getActivity())
                        .load("file:///android_asset/models/"
                                + model.getCategory() + "/"
                                + model.getFolderName() + "/" + typeFile)
                        .resize(200, 200)
                        .into(viewHolder.imgView, new Callback.EmptyCallback() {
                            @Override
                            public void onSuccess() {

                            }
                        });
                // Cleared so a later onCreateView, possibly for another model, lists the folder
                // again.
                mapList = null;
            } else {
                String path = Singleton.ROOT_PATH + "models/"
                        + model.getCategory() + "/" + model.getFolderName()
                        + "/" + typeFile;
                File dir = new File(path);
				Picasso.with(getActivity()).load(dir).resize(200, 200)
                        .into(viewHolder.imgView, new Callback.EmptyCallback() {
                            @Override
                            public void onSuccess() {
                            }
                        });
                mapList = null;
            }
        } else {
            // The file image name is used as a path prefix, so it must end with a separator; for
            // /sdcard/x/ the file read is /sdcard/x/texture.jpg.
            String path = model.getFileImageName() + "texture.jpg";
            File dir = new File(path);
			Picasso.with(getActivity()).load(dir).resize(200, 200)
                    .into(viewHolder.imgView, new Callback.EmptyCallback() {
                        @Override
                        public void onSuccess() {
                        }
                    });

        }

		return convertView;
	}

	/**
	 * Lists assets/models/<category> through the host activity when no listing is cached, so the
	 * fragment must be attached when this runs.
	 */
	public boolean checkIfInAssets(String assetName, String category) {
		if (mapList == null) {
			am = getActivity().getAssets();
			try {
				mapList = Arrays.asList(am.list("models/" + category));
			} catch (IOException e) {}
		}
		return mapList.contains(assetName);
	}

	public class ViewHolder {
		public ImageView imgView;
		public ProgressBar progressBar;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
