/*
 * Walks the app from its launcher start by sending touch events through each window, and on every
 * screen it reaches checks each control of the topmost window. The test moves the user along a
 * fixed path. Each tap goes through touch(), and settle() lets the main looper run and draws every
 * window into one shared canvas. next() or visit() then builds the screen the tap started.
 * checkTop() finds the window on top with top(), gathers its controls with collect() and tests
 * each one for size, position and whether a finger at its centre reaches it. Faults collect in one
 * static list that is only asserted at the end, so a single run reports every faulty control
 * instead of stopping at the first.
 */
package com.ralsaren.cn;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsaren.cn.ui.guide.GuideActivity;
import com.ralsaren.cn.ui.login.LoginDesignActivity;
import com.ralsaren.cn.ui.system.SystemActivity;
import com.ralsaren.cn.ui.system.SystemActivityTest;
import com.ralsaren.greendao.biz.CommonConfigBiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app on a phone of 360 x 740 dp, walked by touch from its start: the agreement, the desktop
 * and its update pop-up, the screens its tiles open, the sign-in with its two tabs, and after signing
 * in the screens the tiles open then. On each screen every control on show must have a size, lie on
 * the screen (or in a list or scroll view that brings it there) and take a touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class StartWalkTest extends StandInTest {

    /**
     * The phone the backend registers before the walk; the sign-in types it, and the code sent to
     * it is read back from the backend.
     */
    private static final String PHONE = "13800000077";

    /** One screen-sized frame the windows are drawn into. */
    private static Canvas frame;

    /** What the walk found: each control that is 0 px, off the screen or covered. */
    private static final List<String> faults = new ArrayList<>();

    @Test
    public void everyControlOnTheWayFromTheStartIsOnScreenAndTakesATouch() throws Exception {
        // The account must exist before the sign-in asks for a code for this phone.
        backend.accounts().create(PHONE, "86");
        // An empty token starts the app signed out, so the first desktop shows its signed-out
        // tiles and the Wallet tile leads to the sign-in asserted below.
        CommonConfigBiz.getInstance().putCommonConfig("token", "");
        // Without storage already granted and the upload service bound, the desktop's start would
        // ask for the permission first.
        SystemActivityTest.grantStorageAndUploadService();

        // Started as the launcher starts it. The agreement is not stored yet, so the guide shows
        // it as a dialog, and button1 is that dialog's positive button.
        Activity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        touch(checkTop(guide, "agreement"), android.R.id.button1);
        // Accepting starts the desktop; next() builds the screen from the intent the guide
        // started.
        SystemActivity desktop = (SystemActivity) next(guide);
        // The update pop-up shows only once the version request has answered, so the walk waits
        // for its close button before checking.
        waitFor(() -> top(desktop).findViewById(R.id.ivVersionClose));
        // checkTop returns the pop-up's own window, so the close button is found and touched in
        // that window rather than in the desktop's.
        touch(checkTop(desktop, "update pop-up"), R.id.ivVersionClose);
        checkTop(desktop, "desktop");

        // Each tile is tapped on the signed-out desktop; visit() checks the screen or dialog it
        // opens and comes back for the next tile.
        for (String tile : new String[] {"Calendar", "Weather", "Calculator"}) {
            touchTile(desktop, tile);
            visit(desktop, tile);
        }
        touchTile(desktop, "Wallet");
        // The Wallet tile needs a user, so on the signed-out desktop it starts the sign-in screen.
        Activity login = next(desktop);
        assertEquals(LoginDesignActivity.class, login.getClass());
        View loginScreen = checkTop(login, "sign-in");
        // Opens the register tab by its label, checks it, and returns to the sign-in tab before
        // filling the fields.
        touch(loginScreen, find(loginScreen, login.getString(R.string.action_register_in)));
        checkTop(login, "register tab");
        touch(loginScreen, find(loginScreen, login.getString(R.string.action_sign_in)));

        type(loginScreen, R.id.edtPhone, PHONE);
        // The get-code button sits inside the code field, so it is found through the field's id;
        // the tap makes the backend send a code.
        touch(loginScreen, loginScreen.findViewById(R.id.edtCode).findViewById(R.id.tvGetCode));
        // The code is sent asynchronously; waitFor polls the backend until it has a last code for
        // this phone.
        type(loginScreen, R.id.edtCode, waitFor(() -> backend.accounts().lastCode(PHONE)));
        touch(loginScreen, R.id.btnSignIn);
        // Signing in starts a new desktop, which shows the update pop-up again and must be closed
        // the same way.
        SystemActivity signedIn = (SystemActivity) next(login);
        waitFor(() -> top(signedIn).findViewById(R.id.ivVersionClose));
        touch(top(signedIn), R.id.ivVersionClose);
        checkTop(signedIn, "desktop, signed in");
        // The same walk over the tiles of the signed-in desktop.
        for (String tile : new String[] {"App store", "Private space", "Share space", "Chain key", "Theme", "Notebook", "Wallet", "Empty"}) {
            touchTile(signedIn, tile);
            visit(signedIn, tile);
        }
        // The friend, message and avatar icons sit outside the grid; their resource entry names
        // label the faults found behind them.
        for (int id : new int[] {R.id.ivSystemFriend, R.id.ivSystemMessage, R.id.roundImageViewHeader}) {
            touch(signedIn.getWindow().getDecorView(), id);
            visit(signedIn, signedIn.getResources().getResourceEntryName(id));
        }
        // Every fault, one per line, becomes the failure message, so a failing run lists them all.
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** Checks the screen a touch opened (or the dialog it showed), then goes back. */
    private static void visit(Activity from, String touched) throws Exception {
        Intent intent = null;
        // A tile may start its screen only after a request answers, so this polls up to 30
        // settles, each about 1 s of looper time.
        for (int i = 0; i < 30 && intent == null; i++) {
            settle();
            // peek leaves the intent queued, so next() can still take it.
            intent = shadowOf(from).peekNextStartedActivity();
        }
        // No screen was started: the touch showed a dialog or pop-up over the same screen, and
        // that is what gets checked.
        if (intent == null) {
            checkTop(from, touched);
            return;
        }
        Activity screen = next(from);
        checkTop(screen, touched + " (" + screen.getClass().getSimpleName() + ")");
        // Finishing the opened screen returns to the one it came from; settle lets the finish run
        // before the next tap.
        screen.finish();
        settle();
    }

    /** The screen opened last, laid out at the phone's size. */
    private static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the queue; waitFor polls until a tap has
        // started one.
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        // The class is loaded by the name in the intent's component, so any screen can be built
        // this way; visible() attaches its window, which puts it among WindowManagerGlobal's
        // window views.
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().visible().get();
        settle();
        return next;
    }

    /** Lets the screen's requests answer, and draws frames (a scroll moves on only as frames are drawn). */
    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Each pass moves the main looper on by 50 ms, so the 20 passes give it 1 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // All attached windows are drawn, including dialogs and pop-ups, since scrolls and
            // animations in any of them move on only as frames are drawn.
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                // Hidden windows and windows not yet laid out, with a width or height of 0, are
                // not drawn.
                if (window.getVisibility() == View.VISIBLE && window.getWidth() > 0 && window.getHeight() > 0) {
                    // The canvas is made once, at the display's size, and reused for every window
                    // and pass; its pixels are only drawn over.
                    if (frame == null) {
                        DisplayMetrics screen = window.getResources().getDisplayMetrics();
                        frame = new Canvas(Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888));
                    }
                    window.draw(frame);
                }
            }
            // A short real pause between passes gives the app's work on other threads, such as
            // network replies, time to go on.
            Thread.sleep(10);
        }
    }

    /** The screen's window on top: the last dialog or pop-up it shows, else the screen. */
    private static View top(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        View top = decor;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            // The screen's own dialogs carry its window's token and its pop-ups carry its decor's
            // window token; windows of other screens match neither and are left out.
            Object token = ((WindowManager.LayoutParams) window.getLayoutParams()).token;
            boolean own = token != null && (token == screen.getWindow().getAttributes().token || token == decor.getWindowToken());
            // Using >= lets a later window of the same layer replace an earlier one, so the last
            // owned dialog or pop-up in WindowManagerGlobal's list wins over the screen.
            if (own && window.getVisibility() == View.VISIBLE && layer(window) >= layer(top)) {
                top = window;
            }
        }
        return top;
    }

    /**
     * Ranks the screen's own window type 0 and every other type 1, which is enough to put any
     * dialog or pop-up above the screen.
     */
    private static int layer(View window) {
        return ((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0 : 1;
    }

    /** Checks every control of the top window; returns the window. */
    private static View checkTop(Activity activity, String screen) throws Exception {
        // Settles first, so the requests that fill the screen have answered and the layout is
        // current.
        settle();
        View window = top(activity);
        List<View> controls = new ArrayList<>();
        collect(window, controls);
        // The top window's bounds stand in for the screen, so a pop-up's controls are measured
        // against the pop-up's own window.
        Rect screenRect = new Rect(0, 0, window.getWidth(), window.getHeight());
        for (View control : controls) {
            String name = screen + ": " + describe(control);
            // A 0 px control has no centre to check or touch, so it is reported and checked no
            // further.
            if (control.getWidth() == 0 || control.getHeight() == 0) {
                faults.add(name + " is 0 px");
                continue;
            }
            int[] at = new int[2];
            // Window coordinates, the same ones screenRect uses and the touches sent to the window
            // use.
            control.getLocationInWindow(at);
            Rect rect = new Rect(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight());
            Rect shown = new Rect();
            // getGlobalVisibleRect returns false for a view that is clipped out entirely. A cell
            // laid out below a list's visible bottom therefore has no shown centre and is skipped,
            // while a cell on view is checked like any other control.
            if (inScroller(control) && !(control.getGlobalVisibleRect(shown) && shown.contains(rect.centerX(), rect.centerY()))) {
                continue; // out of sight in a list, pager or scroll view: scrolling brings it
            }
            // Only the centre must lie in the window; a control that is half off the screen still
            // passes.
            if (!screenRect.contains(rect.centerX(), rect.centerY())) {
                faults.add(name + " is off the screen at " + rect);
            } else if (control.isEnabled() && control.isClickable() && !(control instanceof EditText) && !reaches(window, control)) {
                faults.add(name + " does not take a touch at its centre: another view covers it");
            }
        }
        return window;
    }

    /** The shown views the user works: clickable ones and text fields. */
    private static void collect(View view, List<View> controls) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A plain TextView that is empty and 0 px wide is left out, while one with text or width
        // stays in.
        boolean blank = view instanceof TextView && !(view instanceof EditText) && ((TextView) view).length() == 0
                && view.getWidth() == 0; // an empty text that code fills when it has one draws nothing
        // Since && binds tighter than ||, an EditText is collected whatever its clickability; the
        // window's root view is the window itself and is never collected.
        if (view.isClickable() && view != view.getRootView() && !blank || view instanceof EditText) {
            controls.add(view);
        }
        // Children are reached only through visible parents, so a view under a hidden or gone
        // parent is never collected.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), controls);
            }
        }
    }

    /** In a list, pager or scroll view, a control out of sight is brought in by scrolling. */
    private static boolean inScroller(View view) {
        // Walks every ancestor, not only the nearest; the loop ends at the root's parent, which is
        // not a View.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof ScrollView || parent instanceof HorizontalScrollView || parent instanceof RecyclerView
                    || parent instanceof ViewPager || parent instanceof AbsListView
                    || parent instanceof android.support.v4.widget.NestedScrollView) {
                return true;
            }
        }
        return false;
    }

    /** A finger put down at the control's centre presses it (or a control inside it); then lifted off aside. */
    private static boolean reaches(View window, View control) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The centre in window coordinates: a 100 x 40 control at (20, 300) is aimed at (70, 320).
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Inside a scrolling container a view sets its pressed state only after the tap timeout,
        // so the looper runs 200 ms before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A group may pass the touch to a child, so a press anywhere in the control's subtree
        // counts.
        boolean pressed = pressedIn(control);
        // CANCEL instead of UP ends the gesture without a click, so the check never sets off the
        // control's action.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_CANCEL, x, y, 0));
        return pressed;
    }

    /**
     * Depth-first over the subtree; true at the first pressed view found.
     */
    private static boolean pressedIn(View view) {
        if (view.isPressed()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pressedIn(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void touch(View window, int id) throws Exception {
        // A missing id gives null, which the overload below turns into a test failure.
        touch(window, window.findViewById(id));
    }

    /** A tap: down and up at the view's centre, through its window, after a user's pause. */
    private static void touch(View window, View view) throws Exception {
        if (view == null) {
            // fail throws, so no touch is ever sent for a null view.
            fail("nothing to touch");
        }
        Thread.sleep(500); // ClickThrottle drops a tap within 450 ms of the last one
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP follows DOWN at the same point 50 ms later, short enough to count as a tap, so the
        // view's click runs.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Settles so the click's work, and any screen it starts, can run before the caller goes
        // on.
        settle();
    }

    private static void touchTile(SystemActivity desktop, String name) throws Exception {
        View window = desktop.getWindow().getDecorView();
        // A tile's name label and its icon share a parent; the tap goes to the icon. If no shown
        // text matches the name, find returns null and this call throws.
        touch(window, ((View) find(window, name).getParent()).findViewById(R.id.ivSystemIcon));
    }

    private static void type(View window, int field, String text) {
        ((TextView) window.findViewById(field).findViewById(R.id.etValue)).setText(text);
    }

    private static TextView find(View view, String text) {
        // Hidden subtrees are skipped, so only shown text can match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the text as a CharSequence, so styled text with the same
        // characters also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String describe(View view) {
        // Builds the label a fault names its control by, for example "ImageView ivSystemIcon",
        // with the text in quotes added for a TextView.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + " " + id + text;
    }
}
