/*
 * PagerAdapter for the effect models: instantiateItem inflates one page, picks the thumbnail
 * source by listing the model's asset folder and hands loading to Picasso. destroyItem and
 * isViewFromObject rely on the page view itself serving as the key object. listData is public, and
 * PagerAdapter needs notifyDataSetChanged after any change to it.
 */
package edu.daltalia.andar.layout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pager of the effect dialog: one page per effect model in listData, showing its PNG thumbnail
 * from the bundled assets when listed there, otherwise from its folder under ROOT_PATH.
 */
public class ViewPagerEffect extends PagerAdapter {
	Context context;
	public ArrayList<Model3DPhoto> listData;
	SchemaHelper sHelper;

	public ViewPagerEffect(Context context, ArrayList<Model3DPhoto> listData, SchemaHelper sHelper) {
		this.context = context;
		this.listData = listData;
		this.sHelper = sHelper;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Model3DPhoto model = listData.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.item_viewpager_model_3d, container, false);
		ImageView imgView = (ImageView) view.findViewById(R.id.img_viewpager_item_3d);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
		String folder = "models/" + model.getCategory() + "/" + model.getFolderName();
		// Only success hides the spinner; on a load error the spinner stays visible over the empty
		// image.
		Callback hideProgress = new Callback.EmptyCallback() {
			@Override
			public void onSuccess() {
				progressBar.setVisibility(View.GONE);
			}
		};
		// The asset folder is listed again for every page instantiated.
		if (checkIfInAssets(model.getPngName(), folder)) {
			// Both sources are scaled to 200 × 200 pixels before display.
			Picasso.with(context).load("file:///android_asset/" + folder + "/" + model.getPngName())
					.resize(200, 200).into(imgView, hideProgress);
		} else {
			// The storage path is ROOT_PATH followed by the same models/<category>/<folder> path.
			Picasso.with(context).load(new File(Singleton.ROOT_PATH + folder + "/" + model.getPngName()))
					.resize(200, 200).into(imgView, hideProgress);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity decides the match.
		return view == object;
	}

	/**
	 * Whether assetName is listed in the bundled folder (a path below the assets).
	 */
	private boolean checkIfInAssets(String assetName, String folder) {
		try {
			// An IOException counts as not bundled, which sends the load to storage.
			return Arrays.asList(context.getAssets().list(folder)).contains(assetName);
		} catch (IOException e) {
			return false;
		}
	}
}
