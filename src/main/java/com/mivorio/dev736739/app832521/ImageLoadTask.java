package com.mivorio.dev736739.app832521;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Loads one asset image in the background. The image lands in the view only if the view's tag
 * still names that asset: a recycled view that now waits for another photo is left alone.
 */
public class ImageLoadTask extends AsyncTask<ImageLoader, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageLoader... loaders) {
        try {
            return loaders[0].decode(assetPath);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && assetPath.equals(imageView.getTag()))
            imageView.setImageDrawable(drawable);
    }
}
