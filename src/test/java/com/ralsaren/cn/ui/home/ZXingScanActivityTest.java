/*
 * Tests QR scanning without a real camera. The test draws a QR code into an NV21 preview buffer
 * with ZXing and passes it, together with a camera whose preview size matches, to the screen's
 * CaptureFragment. Login is set up by writing the token and user id straight into CommonConfigBiz.
 * The login test checks the code's status on the backend: "scanned" after the scan, "bound" after
 * confirming. The payment test scans JSON text instead, opens the order and drives the password
 * checks down to the lock dialog.
 */
package com.ralsaren.cn.ui.home;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.order.FittimePaymentActivity;
import com.ralsaren.cn.ui.user.VerificationIdentityActivity;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.WalletEndpoints;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * QR login of another client: ZXingScanActivity, opened from the desktop, gets a
 * camera frame showing the other client's code (the camera is a device: the test hands the
 * CaptureFragment a frame drawn from the code with ZXing), records the scan (user/qrcode/scan),
 * opens ScanLoginActivity, and the user confirms (user/qrcode/bind) in the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ZXingScanActivityTest extends StandInTest {

    /**
     * The QR text drawn into the frame and used for the status queries.
     */
    private static final String CODE = "login-7f3a9c21";
    /**
     * WIDTH and HEIGHT size the frame buffer and are set as the camera's preview size, so the two
     * always agree.
     */
    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;

    private Account account;

    @Before
    public void setUp() throws Exception {
        // The account's token and id go straight into CommonConfigBiz, which logs the app in
        // without going through the login screens.
        account = backend.accounts().create("13800000042", "86");
        CommonConfigBiz config = CommonConfigBiz.getInstance();
        config.putCommonConfig("token", backend.accounts().login(account));
        config.putCommonConfig("user_id", account.id);
    }

    @Test
    public void scanningAnotherClientsCodeAndConfirmingLogsItIn() throws Exception {
        FragmentActivity scan = Robolectric.buildActivity(ZXingScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZXingScanActivity.class)).setup().get();
        // Idle the main looper so CaptureFragment is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        CaptureFragment capture = (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        capture.onPreviewFrame(frameShowing(CODE), camera());

        Intent confirm = waitFor(() -> shadowOf(scan).getNextStartedActivity());
        assertEquals(ScanLoginActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(CODE, confirm.getStringExtra("code"));
        // The scan alone moves the code to "scanned"; only confirming makes it "bound".
        assertEquals("scanned", status());

        Activity login = Robolectric.buildActivity(ScanLoginActivity.class, confirm).setup().get();
        login.findViewById(R.id.tvScanLogin).performClick();
        // waitFor returns the first non-null toast text, which must be the login-success message.
        assertEquals(login.getString(R.string.text_login_success), waitFor(ShadowToast::getTextOfLatestToast));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("bound", status());
    }

    /**
     * Scan to pay: a payment code (type 1002) opens FittimePaymentActivity with the
     * order (order/imcorepay/order); paying asks for the payment password (order/imcorepay/pay). The
     * app's password digest is hidden (AppUtils), so what it sends never matches: the check stays in
     * force and the test proves its branches: wrong (2003) clears the entry and shows the error in
     * the popup, the last try locks (1192) and the lock dialog leads to identity verification.
     */
    @Test
    public void scanningAPaymentCodeOpensTheOrderAndThePasswordIsChecked() throws Exception {
        WalletEndpoints wallets = WalletEndpoints.of(backend);
        WalletEndpoints.Wallet wallet = wallets.wallet(account.id);
        // Phone bound, password set and balance 100, so only the password check can stop the
        // payment.
        wallet.bindingPhone = true;
        wallet.hasPayPassword = true;
        wallet.payPassword = "the digest of the user's password";
        wallet.availableAmount = new BigDecimal("100");
        Map<String, Object> order = wallets.addPayOrder("Monthly card", "30.00");

        FragmentActivity scan = Robolectric.buildActivity(ZXingScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZXingScanActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CaptureFragment capture = (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        // The scanned text is JSON with type 1002 and the order's imcoreOrderId, the form of a
        // payment code.
        capture.onPreviewFrame(frameShowing("{\"type\":1002,\"imcoreOrderId\":\"" + order.get("imcoreOrderId") + "\"}"), camera());
        Intent next = waitFor(() -> shadowOf(scan).getNextStartedActivity());
        assertEquals(FittimePaymentActivity.class.getName(), next.getComponent().getClassName());

        FittimePaymentActivity pay = Robolectric.buildActivity(FittimePaymentActivity.class, next).setup().get();
        TextView name = pay.findViewById(R.id.tvOrderName);
        // A non-empty order name shows the order has loaded.
        waitFor(() -> name.length() > 0 ? Boolean.TRUE : null);
        assertEquals("Monthly card", name.getText().toString());
        assertEquals("30.00", ((TextView) pay.findViewById(R.id.tvOrderPrice)).getText().toString());

        pay.findViewById(R.id.tvPay).performClick();
        PopupWindow popup = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        TextView password = popup.getContentView().findViewById(R.id.pwdViewPaymentPopu);
        TextView error = popup.getContentView().findViewById(R.id.pwd_error_tv);
        password.setText("123456");
        waitFor(() -> error.getVisibility() == View.VISIBLE ? Boolean.TRUE : null);
        // After a wrong entry the popup shows the error with 4 tries left and clears the entry.
        assertEquals("payment password wrong, 4 tries left", error.getText().toString());
        assertEquals("", password.getText().toString());

        // With the count one short of PAY_PASSWORD_TRIES, the next wrong entry is the last try and
        // locks.
        wallet.wrongPayPasswords = WalletEndpoints.PAY_PASSWORD_TRIES - 1;
        password.setText("123456");
        AlertDialog locked = waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        locked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle so the navigation started by the dialog button is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent verify = shadowOf(pay).getNextStartedActivity();
        assertEquals(VerificationIdentityActivity.class.getName(), verify.getComponent().getClassName());
        // The verification screen is opened with type 1.
        assertEquals(1, verify.getIntExtra("type", 0));
        // The order is still unpaid.
        assertEquals("unpaid", order.get("status"));
        // BigDecimal.equals also compares scale; the balance was set from the same "100" string,
        // so it must be untouched.
        assertEquals(new BigDecimal("100"), wallet.availableAmount);
    }

    /** A preview frame (the Y plane of NV21) with the QR code drawn black on white. */
    private static byte[] frameShowing(String text) throws Exception {
        // The code is encoded as a 200x200 module matrix.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 has a full-size Y plane and then chroma at half that size: 320*240 = 76800 plus
        // 38400 gives 115200 bytes.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        // 0xFF makes the whole frame white; only the Y plane is then drawn on.
        Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // The offsets center the 200x200 code: (320-200)/2 = 60 columns and (240-200)/2 =
                // 20 rows. Module (0,0) lands at byte 20*320+60 = 6460.
                if (matrix.get(x, y)) frame[(y + 20) * WIDTH + x + 60] = 0;
            }
        }
        return frame;
    }

    private static Camera camera() {
        // The camera's preview size is set to WIDTH x HEIGHT so it matches the buffer's layout.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);
        return camera;
    }

    /** What the other client polls for its code. */
    private String status() throws Exception {
        // Posts the QR text as the qrCode form field to the same endpoint the other client polls.
        Request request = new Request.Builder().url(backend.baseUrl() + "user/qrcode/status")
                .post(new FormBody.Builder().add("qrCode", CODE).build()).build();
        // try-with-resources closes the response body after it is read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // The status is read from data.status of the JSON reply.
            return json.getAsJsonObject("data").get("status").getAsString();
        }
    }
}
