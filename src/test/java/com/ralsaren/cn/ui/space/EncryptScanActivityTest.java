/*
 * Runs both sides of new-device authorisation in one Robolectric process against an
 * EncryptSocketServer whose port reaches the app through a system property. The test waits for the
 * app's encrypt socket service to register the logged-in user. It then renders the new device's QR
 * code into a synthetic NV21 camera frame and feeds that frame straight to the scanner's
 * CaptureFragment. Next it follows the started intents to the authorise screen. Finally it decodes
 * the batch the server received and checks that the one space's password arrived intact.
 */
package com.ralsaren.cn.ui.space;

import static com.ralsaren.cn.MainLooper.waitFor;
import static com.ralsaren.cn.ui.space.LivingRoomActivityTest.pauseForThrottle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.bean.ScanAuthBean;
import com.ralsaren.cn.service.ImcoreSocketService;
import com.ralsaren.cn.socket.bean.SpacePwdBean;
import com.ralsaren.cn.socket.sendable.ScanSendSpacePwdSendable;
import com.ralsaren.cn.ui.home.ZXingScanActivity;
import com.ralsaren.cn.ui.system.SystemActivityTest;
import com.ralsaren.cn.utils.store.SecretStore;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.EncryptSocketServer;
import com.ralsaren.standin.SpaceEndpoints;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/**
 * Authorising a new device: the new device's EncryptScanActivity registers its public key
 * for a code ([user] user/idenQr/generateIdenQr) and shows it as a QR code; the main device's
 * ZXingScanActivity reads that code from the camera, looks the key up (user/idenQr/getPublicKeyByIdenQr),
 * tells the encrypt socket (frame 88) and opens EncryptAuthActivity; "authorise" hands the space ids
 * to the encrypt socket, which sends the stand-in encrypt socket server the space passwords encrypted
 * for the new device (frame 54). Both devices run in this one process (one key store). The frames go
 * no further: the app addresses them to AppUtils.digestHex(key), whose hidden algorithm name gives "",
 * and the new device only takes a batch addressed to the md5 of its own key (EncryptSocketHelper, 54).
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptScanActivityTest extends StandInTest {

    /**
     * Started before each test and stopped after it; the devices and frames it records are what
     * the test asserts on.
     */
    private EncryptSocketServer socket;
    private Account me;

    @Before
    public void setUp() throws Exception {
        // The logged-in account is kept because the server must report its id as the connected
        // user.
        me = SystemActivityTest.logIn(backend);
        // Port 0 lets the server choose a port; the chosen one is published below before any
        // service is built in the test.
        socket = new EncryptSocketServer().start(0);
        System.setProperty("ralsaren.chat.encrypt.port", String.valueOf(socket.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        socket.stop();
        // Cleared so a later test does not find the port of a server that is already stopped.
        System.clearProperty("ralsaren.chat.encrypt.port");
    }

    @Test
    public void theMainDeviceScansTheNewDevicesCodeAndSendsItTheSpacePasswords() throws Exception {
        // One space owned by the user, with its secret saved locally; this secret is what must
        // come back decrypted from the batch at the end.
        SpaceEndpoints.Space space = backend.spaces().add(me.id, "Alpha", "1");
        SecretStore.Companion.saveSecret(space.id, "alpha-secret");
        // the encrypt socket as the desktop starts it after login
        ServiceController<ImcoreSocketService> service =
                Robolectric.buildService(ImcoreSocketService.class).create().startCommand(0, 1);
        // waitFor repeats the lambda until it returns non-null, so this blocks until the socket
        // service has registered a device with the server.
        waitFor(() -> socket.devices().isEmpty() ? null : Boolean.TRUE);
        assertEquals(me.id, socket.devices().get(0).userId);

        // Declared outside the loop because the last generated frame and its size are used after
        // it.
        byte[] frame;
        int width, height;
        // The code is random, and a few codes can't be read from one still frame: the screen is then
        // opened again for a new code, as the user would.
        do {
            EncryptScanActivity newDevice = Robolectric.buildActivity(EncryptScanActivity.class,
                    new Intent().putExtra("is_jumpto_livingroom", true)).setup().get();
            ImageView codeView = newDevice.findViewById(R.id.codeIv);
            // The code bitmap appears on codeView only after the code is generated, so the test
            // polls until a drawable is set.
            Bitmap code = waitFor(() -> codeView.getDrawable() == null ? null : ((BitmapDrawable) codeView.getDrawable()).getBitmap());
            // Each side is tripled and gets a 20-pixel white margin on both ends; for example a
            // 200-pixel-wide code gives a frame 640 pixels wide.
            width = code.getWidth() * 3 + 40;
            height = code.getHeight() * 3 + 40;
            frame = frameShowing(code, width, height);
        } while (!readable(frame, width, height));

        // The scanner screen runs in the same process, so it shares the key store with the new
        // device above.
        FragmentActivity scan = Robolectric.buildActivity(ZXingScanActivity.class).setup().get();
        // Idling the main looper lets pending fragment work run before the CaptureFragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        CaptureFragment capture = (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        // The frame goes straight to the preview callback with a camera whose preview size matches
        // it, so the frame and the camera's reported size agree.
        capture.onPreviewFrame(frame, camera(width, height));
        // The started activity is polled for because the key lookup finishes after the callback
        // returns.
        Intent auth = waitFor(() -> shadowOf(scan).getNextStartedActivity());
        assertEquals(EncryptAuthActivity.class.getName(), auth.getComponent().getClassName());
        // Both devices share one key store, so the key scanned from the code must equal this
        // process's own public key.
        assertEquals(SecretStore.Companion.getPublicKey(), ((ScanAuthBean) auth.getParcelableExtra("params_bean")).getP());
        waitFor(() -> socket.frames(88).isEmpty() ? null : Boolean.TRUE); // the main device's "scanned" notice

        EncryptAuthActivity authorise = Robolectric.buildActivity(EncryptAuthActivity.class, auth).setup().get();
        // Waits out the tap throttle before the authorise click so the tap is not dropped.
        pauseForThrottle();
        authorise.findViewById(R.id.authTv).performClick();
        // Polls until at least one frame 54 has arrived and takes the first one.
        EncryptSocketServer.Frame batch = waitFor(() -> socket.frames(54).isEmpty() ? null : socket.frames(54).get(0));
        // read as the new device reads it (decrypted with the new device's private key)
        List<SpacePwdBean> passwords = ScanSendSpacePwdSendable.Companion.decode(batch.head, batch.body).getPwdBean().getData();
        // Exactly one entry, matching the one space created above, with its id and its secret
        // unchanged.
        assertEquals(1, passwords.size());
        assertEquals(space.id, passwords.get(0).getSpaceId());
        assertEquals("alpha-secret", passwords.get(0).getSecret());
        // Destroys the socket service started above so it does not outlive the test.
        service.destroy();
    }

    /** A camera frame (NV21, its Y plane) showing the bitmap three times its size (the phone held close). */
    private static byte[] frameShowing(Bitmap code, int width, int height) {
        // NV21 holds a full Y plane of width*height bytes followed by half as many chroma bytes,
        // hence the factor 3/2; only the Y plane is drawn.
        byte[] frame = new byte[width * height * 3 / 2];
        // 0xFF makes every luminance byte white, which gives the margin around the code; the
        // chroma bytes also stay 0xFF.
        java.util.Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < code.getHeight() * 3; y++) {
            for (int x = 0; x < code.getWidth() * 3; x++) {
                // Each code pixel becomes a 3x3 block offset by 20 on both axes, and the low byte
                // of its ARGB colour is used as luminance; for example code pixel (2,1) fills
                // frame x 26 to 28 and y 23 to 25.
                frame[(y + 20) * width + x + 20] = (byte) (code.getPixel(x / 3, y / 3) & 0xFF);
            }
        }
        return frame;
    }

    /**
     * Decodes the whole width-by-height Y plane with ZXing, unmirrored; it returns true only when
     * a code is found, and otherwise the loop above opens a fresh screen.
     */
    private static boolean readable(byte[] frame, int width, int height) {
        try {
            new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false))));
            return true;
        } catch (NotFoundException e) {
            return false;
        }
    }

    private static Camera camera(int width, int height) {
        // Its preview size is set to the frame's size so the callback sees dimensions that match
        // the byte array it gets.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        return camera;
    }
}
