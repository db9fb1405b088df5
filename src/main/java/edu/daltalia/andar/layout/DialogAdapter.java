/*
 * Backs a category list whose rows show a name in a Roboto typeface, an icon and a next arrow.
 * Positions 0 to 3 get fixed drawable backgrounds with the arrow shown. Each row's icon bitmap is
 * cached by position in listBitmap: it comes from the assets at category/<name>/<name>.png through
 * BitmapScaler when listed there, otherwise from the same folder layout under Singleton.ROOT_PATH.
 * Name text size depends on whether the device is a tablet.
 */
package edu.daltalia.andar.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ltt.camera.R;

import edu.daltalia.andar.models.Singleton;
import edu.daltalia.andar.models.Tablet;
import edu.daltalia.andar.service.BitmapScaler;
import edu.daltalia.andar.util.BaseFileUtil;
import edu.daltalia.andar.util.FontRoboto;
import edu.daltalia.andar.util.SDCardFileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogAdapter extends BaseAdapter {
    Context context;
    List<String> category;
    /**
     * Asset listing of the folder last checked; getView sets it back to null after every row so
     * each row lists its own folder.
     */
    List<String> mapList = null;
    AssetManager am;
    BaseFileUtil fileUtil;
    BitmapScaler scaler;

    public boolean isFirstLoad;
    /**
     * One cached icon per category position, filled with nulls in the constructor so set(position)
     * is valid for each row; null means not loaded yet.
     */
    public List<Bitmap> listBitmap;
    DrawerLayout drawerLayout;

    public DialogAdapter(Context context, List<String> category, DrawerLayout drawerlayout) {
        this.context = context;
        this.category = category;
        this.am = context.getAssets();

        this.listBitmap = new ArrayList<Bitmap>();
        for (int i = 0; i < category.size(); i++) {
            listBitmap.add(null);
        }

        this.drawerLayout = drawerlayout;
    }

    @Override
    public int getCount() {
        return category.size();
    }

    @Override
    public Object getItem(int position) {
        return category.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is filled on every bind and never stored as the view's tag.
        final ViewHolder viewHolder = new ViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.category_dialog, null);
        }
        viewHolder.txtNameCategory = (TextView) convertView.findViewById(R.id.txtCategoryName);

        ImageView imgCategory = (ImageView) convertView.findViewById(R.id.imgIcon);

        ImageView imgNext = null;

        viewHolder.txtNameCategory.setText(category.get(position));
        viewHolder.txtNameCategory.setTypeface(FontRoboto.getTypeface(context, 0));

        // The icon file is named after its category, so a category Music looks for Music.png
        // inside its own Music folder.
        String pngFile = category.get(position) + ".png";

        // Positions 0 to 3 get fixed icons and a visible next arrow; a recycled row first loses
        // both.
        imgCategory.setBackgroundResource(0);
        convertView.findViewById(R.id.img_next).setVisibility(View.INVISIBLE);
        if (position == 1) {
            imgCategory.setBackgroundResource(R.drawable.ic_file_download_black_36dp);
            imgNext = (ImageView) convertView.findViewById(R.id.img_next);
            imgNext.setVisibility(View.VISIBLE);

        } else if (position == 0) {
            imgCategory.setBackgroundResource(R.drawable.ic_palette_black_36dp);
            imgNext = (ImageView) convertView.findViewById(R.id.img_next);
            imgNext.setVisibility(View.VISIBLE);

        } else if (position == 2) {
            imgCategory.setBackgroundResource(R.drawable.ic_help_black_36dp);
            imgNext = (ImageView) convertView.findViewById(R.id.img_next);
            imgNext.setVisibility(View.VISIBLE);
        } else if (position == 3) {
            imgCategory.setBackgroundResource(R.drawable.ic_favorite_black_36dp);
            imgNext = (ImageView) convertView.findViewById(R.id.img_next);
            imgNext.setVisibility(View.VISIBLE);
        }

        // Lists category/<name> in the assets and checks that the category's PNG is among the
        // entries.
        if (checkIfInAssets(pngFile, category.get(position))) {
            // Decoded only once per position; a failed decode leaves the slot null, so the next
            // bind tries again.
            if (listBitmap.get(position) == null) {
                try {
                    scaler = new BitmapScaler(am,
                            "category/" + category.get(position) + "/" + pngFile,
                            50);

                    listBitmap.set(position, scaler.getScaled());

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            imgCategory.setImageBitmap(listBitmap.get(position));
            mapList = null;

        } else {
            fileUtil = new SDCardFileUtil();

            // Storage icons are also cached, and a null result is retried on the next bind.
            if (listBitmap.get(position) == null) {
                fileUtil.setBaseFolder(Singleton.ROOT_PATH + "category/" + category.get(position) + "/");

                listBitmap.set(position, fileUtil.getBitmapFromName(pngFile));

            }

            imgCategory.setImageBitmap(listBitmap.get(position));

            if (position > 4) {
                imgNext = (ImageView) convertView.findViewById(R.id.img_next);
                imgNext.setVisibility(View.INVISIBLE);
            }

            mapList = null;
        }

        // Names are drawn at 50sp on tablets and 15sp otherwise.
        if (Tablet.isTablet(context)) {
            viewHolder.txtNameCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
        } else {

            viewHolder.txtNameCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        return convertView;
    }

    class ViewHolder
    {
        ImageView imgNext;
        TextView txtNameCategory;
        ImageView imgCategory;
    }


    /**
     * Lists category/<category> once and reuses that list until mapList is set back to null, which
     * getView does after each row.
     */
    public boolean checkIfInAssets(String assetName, String category) {
        if (mapList == null) {
            am = context.getAssets();
            try {
                mapList = Arrays.asList((am.list("category/" + category)));
            } catch (IOException e) {

            }
        }

        return mapList.contains(assetName);
    }

}
