/*
 * Declares an activity whose behavior comes entirely from ActionBarActivity.
 */
package edu.daltalia.andar.layout;

import android.support.v7.app.ActionBarActivity;

public class DownloadActivity extends ActionBarActivity {
}
