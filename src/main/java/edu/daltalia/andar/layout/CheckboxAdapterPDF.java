/*
 * Backs a list of models with a thumbnail, a name and a delete icon, without checkboxes. Asset
 * images are decoded once through BitmapScaler and kept on the model as its texture; images from
 * storage are read again on every bind. Deleting a row removes it from storage and from listData
 * and then reattaches the adapter to listViewPDF, which the constructor takes from a layout it
 * inflates itself.
 */
package edu.daltalia.andar.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ltt.camera.R;

import edu.daltalia.andar.database.SchemaHelper;
import edu.daltalia.andar.database.StorageFileTable;
import edu.daltalia.andar.models.Model3DPhoto;
import edu.daltalia.andar.models.Singleton;
import edu.daltalia.andar.models.Tablet;
import edu.daltalia.andar.service.BitmapScaler;
import edu.daltalia.andar.util.AssetsFileUtil;
import edu.daltalia.andar.util.BaseFileUtil;
import edu.daltalia.andar.util.SDCardFileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class CheckboxAdapterPDF extends BaseAdapterModel {

    AssetManager am;

    BaseFileUtil fileUtil;

    ListView listViewPDF;

    public CheckboxAdapterPDF(Context context, ArrayList<Model3DPhoto> listData, SchemaHelper sHelper,
            ListView listView, int height, Display display) {
        super(context, listData, sHelper, listView, height, display);

        am = context.getAssets();

        View view = LayoutInflater.from(context).inflate(R.layout.category_listview_pdf, null, false);
        // The list that deletes reattach the adapter to comes from this freshly inflated
        // category_listview_pdf layout, not from the listView passed in.
        listViewPDF = (ListView) view.findViewById(R.id.list_category_pdf);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder = new ViewHolder();

        final Model3DPhoto model = listData.get(position);

        String typeFile;

        // Every row in this adapter shows its PNG image.
        typeFile = model.getPngName();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pdf, null);
        }
        viewHolder.imgView = (ImageView) convertView.findViewById(R.id.model_image_3d);
        viewHolder.imgView.setLayoutParams(params);
        viewHolder.txtView = (TextView) convertView.findViewById(R.id.model_name_3d);
        viewHolder.txtView.setText(listData.get(position).getName());
        // Names are drawn at 30sp on tablets and 11sp otherwise.
        if (Tablet.isTablet(context)) {
            viewHolder.txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        } else {
            viewHolder.txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
        viewHolder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
        viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Model3DPhoto model = listData.get(position);
                StorageFileTable.deleteModel(model, sHelper, context);
                // Only listData changes here; this adapter keeps no checked flags to shift.
                listData.remove(getItem(position));
                notifyDataSetChanged();
                listViewPDF.setAdapter(CheckboxAdapterPDF.this);

            }
        });

        // Lists models/<category>/<folder> in the assets and checks that the row's PNG is among
        // the entries.
        if (checkIfInAssets(typeFile, model.getCategory() + "/" + model.getFolderName())) {
            fileUtil = new AssetsFileUtil(am);
            fileUtil.setBaseFolder("models/" + model.getCategory() + "/" + model.getFolderName() + "/");
            ImageView imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
            // Rows found in the assets cannot be deleted.
            imgDelete.setVisibility(View.INVISIBLE);
            // The asset is decoded only while the model has no texture, so later binds reuse the
            // stored bitmap.
            if (model.getBitmapTexture() == null) {
                try {
                    // BitmapScaler reads the asset file at the full models path with a size
                    // argument of 100.
                    scaler = new BitmapScaler(am, "models/" + model.getCategory() + "/" + model.getFolderName() + "/"
                            + typeFile, 100);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                model.setBitmapTexture(scaler.getScaled());
            }

            viewHolder.imgView.setImageBitmap(model.getBitmapTexture());
            mapList = null;
        } else {
            // Rows from storage are decoded from Singleton.ROOT_PATH on every bind and their
            // bitmap is not stored on the model.
            BaseFileUtil fileUtil = new SDCardFileUtil();
            fileUtil.setBaseFolder(
                    Singleton.ROOT_PATH + "models/" + model.getCategory() + "/" + model.getFolderName() + "/");
            viewHolder.imgView.setImageBitmap(fileUtil.getBitmapFromName(typeFile));
            viewHolder.imgDelete.setVisibility(View.VISIBLE);
            // Clearing the cached listing makes the next row list its own folder.
            mapList = null;

        }
        return convertView;
    }

    /**
     * Lists models/<category> once and reuses that list until mapList is set back to null, which
     * getView does after each row.
     */
    @Override
    public boolean checkIfInAssets(String assetName, String category) {
        if (mapList == null) {
            am = context.getAssets();
            try {
                mapList = Arrays.asList((am.list("models/" + category)));
            } catch (IOException e) {
            }
        }

        return mapList.contains(assetName);
    }

    class ViewHolder {
        LinearLayout thumbnail;
        ImageView imgView;
        TextView txtView;
        ImageView imgDelete;
        ImageView chekBox;
    }

}
