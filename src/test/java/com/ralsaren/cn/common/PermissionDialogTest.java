/*
 * Checks PermissionDialog on a plain Activity. The dialog cannot be cancelled, its positive button
 * starts this app's details settings screen and closes the dialog, and its negative button closes
 * it without starting anything. Each half takes the newest dialog from ShadowAlertDialog and idles
 * the main looper, so that posted work runs before the asserts.
 */
package com.ralsaren.cn.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** CommonDialog's two buttons, through its caller PermissionDialog. */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {

    @Test
    public void positiveOpensThisAppsSettingsAndNegativeOnlyCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new PermissionDialog().show(activity, "camera");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog is not cancelable, so back presses and outside touches cannot close it and
        // only a button can.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The "package:" data URI aims the settings screen at this app's own package.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());

        // A fresh dialog is shown, so getLatestDialog now returns it instead of the one already
        // closed.
        new PermissionDialog().show(activity, "camera");
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The earlier getNextStartedActivity already consumed the settings intent, so a null here
        // shows the negative button started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }
}
