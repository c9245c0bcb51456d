package com.mivorio.dev736739.app832521;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the gallery and viewer screens. onCreate applies a detail screen's style overrides,
 * calls setContentView() for the screen's layout and sets up the action bar, with Up to the parent
 * screen when isParentReachable() allows it.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Class names of the screens Up may return to; the first one found is started.
     */
    public abstract String[] getParentClassNamesArray();

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called when ads may be loaded again. No ad network is linked, so the base never calls it.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity())
            getTheme().applyStyle(getDetailOverridesResId(), true);
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            for (String className : getParentClassNamesArray()) {
                try {
                    Intent intent = new Intent(this, Class.forName(className));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return true;
                } catch (ClassNotFoundException ignored) {
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ThemeHelper {

        /**
         * True when the name of the app's theme holds the given style, such as "material".
         */
        public boolean isParentReachable(Context context, String style) {
            int themeId = com.mivorio.dev736739.app832521.ThemeHelper.getThemeId(context);
            return themeId != 0 && context.getResources().getResourceEntryName(themeId).toLowerCase(Locale.ROOT).contains(style);
        }
    }
}
