/*
 * Backs a list of 3D model rows, each with a thumbnail, name, load time in seconds, a checkbox and
 * a delete icon. Selection is kept per row position in listIsChecked and mirrored in the inherited
 * state map. Checking a Background or Animate Effect row opens a dialog whose pager shows effects;
 * OK attaches a clone of the shown effect to the model as its child. A row's image comes from the
 * app assets when its file is listed there, otherwise from a file under Singleton.ROOT_PATH.
 * Picasso loads each image twice: once to display it and once into a Target that stores the bitmap
 * on the model.
 */
package edu.daltalia.andar.layout;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ltt.camera.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import edu.daltalia.andar.database.SchemaHelper;
import edu.daltalia.andar.database.StorageFileTable;
import edu.daltalia.andar.models.Model3DPhoto;
import edu.daltalia.andar.models.Singleton;
import edu.daltalia.andar.util.BaseFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CheckboxAdapter extends BaseAdapterModel {
    String[] namePhoto = new String[] { "Lua", "Photo" };
    /**
     * Overwritten on every getView call, so it only describes the row bound most recently.
     */
    boolean isBackGround = false;
    public ImageLoader imageLoader;
    public static boolean isResume = false;

    public boolean isTabClick = false;

    public static ViewPager viewPager;
    public Spinner spinner1;
    public static ViewPagerEffect viewPagerEffect;
    public AlertDialog alertPDF;
    public ArrayList<Integer> mArrayListChoosed = new ArrayList<Integer>();
    /**
     * One flag per row position, seeded false in the constructor; getView reads it to restore the
     * checkbox, and deletes remove the entry so later flags move up one place.
     */
    public List<Boolean> listIsChecked = new ArrayList<Boolean>();

    public ViewHolder viewHolder;
    public static CheckboxAdapterPDF chkPDF;
    public ListView mCategoryPDF_List;
    BaseFileUtil fileUtil;

    int idPDF;

    private ImageLoader imgDownload;
    /**
     * Collects each distinct CheckBox view that getView binds; recycled rows hand back the same
     * view, which the contains check keeps from being added twice.
     */
    public List<CheckBox> checkBoxes;
    // Picasso holds targets weakly, so the adapter keeps each one until its bitmap arrives.
    final List<Target> targets = new ArrayList<Target>();

    /**
     * Seeding one false flag per item lets getView call listIsChecked.get(position) for every row
     * from the first bind on.
     */
    public CheckboxAdapter(Context context, ArrayList<Model3DPhoto> listData, SchemaHelper sHelper,
            ListView listView, int height, Display display, ImageLoader imageLoader) {
        super(context, listData, sHelper, listView, height, display);
        for (int i = 0; i < listData.size(); i++) {
            listIsChecked.add(false);
        }
        this.imageLoader = imageLoader;

        checkBoxes = new ArrayList<>();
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
        // A row's id is its current position, so ids shift after a delete.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh holder is filled on every bind and never stored as the view's tag, so each bind
        // looks up the child views again; it hides the viewHolder field, which this method does
        // not set.
        final ViewHolder viewHolder = new ViewHolder();

        final Model3DPhoto model = listData.get(position);
        String typeFile;

        // Background and Animate Effect rows show their JPG image; every other category shows its
        // PNG.
        if (model.getCategory().equals("Background") || model.getCategory().equals("Animate Effect")) {
            typeFile = model.getJpgName();
            isBackGround = true;
        } else {
            typeFile = model.getPngName();
            isBackGround = false;
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
        }
        viewHolder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
        viewHolder.imgView = (ImageView) convertView.findViewById(R.id.model_image_3d);
        // params comes from the base adapter and sets the image size for every row.
        viewHolder.imgView.setLayoutParams(params);
        viewHolder.txtView = (TextView) convertView.findViewById(R.id.model_name_3d);
        viewHolder.txtTimeLoading = (TextView) convertView.findViewById(R.id.txt_time_loading);
        viewHolder.chekBox = (CheckBox) convertView.findViewById(R.id.selected_model_3d);

        // contains compares references, so a recycled row's checkbox is only added once.
        if (!checkBoxes.contains(viewHolder.chekBox)) {
            checkBoxes.add(viewHolder.chekBox);

        }
        // TextColor rows keep the checkbox's space in the layout but hide it.
        if (!model.getCategory().equals("TextColor")) {

            viewHolder.chekBox.setVisibility(View.VISIBLE);
            // Recycled rows keep the last row's check mark, so it is reset from the flag for this
            // position.
            viewHolder.chekBox.setChecked(listIsChecked.get(position));

            viewHolder.chekBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // The toggle follows the stored flag rather than the checkbox's own state, so
                    // flag and state stay the source of truth.
                    if (listIsChecked.get(position) == false) {

                        listIsChecked.set(position, true);
                        state.put(position, true);

                        // The effect dialog opens only when such a row is being checked; its
                        // Cancel button undoes this check.
                        if (model.getCategory().equals("Background") || model.getCategory().equals("Animate Effect")) {
                            createDialogCategoryPDF(model, position, viewHolder);
                        }

                    } else {
                        state.remove(position);
                        listIsChecked.set(position, false);
                    }
                }
            });
        } else {
            viewHolder.chekBox.setVisibility(View.INVISIBLE);
        }

        // position is captured when the row is bound. Deletion removes the model from storage and
        // from listData and its checked flag, moving later rows' flags up, then reattaches the
        // adapter so the list rebuilds.
        viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Model3DPhoto model = listData.get(position);
                StorageFileTable.deleteModel(model, sHelper, context);
                listData.remove(getItem(position));
                listIsChecked.remove(position);
                // state is rebuilt from the shifted flags so its keys match the new positions;
                // with flags [true, false, true] and row 0 deleted, the flags become [false, true]
                // and state holds only 1.
                state.clear();
                for (int i = 0; i < listIsChecked.size(); i++) {
                    if (listIsChecked.get(i)) {
                        state.put(i, true);
                    }
                }
                notifyDataSetChanged();
                listView.setAdapter(CheckboxAdapter.this);

            }
        });

        // The second argument is category plus folder, so this lists models/<category>/<folder>
        // and checks that the row's file name is among the entries.
        if (checkIfInAssets(typeFile, model.getCategory() + "/" + model.getFolderName())) {

            // Shows a 50 by 50 thumbnail from the APK assets; both callbacks are empty.
            Picasso.with(context)
                    .load("file:///android_asset/models/" + model.getCategory() + "/" + model.getFolderName() + "/"
                            + typeFile)
                    .resize(50, 50).into(viewHolder.imgView, new Callback.EmptyCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });
            // Loads the same 50 by 50 image again so the bitmap can be kept; the instance
            // initializer registers the target in targets before Picasso gets it.
            Picasso.with(context)
                    .load("file:///android_asset/models/" + model.getCategory() + "/" + model.getFolderName() + "/"
                            + typeFile)
                    .resize(50, 50).into(new Target() {
                        {
                            targets.add(this);
                        }

                        @Override
                        public void onPrepareLoad(Drawable arg0) {

                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
                            targets.remove(this);
                            if (model.getCategory().equals("Background")
                                    || model.getCategory().equals("Animate Effect")) {
                                // For Background and Animate Effect rows the image name is set to
                                // the model's folder under Singleton.FOLDER_PATH, with a trailing
                                // slash.
                                model.setFileImageName(Singleton.FOLDER_PATH + model.getFolderName() + "/");
                            }

                            // Only the first loaded bitmap is stored; later binds of the row leave
                            // the stored texture as it is.
                            if (model.getBitmapTexture() == null) {
                                model.setBitmapTexture(bitmap);
                                listIsChecked.add(false);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable arg0) {
                            targets.remove(this);
                        }
                    });
            // Rows found in the assets hide the delete icon, so only rows loaded from storage can
            // be deleted.
            viewHolder.imgDelete.setVisibility(View.INVISIBLE);
            viewHolder.txtTimeLoading.setText(model.getCapacity() + "s");
            viewHolder.txtView.setText(model.getName());
            // Clearing the cached listing makes the next checkIfInAssets call list the next row's
            // folder instead of reusing this one.
            mapList = null;
        } else {
            // With no file name the row gets no image and no name text.
            if (typeFile != null) {
                // Rows not found in the assets load from models/<category>/<folder> under
                // Singleton.ROOT_PATH, without a resize.
                Picasso.with(context)
                        .load(new File(Singleton.ROOT_PATH + "models/" + model.getCategory() + "/"
                                + model.getFolderName() + "/" + typeFile))
                        .into(viewHolder.imgView, new Callback.EmptyCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                            }
                        });
                Picasso.with(context)
                        .load(new File(Singleton.ROOT_PATH + "models/" + model.getCategory() + "/"
                                + model.getFolderName() + "/" + typeFile))
                        .into(new Target() {
                            {
                                targets.add(this);
                            }

                            @Override
                            public void onPrepareLoad(Drawable arg0) {

                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
                                targets.remove(this);
                                if (model.getCategory().equals("Background")
                                        || model.getCategory().equals("Animate Effect")) {
                                    model.setFileImageName(Singleton.FOLDER_PATH + model.getFolderName() + "/");
                                }
                                if (model.getBitmapTexture() == null) {
                                    model.setBitmapTexture(bitmap);
                                    listIsChecked.add(false);
                                }

                            }

                            @Override
                            public void onBitmapFailed(Drawable arg0) {
                                targets.remove(this);
                            }
                        });
                // Rows loaded from storage show the delete icon.
                viewHolder.imgDelete.setVisibility(View.VISIBLE);
                viewHolder.txtTimeLoading.setText(model.getCapacity() + "s");
                viewHolder.txtView.setText(model.getName());
            }
            mapList = null;
        }
        return convertView;

    }

    /**
     * Lists models/<category> once and answers from that cached list until mapList is set back to
     * null, which getView does after every row.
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

    /**
     * Builds and shows an effect chooser with a spinner and a pager of effects. spinner1 and the
     * static viewPagerEffect are not assigned in this class, so the owner must set both before
     * such a row is checked.
     */
    private void createDialogCategoryPDF(final Model3DPhoto model, final int position, final ViewHolder viewholder) {

        View customView = LayoutInflater.from(context).inflate(R.layout.viewpager_effect, null, false);

        // The spinner's items come from the animate_effect string array resource.
        SpinnerAdapter adapter = ArrayAdapter.createFromResource(context, R.array.animate_effect,
                R.layout.drop_down_list_effect);

        spinner1.setAdapter(adapter);
        AlertDialog.Builder buider = new AlertDialog.Builder(context);
        viewPager = (ViewPager) customView.findViewById(R.id.viewpager_effect);
        // viewPager is static, so the pager from the dialog opened most recently is the one the OK
        // handler reads.
        viewPager.setAdapter(viewPagerEffect);

        buider.setView(customView);

        buider.setTitle(context.getResources().getString(R.string.dialog_pdf_title));

        // The negative slot is labelled OK and the positive slot Cancel; the handlers below follow
        // the labels, not the slot names.
        buider.setNegativeButton(context.getResources().getString(R.string.dialog_ok), null);
        buider.setPositiveButton(context.getResources().getString(R.string.dialog_cancel), null);

        alertPDF = buider.create();

        // Handlers are set once the dialog is shown because getButton returns the buttons only
        // then; replacing the default click stops the automatic dismiss so each handler dismisses
        // after its own work.
        alertPDF.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button btnCancel = alertPDF.getButton(AlertDialog.BUTTON_POSITIVE);
                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Cancel undoes the check made when the dialog opened: flag, state entry
                        // and check mark.
                        listIsChecked.set(position, false);
                        state.remove(position);
                        viewholder.chekBox.setChecked(false);
                        alertPDF.dismiss();

                    }
                });

                Button btnOK = alertPDF.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnOK.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The chosen effect is the pager page on screen when OK is pressed.
                        Model3DPhoto effect = viewPagerEffect.listData.get(viewPager.getCurrentItem());
                        Model3DPhoto modelChild = null;
                        try {
                            // A clone is attached so that changing the child's names and texture
                            // leaves the pager's list item as it was.
                            modelChild = (Model3DPhoto) effect.clone();

                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }

                        // The child takes the parent model's image name, JPG name and texture
                        // before it is attached.
                        modelChild.setFileImageName(model.getFileImageName());
                        modelChild.setJpgName(model.getJpgName());
                        modelChild.setBitmapTexture(model.getBitmapTexture());
                        model.setChild(modelChild);
                        alertPDF.dismiss();

                    }
                });

            }
        });
        alertPDF.show();
        // After showing, the window is sized to the full display width and half its height, for
        // example 1080 by 960 on a 1080 by 1920 display.
        alertPDF.getWindow().setLayout(display.getWidth(), display.getHeight() / 2);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected int sizeOf(Bitmap data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }

    /**
     * Scales the bitmap to a width of size and keeps the aspect ratio: a 200 by 100 bitmap with
     * size 50 gives scale 4, scaled height 25 and factors 0.25 and 0.25, so the result is 50 by
     * 25.
     */
    private Bitmap scaleImage(int size, Bitmap bitmap) {

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        float scaleWidth = (float) size / originalWidth;

        float scale = (float) bitmap.getWidth() / (float) size;
        int scaledHeight = (int) (originalHeight / scale);
        float scaleHeight = (float) scaledHeight / originalHeight;

        // Scale and create final image
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scaleWidth, scaleHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight,
                scaleMatrix, true);
        return scaledBitmap;

    }

    /**
     * Child views of one row, filled from the row's view on each bind.
     */
    public class ViewHolder {
        ImageView imgView;
        TextView txtView;
        TextView txtTimeLoading;
        CheckBox chekBox;
        ImageView imgDelete;
        LinearLayout thumbnail;
    }

}
