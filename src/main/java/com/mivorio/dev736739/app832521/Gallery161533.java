/*
 * Shows a grid of bundled asset photos and lets the user open one, share it, or set it as
 * wallpaper. PhotoAdapter fills the RecyclerView from a string array of asset names. A tap on a
 * cell reaches onIndexSelected through IndexCallback, and a long press builds a context menu whose
 * item id is the cell position. onContextItemSelected sends wallpaper picks through a storage
 * permission check to setWallpaper, which either hands a copied file to a system chooser or
 * streams the asset to WallpaperManager directly. Those paths share the wallpaperPending flag with
 * WallpaperChangeReceiver, which is registered in onCreate and unregistered in onDestroy.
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
import java.io.OutputStream;

public class Gallery161533 extends MivorioActivity implements IndexCallback
{
	/**
	 * Request code used by the rationale dialog's OK button. It is set to 2 just before use, which
	 * matches the case handled in onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	
	protected String getActivityTitleForAnalytics() { return getString(R.string.Gallery161533_activity_title); }
	protected String getActivityTypeForAnalytics() { return "Photo Index"; }
	protected boolean isToolbarEnabled() { return true; }
	protected boolean isDetailActivity() { return false; }
	protected boolean isParentReachable() { return parentHelper.isParentReachable(this, "material"); }
	protected boolean getHandleCustomWindowColor() { return false; }
	protected void setContentView() { setContentView(R.layout.photo_index_main); }
	
	
	/**
	 * Read once when the class loads. It controls the wallpaper menu entry, the permission flow
	 * and both wallpaper methods.
	 */
	private static boolean wallpaperEnabled = !(EmailSender.isWallpaperDisabled());
	private static boolean shareEnabled = true;
	private static MivorioActivity.ThemeHelper parentHelper = new MivorioActivity.ThemeHelper();
	
	/**
	 * Position of the cell whose wallpaper entry was picked, kept until the permission result
	 * comes back.
	 */
	private int selectedIndex;
	/**
	 * True while this activity waits for a wallpaper change it started. The receiver turns it into
	 * a success toast and clears it, and each failure path clears it as well.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Filled from ThemeHelper only when still -1, which marks it as unset.
	 */
	int themeId = -1;
	private int savedIndex = -1;
	
	private Uri saveAssetToPictures(int index, boolean wallpaper) {
		String assetPath = getAssetPath(index);
		if(assetPath == "") return null;
		
		Uri assetUri = Uri.parse(assetPath);
		if(assetUri == null) return null;
		
		String imageName = assetUri.getLastPathSegment();
		// A name without a dot is treated like a missing one.
		String ext = "";
		if(imageName != null && imageName.contains("."))
			ext = imageName.substring(imageName.lastIndexOf("."));
		// Wallpaper copies always take the base name wallpaper and keep the asset's extension,
		// falling back to .jpg. Other copies keep their own name unless it has no extension, in
		// which case they become image.jpg.
		if(wallpaper)
		{
			if(imageName == null || !imageName.contains("."))
			{
				imageName = "wallpaper";
				ext = ".jpg";
			}
			else
			{
				ext = imageName.substring(imageName.lastIndexOf("."));
				imageName = "wallpaper";
			}
		}
		else
		{
			if(imageName == null || !imageName.contains("."))
			{
				imageName = "image";
				ext = ".jpg";
			}
		}
		
		File saveFolder;
		// Below this API level getExternalStoragePublicDirectory is unavailable, so the Pictures
		// path is built by hand from the storage root.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			saveFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Motor Custom Wallpapers" );
		else
			saveFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Motor Custom Wallpapers" );
		
		// If the folder cannot be created, opening the output stream during the copy throws an
		// IOException, which the catch below handles.
		if (!saveFolder.exists())
			saveFolder.mkdirs();
		
		String saveFolderPath = saveFolder.getAbsolutePath();
		File saveFile = null;
		String saveFilePath = null;
		Uri saveFileUri = null;
		if(saveFolderPath != null) {
			saveFilePath = uniqueFilePath(saveFolderPath, imageName, ext);
			if(saveFilePath != null)
			{
				// saveFileUri is set before the copy runs, so it is returned even when the copy
				// below throws; the file is then removed and findOrInsertMediaUri finds none.
				saveFileUri = Uri.parse(saveFilePath);
				if(saveFileUri != null)
					saveFile = new File(saveFileUri.getPath());
			}
		}
		
		if( saveFile != null ) {
			AssetFileDescriptor imageFileDescriptor = null;
			try {
				imageFileDescriptor = getResources().getAssets().openFd(assetPath);
				copyAssetToFile(imageFileDescriptor, saveFile);
				
				// The scan broadcast lets MediaStore pick up the new file. findOrInsertMediaUri
				// also inserts a row itself when its query finds none.
				Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveFileUri);
				sendBroadcast( scanFileIntent );
			} catch (IOException e) {
				e.printStackTrace();
				// Removes a partly written file after a failed copy.
				saveFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		
		return saveFileUri;
	}
	
	/**
	 * Returns the MediaStore content URI for file. It uses an existing row whose DATA column
	 * equals the absolute path, else inserts a new row if the file exists, else returns null.
	 * launchSetAsWallpaper passes this content URI, not the file URI, to the chooser.
	 */
	private static Uri findOrInsertMediaUri( Context context, File file ){
		String filepath = file.getAbsolutePath();
		
		Cursor c = context.getContentResolver().query(
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[] { MediaStore.Images.ImageColumns._ID },
			MediaStore.Images.ImageColumns.DATA + "=? ",
			new String[] { filepath },
			null);

		if (c != null && c.moveToFirst()) {
			// The _ID from the projection is appended to the images collection URI to form the
			// item URI.
			int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
			c.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		if(c != null) c.close();
		if(file.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.DATA, filepath);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		else { return null; }
	}
	
	private static String uniqueFilePath(String folderPath, String baseName, String extension) {
		String newName = baseName + extension;
		File f = new File(folderPath, newName);
		int counter = 0;
		while(f.exists()) {
			counter++;
			newName = baseName + counter + extension;
			f = new File(folderPath, newName);
		}
		
		return "file://" + folderPath + File.separator + newName;
	}
	
	/**
	 * Streams the asset into targetFile through an 8 KB buffer and closes both streams in finally.
	 * Any IOException is printed and rethrown, so saveAssetToPictures can delete the file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor imageFileDescriptor, File targetFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(imageFileDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(targetFile));

			int read;
			while((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if(in != null) { in.close(); }
				if(out != null) { out.close(); }
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Maps a position to an asset path under Gallery161533/gallery_1. An empty array entry gives
	 * an empty string, which callers treat as nothing to do. The position comes from the adapter,
	 * which reads a different array, so positions match only while both arrays list the photos in
	 * the same order.
	 */
	private String getAssetPath(int index) {
		String[] assetPaths = getResources().getStringArray(R.array.Gallery161533_photo_files);
		if(!"".equals(assetPaths[index]))
		{
			return "Gallery161533/gallery_1/" + assetPaths[index];
		}
		else
			return "";
	}
	
	/**
	 * Chooses how to apply the wallpaper. On Gingerbread and later, or when WallpaperHelper
	 * prefers it, a system chooser is used; otherwise the asset bytes go straight to
	 * WallpaperManager.
	 */
	private void setWallpaper(int index) {
		if(wallpaperEnabled) {	// We do this check just as an extra precaution because we should never get here if it's disabled
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
				launchSetAsWallpaper(index);
			}
			else {
				String assetPath = getAssetPath(index);
				if(assetPath == "") return;
				
				InputStream in;
				try {
					// Set before setStream so that the WALLPAPER_CHANGED broadcast that follows
					// finds it and shows the success toast.
					wallpaperPending = true;
					in = getResources().getAssets().open(assetPath);
					try {
						WallpaperManager.getInstance(this).setStream(in);
					} finally {
						// This inner finally closes the asset stream even if setStream throws.
						in.close();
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
	 * Saves a copy of the asset, looks up its MediaStore URI and offers it to any app that handles
	 * ACTION_ATTACH_DATA for images. If no app can, a custom handler from WallpaperHelper is
	 * tried. Failing that, the asset is streamed to WallpaperManager as in setWallpaper.
	 */
	private void launchSetAsWallpaper(int index) {
		if(wallpaperEnabled) {
			String assetPath = getAssetPath(index);
			if(assetPath == "") return;
			
			// wallpaperEnabled is true at this point, so the copy is named wallpaper plus its
			// extension.
			Uri photoUri = saveAssetToPictures(index, wallpaperEnabled);
			
			File photoFile = new File(photoUri.getPath());
			Uri mediaUri = findOrInsertMediaUri( this, photoFile );
			
			if( mediaUri != null ) {
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			    intent.setDataAndType(mediaUri,"image/*");
			    intent.putExtra("mimeType", "image/*");
			    
			    // These grants let the chosen app read and write the MediaStore item.
			    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			    
				Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				getActivityTitleForAnalytics();
				
			    try {
			 	   startActivity(chooserIntent);
			    } 
			    catch (ActivityNotFoundException ex) {
			    	if (WallpaperHelper.hasCustomHandler()) {
			    		WallpaperHelper.openCustomHandler(this);
			    	}
			    	else
						try {
					        InputStream in;
							try {
								wallpaperPending = true;
								in = getResources().getAssets().open(assetPath);
								try {
									WallpaperManager.getInstance(this).setStream(in);
								} finally {
									in.close();
								}
								
								getActivityTitleForAnalytics();
							} catch (IOException e) {
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
						catch(NullPointerException e) {
							// A null pointer during the fallback is reported the same way as an
							// I/O failure.
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
			    }
			}
		}
	}

	/**
	 * Opens the content activity at the tapped position, looking the activity up by class name.
	 * CLEAR_TOP clears activities above an existing instance in the task. If the class cannot be
	 * loaded, the tap does nothing.
	 */
	@Override
	public final void onIndexSelected(int position) {
		try {
			Class<?> cls = Class.forName("com.mivorio.dev736739.app832521.Gallery161533_Content");
			Intent launchIntent = new Intent(this, cls);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			launchIntent.putExtra("index_position", position);
			ActivityLauncher.start(this, launchIntent);
		}
		catch(ClassNotFoundException cnf) {}
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The wallpaper receiver is registered here and unregistered in onDestroy. The grid is
		// then sized to the default display.
		super.onCreate(savedInstanceState);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		
		if(themeId == -1)	themeId = com.mivorio.dev736739.app832521.ThemeHelper.getThemeId(this);
		setToolbarTitle(R.string.Gallery161533_activity_title);
		
		recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
		if (recyclerView != null) {
		    Display defaultDisplay = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		    // Cells start at a third of the shorter side, then the column count is rounded up so
		    // the cells fill the width exactly. Example: 1000x1920 gives 333 and 3 columns; 3 <
		    // 3.003, so 4 columns and a final size of 250. 1080x1920 gives 360 and 3 columns with
		    // no round-up, so the size stays 360.
		    thumbnailSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
		    columnCount = defaultDisplay.getWidth() / thumbnailSize;
	        if(columnCount < (double)defaultDisplay.getWidth() / thumbnailSize) {
	        	columnCount++;
	        }
		    
		    thumbnailSize = defaultDisplay.getWidth() / columnCount;
		    
		    recyclerView.setHasFixedSize(true);
		    // layoutType is only ever set to 1, so the grid manager and its spacing decoration are
		    // the ones used.
		    switch(layoutType) {
			    case 1:	// grid
				    layoutManager = new GridLayoutManager(this, columnCount);
				    break;
		    	case 0:	// list
		    	default:
		    		layoutManager = new LinearLayoutManager(this);
		    }
		    
		    recyclerView.setLayoutManager(layoutManager);
		    
		    // The activity is passed as the IndexCallback, so taps end up in onIndexSelected.
		    adapter = new PhotoAdapter(this, thumbnailSize, this);

		    if (layoutType == 1) {
			    final float margin = 4.0f;
		    	recyclerView.addItemDecoration(new GridSpacingDecoration(this, margin));
		    }
		    
		    recyclerView.setAdapter(adapter);
		}
		
		AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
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
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(wallpaperReceiver);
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
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}
	
	/**
	 * A grant for code 2 resumes the pending wallpaper pick, and a denial does nothing. Other
	 * codes go to the base class.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    switch (requestCode) {
	    // Code 2 matches both permissionRequestCode and the direct request below. selectedIndex is
	    // stored beforehand because the permission result arrives later.
	    case 2: {
	        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            setWallpaper(selectedIndex);
	        }
	        return;
	    }
	    default: {
	            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	    }
	}
	
	/**
	 * Handles menu entries built by PhotoViewHolder. The group id picks the action and the item id
	 * is the cell position. Group 1 sets the wallpaper, group 3 shares, group 2 is consumed with
	 * no action, and other groups go to the base class.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int menuItemId = item.getItemId();
		if(menuItemId!= -1) {		// This is coming from an entry in the recyclerView
			switch(item.getGroupId()) {
			case 1:		// The user picked set wallpaper
			{
				if(wallpaperEnabled) {
					permissionRequestCode = 2;
					selectedIndex = menuItemId;
					// Without write-storage permission, the user first sees a rationale dialog
					// when the system asks for one, then the request. The result comes back in
					// onRequestPermissionsResult.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							final DialogInterface.OnClickListener saveFilePermissionListener = new DialogInterface.OnClickListener() {
						        @Override
						        public void onClick(DialogInterface dialog, int which) {
						            switch (which){
						            case DialogInterface.BUTTON_POSITIVE:
						                // permissionRequestCode is already 2 here, set before the
						                // dialog was built.
						                ActivityCompat.requestPermissions(Gallery161533.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						                		permissionRequestCode);
						                break;

						            case DialogInterface.BUTTON_NEGATIVE:
						                break;
						            }
						        }
						    };
							
							String titleString = getString(R.string.file_save_permission_request);
							
						    AlertDialog.Builder permissionRequestDialogBuilder = new AlertDialog.Builder(this);
						    permissionRequestDialogBuilder.setMessage(titleString).setPositiveButton(android.R.string.ok, saveFilePermissionListener).setNegativeButton(android.R.string.cancel, saveFilePermissionListener).create().show();
						}
						else {
							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
						}
					}
					else {
						setWallpaper(selectedIndex);
					}
				}
			}
			break;
			case 3:		// The user picked share
				if(shareEnabled) {
					Intent shareIntent = null;
					if(shareEnabled) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						
						String assetPath = getAssetPath(menuItemId);
						if(assetPath == "") break;
						// The stream URI is the file asset provider's authority followed by the
						// asset path, so the receiving app asks that provider for the bundled
						// asset.
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev736739.app832521.provider.FileAssetProvider/".concat(String.valueOf(assetPath))));
						shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
					}
					if(shareIntent != null) startActivity(shareIntent);
				}
				break;
			case 2:
				break;
			default:
				return super.onContextItemSelected(item);
			}
			// Each handled group, including 2 and a share whose asset path is empty, reports the
			// item as consumed.
			return true;
		}

		return super.onContextItemSelected(item);
	}
	
	/**
	 * Both are computed in onCreate from the display and stay 0 if the layout has no recycler.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	
	/**
	 * Shows the success toast only for changes this activity started, by checking and then
	 * clearing wallpaperPending.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
		
	}
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	
	/**
	 * A value of 1 selects the grid layout in onCreate; 0 or any other value selects a list.
	 */
	private int layoutType = 1;
	
	/**
	 * Binds one square thumbnail per entry of the photo index array. Each cell reports taps to the
	 * callback given at construction.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
	    private final LayoutInflater inflater;
	    private ImageLoader imageLoader = null;

	    int photoFilesArrayId = R.array.Gallery161533_photo_index_files;
	    Resources resources;
	    String[] photoFiles;
	    
	    private int thumbnailSize;
	    private IndexCallback itemClickListener;

	    public PhotoAdapter(Context context, int thumbnailSize, IndexCallback itemClickListener) {
	        inflater = LayoutInflater.from(context);
	        imageLoader = ImageLoader.getInstance(context);
	        resources = context.getResources();
	        photoFiles = resources.getStringArray(photoFilesArrayId);
	        this.thumbnailSize = thumbnailSize;
	        this.itemClickListener = itemClickListener;
	    }


	    @Override
	    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        View photoCard = LayoutInflater.from(parent.getContext())
	                .inflate(R.layout.index_grid_entry, parent, false);
	        return new PhotoViewHolder(photoCard, thumbnailSize, itemClickListener);
	    }
	    
	    @Override
	    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
	    	
	        PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
	        if( photoViewHolder != null && photoViewHolder.thumbnail != null ) {
	        	// The view's tag holds the requested path. If loadDrawable returns a drawable at
	        	// once, it is shown and the tag cleared; otherwise the tag stays and the task is
	        	// left with the loader.
	        	String assetPath = "Gallery161533/gallery_1/" + photoFiles[i];
	        	
	        	ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, assetPath);
	        	photoViewHolder.thumbnail.setTag(assetPath);
	        	BitmapDrawable loadedImage = this.imageLoader.loadDrawable(assetPath, task);
	        	if(loadedImage != null) {
	        		photoViewHolder.thumbnail.setImageDrawable(loadedImage);
	        		photoViewHolder.thumbnail.setTag(null);
	        	}
	        }
	    }

	    @Override
	    public int getItemCount() {
	        return photoFiles.length;
	    }

	    /**
	     * Holds one grid cell. A click passes the cell's adapter position to the callback, and a
	     * long press opens the menu that onContextItemSelected reads.
	     */
	    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {


	        ImageView thumbnail = null;
	        private IndexCallback clickListener;

	        public PhotoViewHolder(View v, int thumbnailSize, IndexCallback clickListener) {
	            super(v);
	            this.clickListener = clickListener;
	            v.setOnClickListener(this);
		    // The long-press menu is attached only when at least one of its entries will be shown.
		    if(wallpaperEnabled || shareEnabled) v.setOnCreateContextMenuListener(this);
	            thumbnail = (ImageView)v.findViewById(R.id.thumbnail);
	            // Makes each cell a square thumbnailSize pixels on a side.
	            if(thumbnail != null) thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
	        }

	    	@Override
		    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		    	// The adapter position becomes the item id, which onContextItemSelected reads as
		    	// the photo index. Groups 1 and 3 mark wallpaper and share.
		    	int position = getAdapterPosition();
		        menu.setHeaderTitle(R.string.photo_context_menu_title);
		        if(wallpaperEnabled) menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
			if(shareEnabled) menu.add(3, position, 0, R.string.photo_context_menu_share);
		    }
	    	
	        @Override
	        public final void onClick(View v) {
	            if (clickListener != null) {
	                final int adapterPosition = getAdapterPosition();
	                clickListener.onIndexSelected(adapterPosition);
	            }
	        }

	    }
	}
}
