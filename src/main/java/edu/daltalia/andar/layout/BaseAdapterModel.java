/*
 * Subclasses share the fields set here and implement checkIfInAssets. The constructor only stores
 * its arguments and builds the image layout params, and leaves mapList, am and scaler for
 * subclasses to set.
 */
package edu.daltalia.andar.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.Display;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import edu.daltalia.andar.database.SchemaHelper;
import edu.daltalia.andar.models.Model3DPhoto;
import edu.daltalia.andar.service.BitmapScaler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shared base of the model row adapters: keeps the list and the views they bind into, a square
 * layout of the given height for the row image, the checked rows by position, and the cached
 * asset listing (mapList, null until listed) that checkIfInAssets fills.
 */
public abstract class BaseAdapterModel extends BaseAdapter {
	Context context;
	ArrayList<Model3DPhoto> listData;
	SchemaHelper sHelper;
	ListView listView;
	Display display;
	LinearLayout.LayoutParams params;
	/**
	 * Keys are row positions, so the entries no longer match their rows once listData changes
	 * order or size, unless the map is cleared or rebuilt.
	 */
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	List<String> mapList = null;
	AssetManager am;
	BitmapScaler scaler;

	public BaseAdapterModel(Context context, ArrayList<Model3DPhoto> listData, SchemaHelper sHelper,
			ListView listView, int height, Display display) {
		this.context = context;
		this.listData = listData;
		this.sHelper = sHelper;
		this.listView = listView;
		this.display = display;
		// One LayoutParams object is shared by every row image, each height pixels square.
		this.params = new LinearLayout.LayoutParams(height, height);
	}

	/**
	 * Whether assetName is listed in the bundled folder models/<category>.
	 */
	public abstract boolean checkIfInAssets(String assetName, String category);
}
