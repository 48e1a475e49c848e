/*
 * Drives the master-device handover against the in-process backend. One test shows that a fresh
 * desktop start clears the main-device flag once the backend's master key for the account belongs
 * to another device. The other test goes through CurrentMasterDeviceActivity's confirm dialog into
 * AuthMasterDeviceActivity and enters the SMS code the backend recorded. Both tests share the
 * account that SystemActivityTest.logIn signs in during setUp. The backend's masterKeys map is
 * written by the tests to set the scene and read back to check the outcome, and the broadcasts
 * sent are scanned for the key handed to the encrypt socket.
 */
package com.ralsaren.cn.ui.setting;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.socket.EncryptSocketHelper;
import com.ralsaren.cn.ui.system.SystemActivityTest;
import com.ralsaren.cn.utils.store.AppSettings;
import com.ralsaren.cn.utils.store.SecretStore;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.DeviceEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Moving the master device to this one: CurrentMasterDeviceActivity (opened from the code
 * screen's "main device" link) names the master device; "change" and "continue" open
 * AuthMasterDeviceActivity, which has the SMS code sent ([user] user/verificationCode/sendKeyMessage);
 * with the code, user/user/changePublicKey makes this device's key the master key, the device
 * becomes the main device and hands the old master's key to the encrypt socket (frame 136).
 */
@RunWith(RobolectricTestRunner.class)
public class CurrentMasterDeviceActivityTest extends StandInTest {

    /**
     * Signed-in account; its id is the key into DeviceEndpoints.masterKeys in both tests.
     */
    private Account me;

    @Before
    public void setUp() throws Exception {
        me = SystemActivityTest.logIn(backend);
    }

    @Test
    public void theDesktopStoresThatThisIsNoLongerTheMainDeviceOnceTheMasterKeyMoved() throws Exception {
        // Both desktop starts use the same first system_list tile, so only the backend's master
        // key differs between them.
        String tile = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.system_list)[0];
        SystemActivityTest.startDesktop(tile);
        String myKey = SecretStore.Companion.getPublicKey();
        // The first start registers this device's public key as master, and the request is
        // asynchronous, so the test polls the backend map instead of sleeping; the flag is
        // asserted only after the key has landed.
        waitFor(() -> myKey.equals(DeviceEndpoints.of(backend).masterKeys.get(me.id)) ? Boolean.TRUE : null);
        assertTrue(AppSettings.INSTANCE.getMIsMainEquipment());

        DeviceEndpoints.of(backend).masterKeys.put(me.id, "PAD-KEY"); // the pad became the main device
        SystemActivityTest.startDesktop(tile); // the app's next start
        // The lambda returns null while the flag is still true, so waitFor keeps polling until the
        // second start has cleared it.
        waitFor(() -> AppSettings.INSTANCE.getMIsMainEquipment() ? null : Boolean.TRUE);
    }

    @Test
    public void aSecondDeviceBecomesTheMasterDeviceWithTheSmsCode() throws Exception {
        // Backend and local settings agree here: another key is master and this device knows it is
        // not the main one.
        DeviceEndpoints.of(backend).masterKeys.put(me.id, "PAD-KEY");
        AppSettings.INSTANCE.setMIsMainEquipment(false);
        AppSettings.INSTANCE.setMainEquipmentDeviceName("Pad");

        CurrentMasterDeviceActivity current = Robolectric.buildActivity(CurrentMasterDeviceActivity.class).setup().get();
        // tvHead is expected to show the name stored in AppSettings just above.
        assertEquals("Pad", ((TextView) current.findViewById(R.id.tvHead)).getText().toString());
        current.findViewById(R.id.tvChange).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the dialog's positive button, so the start of
        // AuthMasterDeviceActivity is recorded before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(current).getNextStartedActivity();
        assertEquals(AuthMasterDeviceActivity.class.getName(), next.getComponent().getClassName());

        // The recorded intent is reused so the auth screen gets whatever extras
        // CurrentMasterDeviceActivity put on it.
        AuthMasterDeviceActivity auth = Robolectric.buildActivity(AuthMasterDeviceActivity.class, next).setup().get();
        // The code is read from the backend's record of the last SMS for the account's phone;
        // polling waits until the send request has arrived.
        String code = waitFor(() -> backend.accounts().lastCode(me.phone));
        ((EditText) auth.findViewById(R.id.commonGetCode).findViewById(R.id.etValue)).setText(code);
        auth.findViewById(R.id.tvConfirm).performClick();
        // Finishing marks the end of the changePublicKey round trip, and every assert below
        // depends on it.
        waitFor(() -> auth.isFinishing() ? Boolean.TRUE : null);

        assertEquals(auth.getString(R.string.change_main_device_suc), ShadowToast.getTextOfLatestToast());
        assertTrue(AppSettings.INSTANCE.getMIsMainEquipment());
        // The backend's master key for the account now equals this device's stored public key.
        assertEquals(SecretStore.Companion.getPublicKey(), DeviceEndpoints.of(backend).masterKeys.get(me.id));
        String handedOver = null;
        // Every broadcast is scanned and the last UPDATE_MASTER_DEVICE one wins; if none was sent,
        // handedOver stays null and the final assert fails.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (EncryptSocketHelper.EncryptBroadEnum.UPDATE_MASTER_DEVICE.getValue().equals(sent.getAction())) {
                handedOver = sent.getStringExtra("params_public_key");
            }
        }
        // The handed-over key is the previous master's, the value put into masterKeys at the start
        // of the test.
        assertEquals("PAD-KEY", handedOver);
    }
}
