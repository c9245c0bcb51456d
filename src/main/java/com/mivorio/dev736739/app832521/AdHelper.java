package com.mivorio.dev736739.app832521;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in: no ad network is linked into this build, so the ad slot (contentAdLayout) is left
 * empty.
 */
public class AdHelper {

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        loadAd(activity, adLayout, AdConfig.Placement.CONTENT);
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
    }
}
