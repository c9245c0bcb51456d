/*
 * Checks that each screen starts from the intent it is launched with and shows the expected
 * content: the launcher resolved from the manifest, three gallery indexes with their thumbnails,
 * and three viewers opened at a given photo. Expected images are compared by centre-pixel colour
 * against bundled assets. TestSupport.settle runs after setup, so background image loads have
 * finished before anything is read.
 */
package com.mivorio.dev736739.app832521;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each screen starts from its intent and shows its content. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        TestSupport.installMediaStore();
    }

    @Test
    public void launcherStartsFromTheManifestWithItsFourEntries() {
        Context app = RuntimeEnvironment.getApplication();
        // Limiting the query to this package makes resolution pick this app's launcher and not
        // another installed one.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The resolved name must be the launcher class, which shows the manifest declares it for
        // MAIN and LAUNCHER.
        assertEquals(Activity000.class.getName(), app.getPackageManager().resolveActivity(main, 0).activityInfo.name);

        Activity000 launcher = Robolectric.buildActivity(Activity000.class, main).setup().get();
        ListView entries = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        // Four rows: the three gallery entries and then the email entry, which comes last.
        assertEquals(4, entries.getChildCount());
        assertEquals("Email us", ((TextView) entries.getChildAt(3)).getText().toString());
    }

    @Test
    public void eachIndexShowsItsGalleryThumbnails() throws Exception {
        Object[][] indexes = {
                {Gallery161533.class, "Gallery161533/gallery_1/orange.jpg"},
                {Gallery161535.class, "Gallery161535/gallery_0/red.jpg"},
                {Gallery193595.class, "Gallery193595/gallery_2/yellow.jpg"}};
        for (Object[] index : indexes) {
            // The cast is needed because the table holds plain Objects.
            MivorioActivity activity = (MivorioActivity) Robolectric.buildActivity((Class<MivorioActivity>) index[0]).setup().get();
            TestSupport.settle();
            // The RecyclerView returns a holder for an adapter position only after layout, so
            // settling beforehand ensures row 0 exists.
            ImageView first = (ImageView) TestSupport.cell(activity, 0).findViewById(R.id.thumbnail);
            assertEquals(TestSupport.colour((String) index[1]), TestSupport.colour(first));
            // Each index holds three photos.
            assertEquals(3, ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount());
        }
    }

    @Test
    public void eachViewerShowsThePhotoItIsOpenedAt() throws Exception {
        Object[][] viewers = {
                {Gallery161533_Content.class, "Gallery161533/gallery_1/purple.jpg", "Purple", "Evening Colours"},
                {Gallery161535_Content.class, "Gallery161535/gallery_0/green.jpg", "Green", "Primary Colours"},
                {Gallery193595_Content.class, "Gallery193595/gallery_2/pink.jpg", "Pink", "Bright Colours"}};
        for (Object[] viewer : viewers) {
            // Every viewer opens at position 1, the second photo.
            Intent intent = new Intent().putExtra("index_position", 1);
            MivorioActivity activity = (MivorioActivity) Robolectric.buildActivity((Class<MivorioActivity>) viewer[0], intent).setup().get();
            TestSupport.settle();
            View page = TestSupport.page((ViewPager) activity.findViewById(R.id.pager));
            assertEquals(TestSupport.colour((String) viewer[1]), TestSupport.colour((ImageView) page.findViewById(R.id.photo)));
            assertEquals(viewer[2], ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
            // The caption only has to contain the title in lower case, for example "pink" within
            // "A plain pink placeholder."
            assertTrue(((TextView) page.findViewById(R.id.photo_caption)).getText().toString().contains(((String) viewer[2]).toLowerCase()));
            // The activity title is the gallery's name, the same label the launcher shows.
            assertEquals(viewer[3], activity.getTitle().toString());
        }
    }
}
