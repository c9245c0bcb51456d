package com.mivorio.dev736739.app832521;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads asset images off the main thread and keeps the recent ones in memory. There is one loader
 * per application.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final Context context;
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(32);

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new ImageLoader(context.getApplicationContext());
        return instance;
    }

    /**
     * Returns the cached drawable for the asset, or null after starting the task that loads it.
     */
    public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null)
            task.execute(this);
        return drawable;
    }

    /**
     * Decodes the asset and caches it; called by ImageLoadTask on its background thread.
     */
    BitmapDrawable decode(String assetPath) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null)
                return null;
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            cache.put(assetPath, drawable);
            return drawable;
        } finally {
            in.close();
        }
    }
}
