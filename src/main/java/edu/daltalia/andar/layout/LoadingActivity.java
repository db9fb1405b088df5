/*
 * Acts as a relay: onCreate copies the launch extras twice, once into the viewer intent and once
 * into the result. The caller's onActivityResult therefore sees the same extras that reached the
 * viewer.
 */
package edu.daltalia.andar.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import edu.daltalia.andar.pub.AugmentedModelViewerActivity;

/**
 * Loading screen between a model tap and the viewer: it shows a spinner, opens the viewer with
 * the extras it was given ("model_3d_capture", "uriAvatarSize", ...), hands the same extras back
 * to its caller as a RESULT_OK result and finishes.
 */
public class LoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		Intent viewer = new Intent(this, AugmentedModelViewerActivity.class);
		viewer.putExtras(getIntent());
		startActivity(viewer);
		// setResult has to come before finish for the caller to receive RESULT_OK.
		setResult(RESULT_OK, new Intent().putExtras(getIntent()));
		finish();
	}
}
