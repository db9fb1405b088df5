/*
 * Builds the whole dialog in its constructor: a window without title or background, holding one
 * square image, with cancelling turned off. The caller shows and dismisses it.
 */
package edu.daltalia.andar.interfaces;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The loading dialog: the given drawable alone on a transparent, untitled window, which back and
 * touches do not close.
 */
public class TransparentProgressDialog extends Dialog {

	public TransparentProgressDialog(Context context, int drawableId, Display display) {
		super(context);
		// Window features have to be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		// The image takes a fifth of the display's shorter side.
		int size = Math.min(display.getWidth(), display.getHeight()) / 5;
		// Example: a 1080 × 1920 display gives 216 pixels a side.
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(drawableId);
		layout.addView(imageView, new LinearLayout.LayoutParams(size, size));
		setContentView(layout);
	}
}
