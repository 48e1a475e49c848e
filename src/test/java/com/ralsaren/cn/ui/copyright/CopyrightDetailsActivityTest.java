package com.ralsaren.cn.ui.copyright;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.bean.OrderInfoBean;
import com.ralsaren.cn.ui.order.CommodityOrderActivity;
import com.ralsaren.cn.widget.popu.PaymentPasswordPopup;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.CopyrightEndpoints;
import com.ralsaren.standin.WalletEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A deposit's details (CopyrightDetailsActivity as CopyrightDepositFragment opens it): an
 * unpaid one goes to CommodityOrderActivity (order/order/selectByPrimaryKey) as far as the payment
 * password, and is cancelled there (order/order/cancle/add/evidence) to its failed details; an issued
 * one shows its certificate, links to the certificates (CopyrightCertificateActivity) and opens the
 * sample certificate document (OpenDepositActivity downloads it).
 */
@RunWith(RobolectricTestRunner.class)
public class CopyrightDetailsActivityTest extends StandInTest {

    /**
     * Created fresh in setUp for every test, so each test's deposits and wallet belong to their
     * own account id.
     */
    private Account account;
    private CopyrightEndpoints copyright;

    @Before
    public void setUp() throws Exception {
        account = backend.accounts().create("13800000022", "86");
        logIn(backend, account);
        // Built after logIn; both tests seed deposits through this one object and read back their
        // stored fields, such as orderId and proveStatus.
        copyright = CopyrightEndpoints.of(backend);
    }

    /** As CopyrightDepositFragment opens a deposit of that status. */
    private static CopyrightDetailsActivity open(String id, String operationType) throws Exception {
        // setup() takes the activity through create, start and resume, so the details request is
        // already under way when this returns.
        CopyrightDetailsActivity details = Robolectric.buildActivity(CopyrightDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CopyrightDetailsActivity.class)
                        .putExtra("id", id).putExtra("operation_type", operationType)).setup().get();
        TextView title = details.findViewById(R.id.tvWorkTitle);
        // The title stays empty until the details response is bound, so its length is the
        // readiness signal; the lambda yields null to keep waiting and TRUE to stop.
        waitFor(() -> title.getText().length() > 0 ? Boolean.TRUE : null);
        return details;
    }

    @Test
    public void anUnpaidDepositGoesAsFarAsThePaymentPasswordAndIsCancelled() throws Exception {
        // The wallet is marked with a bound phone and a pay password before the screen opens, so
        // the checkout's submit leads to the password popup the test asserts.
        WalletEndpoints.Wallet wallet = WalletEndpoints.of(backend).wallet(account.id);
        wallet.bindingPhone = true;
        wallet.hasPayPassword = true;
        String id = copyright.deposit(account.id, "张三", "Spring Poem", "Text", "All rights reserved", "poem.txt");
        CopyrightDetailsActivity details = open(id, "no_pay_copyright");
        details.findViewById(R.id.btnCopyrightOperation).performClick(); // 付款

        // The payment button's checkout start follows a request, so the started intent is polled
        // for rather than read once.
        Intent checkout = waitFor(() -> shadowOf(details).getNextStartedActivity());
        assertEquals(CommodityOrderActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("copyright_order", checkout.getStringExtra("type"));
        OrderInfoBean order = (OrderInfoBean) checkout.getSerializableExtra("order");
        // Both values are joined into one string so a single assertion covers the order id stored
        // on the deposit and the prove type passed to deposit, Text.
        assertEquals(copyright.deposits.get(id).get("orderId") + " Text", order.getId() + " " + order.getProveType());
        // The checkout intent is replayed into a real CommodityOrderActivity so that its own
        // submit and cancel buttons can be tapped.
        CommodityOrderActivity pay = Robolectric.buildActivity(CommodityOrderActivity.class, checkout).setup().get();
        assertEquals("Spring Poem", ((TextView) pay.findViewById(R.id.tvCommodityTitle)).getText().toString());
        Thread.sleep(460); // taps within 450 ms of the last are dropped (ClickThrottle)
        pay.findViewById(R.id.tvSubmit).performClick();
        PopupWindow password = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(password instanceof PaymentPasswordPopup && password.isShowing());
        // Dismissed without entering any digits; the test only needs to reach the popup before
        // moving on to cancelling.
        password.dismiss();

        Thread.sleep(460);
        pay.findViewById(R.id.tvCancelOrder).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog's positive button sends the cancel request, and the new details
        // screen for the same id starts after the response, hence the wait.
        Intent failed = waitFor(() -> shadowOf(pay).getNextStartedActivity());
        assertEquals(CopyrightDetailsActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals(id + " copyright_failure", failed.getStringExtra("id") + " " + failed.getStringExtra("operation_type"));
        // The deposit's proveStatus after the cancel is compared as the raw value 4.
        assertEquals(4, copyright.deposits.get(id).get("proveStatus"));
    }

    @Test
    public void anIssuedDepositShowsItsCertificateAndOpensTheCertificateDocument() throws Exception {
        String id = copyright.deposit(account.id, "张三", "Spring Poem", "Text", "All rights reserved", "poem.txt");
        // issue attaches certificate number C-001 to the deposit before the screen opens, so the
        // issued fields have something to show.
        copyright.issue(id, "C-001");
        CopyrightDetailsActivity details = open(id, "copyright_success");
        TextView number = details.findViewById(R.id.tvCertificateNum);
        // The certificate number can be bound later than the title, so it gets its own wait even
        // though open already waited.
        waitFor(() -> number.getText().length() > 0 ? Boolean.TRUE : null);
        assertEquals("C-001", number.getText().toString());
        // The expected publicity text ends in the certificate number, so C-001 appears in both
        // assertions.
        assertEquals("https://chain.example/C-001",
                ((TextView) details.findViewById(R.id.tvBlockChainPublicity)).getText().toString());

        ((TitleBarLayout) details.findViewById(R.id.customTitleBar)).getRightTitleView().performClick();
        assertEquals(CopyrightCertificateActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        details.findViewById(R.id.ivDetailsCertificate).performClick();
        Intent document = shadowOf(details).getNextStartedActivity();
        assertEquals(OpenDepositActivity.class.getName(), document.getComponent().getClassName());

        // Storage is mounted and write permission granted before the document screen starts, so
        // its download can be enqueued during setup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(OpenDepositActivity.class, document).setup();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Takes the newest request at count minus one; with one request queued it reads index 0,
        // and the lambda yields null until at least one exists.
        DownloadManager.Request request = waitFor(() -> shadowOf(downloads).getRequestCount() > 0
                ? shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1) : null);
        // The expected URI is built from backend.baseUrl(), so it follows wherever the backend is
        // serving.
        assertEquals(backend.baseUrl() + "examples/document.pdf", shadowOf(request).getUri().toString());
    }
}
