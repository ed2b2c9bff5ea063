/*
 * Drives the app under Robolectric as the Android system would, keeping its own back stack of
 * ActivityController objects. Both start() and screens the app starts go through open(), which
 * stops the screen in front and sets up the new one. settle() runs the main looper, then opens any
 * started screens and pops finished ones, restarting the screen below. tap() and describe() act on
 * the screen top() returns, and every tap ends with settle() so the stack and the looper stay in
 * step. The launch test combines these steps with taps taken from the click property.
 */
package com.dw.mobile.VMAXIPPlus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Runs the app from MainActivity as a launcher and the system would: grants the permissions the
 * app asks for, starts each screen the app starts, taps the texts given in -Dclick (comma
 * separated) one after another, and prints the screen it reaches with the texts on it.
 *
 *   mvn -q test -Dtest=AppLauncher -Dclick=Allow
 *
 * The screen tests use the same host steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * The launch test and the screen tests grant this list before the app starts, so the app finds
     * the permissions granted.
     */
    public static final String[] PERMISSIONS = {android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO};

    /**
     * Controllers in start order with the front screen last; a finished one is removed and closed
     * by open() or settle().
     */
    private final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Controllers that were paused and stopped because a screen opened over them. settle()
     * restarts a controller only when it can remove it from here, so each one is restarted once.
     */
    private final ArrayList<ActivityController<? extends Activity>> stopped = new ArrayList<>();

    /** Thrown instead of ending the process when the app exits. */
    public static class AppQuit extends SecurityException {
    }

    @Test
    public void launch() {
        // The security manager turns System.exit into AppQuit, so the test JVM survives the app
        // quitting. Every other permission check is allowed so the app and Robolectric work as
        // usual, and the manager is removed in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) { throw new AppQuit(); }
        });
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
            start(MainActivity.class, null);
            // With no property, the default empty string splits into one empty entry, which the
            // isEmpty check skips; -Dclick=Allow,OK taps Allow and then OK.
            String clicks = System.getProperty("click", "");
            for (String text : clicks.split(",")) {
                if (!text.isEmpty() && !tap(text.trim())) System.out.println("No \"" + text.trim() + "\" to tap.");
            }
            System.out.println(describe());
        } catch (AppQuit quit) {
            System.out.println("The app quit.");
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** Starts a screen in front of the others, then lets the app run. */
    public Activity start(Class<? extends Activity> screen, Intent intent) {
        open(screen, intent);
        // settle() also opens any screen the new one starts at once, so the returned activity may
        // be a later screen than the one asked for.
        return settle();
    }

    /**
     * Before the new controller is pushed, the one in front is handled. A front that is finishing
     * is removed and closed. Otherwise it is paused and stopped, once only, and recorded in
     * stopped. The intent may be null, as it is from launch.
     */
    private void open(Class<? extends Activity> screen, Intent intent) {
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> front = stack.get(stack.size() - 1);
            // A front that called finish() is dropped rather than stopped, so it is never
            // restarted.
            if (front.get().isFinishing()) {
                stack.remove(front);
                front.close();
            } else if (!stopped.contains(front)) {
                front.pause().stop();
                stopped.add(front);
            }
        }
        // buildActivity only creates the activity and runs no lifecycle step, so its base context
        // can still be replaced before setup().
        ActivityController<? extends Activity> next = Robolectric.buildActivity(screen, intent);
        // as the system gives each activity a base context of its own, whose inflater inflates
        // for the activity (Robolectric shares the application's)
        try {
            final Context base = next.get().getBaseContext();
            final LayoutInflater inflater = LayoutInflater.from(base).cloneInContext(next.get());
            // mBase is private in ContextWrapper, so it is set by reflection. If the field cannot
            // be reached, the run stops with IllegalStateException.
            Field mBase = ContextWrapper.class.getDeclaredField("mBase");
            mBase.setAccessible(true);
            // The wrapper answers LAYOUT_INFLATER_SERVICE with the inflater cloned for this
            // activity and passes every other service to the original base.
            mBase.set(next.get(), new ContextWrapper(base) {
                @Override
                public Object getSystemService(String name) {
                    return LAYOUT_INFLATER_SERVICE.equals(name) ? inflater : super.getSystemService(name);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // setup() runs create, start, postCreate, resume and visible before the push. A screen
        // that finishes during setup is therefore pushed while finishing, and the next settle()
        // removes it.
        stack.add(next.setup());
    }

    /**
     * Runs the main looper for two seconds of app time, starts the screens the app starts and
     * brings back the one below a screen that finished.
     */
    public Activity settle() {
        // Ten rounds of 200 ms give two seconds of app time. Each round takes at most one started
        // intent, so a chain of up to ten started screens is opened.
        for (int round = 0; round < 10; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // getNextStartedActivity takes the intent off the queue, so each started screen is
            // opened only once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Implicit intents, such as a home or settings intent, have no component and are not
            // opened.
            if (next != null && next.getComponent() != null) {
                try {
                    // The intent is passed on, so the opened screen finds its extras through
                    // getIntent().
                    open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                } catch (ClassNotFoundException e) {
                    // an activity of another app, such as the home screen
                }
            }
            // Pops finished screens from the front only. For example, with [Main, List], if List
            // finishes it is closed, and Main, being in stopped, is restarted, started and
            // resumed. A finished screen lower down waits until it reaches the front, and top()
            // skips it meanwhile.
            while (!stack.isEmpty() && stack.get(stack.size() - 1).get().isFinishing()) {
                stack.remove(stack.size() - 1).close();
                if (!stack.isEmpty() && stopped.remove(stack.get(stack.size() - 1))) {
                    stack.get(stack.size() - 1).restart().start().resume();
                }
            }
        }
        return top();
    }

    /** The screen in front: the last one started that has not finished. */
    public Activity top() {
        // Searches from the front down, skipping finished or destroyed screens. It returns null
        // when none is left, and tap() and describe() then fail with a NullPointerException.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /**
     * Taps a button of the dialog in front, or else a view of the popup or of the screen showing
     * the text; a list row is tapped as a row.
     */
    public boolean tap(String text) {
        // A showing AlertDialog is checked first, by its three standard buttons, so a dialog
        // button wins over a view with the same text on the screen below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog instanceof AlertDialog) {
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button b = ((AlertDialog) dialog).getButton(which);
                // contentEquals compares the whole text, so a button is tapped only on an exact,
                // case-sensitive match; hidden or missing buttons are passed over.
                if (b != null && b.getVisibility() == View.VISIBLE && text.contentEquals(b.getText())) {
                    b.performClick();
                    settle();
                    return true;
                }
            }
        }
        // A showing popup is searched before the screen. When there is no popup, or nothing in it
        // matches, the screen in front is searched.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = popup != null && popup.isShowing() ? find(popup.getContentView(), text) : null;
        if (v == null) v = find(top().getWindow().getDecorView(), text);
        if (v == null) return false;
        // Walks up from the matched view to the ancestor whose parent is an AdapterView. If there
        // is none, the walk ends at the root and the plain click below is used.
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        // A list row gets performItemClick so that the list's item listener runs, which a click on
        // the text view inside the row would not trigger.
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        // settle() lets the app react and opens any screen it started, so top() is current for the
        // next call.
        settle();
        return true;
    }

    /**
     * Depth-first search for the first visible TextView whose whole text equals text; a hidden
     * group hides all its children. Buttons are TextViews, so they match by their label.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The screen in front and the texts on it, with the dialog over it if one shows. */
    public String describe() {
        StringBuilder sb = new StringBuilder("Screen: " + top().getClass().getSimpleName() + "\n");
        texts(top().getWindow().getDecorView(), sb);
        // Only the latest dialog is listed, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("Dialog:\n");
            texts(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    /**
     * Appends the text of each visible, non-empty TextView on its own line, indented by two
     * spaces, in depth-first order; a hidden group is skipped with all its children.
     */
    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
