/*
 * Drives the launcher list, its email entry, the Up button on galleries and viewers, and a
 * viewer's window styling under Robolectric, and checks each outcome through the intents the
 * shadow activity records. Every test builds a fresh activity with setup(), after the setUp hook
 * has registered a media store content provider. The choose helper finds a list row by its visible
 * text and clicks it the way a tap would, so tests name entries by label rather than by position.
 * Started intents queue in the shadow, and each getNextStartedActivity call takes the oldest one,
 * so checks read them in the order the clicks made them.
 */
package com.mivorio.dev736739.app832521;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen, the email action, Up, and the base screen's hooks. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // Runs before every test, so the provider is in place before any activity below is built.
        TestSupport.installMediaStore();
    }

    private static void choose(Activity000 launcher, String entry) {
        // The launcher's list is taken as the first child of the content frame; if the activity
        // set a different layout as its content, this cast would fail.
        ListView entries = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        // find searches the tree recursively and returns the TextView showing the label, and
        // getPositionForView maps that row back to its adapter position.
        int position = entries.getPositionForView(TestSupport.find(entries, entry));
        // The position is passed as the id too; taking the child at that position assumes every
        // row is on screen, which holds for a four-row list.
        entries.performItemClick(entries.getChildAt(position), position, position);
    }

    @Test
    public void launcherEntriesOpenTheirGalleries() {
        // Each pair is the label shown and the activity class a tap on it must start.
        Object[][] entries = {
                {"Evening Colours", Gallery161533.class},
                {"Primary Colours", Gallery161535.class},
                {"Bright Colours", Gallery193595.class}};
        // One launcher serves all three taps; it stays open, so each tap queues exactly one
        // intent, read straight after.
        Activity000 launcher = Robolectric.buildActivity(Activity000.class).setup().get();
        for (Object[] entry : entries) {
            choose(launcher, (String) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void emailEntryOffersAMailToTheAppsAddress() {
        Activity000 launcher = Robolectric.buildActivity(Activity000.class).setup().get();
        choose(launcher, "Email us");
        // The outermost intent is a chooser, and the mail intent sits inside it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // For a mailto URI the scheme-specific part is the bare recipient.
        assertEquals("feedback@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("About the galleries", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello,", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upFromAGalleryOrViewerReturnsToTheMainScreen() {
        // A gallery index and a viewer are both MivorioActivity subclasses, so this checks Up
        // handling at the shared base.
        for (Class<? extends MivorioActivity> screen : new Class[]{Gallery161535.class, Gallery193595_Content.class}) {
            MivorioActivity activity = Robolectric.buildActivity(screen).setup().get();
            // Up must be shown in the bar, not only handled.
            assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // Clicking android.R.id.home is how Robolectric delivers an Up tap.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            Intent parent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Activity000.class.getName(), parent.getComponent().getClassName());
            // CLEAR_TOP together with finishing this screen returns to the existing main screen
            // instead of stacking a new copy.
            assertTrue((parent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void withoutAMaterialThemeUpGoesNowhere() {
        Gallery161533 index = Robolectric.buildActivity(Gallery161533.class).setup().get();
        // The theme is swapped after the activity is up, so only the Up handler sees it; under
        // this style the tap must start nothing and leave the screen open.
        RuntimeEnvironment.getApplication().getApplicationInfo().theme = R.style.DetailOverrides_PinnedNoImage;
        shadowOf(index).clickMenuItem(android.R.id.home);
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(index.isFinishing());
    }

    @Test
    public void viewersGetTheirPinnedDetailStyleUnderAShownActionBar() {
        Gallery161533_Content viewer = Robolectric.buildActivity(Gallery161533_Content.class).setup().get();
        assertTrue(viewer.getSupportActionBar().isShowing());
        // 0xff000000 is opaque black; the viewer's window background must be a ColorDrawable of
        // that colour.
        assertEquals(0xff000000, ((ColorDrawable) viewer.getWindow().getDecorView().getBackground()).getColor());
        int[] pagerOnScreen = new int[2];
        // getLocationInWindow fills x then y, so index 1 holds the pager's top edge.
        viewer.findViewById(R.id.pager).getLocationInWindow(pagerOnScreen);
        // A top at or below the bar's height means the pager starts under the action bar rather
        // than behind it.
        assertTrue(pagerOnScreen[1] >= viewer.getSupportActionBar().getHeight());

        // The gallery index is the contrast case: its background must not be that same opaque
        // black, whether by drawable type or by colour.
        Gallery161533 index = Robolectric.buildActivity(Gallery161533.class).setup().get();
        assertFalse(index.getWindow().getDecorView().getBackground() instanceof ColorDrawable
                && ((ColorDrawable) index.getWindow().getDecorView().getBackground()).getColor() == 0xff000000);
    }
}
