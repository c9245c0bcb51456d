/*
 * Shows the app's bundled photos as a grid of thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. A grid position
 * selects an entry in two string arrays: the adapter's thumbnail list and the list read by
 * getAssetPath, so both arrays must line up by position. The wallpaper path runs from
 * onContextItemSelected, through a storage-permission check that may finish in
 * onRequestPermissionsResult, to setWallpaper. From there it either writes the asset straight to
 * WallpaperManager or calls attachWallpaper, which copies the asset to a public Pictures folder,
 * looks up or adds its MediaStore entry and opens the system "set as" chooser. The
 * wallpaperPending flag is shared with WallpaperReceiver, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.mivorio.dev736739.app832521;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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
import java.io.OutputStream;

public class Gallery161535 extends MivorioActivity implements IndexCallback {

	/**
	 * Read once when the class loads; it decides both whether the wallpaper menu item is added and
	 * whether setWallpaper and attachWallpaper do anything.
	 */
	private static boolean canSetWallpaper = !EmailSender.isWallpaperDisabled();
	/**
	 * Always true in this class, so the share menu item is always offered.
	 */
	private static boolean canShare = true;
	private static MivorioActivity.ThemeHelper appHelper = new MivorioActivity.ThemeHelper();
	/**
	 * -1 means no theme has been looked up yet; onCreate fills it in only while it still holds
	 * that value.
	 */
	int themeId = -1;
	Gallery161535.PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Set to 2 just before asking for storage permission; the rationale dialog's listener reads it
	 * later, and onRequestPermissionsResult handles code 2.
	 */
	int permissionRequestCode;
	/**
	 * Grid position remembered across the asynchronous permission request, so
	 * onRequestPermissionsResult can resume the wallpaper action for the same photo.
	 */
	private int pendingItemId;
    private int selectedIndex = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared when that write fails or when
     * WallpaperReceiver reports a change, so the success toast appears only after a change this
     * screen started.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new Gallery161535.WallpaperReceiver();

	/**
	 * Both column values are computed in onCreate from the display size; the width also becomes
	 * the square thumbnail size.
	 */
	private int columnWidth = 0;
	private int columnCount = 0;

    /**
     * 1 selects a grid; 0 or any other value selects a vertical list. Only the grid gets spacing
     * decoration.
     */
    private int layoutType = 1;

    private Uri exportAsset(int position, boolean forWallpaper) {
        String assetFile = this.getAssetPath(position);
        String name = "";
        String extension = "";
        if (!assetFile.equals("")) {
            Uri uri = Uri.parse(assetFile);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension keeps its dot: "photo.png" gives ".png". A name without a dot is
                // treated like a missing one.
                if (fileName != null && fileName.contains("."))
                    extension = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper exports are all based on the name "wallpaper". An asset
                // ".../photo.png" gives wallpaper.png, and a name without a dot falls back to
                // wallpaper.jpg; uniqueFileUri then adds a number if that name is taken.
                if (forWallpaper) {
                    if (fileName==null || !fileName.contains(".")) {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                    else {
                        name = "wallpaper";
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    }
                }
                else if (fileName==null || !fileName.contains(".")) {
                    name = "image";
                    extension = ".jpg";
                } else {
                    name = fileName;
                }
            } else {
                return null;
            }
        }
        else {
            return null;
        }
        File destinationFolder;

        // API 8 and later use the platform's public Pictures directory. Older releases build the
        // same location by hand from the external storage root, so both branches end in the same
        // subfolder name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            destinationFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"Motor Custom Wallpapers");
        } else {
            destinationFolder = new File(Environment.getExternalStorageDirectory()+ File.separator+ Environment.DIRECTORY_PICTURES+File.separator+"Motor Custom Wallpapers");
        }
        // mkdirs also creates any missing parent folders.
        if (!destinationFolder.exists()) {
            destinationFolder.mkdirs();
        }
        String destination = destinationFolder.getAbsolutePath();
        String fileUri = null;
        if (destination!=null)
            fileUri = uniqueFileUri(destination, name, extension);

        Uri destinationUri = null;
        File destinationFile = null;
        if (fileUri != null) {
            destinationUri = Uri.parse(fileUri);
            if (destinationUri != null)
                destinationFile = new File(destinationUri.getPath());
        }
        if (destinationFile != null) {
            try {
                AssetManager assetManager = getResources().getAssets();
                // AssetManager.openFd works only for assets stored uncompressed in the package;
                // otherwise it throws, which ends in the catch below.
                AssetFileDescriptor fd = assetManager.openFd(assetFile);
                copyAsset(fd, destinationFile);

                // Asks the media scanner to index the new file, so the gallery and the MediaStore
                // query in findOrInsertMediaUri can find it. Scanning runs asynchronously, which
                // is why that method can also insert the row itself.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
                sendBroadcast(mediaScanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is removed, so findOrInsertMediaUri offers no broken file.
                destinationFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return destinationUri;
    }

    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        String path = imageFile.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA
                        + "=? ",
                new String[]{path}, null
        );
        // When several rows match the path, only the first is used.
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int id = cursor.getInt(idIndex);
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        // The cursor is closed on both the match and the no-match path before the insert is tried.
        if (cursor != null)
            cursor.close();
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver()
                          .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private static String uniqueFileUri(String path, String baseName, String extension) {
        String finalName = baseName+extension;
        File resultFile = new File(path, finalName);
        int index = 0;
        while (resultFile.exists()) {
            index++;
            finalName = baseName + index + extension;
            resultFile = new File(path, finalName);
        }
        return "file://"+path+File.separator+finalName;
    }

    /**
     * Streams the asset into the file in 8192-byte chunks. A read or write error is logged and
     * rethrown to the caller, and both streams are closed in the finally block whether or not the
     * copy succeeded.
     */
    private static void copyAsset(AssetFileDescriptor fd, File destinationFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));
            int length;
            while ((length = in.read(buf)) != -1) {
                out.write(buf, 0, length);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Maps a grid position to an asset path under "Gallery161535/gallery_0/". An empty array entry
     * gives "", which callers treat as "no photo". A position outside the array throws.
     */
    private String getAssetPath(int position) {
		Resources r = getResources();
		String[] array = r.getStringArray(R.array.Gallery161535_photo_files);
        if (!"".equals(array[position])){
            return "Gallery161535/gallery_0/"+array[position];
        }
        return "";
	}

	/**
	 * On API 9 and later, or whenever WallpaperHelper.prefersChooser() is true, the work goes to
	 * attachWallpaper. Only older devices without that preference write the asset stream straight
	 * to WallpaperManager here.
	 */
	private void setWallpaper(int position) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                attachWallpaper(position);
                return;
            }
            String assetPath = getAssetPath(position);
            if (assetPath!="") {
                try {
                    // The flag is raised before the write so that the change broadcast caused by
                    // setStream is counted as this screen's; it is lowered again if the write
                    // throws.
                    wallpaperPending = true;
                    InputStream bitmapData = this.getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(bitmapData);
                    } finally {
                        bitmapData.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Exports the asset, resolves it to a MediaStore content Uri and opens the system chooser for
     * ACTION_ATTACH_DATA, granting read and write access to the Uri. If MediaStore gives no Uri,
     * nothing happens.
     */
    private void attachWallpaper(int position) {
        if (canSetWallpaper) {
            String assetPath = getAssetPath(position);
            if (assetPath!="") {
                Uri fileUri = exportAsset(position, canSetWallpaper);
                Uri uri = findOrInsertMediaUri(this, new File(fileUri.getPath()));
                if (uri!=null) {
                    Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
                    i.setDataAndType(uri, "image/*");
                    i.putExtra("mimeType", "image/*");
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added to the chooser intent, so it is started as a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        this.startActivity(chooser);
                    }
                    catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasCustomHandler())
                            WallpaperHelper.openCustomHandler(this);
                        else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream bitmapData = this.getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(bitmapData);
                                        } finally {
                                            bitmapData.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException eb) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (java.lang.NullPointerException ex) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Loads the detail activity class by name at run time and passes the tapped position as
     * "index_position". With CLEAR_TOP, if that activity is already in the back stack, the
     * activities above it are closed. If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onIndexSelected(int position) {
        try {
            Class<?> activityClass = Class
                    .forName("com.mivorio.dev736739.app832521.Gallery161535_Content");
            Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ex) {

        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery161535_activity_title);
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
        Resources res = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return appHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Group ids match those added in ThumbnailHolder.onCreateContextMenu: 1 is wallpaper and 3 is
	 * share. The item id carries the grid position. Group 2 is consumed without any action, and an
	 * item id of -1 goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == -1)
			return super.onContextItemSelected(item);
		switch (item.getGroupId()) {
			case 1: {
				// With the permission already granted, the wallpaper is set at once. Otherwise
				// either a rationale dialog or a direct request is shown, and the result arrives
				// later in onRequestPermissionsResult with code 2.
				if (canSetWallpaper) {
					permissionRequestCode = 2;
					pendingItemId = itemId;
					if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String rationale = getString(R.string.file_save_permission_request);
							// Both dialog buttons share this listener; only the positive button
							// goes on to the permission request, so cancel drops the pending
							// action.
							DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE)
										ActivityCompat.requestPermissions(Gallery161535.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								}
							};
							new android.support.v7.app.AlertDialog.Builder(this)
									.setMessage(rationale)
									.setPositiveButton(android.R.string.ok, l)
									.setNegativeButton(android.R.string.cancel, l).create().show();
						} else {
							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
						}
					} else {
						setWallpaper(pendingItemId);
					}
				}
				return true;
			}
			case 2:
				return true;
            case 3: {
                // The share Uri combines the provider authority with the asset path, and its type
                // is always image/jpeg whatever the file's extension. When the position has no
                // asset, no chooser is started.
                if (canShare) {
                    Intent sendIntent = null;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    String assetPath = getAssetPath(itemId);
                    if (assetPath != "") {
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.mivorio.dev736739.app832521.provider.FileAssetProvider/"
                                        .concat(String.valueOf(assetPath))));
                        sendIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                    if (sendIntent != null)
                        startActivity(sendIntent);
                }
                return true;
            }
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The receiver is registered before the layout is built and stays registered until
        // onDestroy unregisters it, so each registration has exactly one matching unregistration.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
		if (themeId == -1) {
			themeId = com.mivorio.dev736739.app832521.ThemeHelper.getThemeId(this);
		}
		setToolbarTitle(R.string.Gallery161535_activity_title);
		recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
		if (recyclerView!=null) {
			Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Sizing the columns from a third of the shorter display side leaves room for at least
			// three of them across the width.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / columnWidth;
			// round the column count up when the width does not divide evenly
			if (columnCount < (double) display.getWidth() / columnWidth) {
				columnCount++;
			}
			// Spreads the width evenly over the rounded-up column count. For 1000x1800: min(333,
			// 600) = 333, 1000/333 = 3, 1000/333.0 ≈ 3.003 is greater than 3, so there are 4
			// columns and the width becomes 250. For 1080x1920 the result is 3 columns of 360.
			columnWidth = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
			// The adapter gets the final column width as its thumbnail size and this activity as
			// the tap listener.
			adapter = new Gallery161535.PhotoAdapter(this, columnWidth, this);
            if (layoutType == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			recyclerView.setAdapter(adapter);
		}

		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		// The ad is loaded here and again in onDelayedAdLoad, both times into the same layout.
		AdHelper.loadAd(this, contentAdLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, contentAdLayout);
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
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
		switch (requestCode) {
			case 2: {
				// Resumes the stored wallpaper action only if the first result is a grant; a
				// denial or an empty result array does nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(pendingItemId);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
		setContentView(R.layout.photo_index_main);
	}


	/**
	 * Provides one cell for each entry in the thumbnail file array. Images come from the shared
	 * ImageLoader, and taps are reported to the IndexCallback passed in.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		private ImageLoader imageLoader = null;
		private int thumbSize;
        int photoFilesArrayId = R.array.Gallery161535_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private IndexCallback listener;

		public PhotoAdapter(Context context, int thumbSize, IndexCallback listener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();

            this.photoFiles = resources.getStringArray(photoFilesArrayId);
			this.thumbSize = thumbSize;
            this.listener = listener;
		}

		@Override
		public final int getItemCount() {
			return this.photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
			ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
			if (thumbHolder!= null && thumbHolder.thumbnail!=null) {
                String imageUrl = "Gallery161535/gallery_0/"+photoFiles[i];
                ImageLoadTask task = new ImageLoadTask(thumbHolder.thumbnail, imageUrl);
                // The view is tagged with the URL it is waiting for. When loadDrawable returns a
                // drawable right away, it is shown at once and the tag is cleared; otherwise the
                // tag stays while the task runs.
                thumbHolder.thumbnail.setTag(imageUrl);
                BitmapDrawable bitmap = imageLoader.loadDrawable(imageUrl, task);
                if (bitmap != null) {
                    thumbHolder.thumbnail.setImageDrawable(bitmap);
                    thumbHolder.thumbnail.setTag(null);
                }
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

			return new ThumbnailHolder(view, this.thumbSize, this.listener);
		}

		/**
		 * Fixes the thumbnail at thumbSize by thumbSize, forwards clicks as adapter positions, and
		 * registers the long-press menu only when at least one of its actions is allowed.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private IndexCallback listener;

			public ThumbnailHolder(View view, int thumbSize, IndexCallback listener) {
				super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				if (this.thumbnail != null) {
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public final void onClick(View v) {
				if (listener != null) {
					int pos = getAdapterPosition();
					listener.onIndexSelected(pos);
				}
			}

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
         }
	}
    /**
     * As an inner class it reads and clears the activity's wallpaperPending flag. A wallpaper
     * change shows the success toast only while the flag is set, and then only once. A change made
     * through the attachWallpaper chooser does not set the flag, so it shows no toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
