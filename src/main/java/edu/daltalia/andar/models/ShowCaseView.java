/*
 * Full-screen guide overlay that dims the screen and draws four hint images in a fixed order:
 * touch, photo, camera and login. The constructor picks the Vietnamese image set when the default
 * locale language is "vi", and the other set otherwise. Callers must set the screen size fields
 * and fill points before drawing, because onMeasure reports the stored screen size as the view's
 * size and onDraw places images 2 to 4 at points 0 to 2. onSizeChanged derives spacing values from
 * screen-size thresholds. Static helpers scale, crop and resize bitmaps and name the display
 * density bucket.
 */
package edu.daltalia.andar.models;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ltt.camera.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Show guide overlay of the application
 */

public class ShowCaseView  extends View{

	/**
	 * Starts empty; onDraw reads indices 0 to 2, so it must hold at least three points before the
	 * first draw.
	 */
	public List<Point> points;
	/**
	 * Set from outside; onMeasure uses these instead of the layout's measure specs.
	 */
	private int widthScreen;
	private int heighScreen;
	private Bitmap linesLayer ;
	public int guideWidth ;
	public int guideHeight;
	int tempWidth = 0;
	public int getWidthScreen() {
		return widthScreen;
	}

	public void setWidthScreen(int widthScreen) {
		this.widthScreen = widthScreen;
	}

	public int getHeighScreen() {
		return heighScreen;
	}

	public void setHeighScreen(int heighScreen) {
		this.heighScreen = heighScreen;
	}

	public String type;

	int t1 = 0;
	List<Drawable> drawables;
	public int adHeight;
	public int actionBarHeight;
	public Dialog alertDialog;

	public ShowCaseView(final Context context){
		this(context, null);

	}


	public ShowCaseView(final Context context,AttributeSet attributeSet){
		super(context, attributeSet);
		// Either branch adds the four images in the same order, which onDraw relies on.
		String langague=Locale.getDefault().getLanguage();
		linesLayer = null;
		points=new ArrayList<Point>();
		

		if(langague.equals("vi"))
		{
			// The cast requires each drawable resource to be a BitmapDrawable; otherwise a
			// ClassCastException is thrown.
			bTouch=((BitmapDrawable)context.getResources().getDrawable(R.drawable.touch)).getBitmap();
			bPhoto=((BitmapDrawable)context.getResources().getDrawable(R.drawable.editor)).getBitmap();
			bCamera=((BitmapDrawable)context.getResources().getDrawable(R.drawable.camera_guide)).getBitmap();
			bLogin=((BitmapDrawable)context.getResources().getDrawable(R.drawable.login_guide)).getBitmap();
			bitmaps.add(bTouch);
			bitmaps.add(bPhoto);
			bitmaps.add(bCamera);
			bitmaps.add(bLogin);
		}
		else
		{
			bTouch=((BitmapDrawable)context.getResources().getDrawable(R.drawable.touch_1)).getBitmap();
			bPhoto=((BitmapDrawable)context.getResources().getDrawable(R.drawable.editor_1)).getBitmap();
			bCamera=((BitmapDrawable)context.getResources().getDrawable(R.drawable.camera_guide_1)).getBitmap();
			bLogin=((BitmapDrawable)context.getResources().getDrawable(R.drawable.login_guide_1)).getBitmap();
			bitmaps.add(bTouch);
			bitmaps.add(bPhoto);
			bitmaps.add(bCamera);
			bitmaps.add(bLogin);
		}




	}
	Bitmap bTouch;
	Bitmap bPhoto;
	Bitmap bCamera;
	Bitmap bLogin;
	int tempHeight;
	int largScreen;


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh); 
		invalidate();

		// Widths above 1199 set t to a quarter of guideWidth, so a guideWidth of 400 gives 100;
		// other widths give 0.
		if (getWidthScreen() > 1199) {
			t = guideWidth / 4;
		} else {
			t = 0;
		}
		// Widths below 500 set tempHeight to guideHeight/7 and tempWidth to 20; wider screens
		// reset tempHeight but leave tempWidth unchanged.
		if (getWidthScreen() < 500) {
			tempHeight = guideHeight / 7;
			tempWidth = 20;
		} else {
			tempHeight = 0;

		}

		if (getWidthScreen() > 1199) {
			largScreen = 10;
		}

		// t1 and largScreen are only ever raised here, never reset when the size shrinks.
		if (heighScreen >2000) {
			t1 = 50;
		}
	}
	int t;

	/**
	 * Field initializers run before the constructor body, so this list exists when the constructor
	 * adds images.
	 */
	List<Bitmap> bitmaps = new ArrayList<Bitmap>();




	boolean isResize=false;
	int currentRow = -1;

	@Override
	protected void onDraw(Canvas canvas) {



		super.onDraw(canvas);

		// Alpha 100 of 255 dims the screen behind the images with translucent black.
		canvas.drawColor(Color.argb(100,0,0,0));



		for(int i=0;i<4;i++)
		{
			// The first image is centred horizontally at a quarter of the height: on 1080x1920 a
			// 200x100 image is drawn at (440, 430). The others are centred on their point with
			// their bottom edge on it.
			if(i==0)
				canvas.drawBitmap(bitmaps.get(i), getWidthScreen() / 2
						- bitmaps.get(i).getWidth() / 2,
						getHeighScreen() / 4 - bitmaps.get(i)
						.getHeight() / 2,
						null);
			else
				canvas.drawBitmap(bitmaps.get(i), points.get(i-1).x-bitmaps.get(i).getWidth()/2, points.get(i-1).y-bitmaps.get(i).getHeight(),
						null);
		}


	}



	private static String getDensityName(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Checked from the highest bucket down, so a density of 2.625 gives "xhdpi".
		if (density >= 4.0) {
			return "xxxhdpi";
		}
		if (density >= 3.0) {
			return "xxhdpi";
		}
		if (density >= 2.0) {
			return "xhdpi";
		}
		if (density >= 1.5) {
			return "hdpi";
		}
		if (density >= 1.0) {
			return "mdpi";
		}
		return "ldpi";
	}

	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		// Height comes before width in the parameters: resizing 100x50 to newHeight 200 and
		// newWidth 300 gives scales 3 and 4.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces the measured size with the stored screen size, ignoring the measure specs.
		setMeasuredDimension(getWidthScreen(), getHeighScreen());

	}


	public static Bitmap scaleBitmap(Bitmap src, int width, int height,
			float factor, Canvas canvas) {
		// The source is scaled by factor and centred on a transparent width-by-height bitmap:
		// 400x300 at 0.5 draws a 200x150 image at (100, 75).
		int dstWidth = (int) (width * factor);
		int dstHeight = (int) (height * factor);
		Bitmap resultBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		Bitmap scaleBitmap = Bitmap.createScaledBitmap(src, dstWidth, dstHeight,
				false);
		Canvas tempCanvas = new Canvas(resultBitmap);
		tempCanvas.drawBitmap(scaleBitmap, (width - dstWidth) / 2,
				(height - dstHeight) / 2, new Paint());

		return resultBitmap;
	}

	public static Bitmap scaleCenterCrop(Bitmap source, int newHeight,
			int newWidth) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();

		// Compute the scaling factors to fit the new height and width,
		// respectively.
		// To cover the final image, the final scaling will be the bigger
		// of these two.
		float xScale = (float) newWidth / sourceWidth;
		float yScale = (float) newHeight / sourceHeight;
		// Example: a 100x50 source into 200x200 gives scales 2 and 4, so scale 4 and a 400x200
		// image drawn at left -100, top 0, cropping the sides.
		float scale = Math.max(xScale, yScale);

		// Now get the size of the source bitmap when scaled
		float scaledWidth = scale * sourceWidth;
		float scaledHeight = scale * sourceHeight;

		// Let's find out the upper left coordinates if the scaled bitmap
		// should be centered in the new size give by the parameters
		float left = (newWidth - scaledWidth) / 2;
		float top = (newHeight - scaledHeight) / 2;

		// Finally, we create a new bitmap of the specified size and draw our new,
		// scaled bitmap onto it.
		Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
		Canvas canvas = new Canvas(dest);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postTranslate(left, top);

		canvas.drawBitmap(source, matrix, null);

		return dest;
	}

	//Scale the bitmap to the specified canvas, preserving its aspect ratio
	Bitmap ScaleBitmap(Bitmap bitmap, Canvas canvas)
	{
		//first, calculate the default rectangle
		RectF defaultRect = new RectF(0.0F, 0.0F,
				480.0F, 800.0F);

		//fixed screen rectangle
		RectF screenRect = new RectF(0.0F, 0.0F,
				320.0F, 480.0F);


		// CENTER fits 480x800 into 320x480 with scale min(0.667, 0.6) = 0.6, giving 288x480 offset
		// 16 to the right; the input bitmap is returned unchanged.
		Matrix defToScreenMatrix = new Matrix();

		//scale and translate the bitmap
		defToScreenMatrix.setRectToRect(defaultRect, screenRect, Matrix.ScaleToFit.CENTER);

		//draw the bitmap
		canvas.drawBitmap(bitmap, defToScreenMatrix, null);

		return bitmap;
	}

}
