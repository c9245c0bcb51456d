/*
 * A ViewPager that only forwards the two standard view constructors, so a layout can inflate it by
 * class name.
 */
package com.mivorio.dev736739.app832521;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager (layout photo_main, id pager).
 */
public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    /**
     * This constructor is the one used when the pager is inflated from XML.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
