/*
 * Drives the app under Robolectric as a scripted user and prints a text transcript of each screen.
 * start resolves the launcher activity, opens it, and then passes each non-blank step of the
 * "taps" property to act. Opened activities sit on a list, newest last. act works on the newest
 * screen, drops it once it is finishing, and opens any activity of this package that the step
 * started. Intents to other apps are only printed. show and the describe overloads render the
 * screen's title, Up state, options menu, visible views, open dialog and any new toast.
 */
package com.mivorio.dev736739.app832521;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric: opens the manifest's MAIN/LAUNCHER activity and prints what
 * its screen shows. The system property "taps" (steps split by ';') then acts as a user would,
 * printing what each step shows and starts:
 *   a text            taps what shows it: a list entry, a dialog's button or menu entry
 *   #n                taps the n-th cell of the grid
 *   long #n, long     long-presses the n-th cell, or the viewer's page
 *   menu a title      picks that item of the options menu; "menu Up" is the action bar's Up
 *   swipe             moves the viewer to the next photo
 *   grant, deny       answers the last permission request
 *   wallpaper-changed the system's broadcast after a wallpaper change
 *   back              presses Back
 * The device's media store is the stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Screens opened so far, newest last. screen() returns the last one, and act always works on
     * it.
     */
    private final List<Activity> screens = new ArrayList<Activity>();
    /**
     * The toast count already printed, so show reports a toast once, only when the count has grown
     * past it.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        TestSupport.installMediaStore();
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher intent is resolved through the package manager first, so it carries the
        // manifest's launcher class name that open reads from getComponent().
        open(main.setClassName(app, app.getPackageManager().resolveActivity(main, 0).activityInfo.name));
        // With no property set, the empty default splits into one blank step, which the check
        // skips. Steps are trimmed, so spaces around ';' do no harm.
        for (String step : System.getProperty("taps", "").split(";")) {
            if (!step.trim().isEmpty())
                act(step.trim());
        }
    }

    private Activity screen() {
        return screens.get(screens.size() - 1);
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible before
        // it is pushed and printed.
        screens.add(Robolectric.buildActivity(type, intent).setup().get());
        TestSupport.settle();
        show();
    }

    private void act(String step) throws Exception {
        System.out.println("\n> " + step);
        Activity screen = screen();
        if (step.startsWith("#")) {
            TestSupport.cell(screen, Integer.parseInt(step.substring(1))).performClick();
        } else if (step.startsWith("long")) {
            View view = step.equals("long") ? TestSupport.page((ViewPager) screen.findViewById(R.id.pager))
                    : TestSupport.cell(screen, Integer.parseInt(step.substring(6)));
            view.performLongClick();
        } else if (step.startsWith("menu ")) {
            String title = step.substring(5);
            // If no options item has the given title, the id stays android.R.id.home. So "menu
            // Up", or any unknown title, clicks Up.
            int id = android.R.id.home;
            // When several items share the title, the last one wins.
            for (MenuItem item : menu(screen))
                if (item.getTitle().toString().equals(title))
                    id = item.getItemId();
            shadowOf(screen).clickMenuItem(id);
        } else if (step.equals("swipe")) {
            ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        } else if (step.equals("grant") || step.equals("deny")) {
            org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            int result = step.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // On a grant the permission is also marked as held on the application, so code that
            // checks it after the callback sees it. A denial only reports the result.
            if (step.equals("grant"))
                shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
            // A single result is passed back, which fits requests for one permission.
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        } else if (step.equals("wallpaper-changed")) {
            screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        } else if (step.equals("back")) {
            screen.onBackPressed();
        } else {
            tapText(screen, step);
        }
        TestSupport.settle();
        // Only the next started activity is taken, so a step that starts several reports just the
        // first.
        Intent started = shadowOf(screen).getNextStartedActivity();
        // A finishing screen leaves the list before any new screen is pushed. After Back, show
        // prints the screen beneath, and after Up the parent replaces the child.
        if (screen.isFinishing())
            screens.remove(screen);
        // Only activities of this package are opened in place. A chooser, mail app or permission
        // screen is printed through describe(Intent).
        if (started != null && started.getComponent() != null && started.getComponent().getPackageName().equals(screen.getPackageName())) {
            System.out.println("started " + started.getComponent().getShortClassName() + " " + started.getExtras());
            open(started);
        } else {
            if (started != null)
                System.out.println("started " + describe(started));
            show();
        }
    }

    /**
     * A showing dialog takes the tap before the screen does, and the screen below is then never
     * searched. A list dialog matches an entry's text; any other dialog matches a view such as a
     * button.
     */
    private void tapText(Activity screen, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null) {
                ListView list = ((AlertDialog) dialog).getListView();
                // Every entry whose text matches is clicked, with child i passed as the view for
                // position i.
                for (int i = 0; i < list.getAdapter().getCount(); i++)
                    if (list.getAdapter().getItem(i).toString().equals(text))
                        list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
            View button = TestSupport.find(dialog.getWindow().getDecorView(), text);
            if (button != null)
                button.performClick();
            return;
        }
        View view = TestSupport.find(screen.getWindow().getDecorView(), text);
        // Text inside a list or grid row is clicked through its AdapterView, so the item click
        // listener fires, as Activity000's list needs.
        if (view != null && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, position);
        } else if (view != null) {
            view.performClick();
        }
    }

    /**
     * Builds a fresh menu by calling onCreateOptionsMenu on a RoboMenu. The result lists what the
     * screen would create, not what is currently shown.
     */
    private static List<MenuItem> menu(Activity screen) {
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        List<MenuItem> items = new ArrayList<MenuItem>();
        for (int i = 0; i < menu.size(); i++)
            items.add(menu.getItem(i));
        return items;
    }

    private void show() {
        Activity screen = screen();
        StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        // Up is printed only when the action bar's DISPLAY_HOME_AS_UP bit is set, which
        // MivorioActivity sets from isParentReachable.
        if (screen instanceof AppCompatActivity && ((AppCompatActivity) screen).getSupportActionBar() != null
                && (((AppCompatActivity) screen).getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0)
            out.append("  [Up]");
        out.append('\n');
        List<MenuItem> items = menu(screen);
        if (!items.isEmpty()) {
            out.append("menu:");
            for (MenuItem item : items)
                out.append(" [").append(item.getTitle()).append(item.getIcon() != null ? " (icon)" : "").append(']');
            out.append('\n');
        }
        View content = screen.findViewById(android.R.id.content);
        describe(content, out, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            describe(dialog.getWindow().getDecorView(), out, "  ");
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(out);
    }

    /**
     * Walks the view tree depth-first and skips any view that is not VISIBLE, together with its
     * children. Text prints as a line and buttons print in brackets; empty text prints nothing. An
     * ImageView prints its colour, a pager its position and current page, and a RecyclerView each
     * attached child under its adapter position. Other groups recurse at the same indent.
     */
    private static void describe(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof Button && !((Button) view).getText().toString().isEmpty()) {
            out.append(indent).append("[").append(((Button) view).getText()).append("]\n");
        } else if (view instanceof TextView && !((TextView) view).getText().toString().isEmpty()) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView) {
            out.append(indent).append("[photo ").append(colour((ImageView) view)).append("]\n");
        } else if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            // Page numbers print from 1, so current item 0 of 5 shows as "page 1 of 5".
            out.append(indent).append("page ").append(pager.getCurrentItem() + 1).append(" of ").append(pager.getAdapter().getCount()).append('\n');
            View page = TestSupport.page(pager);
            if (page != null)
                describe(page, out, indent + "  ");
        } else if (view instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) view;
            for (int i = 0; i < recycler.getChildCount(); i++) {
                out.append(indent).append('#').append(recycler.getChildAdapterPosition(recycler.getChildAt(i))).append('\n');
                describe(recycler.getChildAt(i), out, indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                describe(((ViewGroup) view).getChildAt(i), out, indent);
        }
    }

    private static String colour(ImageView view) {
        int colour = TestSupport.colour(view);
        // TestSupport.colour reports an unloaded image as -1. Any other value prints as hex padded
        // to six digits, for example 0x336699 as #336699.
        return colour == -1 ? "not loaded" : String.format("#%06x", colour);
    }

    private static String describe(Intent intent) {
        return describe(intent, "\n  ");
    }

    /**
     * Prints the intent, then its data and each extra on their own indented lines. An extra that
     * is itself an intent, such as a chooser's EXTRA_INTENT, is printed nested one indent deeper.
     */
    private static String describe(Intent intent, String indent) {
        StringBuilder out = new StringBuilder(intent.toString());
        if (intent.getData() != null)
            out.append(indent).append("data = ").append(intent.getData());
        if (intent.getExtras() != null)
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                out.append(indent).append(key).append(" = ").append(value instanceof Intent ? describe((Intent) value, indent + "  ") : value);
            }
        return out.toString();
    }
}
