/*
 * Shows a list of category names, each with an icon, in a grid row layout. getDefaultElementsList
 * turns a string array into MyDrawerItem entries, which the adapter holds in order. For each row
 * getView asks checkIfInAssets whether category/<name>/<name>.png is bundled; if so Picasso loads
 * it from the assets, otherwise from the remote base in ConstantValue.urlListIcon with the same
 * <name>/<name>.png suffix. The asset listing cache is cleared after every row since each row
 * checks its own folder.
 */
package edu.daltalia.andar.layout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ltt.camera.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import edu.daltalia.andar.database.SchemaHelper;
import edu.daltalia.andar.service.ConstantValue;
import edu.daltalia.andar.util.BaseFileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    public List<Bitmap> bitmapIcon;
    List<String> mapList = null;
    AssetManager am;
    ProgressDialog dialog;
    Display display;
    List<String> dbCategory;
    private Context context;
    /**
     * Source of every row; getCount and getView index into it directly.
     */
    private List<MyDrawerItem> mItemsList;
    private ImageLoader imgDownload;
    LinearLayout.LayoutParams params;
    SchemaHelper sHelper;
    BaseFileUtil fileUtil;

    public GridViewAdapter(Context context, List<MyDrawerItem> itemsList,
                           ImageLoader imageDl) {
        this.context = context;
        mItemsList = itemsList;
        this.imgDownload = imageDl;
        am = context.getAssets();
    }

    @Override
    public int getCount() {
        return mItemsList.size();
    }

    @Override
    public MyDrawerItem getItem(int position) {
        return mItemsList == null ? null : mItemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row;
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            row = LayoutInflater.from(context).inflate(R.layout.category_dialog, null);
        } else {
            row = convertView;
        }
        holder.mItemName = (TextView) row.findViewById(R.id.txtCategoryName);

        holder.mIcon = (ImageView) row.findViewById(R.id.imgIcon);

        // The holder is set as the row's tag, but a fresh one is built on each call, so the views
        // are looked up again even for recycled rows.
        row.setTag(holder);
        final MyDrawerItem menuItem = mItemsList.get(position);
        holder.mItemName.setText(menuItem.getItemName());

        if (checkIfInAssets(menuItem.getItemName() + ".png",menuItem.getItemName())) {
            Picasso.with(context)
                    .load("file:///android_asset/category/"
                            + menuItem.getItemName() + "/" + menuItem.getItemName() + ".png")
                    .into(holder.mIcon, new Callback.EmptyCallback() {

                        @Override
                        public void onSuccess() {
                        }
                    });

        } else {
            Picasso.with(context)
                    .load(ConstantValue.urlListIcon + menuItem.getItemName() + "/" + menuItem.getItemName() + ".png")
                    .into(holder.mIcon, new Callback.EmptyCallback() {

                        @Override
                        public void onSuccess() {
                        }
                    });
        }
        // Cleared so the next row lists its own category folder.
        mapList = null;

        return row;
    }

    public static class MyDrawerItem {
        private String mItemName;

        public String getItemName() {
            return mItemName;
        }

        public void setItemName(String mItemName) {
            this.mItemName = mItemName;
        }
    }

    private class ViewHolder {
        public ImageView mIcon;
        public TextView mItemName;
    }

    /**
     * The context is not used; items keep the array's order, and an empty array gives an empty
     * list.
     */
    public static List<MyDrawerItem> getDefaultElementsList(Context context, String[] result) {


        List<MyDrawerItem> itemsList = new ArrayList<MyDrawerItem>();

        for (int i = 0; i < result.length; i++) {
            MyDrawerItem item = new MyDrawerItem();
            item.setItemName(result[i]);
            itemsList.add(item);
        }
        return itemsList;
    }

    /**
     * Lists assets/category/<category> only when no listing is cached, then tests for an exact
     * file name match.
     */
    public boolean checkIfInAssets(String assetName, String category) {
        if (mapList == null) {
            am = context.getAssets();
            try {
                mapList = Arrays.asList(am.list("category/" + category));
            } catch (IOException e) {
            }
        }
        return mapList.contains(assetName);
    }

}
