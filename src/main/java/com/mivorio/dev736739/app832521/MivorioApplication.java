package com.mivorio.dev736739.app832521;

import android.app.Application;

/**
 * The application object. Classes without a context of their own, such as FileAssetProvider's
 * error messages, reach the app's resources through getInstance().
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
