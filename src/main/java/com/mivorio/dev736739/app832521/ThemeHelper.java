package com.mivorio.dev736739.app832521;

import android.content.Context;

public class ThemeHelper {

    /**
     * The theme the manifest gives the application, or 0 when it names none.
     */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
