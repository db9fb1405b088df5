/*
 * Application subclass whose configuration-change hook, such as on rotation, only calls the base
 * behaviour.
 */
package edu.daltalia.andar.models;

import android.app.Application;
import android.content.res.Configuration;

/**
 * Phat hien khi xoay man hinh
 *
 */
public class MyApplication extends Application {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }


}
