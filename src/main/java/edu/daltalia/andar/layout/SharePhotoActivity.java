package edu.daltalia.andar.layout;

import android.app.Activity;

/**
 * Screen opened after a Facebook share (BaseServiceFacebook, type "shareFacebook"); it has no
 * members of its own.
 */
public class SharePhotoActivity extends Activity {
}
