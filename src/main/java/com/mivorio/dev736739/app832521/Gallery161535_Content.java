/*
 * Shows a swipeable full-screen photo gallery whose images live in the app's assets, with captions
 * that can be toggled, sharing, and setting a photo as wallpaper. Three parallel string arrays
 * supply each page's file name, title and caption, and PhotoPagerAdapter turns a page position
 * into a PhotoViewerFragment. The wallpaper path goes permission check, then either a direct
 * WallpaperManager stream or an export to public Pictures storage followed by an
 * ACTION_ATTACH_DATA chooser. The wallpaperPending flag is shared between the direct paths and
 * WallpaperSetReceiver so a success toast appears only after this activity itself changed the
 * wallpaper.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery161535_Content extends MivorioActivity
    implements ViewPager.OnPageChangeListener {
  int themeId = -1;
  /**
   * When true, onCreate reads the "index_position" intent extra to choose the first page shown.
   */
  private boolean applyIntentIndex = true;
  private static ThemeHelper themeHelper = new ThemeHelper();
  PhotoPagerAdapter adapter;
  PhotoViewPager viewPager;
  /**
   * Evaluated once when the activity object is built; it gates the menu items as well as both
   * wallpaper methods, which return early when it is false.
   */
  private boolean canSetWallpaper = !EmailSender.isWallpaperDisabled();
  private boolean canShare = true;
  /**
   * Set to 2 before any request, matching the case 2 branch in onRequestPermissionsResult.
   */
  private int permissionRequestCode;
  private boolean captionsAvailable = true;
  /**
   * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
  /**
   * Set true just before WallpaperManager.setStream and cleared on failure or by the receiver, so
   * chooser-based wallpaper changes never produce this activity's success toast.
   */
  private boolean wallpaperPending = false;
  /**
   * Current caption visibility, passed to every fragment; replaced from saved state in onCreate
   * and onRestoreInstanceState and flipped by the captions menu item.
   */
  private boolean captionState = captionsAvailable;
  private ImageLoader imageLoader = null;
  /**
   * The files, titles and captions arrays are indexed in parallel by page position; assetFolder is
   * prefixed to each file name.
   */
  int photoFilesId = R.array.Gallery161535_photo_files;
  int photoTitlesId = R.array.Gallery161535_photo_titles;
  int photoCaptionsId = R.array.Gallery161535_photo_captions;
  String assetFolder = "Gallery161535/gallery_0/";
  int titleId = R.string.Gallery161535_activity_title;
  @Override
  protected int getDetailOverridesResId() {
    // Unpinned detail styles are swapped for their pinned counterparts; any other style id is
    // returned unchanged.
    int resid = super.getDetailOverridesResId();

    if (resid == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
      resid = R.style.DetailOverrides_PinnedWithBackgroundImage;
    else if (resid == R.style.DetailOverrides_UnpinnedNoImage)
      resid = R.style.DetailOverrides_PinnedNoImage;

    return resid;
  }
  @Override
  protected boolean isParentReachable() {
    return themeHelper.isParentReachable(this, "material");
  }
  /**
   * Example: index 0 with array entry "a.jpg" gives "Gallery161535/gallery_0/a.jpg"; a negative or
   * too-large index, or an empty entry, gives "", which every caller checks before using the path.
   */
  private String getAssetPath(int assetIndex)
  {
    Resources res = getResources();
    String[] photo_names = res.getStringArray(photoFilesId);
    if ((assetIndex < 0) || (assetIndex >= photo_names.length) || ("".equals(photo_names[assetIndex])))
        return "";
    String assetPath = assetFolder + photo_names[assetIndex];
    return assetPath;
  }
  /**
   * Looks up the image row whose DATA column equals the file's absolute path and returns its
   * content URI built from _ID; with no row it inserts one when the file exists, and otherwise
   * returns null.
   */
  private static Uri findOrInsertMediaUri(Context context, File file){
    String path = file.getAbsolutePath();

    Cursor c = context.getContentResolver().query(
      MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
      new String[] { MediaStore.Images.Media._ID },
      MediaStore.Images.Media.DATA + "=? ",
      new String[] { path }, null);

    if(c != null && c.moveToFirst()){
      int idIndex = c.getColumnIndex(MediaStore.Images.Media._ID);
      int id = c.getInt(idIndex);
      // The cursor is closed on both the found and not-found paths before returning.
      c.close();
      return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }
    if(c != null)
      c.close();
    if(file.exists()){
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.DATA, path);
      return context.getContentResolver().insert(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    return null;
  }
  /**
   * Below Gingerbread, unless WallpaperHelper prefers a chooser, the asset is streamed straight
   * into WallpaperManager; every other case goes through attachWallpaper.
   */
  private void setWallpaper(int assetIdx) {
    if (!canSetWallpaper)
      return;

    boolean use_old_method = false;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser())
      use_old_method = true;

    if (use_old_method) {
      String assetPath = getAssetPath(assetIdx);
      if (assetPath != "") {
        try {
          // Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast caused by the change
          // finds it set.
          wallpaperPending = true;
          Resources r = getResources();
          InputStream is = r.getAssets().open(assetPath);
          try {
            WallpaperManager.getInstance(this).setStream(is);
          } finally {
            is.close();
          }
          getActivityTitleForAnalytics();
        } catch (IOException ignored) {
          // On failure the flag is dropped so a later unrelated wallpaper change shows no success
          // toast.
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    } else
      attachWallpaper(assetIdx);
  }
  /**
   * Exports the asset to shared storage, registers it with MediaStore and lets the user pick an
   * app via ACTION_ATTACH_DATA; if no app handles that, it falls back to WallpaperHelper's custom
   * handler and finally to a direct setStream.
   */
  private void attachWallpaper(int assetIdx) {
    if (!canSetWallpaper)
      return;

    String assetPath = getAssetPath(assetIdx);
    if (assetPath != "") {
      Uri uri = exportAsset(assetIdx, canSetWallpaper);
      File file = new File(uri.getPath());
      Uri uriAddedToMediaProvider = findOrInsertMediaUri(this, file);
      if (uriAddedToMediaProvider != null) {
        // Launch the appropriate Intent as the user intends:
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(uriAddedToMediaProvider, "image/*");
        intent.putExtra("mimeType", "image/*");
        // The grant flags let the chosen app open the MediaStore content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivityTitleForAnalytics();

        try {
          startActivity(chooser);
          // Returning here keeps the fallback paths from also running once the chooser has
          // started.
          return;
        } catch (ActivityNotFoundException ignored) {
        }

        if (WallpaperHelper.hasCustomHandler()) {
          WallpaperHelper.openCustomHandler(this);
          return;
        }

        try {
          if (assetPath != "") {
            try {
              wallpaperPending = true;
              Resources r = getResources();
              InputStream is = r.getAssets().open(assetPath);
              try {
                WallpaperManager.getInstance(this).setStream(is);
              } finally {
                is.close();
              }
              getActivityTitleForAnalytics();
            } catch (IOException e) {
              wallpaperPending = false;
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
          }
        } catch (NullPointerException ignored) {
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    }
  }
  private Uri exportAsset(final int assetIdx, final boolean exportForWallpaper) {
    String assetPath = getAssetPath(assetIdx);
    if (assetPath == "")
      return null;
    String filePrefix = "";
    String fileSuffix = "";
    Uri uri = Uri.parse(assetPath);
    if (uri == null)
      return null;
    String filename = uri.getLastPathSegment();
    // A name without a dot is treated like a missing one.
    if ((filename != null) && (filename.contains(".")))
      fileSuffix = filename.substring(filename.lastIndexOf("."));
    String dirName = "Motor Custom Wallpapers";

    if (exportForWallpaper) {
      if ((filename != null) && (filename.contains("."))) {
        fileSuffix = filename.substring(filename.lastIndexOf("."));
        filePrefix = "wallpaper";
      }
      else {
        filePrefix = "wallpaper";
        fileSuffix = ".jpg";
      }
    }
    else {
      if ((filename != null) && (filename.contains("."))) {
        fileSuffix = filename.substring(filename.lastIndexOf("."));
        filePrefix = filename;
      }
      else {
        filePrefix = "image";
        fileSuffix = ".jpg";
      }
    }

    String externalFilesDirPath;
    File externalFilesDir;
    // Froyo and later use the platform's public Pictures directory; older builds assemble the same
    // location from the external storage root.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      externalFilesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + dirName);
    } else {
      externalFilesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + dirName);
    }
    if (!externalFilesDir.exists())
        externalFilesDir.mkdirs();
    externalFilesDirPath = externalFilesDir.getAbsolutePath();

    if (externalFilesDirPath != null)
        externalFilesDirPath = uniqueFileUri(externalFilesDirPath, filePrefix, fileSuffix);

    if (externalFilesDirPath != null) {
        uri = Uri.parse(externalFilesDirPath);
        externalFilesDir = (uri != null) ? new File(uri.getPath()) : null;
    }
    else {
        uri = null;
        externalFilesDir = null;
    }
    try {
      if (externalFilesDir != null) {
        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
        copyAsset(afd, externalFilesDir);
        // The media scanner broadcast asks the system to index the new file so other apps can see
        // it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        sendBroadcast(mediaScanIntent);
      }
    } catch (IOException e) {
        e.printStackTrace();
        // A partial copy is removed, so findOrInsertMediaUri offers no broken file.
        externalFilesDir.delete();
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
    return uri;
  }
  // Appends a counter to the name until no file with that name exists.
  private static String uniqueFileUri(String parent, String filename, String suffix) {
    String name = filename + suffix;
    File file = new File(parent, name);
    int idx = 0;
    while (file.exists()) {
      ++idx;
      name = filename + idx + suffix;
      file = new File(parent, name);
    }
    return "file://" + parent + File.separator + name;
  }
  /**
   * Copies the asset into the destination file through buffered streams in 8 KB chunks; any I/O
   * error is logged and rethrown to the caller, and the finally block closes whichever streams
   * were opened.
   */
  private static void copyAsset(AssetFileDescriptor afd, File destinationFile) throws IOException {
    BufferedInputStream in = null;
    BufferedOutputStream out = null;

    try {
        in = new BufferedInputStream(afd.createInputStream());
        out = new BufferedOutputStream(new FileOutputStream(destinationFile));

        byte[] buffer = new byte[8192];

        int i;

        // read returns -1 only at end of stream, so each chunk of i bytes is written exactly as
        // read.
        while ((i = in.read(buffer)) != -1) {
            out.write(buffer, 0, i);
        }
    }
    catch (IOException e) {
        e.printStackTrace();
        throw e;
    }
    finally {
        try {
            if (in != null) in.close();
            if (out != null) out.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }
  }
  private void updateFragment(int index, boolean enableCaptions, boolean animate) {
    // instantiateItem returns the fragment already attached at that position or creates one, so
    // captions can be applied to pages not yet shown; out-of-range indexes, such as the page after
    // the last, are ignored.
    if (index >= 0 && index < adapter.getCount()) {
      PhotoViewerFragment photoFragment = (PhotoViewerFragment)adapter.instantiateItem(viewPager, index);
      if (photoFragment != null)
        photoFragment.setCaptionsEnabled(enableCaptions, animate);
    }
  }
  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_main);
  }
  private void showRationale(final String rationale, DialogInterface.OnClickListener onClickListener) {
    // The same listener is attached to both buttons and decides by the button code it receives.
    new android.support.v7.app.AlertDialog.Builder(this)
            .setMessage(rationale)
            .setPositiveButton(android.R.string.ok, onClickListener)
            .setNegativeButton(android.R.string.cancel, onClickListener)
            .create()
            .show();
  }
  /**
   * Asks for WRITE_EXTERNAL_STORAGE when it is missing, first showing a rationale dialog if the
   * platform suggests one; with the permission already held it sets the current page as wallpaper
   * at once, otherwise that happens in onRequestPermissionsResult.
   */
  private void setWallpaperWithPermission() {
    permissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        final String rationale = getString(R.string.file_save_permission_request);
        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Cancelling the rationale requests nothing, so no wallpaper is set.
            if (which == DialogInterface.BUTTON_POSITIVE) {
              String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
              ActivityCompat.requestPermissions(Gallery161535_Content.this, new String[]{permission}, permissionRequestCode);
            }
          }
        };
        showRationale(rationale, onClickListener);
      } else {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        ActivityCompat.requestPermissions(this, new String[]{permission}, 2);
      }
    } else {
      setWallpaper(viewPager.getCurrentItem());
    }
  }
  /**
   * Copies the asset into the app's internal files directory under a timestamp name keeping the
   * extension, e.g. ".../a.png" at time 1700 becomes "1700.png", then attaches it as EXTRA_STREAM
   * through a FileProvider URI with authority packageName + ".provider". Any exception during the
   * copy makes it return null.
   */
  private Intent buildShareIntent(int assetIdx) {
    Intent intent = null;
    if (canShare) {
      intent = new Intent(Intent.ACTION_SEND);
      intent.setType("image/*");

      String assetPath = getAssetPath(assetIdx);
      if (assetPath == "")
        return null;
      String extension = assetPath.contains(".") ? assetPath.substring(assetPath.lastIndexOf(".")) : "";
      String fileName = System.currentTimeMillis() + extension;
      File file = new File(getFilesDir(), fileName);
      try {
        InputStream in = getAssets().open(assetPath);
        byte[] buffer = new byte[1024];
        int read;
        FileOutputStream out = new FileOutputStream(file);
        // The loop stops once read returns 0 or -1.
        while ((read = in.read(buffer, 0, 1024)) > 0) {
          out.write(buffer, 0, read);
        }
        out.close();
        in.close();
        Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
        // Read permission lets the receiving app open the provider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
      } catch (Exception ignored) {
        return null;
      }
    }
    return intent;
  }
  /**
   * Returns null when sharing is off or the share intent could not be built, and callers start
   * nothing in that case.
   */
  private Intent createShareChooser(int assetIdx) {
    Intent shareIntent = null;
    if (canShare) {
      shareIntent = buildShareIntent(assetIdx);
      if (shareIntent != null)
        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
    }
    return shareIntent;
  }
  /**
   * Shows the success toast only when wallpaperPending was set by this activity, then clears the
   * flag so repeated broadcasts toast once.
   */
  final class WallpaperSetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
// ViewPager.OnPageChangeListener implementation methods
  @Override
  public void onPageSelected(int index) {
    // Selection applies the current caption state without animation.
    updateFragment(index, captionState, false);
  }
  @Override
  public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
    // Both the page being scrolled and the one after it are updated, so the neighbour sliding into
    // view already matches the caption state.
    updateFragment(index, captionState, false);
    updateFragment(index+1, captionState, false);
  }
  @Override
  public void onPageScrollStateChanged(int state) {
  }
// End ViewPager.OnPageChangeListener implementation
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Weak references by position let the captions toggle reach fragments the pager still holds
     * without keeping destroyed ones alive.
     */
    Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();
    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }
    @Override
    public Fragment getItem(int position) {
      // The three arrays must have an entry at every position up to getCount, which counts only
      // the files array.
      Resources res = getResources();
      if (res != null) {
        String[] photo_files, photo_titles, photo_captions;
        photo_files = res.getStringArray(photoFilesId);
        photo_titles = res.getStringArray(photoTitlesId);
        photo_captions = res.getStringArray(photoCaptionsId);
        if (photo_files != null && photo_titles != null && photo_captions != null)
          return PhotoViewerFragment.newInstance(assetFolder + photo_files[position], photo_titles[position], photo_captions[position], captionState, imageLoader);
      }
      return null;
    }
    @Override
    public int getCount() {
      return getResources().getStringArray(photoFilesId).length;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      Object obj = super.instantiateItem(container, position);
      if (obj != null) {
        PhotoViewerFragment photoFragment = (PhotoViewerFragment)obj;
        // Any earlier reference for this position is cleared before being replaced by the fragment
        // now attached.
        WeakReference<Fragment> ref = fragments.get(position);
        if (ref != null)
          ref.clear();
        fragments.put(position, new WeakReference<Fragment>(photoFragment));
      }
      return obj;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      // The map entry stays but its reference is emptied, so the captions loop skips this position
      // until it is instantiated again.
      WeakReference<Fragment> ref = fragments.get(position);
      if (ref != null)
        ref.clear();
    }
  }
  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }
  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(titleId);
  }
  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }
  @Override
  protected boolean isDetailActivity() {
    return true;
  }
  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }
  @Override
  public String[] getParentClassNamesArray() {
    Resources res = getResources();
    return res.getStringArray(R.array.activity_000_classes);
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(titleId);
    // Restored state defaults to captions on when the key is missing, while a fresh start uses
    // captionsAvailable.
    captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;
    imageLoader = ImageLoader.getInstance(this);

    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, filter);

    adapter = new PhotoPagerAdapter(getSupportFragmentManager());
    viewPager = (PhotoViewPager) findViewById(R.id.pager);
    // 16 dp converted to pixels for this display separates neighbouring pages.
    viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics()));
    viewPager.setAdapter(adapter);
    viewPager.setOnPageChangeListener(this);
    if (applyIntentIndex) {
      Intent intent = getIntent();
      int selectIndex = -1;
      final Bundle extras = intent.getExtras();
      if (extras != null)
          selectIndex = extras.getInt("index_position", -1);
      // -1 means the extra is absent or no index was requested, leaving the pager on its first
      // page.
      if (selectIndex != -1)
        viewPager.setCurrentItem(selectIndex, false);
    }
    AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
  }
  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
  }
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);

    // Group ids carry the action: 1 means wallpaper and 3 means share, and onContextItemSelected
    // dispatches on them.
    if (canSetWallpaper)
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    if (canShare)
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
  }
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int index = viewPager.getCurrentItem();
    // The current item is checked for -1 before any action runs.
    if (index == -1)
      return super.onContextItemSelected(item);
    switch (item.getGroupId()) {
      case 1:
        if (canSetWallpaper)
          setWallpaperWithPermission();
        break;
      // Group 2 is accepted as handled but does nothing.
      case 2:
        break;
      case 3:
        if (canShare) {
          Intent shareIntent = createShareChooser(index);
          if (shareIntent != null)
            startActivity(shareIntent);
        }
        break;
      default:
        return super.onContextItemSelected(item);
    }
    return true;
  }
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved under the same "CaptionState" key read by onCreate and onRestoreInstanceState.
    if (outState != null)
      outState.putBoolean("CaptionState", captionState);
  }
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null)
      captionState = savedInstanceState.getBoolean("CaptionState", true);
    super.onRestoreInstanceState(savedInstanceState);
  }
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      if (!captionsAvailable)
        menu.removeItem(R.id.captions);
      if (!canSetWallpaper)
        menu.removeItem(R.id.set_as_wallpaper);
    }
    if (canShare) {
      // Share is added in code rather than from the menu resource and always shown in the action
      // bar.
      MenuItem itemShare = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
      if (itemShare != null) {
        itemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        itemShare.setIcon(R.drawable.ic_share_black_24dp);
      }
    }
    return super.onCreateOptionsMenu(menu);
  }
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 2:
        // Only one permission is requested, so the first result decides; a denial sets no
        // wallpaper.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
          setWallpaper(viewPager.getCurrentItem());
        return;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.captions:
        // The current page animates the change, then every other fragment still reachable through
        // the adapter's weak references is updated without animation.
        captionState = !captionState;
        int currentIndex = viewPager.getCurrentItem();
        updateFragment(currentIndex, captionState, true);
        for (int idx = 0; idx < adapter.getCount(); ++idx) {
          Fragment fragment = null;
          WeakReference<Fragment> ref = adapter.fragments.get(idx);
          // Positions never instantiated, or whose fragment was destroyed or collected, give null
          // and are skipped.
          if (ref != null)
            fragment = ref.get();
          PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
          if (idx != currentIndex && photoFragment != null)
            photoFragment.setCaptionsEnabled(captionState, false);
        }
        return true;
      case R.id.set_as_wallpaper:
        setWallpaperWithPermission();
        return true;
      case R.id.share:
        Intent shareIntent = createShareChooser(viewPager.getCurrentItem());
        if (shareIntent != null)
          startActivity(shareIntent);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
  @Override
  public void onStart() {
    super.onStart();
  }
  @Override
  public void onResume() {
    super.onResume();
  }
  @Override
  public void onPause() {
    super.onPause();
  }
  @Override
  public void onStop() {
    super.onStop();
  }
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Matches the registration in onCreate, so the receiver is gone once the activity is
    // destroyed.
    unregisterReceiver(wallpaperReceiver);
  }
}
