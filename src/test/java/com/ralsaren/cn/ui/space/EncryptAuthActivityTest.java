/*
 * Checks the main device authorising a scanned device. The backend holds one space the account
 * owns, one it has joined and one unrelated space. EncryptAuthActivity opens with a ScanAuthBean
 * for the new device. After the authorise tap, the test checks the result code, the device record
 * the backend stored and the space ids broadcast for the encrypt socket.
 */
package com.ralsaren.cn.ui.space;

import static com.ralsaren.cn.MainLooper.waitFor;
import static com.ralsaren.cn.ui.space.LivingRoomActivityTest.pauseForThrottle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.bean.ScanAuthBean;
import com.ralsaren.cn.socket.EncryptSocketHelper;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.SpaceEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Authorise a new device (the main device's side): after ZXingScanActivity read the new
 * device's code it opens EncryptAuthActivity with the device (params_bean); "authorise" sends
 * [user] user/idenQr/authorize, fetches the user's spaces ([space] space/space/relationSpaceIdsWithMe),
 * hands their ids to the encrypt socket (broadcast SCAN_SEND_SPACE_PWD) and closes with result 10.
 * The password transfer itself runs over the encrypt socket (no stand-in server for it yet).
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptAuthActivityTest extends StandInTest {

    private Account me;

    @Before
    public void setUp() throws Exception {
        me = backend.accounts().create("13800000001", "86");
        logIn(backend, me);
    }

    @Test
    public void theMainDeviceAuthorisesTheNewDeviceAndSendsItsSpaces() throws Exception {
        Account other = backend.accounts().create("13800000002", "86");
        SpaceEndpoints.Space mine = backend.spaces().add(me.id, "Alpha", "1");
        SpaceEndpoints.Space theirs = backend.spaces().add(other.id, "Beta", "1", me.id);
        // Gamma has no link to this account, so its id must not appear in the handed-over list.
        backend.spaces().add(other.id, "Gamma", "1");

        EncryptAuthActivity auth = Robolectric.buildActivity(EncryptAuthActivity.class, new Intent()
                .putExtra("params_bean", new ScanAuthBean(me.id, "PUBKEY-PAD", "Pad", "imei-2"))).setup().get();
        pauseForThrottle();
        auth.findViewById(R.id.authTv).performClick();
        // The screen finishes only after the requests and the broadcast, and the results are read
        // only then.
        waitFor(() -> auth.isFinishing() ? Boolean.TRUE : null);

        assertEquals(10, shadowOf(auth).getResultCode());
        // Exactly one device record is expected for the account, holding the bean's key and name.
        List<Map<String, String>> devices = backend.spaces().devicesOf(me.id);
        assertEquals(1, devices.size());
        assertEquals("PUBKEY-PAD", devices.get(0).get("publicKey"));
        assertEquals("Pad", devices.get(0).get("deviceName"));
        Intent handOver = null;
        // The last matching broadcast wins; if none was sent, handOver stays null and the final
        // line throws instead of failing an assert.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (EncryptSocketHelper.EncryptBroadEnum.SCAN_SEND_SPACE_PWD.getValue().equals(sent.getAction())) handOver = sent;
        }
        // The list must match in order: the owned space before the joined one.
        assertEquals(Arrays.asList(mine.id, theirs.id), handOver.getStringArrayListExtra("params_string_array"));
    }
}
