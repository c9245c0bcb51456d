/*
 * Starts the given intent from the given activity and adds nothing to it.
 */
package com.mivorio.dev736739.app832521;

import android.app.Activity;
import android.content.Intent;

public class ActivityLauncher {

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
