/*
 * Shows a grid of photo thumbnails read from app assets, opens a detail screen for a tapped photo,
 * and offers a long-press menu to set the photo as wallpaper or share it. A tap goes through
 * PhotoViewHolder to onIndexSelected. A long-press builds a menu whose item id is the adapter
 * position, and onContextItemSelected dispatches on the group id. The wallpaper path runs a
 * storage-permission check, then setAsWallpaper, then openWallpaperChooser. That step calls
 * exportPhoto and findOrInsertMediaUri and falls back to WallpaperManager. The wallpaperSetPending
 * flag links these steps to WallpaperReceiver, which is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.mivorio.dev736739.app832521;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery193595 extends MivorioActivity implements IndexCallback {
    /**
     * Static, so one ThemeHelper serves every instance; isParentReachable is its only user here.
     */
    private static MivorioActivity.ThemeHelper parentChecker;
    PhotoAdapter adapter;
    /**
     * The value -1 means no theme has been resolved yet; onCreate fills it in only while it is
     * still -1.
     */
    int themeId = -1;
    protected RecyclerView.LayoutManager layoutManager;
    private int lastPosition = -1;
    protected RecyclerView recyclerView;
    /**
     * Set to true right before a direct WallpaperManager.setStream call and reset on failure.
     * WallpaperReceiver clears it after showing the success toast, so only a wallpaper change
     * started here is reported.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Created once per instance in the constructor; onCreate and onDestroy must keep its register
     * and unregister calls paired.
     */
    private final BroadcastReceiver wallpaperChangedReceiver;
    /**
     * Both values are computed in onCreate from the display size and then passed to PhotoAdapter
     * and the grid layout manager.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Evaluated once at class load. It is static so the nested PhotoViewHolder can read it when it
     * builds the menu; the same flag also gates the handlers.
     */
    private static boolean wallpaperEnabled = !EmailSender.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    /**
     * 1 selects a grid with spacing, 0 a linear list, and any other value falls back to the list.
     */
    private int layoutStyle = 1;
    /**
     * Holds the request code 2 so the rationale dialog asks again with the same code that
     * onRequestPermissionsResult checks.
     */
    int permissionRequestCode;
    /**
     * Keeps the long-pressed position across the asynchronous permission request so the wallpaper
     * step can resume once permission is granted.
     */
    private int pendingPosition;

    static {
        Gallery193595.parentChecker = new MivorioActivity.ThemeHelper();
    }

    public Gallery193595() {
        super();
        this.wallpaperChangedReceiver = new WallpaperReceiver();
    }

    private static String buildUniqueFileUrl(String dirPath, String name, String ext) {
        File f;
        String fileName = name + ext;
        int num = 0;
        for(f = new File(dirPath, fileName); f.exists(); f = new File(dirPath, fileName)) {
            ++num;
            fileName = name + num + ext;
        }

        return "file://" + dirPath + File.separator + fileName;
    }

    /**
     * Copies the asset descriptor's bytes into destFile in 8 KB chunks. Any IOException is printed
     * and rethrown so exportPhoto can delete the partial file. The finally block closes the input
     * stream first and then the output stream.
     */
    private static void copyStream(AssetFileDescriptor sourceAfd, File destFile) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            byte[] buf = new byte[8192];
            inputStream = new BufferedInputStream(sourceAfd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            int read;
            while((read = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, read);
            }
        }
        catch(IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if(inputStream != null) {
                    inputStream.close();
                }
                if(outputStream != null) {
                    outputStream.close();
                }
            }
            catch(IOException e1) {
                e1.printStackTrace();
                throw e1;
            }
        }
    }

    /**
     * Copies the asset for this position into a subfolder of the public Pictures directory under a
     * name that does not collide, then asks the media scanner to index it. It returns the file
     * URI, or null when the asset path is empty. After a failed copy the file is deleted but the
     * URI is still returned, and findOrInsertMediaUri then finds no file to insert.
     */
    private Uri exportPhoto(int position, boolean isWallpaper) {
        String filePath = this.getPhotoAssetPath(position);
        Uri destUri = null;
        if(filePath != "") {
            Uri sourceUri = Uri.parse(filePath);
            if(sourceUri != null) {
                String sourceName = sourceUri.getLastPathSegment();
                // A name without a dot is treated like a missing one.
                String sourceExt = sourceName != null && sourceName.contains(".") ? sourceName.substring(sourceName.lastIndexOf(".")) : "";
                String name = "image";
                String ext = ".jpg";
                // Wallpaper exports use the base name wallpaper and keep the source extension,
                // defaulting to .jpg. For example, asset Gallery193595/gallery_2/x.png becomes
                // wallpaper.png, or wallpaper1.png if that name is taken.
                if(isWallpaper) {
                    name = "wallpaper";
                    if(sourceName != null && sourceName.contains(".")) {
                        ext = sourceName.substring(sourceName.lastIndexOf("."));
                    }
                }
                else if(sourceName != null && sourceName.contains(".")) {
                    name = sourceName;
                    ext = sourceExt;
                }
                else {
                    ext = ".jpg";
                }
                File file = null;
                File destDir;
                // From FROYO on, the platform API supplies the public Pictures directory; older
                // builds assemble the same location from the external storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Motor Custom Wallpapers");
                }
                else {
                    destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Motor Custom Wallpapers");
                }

                // The folder chain has to exist before buildUniqueFileUrl probes it for existing
                // names and before the copy opens its output file.
                if(!destDir.exists()) {
                    destDir.mkdirs();
                }

                String destFileUrl = destDir.getAbsolutePath();
                if(destFileUrl != null) {
                    destFileUrl = Gallery193595.buildUniqueFileUrl(destFileUrl, name, ext);
                }
                if(destFileUrl != null) {
                    destUri = Uri.parse(destFileUrl);
                    if(destUri != null) {
                        file = new File(destUri.getPath());
                    }
                }

                // file stays null only when the built URL fails to parse, and then nothing is
                // copied.
                if(file != null) {
                    try {
                        Gallery193595.copyStream(this.getResources().getAssets().openFd(filePath), file);
                        // The scan broadcast lets the media store index the new file, which
                        // findOrInsertMediaUri then looks up by path.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                    }
                    catch(IOException e1) {
                        e1.printStackTrace();
                        // A partial copy is removed, so findOrInsertMediaUri offers no broken file.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return destUri;
    }

    /**
     * Looks up a MediaStore image row whose DATA column equals the file's absolute path. On a hit
     * it builds the content URI from the row's _ID, so _ID 42 gives EXTERNAL_CONTENT_URI/42. On a
     * miss it inserts a new row, but only when the file exists on disk; otherwise it returns null.
     * The cursor is closed on both branches.
     */
    private static Uri findOrInsertMediaUri(Context ctx, File mediaFile) {
        String mediaFilename = mediaFile.getAbsolutePath();
        Uri resultUri = null;
        Cursor mediaCursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{mediaFilename}, null);
        if(mediaCursor == null || !mediaCursor.moveToFirst()) {
            if(mediaFile.exists()) {
                ContentValues cv = new ContentValues();
                cv.put(MediaStore.Images.Media.DATA, mediaFilename);
                resultUri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
            }
        }
        else {
            resultUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.Images.Media._ID))));
        }
        if(mediaCursor != null) {
            mediaCursor.close();
        }

        return resultUri;
    }

    /**
     * Reads the photo_files array and prefixes the asset folder. A blank entry yields an empty
     * string, which every caller treats as no photo. The position must fall inside this array, and
     * it comes from the adapter, which counts photo_index_files, so the two arrays are expected to
     * line up.
     */
    private String getPhotoAssetPath(int position) {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery193595_photo_files);
        String path = "";
        if(!"".equals(photoFiles[position])) {
            path = "Gallery193595/gallery_2/" + photoFiles[position];
        }

        return path;
    }

    /**
     * From GINGERBREAD on, or when WallpaperHelper prefers a chooser, the work goes to
     * openWallpaperChooser. Otherwise the asset stream goes straight to WallpaperManager. The
     * pending flag is raised first so WallpaperReceiver can confirm success.
     */
    private void setAsWallpaper(int position) {
        if(Gallery193595.wallpaperEnabled) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                this.openWallpaperChooser(position);
            }
            else {
                String filePath = this.getPhotoAssetPath(position);
                if(filePath != "") {
                    try {
                        this.wallpaperSetPending = true;
                        InputStream in = this.getResources().getAssets().open(filePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(in);
                        } finally {
                            // Closing in finally releases the asset stream even when setStream
                            // throws.
                            in.close();
                        }
                        this.getActivityTitleForAnalytics();
                    }
                    catch(IOException e) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports the photo, turns the exported file into a MediaStore content URI and offers it
     * through an ATTACH_DATA chooser. If no activity can take the chooser and WallpaperHelper has
     * no custom handler, it sets the wallpaper directly from the asset stream instead.
     */
    private void openWallpaperChooser(int position) {
        if(Gallery193595.wallpaperEnabled) {
            String filePath = this.getPhotoAssetPath(position);
            if(filePath != "") {
                Uri destUri = this.exportPhoto(position, Gallery193595.wallpaperEnabled);
                File wallpaperFile = new File(destUri.getPath());
                // Apps receiving ATTACH_DATA get the MediaStore content URI rather than the raw
                // file URI, so the export is mapped to its media row here.
                destUri = Gallery193595.findOrInsertMediaUri(this, wallpaperFile);
                if(destUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(destUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The receiving app may read and write the MediaStore URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start its own task apart from this activity's back
                    // stack.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();
                    try {
                        this.startActivity(chooser);
                        return;
                    }
                    catch(ActivityNotFoundException e) {
                        if(WallpaperHelper.hasCustomHandler()) {
                            WallpaperHelper.openCustomHandler(this);
                            return;
                        }
                    }

                    // No app handles ATTACH_DATA: set the wallpaper directly.
                    try {
                        if(filePath != "") {
                            this.wallpaperSetPending = true;
                            InputStream in = this.getResources().getAssets().open(filePath);
                            try {
                                WallpaperManager.getInstance(this).setStream(in);
                            } finally {
                                in.close();
                            }
                            this.getActivityTitleForAnalytics();
                        }
                    }
                    catch(IOException e) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                    catch(NullPointerException serviceException) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public final void onIndexSelected(int position) {
        try {
            Class<?> cls = Class.forName("com.mivorio.dev736739.app832521.Gallery193595_Content");
            Intent intent = new Intent(this, cls);
            // CLEAR_TOP reuses an existing detail activity instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        }
        catch(ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery193595_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper and passes the string material.
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu, and the group id
        // selects the action: 1 is wallpaper, 3 is share, and 2 is consumed with no action. A
        // position of -1, or any other group, goes to the superclass.
        int position = item.getItemId();
        if(position != -1) {
            switch(item.getGroupId()) {
                case 1: {
                    if(Gallery193595.wallpaperEnabled) {
                        this.permissionRequestCode = 2;
                        this.pendingPosition = position;
                        // If permission is missing and no rationale is needed, the request goes
                        // out directly. If a rationale is needed, a dialog explains it first and
                        // asks only on OK. The result comes back in onRequestPermissionsResult
                        // with code 2.
                        boolean permissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                        if(!permissionGranted) {
                            if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                            else {
                                String permissionExplanation = this.getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Any button but the positive one dismisses the dialog
                                        // without asking again.
                                        if(which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery193595.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery193595.this.permissionRequestCode);
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(permissionExplanation).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            }
                        }
                        else {
                            // Permission is already held, so the wallpaper step runs at once for
                            // the stored position.
                            this.setAsWallpaper(this.pendingPosition);
                        }
                    }

                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    if(Gallery193595.shareEnabled) {
                        Intent shareIntent = null;
                        if(Gallery193595.shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoFilePath = this.getPhotoAssetPath(position);
                            if(photoFilePath != "") {
                                // Sharing points the provider's content URI at the asset path, so
                                // nothing is exported and no storage permission is requested. An
                                // empty asset path leaves shareIntent null and nothing starts.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev736739.app832521.provider.FileAssetProvider/" + photoFilePath));
                                shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
                            }
                            else {
                                shareIntent = null;
                            }
                        }

                        if(shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }

                    break;
                }
                default: {
                    return super.onContextItemSelected(item);
                }
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are built so that any wallpaper change during this
        // activity's life reaches WallpaperReceiver.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperChangedReceiver, filter);
        // A themeId already set before onCreate is kept.
        if(this.themeId == -1) {
            this.themeId = com.mivorio.dev736739.app832521.ThemeHelper.getThemeId(this);
        }

        this.setToolbarTitle(R.string.Gallery193595_activity_title);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
        if(this.recyclerView != null) {
            Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter screen side, rounds the column count up when the
            // width does not divide evenly, then spreads the width across the columns. On a
            // 1000x1920 screen: min(333,640)=333, 1000/333=3, and 3<3.003 raises it to 4, so
            // thumbnails are 250 px. On 1080x1920 the result is 3 columns of 360 px.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.thumbnailSize;
            if(this.columnCount < (double)display.getWidth() / this.thumbnailSize) {
                ++this.columnCount;
            }

            this.thumbnailSize = display.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch(this.layoutStyle) {
                case 0: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                }
                default: {
                    this.layoutManager = new LinearLayoutManager(this);
                }
            }

            this.recyclerView.setLayoutManager(this.layoutManager);
            // The activity passes itself as the IndexCallback, so thumbnail taps reach
            // onIndexSelected.
            this.adapter = new PhotoAdapter(this, this.thumbnailSize, this);
            if(this.layoutStyle == 1) {
                // Spacing is added only to the grid layout; the list layouts have none.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }

            this.recyclerView.setAdapter(this.adapter);
        }

        AdHelper.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the ad load from onCreate into the same container when a delayed load is
        // signalled.
        AdHelper.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate.
        this.unregisterReceiver(this.wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        else if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setAsWallpaper(this.pendingPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED. It shows the success toast only when
     * wallpaperSetPending is set, then clears the flag, so wallpaper changes made elsewhere show
     * nothing.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Gallery193595.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery193595.this.wallpaperSetPending = false;
            }
        }
    }

    /**
     * Supplies one thumbnail per entry of photo_index_files, each loaded through the shared
     * ImageLoader from the same asset folder that getPhotoAssetPath uses. Square thumbnails of the
     * size computed by the activity are inflated into grid entries whose taps and long-presses go
     * back to the IndexCallback.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageLoader imageLoader = null;
        int photoFilesArrayId = R.array.Gallery193595_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private IndexCallback clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, IndexCallback listener) {
            super();
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder vh = (PhotoViewHolder)holder;
            if(vh != null) {
                if(vh.thumbnail != null) {
                    String photoFile = this.photoFiles[position];
                    ImageView imageView = vh.thumbnail;
                    String assetPath = "Gallery193595/gallery_2/" + photoFile;
                    ImageLoadTask task = new ImageLoadTask(imageView, assetPath);
                    // The view is tagged with the requested path before loading. When the loader
                    // returns a drawable at once, it is shown and the tag is cleared; otherwise
                    // the ImageLoadTask is left to fill the view later.
                    vh.thumbnail.setTag(assetPath);
                    BitmapDrawable drawable = this.imageLoader.loadDrawable(assetPath, task);
                    if(drawable != null) {
                        vh.thumbnail.setImageDrawable(drawable);
                        vh.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false), this.thumbnailSize, this.clickListener);
        }

        /**
         * Wires each grid entry to the click callback and, when either action is enabled, to a
         * context menu whose item ids are the adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private IndexCallback listener;

            public PhotoViewHolder(View itemView, int itemSize, IndexCallback listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one of the two actions
                // is enabled, so a long-press otherwise shows no menu.
                if(Gallery193595.wallpaperEnabled || Gallery193595.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if(this.thumbnail != null) {
                    // Square layout params of the computed thumbnail size make every cell the same
                    // size in the grid.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if(this.listener != null) {
                    // getAdapterPosition can be -1 while the layout is changing, and that value is
                    // passed to onIndexSelected unchanged.
                    int index = this.getAdapterPosition();
                    this.listener.onIndexSelected(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // The group ids 1 and 3 set here are the cases that onContextItemSelected switches
                // on, and the item id is the position it reads back.
                if(Gallery193595.wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if(Gallery193595.shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
