/*
 * Exercises the viewer screens: paging, caption toggling, setting a wallpaper from the options
 * menu or a long press, and sharing through a FileProvider. Each test opens a viewer through open,
 * which passes the starting photo as the "index_position" extra and then settles background image
 * loads so pages are laid out before any check. Caption checks reach pages through the activity's
 * adapter and its fragments list, so pages off screen can be checked too. setUp installs the media
 * store and empties FileProvider's static root cache before each test. Started activities and
 * toasts are read back from Robolectric shadows in the order they were made.
 */
package com.mivorio.dev736739.app832521;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The photo viewers: pages, captions, wallpaper and share. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * The application of this test's sandbox; permissions granted through its shadow apply to the
     * viewer under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.installMediaStore();
        // FileProvider keeps the roots it read in a static cache, which would outlive each test's
        // app (and files folder) in Robolectric's shared sandbox.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so access must be opened before reading it; being static, it is read
        // with null as the target.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static <T extends Gallery161535_Content> ActivityController<T> open(Class<T> viewer, int position) {
        // setup takes the activity through create, start, resume and visible, so the pager and
        // options menu exist on return.
        ActivityController<T> controller = Robolectric.buildActivity(viewer, new Intent().putExtra("index_position", position)).setup();
        // Settling after setup lets image loads started during creation finish and post their
        // results.
        TestSupport.settle();
        return controller;
    }

    private static TextView caption(Gallery161535_Content viewer, int position) {
        // Each fragments entry's get yields that page's fragment, whose view holds the caption;
        // the tests ask only for positions 0 to 2, the pages they expect to be live.
        return (TextView) viewer.adapter.fragments.get(position).get().getView().findViewById(R.id.photo_caption);
    }

    @Test
    public void swipingMovesToTheNextPhotoWithItsTitleAndCaption() throws Exception {
        Gallery193595_Content viewer = open(Gallery193595_Content.class, 0).get();
        // false jumps without a smooth scroll, so a single settle covers the new page's loads.
        viewer.viewPager.setCurrentItem(1, false);
        TestSupport.settle();
        // page returns the child whose left edge equals the pager's scroll, which is the page on
        // screen.
        View page = TestSupport.page(viewer.viewPager);
        // Compares the centre pixel's RGB of the shown image with that of the bundled asset,
        // ignoring alpha.
        assertEquals(TestSupport.colour("Gallery193595/gallery_2/pink.jpg"), TestSupport.colour((ImageView) page.findViewById(R.id.photo)));
        assertEquals("Pink", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A plain pink placeholder.", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
    }

    @Test
    public void captionsToggleOnEveryLivePageAnimatedOnlyOnTheCurrentAndSurviveRecreation() {
        // Opening at photo 1 puts photos 0 and 2 on either side, so with ViewPager's default
        // offscreen limit of one all three pages are live.
        ActivityController<Gallery161535_Content> controller = open(Gallery161535_Content.class, 1);
        Gallery161535_Content viewer = controller.get();
        // One toggle hides the captions on every live page.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        for (int position = 0; position < 3; position++)
            assertEquals(View.GONE, caption(viewer, position).getVisibility());
        // Only the current page animates; its neighbours change at once since they are off screen.
        assertNotNull(caption(viewer, 1).getAnimation());
        assertNull(caption(viewer, 0).getAnimation());
        assertNull(caption(viewer, 2).getAnimation());

        // recreate destroys and rebuilds the activity, and the hidden state must come back with
        // it, as the check after settling shows.
        Gallery161535_Content recreated = controller.recreate().get();
        TestSupport.settle();
        assertEquals(View.GONE, caption(recreated, recreated.viewPager.getCurrentItem()).getVisibility());
        // A second toggle after recreation shows the captions again, which proves the restored
        // flag was the hidden one and not a default.
        shadowOf(recreated).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, caption(recreated, recreated.viewPager.getCurrentItem()).getVisibility());
    }

    @Test
    public void scrollingBringsTheNextPageInStepWithTheCaptions() {
        Gallery161535_Content viewer = open(Gallery161535_Content.class, 0).get();
        ((PhotoViewerFragment) viewer.adapter.fragments.get(1).get()).setCaptionsEnabled(false, false);
        // Half a scroll from page 0 towards page 1 (offset 0.5, 160 pixels) must already show the
        // incoming page's caption, matching the captions being on.
        viewer.onPageScrolled(0, 0.5f, 160);
        assertEquals(View.VISIBLE, caption(viewer, 1).getVisibility());
    }

    @Test
    public void optionsMenuWallpaperExportsTheCurrentPhotoOnceStorageIsGranted() throws Exception {
        Gallery161533_Content viewer = open(Gallery161533_Content.class, 2).get();
        // Without the storage permission, the tap asks for it instead of exporting.
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Request code 2 is the code the result is returned with below.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // Discards any activity the request left queued, so the later read sees the one the export
        // starts.
        shadowOf(viewer).getNextStartedActivity();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED; calling the callback directly
        // takes the place of the system dialog.
        viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        // The export is written under a fixed file name in a subfolder of the public Pictures
        // directory.
        File exported = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Motor Custom Wallpapers"), "wallpaper.jpg");
        // Position 2 of this gallery is the teal asset, and the exported file must match it byte
        // for byte.
        assertArrayEquals(GalleryIndexTest.bytes(app.getAssets().open("Gallery161533/gallery_1/teal.jpg")), GalleryIndexTest.bytes(new FileInputStream(exported)));
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent points at the media store row the export inserted, the first row in a
        // fresh store.
        assertEquals("content://media/external/images/media/1", attach.getData().toString());
    }

    @Test
    public void withoutSetAsAppTheWallpaperIsSetDirectlyAndToastedOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes starting an activity that nothing resolves fail, so the
        // attach route is unavailable and the viewer must set the wallpaper itself.
        shadowOf(app).checkActivities(true);
        Gallery193595_Content viewer = open(Gallery193595_Content.class, 0).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Two change broadcasts arrive, yet the toast must appear only once.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Broadcasts are delivered on the main looper, so it is idled before the toasts are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressOnThePhotoSetsWallpaperOrSharesACopyThroughTheFileProvider() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery161535_Content viewer = open(Gallery161535_Content.class, 2).get();
        View page = TestSupport.page(viewer.viewPager);
        // longPress returns the latest dialog after the long click, and pick clicks the item whose
        // text matches.
        TestSupport.pick(TestSupport.longPress(page), "Set as wallpaper");
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());

        TestSupport.pick(TestSupport.longPress(page), "Share");
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name followed by ".provider".
        assertEquals("com.mivorio.dev736739.app832521.provider", stream.getAuthority());
        byte[] photo = GalleryIndexTest.bytes(app.getAssets().open("Gallery161535/gallery_0/blue.jpg"));
        // Reading through the content resolver proves the provider serves the copy, which must
        // equal the blue asset at position 2.
        assertArrayEquals(photo, GalleryIndexTest.bytes(app.getContentResolver().openInputStream(stream)));
        // The shared copy lives in the app's files folder under the URI's last path segment.
        assertTrue(new File(viewer.getFilesDir(), stream.getLastPathSegment()).exists());
    }

    @Test
    public void optionsMenuSharesAndShowsShareAsAnActionWithItsIcon() {
        Gallery161535_Content viewer = open(Gallery161535_Content.class, 0).get();
        // Takes the first action button found in the decor view; finding share there shows it is
        // placed in the bar as an action.
        ActionMenuItemView share = findAction((ViewGroup) viewer.getWindow().getDecorView());
        assertEquals(R.id.share, share.getItemData().getItemId());
        assertNotNull(share.getItemData().getIcon());

        // Tapping the action view must reach the same share path as the menu item.
        share.performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    @Test
    public void aPhotoIndexOutsideTheGalleryGivesNoShareIntent() throws Exception {
        Gallery161535_Content viewer = open(Gallery161535_Content.class, 0).get();
        // createShareChooser is private and takes a photo index, so it is called by reflection.
        Method createShareChooser = Gallery161535_Content.class.getDeclaredMethod("createShareChooser", int.class);
        createShareChooser.setAccessible(true);
        // -1 and 3 lie just outside a three-photo gallery, one on each side, and both must give
        // null.
        assertNull(createShareChooser.invoke(viewer, -1));
        assertNull(createShareChooser.invoke(viewer, 3));
    }

    private static ActionMenuItemView findAction(ViewGroup group) {
        // Searches depth first in child order, so the first match is the earliest action button in
        // the tree.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ActionMenuItemView)
                return (ActionMenuItemView) child;
            // Recurses once to test and once to return; both calls give the same result because
            // the tree does not change between them.
            if (child instanceof ViewGroup && findAction((ViewGroup) child) != null)
                return findAction((ViewGroup) child);
        }
        // null when no action button exists under this group.
        return null;
    }
}
