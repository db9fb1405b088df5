/*
 * Builds its only view in code; no layout resource is used.
 */
package edu.daltalia.andar.layout;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Photo editor: shows the picture at the file path of the "file3DPath" extra.
 */
public class PhotoEditorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView picture = new ImageView(this);
		// decodeFile gives null for a missing or unreadable file, which leaves the image empty.
		picture.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("file3DPath")));
		setContentView(picture);
	}
}
