/*
 * Shows one page of the photo viewer. newInstance packs the asset path, title, caption and caption
 * flag into the arguments, and onCreateView reads them back and binds the views. The photo comes
 * straight from ImageLoader's cache, or later from an ImageLoadTask that fills the view only while
 * its tag still holds the same asset path. The loader is kept on the instance, not in the
 * arguments, so onCreate falls back to the app-wide loader when it is missing. setCaptionsEnabled
 * may be called with or without a view.
 */
package com.mivorio.dev736739.app832521;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption. A long-press on the page
 * opens the viewer activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private ImageLoader imageLoader;
    /**
     * Holds the wanted caption state even while no view exists, so the next onCreateView shows or
     * hides the caption to match.
     */
    private boolean captionsEnabled;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsEnabled, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("asset", assetPath);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("captions", captionsEnabled);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captionsEnabled = getArguments().getBoolean("captions");
        // A page the system restored was not handed a loader.
        if (imageLoader == null)
            imageLoader = ImageLoader.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        String assetPath = args.getString("asset");
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag must be set before loading starts, because ImageLoadTask compares it with the
        // asset path before it shows its result.
        photo.setTag(assetPath);
        // On a cache hit the drawable comes back at once. On a miss this returns null, and the
        // task fills the photo later.
        BitmapDrawable drawable = imageLoader.loadDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null)
            photo.setImageDrawable(drawable);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString("title"));
        captionView = (TextView) view.findViewById(R.id.photo_caption);
        captionView.setText(args.getString("caption"));
        setCaptionsEnabled(captionsEnabled, false);
        registerForContextMenu(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setCaptionsEnabled only records the state until a new view is created.
        captionView = null;
    }

    /**
     * Shows or hides the caption; with animate, it fades in or out.
     */
    public void setCaptionsEnabled(boolean enabled, boolean animate) {
        captionsEnabled = enabled;
        if (captionView == null)
            return;
        if (animate) {
            Animation fade = enabled ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(300);
            captionView.startAnimation(fade);
        }
        captionView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
