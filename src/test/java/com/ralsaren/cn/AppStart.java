package com.ralsaren.cn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsaren.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the app under Robolectric as a launcher would (the real
 * IMApplication, the manifest's MAIN/LAUNCHER activity), agrees to the first-run agreement as a user
 * would, follows the launcher to the screen it opens (the desktop), prints the texts on screen and
 * saves a screenshot to target/start-screenshot.png. The app talks to the stand-in backend (stubs/backend),
 * started here on 127.0.0.1 before the app. Not a test of its own: surefire runs it only when
 * asked for by name (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static StandInServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 takes a free port; it goes into ralsaren.port before the app is built, so the
        // app's requests reach this backend.
        backend = new StandInServer().start(0);
        System.setProperty("ralsaren.port", String.valueOf(backend.getPort()));
        System.out.println("Stand-in backend: " + backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // No launch intent means the manifest has no MAIN/LAUNCHER activity, so there is nothing
        // to start.
        assertNotNull("the manifest names no MAIN/LAUNCHER activity", launch);
        ComponentName launcher = launch.getComponent();
        Class<? extends Activity> launcherClass;
        try {
            launcherClass = Class.forName(launcher.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            fail(launcher.getClassName() + " is still left out of the build"
                    + " (build-support/excluded-sources.txt; README, \"Left out\")");
            // fail always throws; the return only lets the compiler see launcherClass as assigned.
            return;
        }
        Activity activity = Robolectric.buildActivity(launcherClass, launch).setup().get();
        // First run: the agreement dialog; the start agrees as a user would.
        AlertDialog agreement = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog may be absent, so agreeing is skipped then.
        if (agreement != null && agreement.isShowing()) {
            System.out.println("Dialog: agreeing with \"" + agreement.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "\"");
            agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs what the click posted to the main looper before the next screen is looked for.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // The launcher hands on to the next screen (GuideActivity: SystemActivity with type 98).
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // If the launcher started nothing, the launcher itself is printed and shot.
        if (next != null && next.getComponent() != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // Let the screen's first requests to the stand-in backend answer.
        long until = System.currentTimeMillis() + 3000;
        // A fixed 3 s, not a condition: the main looper is idled in turns so answers posted from
        // background threads are delivered.
        while (System.currentTimeMillis() < until) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Width exactly 1080, height left open so the content takes its own height; the layout
        // then fixes the frame at 1080 by 1920.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The system property start.screenshot overrides the default path.
        File out = new File(System.getProperty("start.screenshot", "target/start-screenshot.png"));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first; an invisible or gone view is skipped with all its children,
     * and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
