/*
 * A RecyclerView that lets go of its adapter when it leaves the window; the three constructors
 * only pass their arguments to the framework.
 */
package com.mivorio.dev736739.app832521;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Swapping in a null adapter with removal set to true recycles and removes the current
        // child views, so the old adapter is dropped.
        this.swapAdapter(null, true);
    }
}
