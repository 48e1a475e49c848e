/*
 * Drives one UploadIdCardActivity through two taps that must come in order: first "next" with no
 * card side taken, which shows its toast at once, then the face side, whose refusal arrives later
 * and is polled for. Camera permission is granted before the activity is built, so the face tap
 * reaches the licence check and is not stopped by a permission request.
 */
package com.ralsaren.cn.ui.user;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.ralsaren.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The real-name check: AccountAndSafeActivity opens UploadIdCardActivity; "next" without
 * both sides of the ID card is refused, and tapping a side (camera granted) asks for the Megvii
 * ID-card licence. There is no licence on this machine and the licence server's stand-in hands none
 * out, so the licence check refuses: the screen says so and no scan starts.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadIdCardActivityTest {

    @Test
    public void withoutALicenceTheCardIsNotScanned() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UploadIdCardActivity screen = Robolectric.buildActivity(UploadIdCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UploadIdCardActivity.class)).setup().get();

        Thread.sleep(460); // a tap within 450 ms of another test's last tap is dropped (ClickThrottle)
        screen.findViewById(R.id.tvNext).performClick();
        // Neither side has been taken yet, and the toast expected is the one for the missing face
        // side.
        assertEquals(screen.getString(R.string.id_card_face_not_empty), ShadowToast.getTextOfLatestToast());

        Thread.sleep(460); // taps within 450 ms of the last are dropped (ClickThrottle)
        screen.findViewById(R.id.ivIdCardFace).performClick();
        String refused = screen.getString(R.string.idcard_auth_failed);
        // The lambda yields null until the latest toast text is the refusal, so the wait cannot
        // end on the earlier face toast, whose text differs.
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()) ? Boolean.TRUE : null);
        // No intent was started from the screen, so nothing was opened after the refusal.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
