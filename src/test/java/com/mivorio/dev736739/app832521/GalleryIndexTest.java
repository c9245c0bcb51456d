/*
 * Robolectric tests of the three gallery index screens and of the asset provider they share photos
 * through. Each test builds an index activity, acts on its grid cells through TestSupport, and
 * checks the resulting intents, permission requests, dialogs, toasts, files and provider rows.
 * setUp installs the media store before every test, and mediaPath reads an exported file's path
 * back from it by the id at the end of a URI. The green photo, at position 1 of Gallery161535's
 * list, is the reference asset for most checks.
 */
package com.mivorio.dev736739.app832521;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** A gallery index: thumbnails, tap, long-press wallpaper and share, the asset provider. */
@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    private static final String GREEN = "Gallery161535/gallery_0/green.jpg";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.installMediaStore();
    }

    @Test
    public void thumbnailsLoadInTheBackgroundLandOnlyWhereStillWantedThenComeFromTheCache() throws Exception {
        // Tasks started from here on queue on this executor and run only on runAll, so the first
        // cell's red load can be held back.
        PausedExecutorService slow = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(slow);
        Gallery161535 index = Robolectric.buildActivity(Gallery161535.class).setup().get();
        RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
        ImageView first = (ImageView) TestSupport.cell(index, 0).findViewById(R.id.thumbnail);
        // Nothing has loaded yet, but the tag already names the asset the cell wants.
        assertNull(first.getDrawable());
        assertEquals("Gallery161535/gallery_0/red.jpg", first.getTag());

        // The first cell is recycled for the green photo, which loads before the red one does.
        PausedExecutorService fast = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(fast);
        // Rebinding holder 0 to position 1 retags the same view for green and leaves the red task
        // queued for a view that no longer wants it.
        recycler.getAdapter().onBindViewHolder(recycler.findViewHolderForAdapterPosition(0), 1);
        fast.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Red finishes after green, but its tag check fails, so the green drawable stays in the
        // view.
        slow.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TestSupport.colour(GREEN), TestSupport.colour(first));

        // Green is now cached, so binding another cell to position 1 gets the drawable at once,
        // and no task is queued.
        recycler.getAdapter().onBindViewHolder(recycler.findViewHolderForAdapterPosition(2), 1);
        assertFalse(fast.hasQueuedTasks());
        ImageView third = (ImageView) TestSupport.cell(index, 2).findViewById(R.id.thumbnail);
        assertEquals(TestSupport.colour(GREEN), TestSupport.colour(third));
        // On a cache hit the tag is expected to be cleared.
        assertNull(third.getTag());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void cellsStandTheGivenMarginInDpApart() {
        Gallery161535 index = Robolectric.buildActivity(Gallery161535.class).setup().get();
        // Each cell gets half the margin on every side, so two neighbours stand the whole margin
        // apart. 8 px at xhdpi's 2 px per dp is a 4 dp margin.
        assertEquals(8, TestSupport.cell(index, 1).getLeft() - TestSupport.cell(index, 0).getRight());
    }

    @Test
    public void tapOpensTheGallerysViewerAtThatPhoto() {
        // Each index is paired with the viewer class its tap must start.
        Object[][] indexes = {
                {Gallery161533.class, Gallery161533_Content.class},
                {Gallery161535.class, Gallery161535_Content.class},
                {Gallery193595.class, Gallery193595_Content.class}};
        for (Object[] pair : indexes) {
            MivorioActivity index = (MivorioActivity) Robolectric.buildActivity((Class<MivorioActivity>) pair[0]).setup().get();
            TestSupport.cell(index, 2).performClick();
            Intent started = shadowOf(index).getNextStartedActivity();
            assertEquals(((Class<?>) pair[1]).getName(), started.getComponent().getClassName());
            // The tapped position travels as index_position. The -1 default shows when the extra
            // is missing.
            assertEquals(2, started.getIntExtra("index_position", -1));
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test
    public void longPressOffersWallpaperAndShare() {
        Gallery161533 index = Robolectric.buildActivity(Gallery161533.class).setup().get();
        AlertDialog menu = TestSupport.longPress(TestSupport.cell(index, 1));
        assertEquals(2, menu.getListView().getAdapter().getCount());
        assertEquals("Set as wallpaper", menu.getListView().getAdapter().getItem(0).toString());
        assertEquals("Share", menu.getListView().getAdapter().getItem(1).toString());
        assertNotNull(TestSupport.find(menu.getWindow().getDecorView(), "Photo"));
    }

    @Test
    public void wallpaperAsksForStorageThenExportsThePhotoAndOffersSetAs() throws Exception {
        Gallery161535 index = Robolectric.buildActivity(Gallery161535.class).setup().get();
        // Without the storage permission, Set as wallpaper asks for WRITE_EXTERNAL_STORAGE with
        // request code 2.
        TestSupport.pick(TestSupport.longPress(TestSupport.cell(index, 1)), "Set as wallpaper");
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The request also appears as a started ACTION_REQUEST_PERMISSIONS activity. Popping it
        // here means later checks see only new intents.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(index).getNextStartedActivity().getAction());

        // A denial starts nothing.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(index).getNextStartedActivity());

        // The permission is granted on the application as well as reported in the callback, as a
        // real grant would be.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Motor Custom Wallpapers");
        File exported = new File(folder, "wallpaper.jpg");
        // The export must match the green asset byte for byte.
        assertArrayEquals(bytes(app.getAssets().open(GREEN)), bytes(new FileInputStream(exported)));
        // The chooser wraps an ATTACH_DATA intent whose data is the exported file's MediaStore
        // row, which mediaPath resolves to the file's path.
        Intent chooser = shadowOf(index).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(exported.getAbsolutePath(), mediaPath(attach.getData()));

        // A second export finds the name taken and counts on.
        TestSupport.pick(TestSupport.longPress(TestSupport.cell(index, 0)), "Set as wallpaper");
        Intent second = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // wallpaper.jpg already exists, so the second export becomes wallpaper1.jpg, with the
        // count between the base name and the extension.
        assertEquals(new File(folder, "wallpaper1.jpg").getAbsolutePath(), mediaPath(second.getData()));
    }

    @Test
    public void rationaleDialogAsksOnlyFromItsPositiveButton() {
        // With a rationale due, Set as wallpaper first shows a support AlertDialog holding the
        // file_save_permission_request text, and nothing is requested yet.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery193595 index = Robolectric.buildActivity(Gallery193595.class).setup().get();
        TestSupport.pick(TestSupport.longPress(TestSupport.cell(index, 0)), "Set as wallpaper");
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) TestSupport.latestDialog();
        assertNotNull(TestSupport.find(rationale.getWindow().getDecorView(), app.getString(R.string.file_save_permission_request)));
        assertNull(shadowOf(index).getLastRequestedPermission());

        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs whatever the button's click posted before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(index).getLastRequestedPermission());
        TestSupport.pick(TestSupport.longPress(TestSupport.cell(index, 0)), "Set as wallpaper");
        ((android.support.v7.app.AlertDialog) TestSupport.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the positive button leads to the request, with the same code 2 as the direct path.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutSetAsAppTheWallpaperIsSetDirectlyAndOnlyThatChangeIsToasted() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes a start fail when no activity resolves the intent. With no
        // Set as app, the wallpaper is set through WallpaperManager.
        shadowOf(app).checkActivities(true);
        Gallery161533 index = Robolectric.buildActivity(Gallery161533.class).setup().get();
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A wallpaper change the app did not cause brings no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        TestSupport.pick(TestSupport.longPress(TestSupport.cell(index, 2)), "Set as wallpaper");
        // The system wallpaper now decodes to the teal asset's colour, the third photo of this
        // gallery.
        ParcelFileDescriptor wallpaper = WallpaperManager.getInstance(index).getWallpaperFile(WallpaperManager.FLAG_SYSTEM);
        assertEquals(TestSupport.colour("Gallery161533/gallery_1/teal.jpg"),
                TestSupport.colour(BitmapFactory.decodeFileDescriptor(wallpaper.getFileDescriptor())));
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts after one set give exactly one toast, the success message.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    /** An index whose photo list holds an empty entry, as resources give it, and a name without a dot. */
    public static class OddPhotoList extends Gallery161535 {
        private Resources odd;

        @Override
        public Resources getResources() {
            final Resources base = super.getResources();
            // Created on first use, so every later call returns the same wrapper.
            if (odd == null)
                odd = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        // new String("") is a distinct object from the literal, so only an equals
                        // or length check sees it as empty. "green" has no extension.
                        return id == R.array.Gallery161535_photo_files ? new String[]{new String(""), "green", "blue.jpg"} : base.getStringArray(id);
                    }
                };
            return odd;
        }
    }

    @Test
    public void anEmptyEntryIsNothingToDoAndANameWithoutDotDoesNotCrash() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery161535 index = Robolectric.buildActivity(OddPhotoList.class).setup().get();
        TestSupport.pick(TestSupport.longPress(TestSupport.cell(index, 0)), "Share");
        TestSupport.pick(TestSupport.longPress(TestSupport.cell(index, 0)), "Set as wallpaper");
        // Share and Set as wallpaper on the empty entry must start nothing and must not throw.
        assertNull(shadowOf(index).getNextStartedActivity());
        TestSupport.pick(TestSupport.longPress(TestSupport.cell(index, 1)), "Set as wallpaper");
        // Even with the permission granted, the name without a dot exports nothing and starts
        // nothing.
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void shareOffersThePhotoThroughTheAssetProvider() throws Exception {
        Gallery161535 index = Robolectric.buildActivity(Gallery161535.class).setup().get();
        TestSupport.pick(TestSupport.longPress(TestSupport.cell(index, 1)), "Share");
        Intent send = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider's authority followed by the asset path.
        assertEquals("content://com.mivorio.dev736739.app832521.provider.FileAssetProvider/" + GREEN, stream.toString());

        ContentResolver resolver = app.getContentResolver();
        byte[] photo = bytes(app.getAssets().open(GREEN));
        // A query without a projection still answers with the file's display name, byte size and
        // MIME type.
        Cursor row = resolver.query(stream, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("green.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(photo.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        assertArrayEquals(photo, bytes(resolver.openInputStream(stream)));
        // The same bytes come back through a plain input stream and through a typed asset file
        // descriptor.
        assertArrayEquals(photo, bytes(resolver.openTypedAssetFileDescriptor(stream, "image/*", null).createInputStream()));
    }

    @Test
    public void aMissingAssetIsReportedAndHasNoSize() throws Exception {
        Uri missing = Uri.parse("content://com.mivorio.dev736739.app832521.provider.FileAssetProvider/Gallery161535/gallery_0/none.jpg");
        Cursor row = app.getContentResolver().query(missing, null, null, null, null);
        assertTrue(row.moveToFirst());
        // For a missing asset the row exists but has no SIZE column at all, rather than a size of
        // 0.
        assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        try {
            app.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // Opening the missing asset throws FileNotFoundException with exactly this message,
            // naming the URI.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }

    @Test
    public void menuItemsWithoutAPhotoOrAnActionDoNothing() {
        Gallery161535 index = Robolectric.buildActivity(Gallery161535.class).setup().get();
        RoboMenuItem noPhoto = new RoboMenuItem(-1);
        noPhoto.setGroupId(3);
        RoboMenuItem noAction = new RoboMenuItem(1);
        noAction.setGroupId(2);
        // Item -1 in group 3 returns false, and item 1 in group 2 returns true. The checks below
        // show that neither starts an activity or asks for a permission.
        assertFalse(index.onContextItemSelected(noPhoto));
        assertTrue(index.onContextItemSelected(noAction));
        assertNull(shadowOf(index).getNextStartedActivity());
        assertNull(shadowOf(index).getLastRequestedPermission());
    }

    @Test
    public void destroyedIndexDropsItsAdapter() {
        ActivityController<Gallery193595> controller = Robolectric.buildActivity(Gallery193595.class).setup();
        RecyclerView recycler = (RecyclerView) controller.get().findViewById(R.id.recycler);
        // The index's recycler is a DetachingRecyclerView, and destroying the activity leaves it
        // with no adapter.
        assertTrue(recycler instanceof DetachingRecyclerView);
        controller.pause().stop().destroy();
        assertNull(recycler.getAdapter());
    }

    /**
     * Takes a MediaStore content URI's last path segment as the row _ID and compares it as a
     * string with every row of the external images table. Returns that row's DATA path, or null
     * when no row matches.
     */
    private static String mediaPath(Uri uri) {
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        String id = uri.getLastPathSegment();
        while (row.moveToNext())
            if (row.getString(row.getColumnIndex(MediaStore.MediaColumns._ID)).equals(id))
                return row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA));
        return null;
    }

    /**
     * Reads the stream to its end in 8 KB chunks, then closes it and returns all the bytes read.
     */
    static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
