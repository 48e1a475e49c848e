/*
 * Tests the recharge screen. setUp logs in an account, opens RechargeActivity and waits for the
 * preset list to load, then measures and lays out the list so its rows exist as child views that
 * can be tapped. The Alipay answer is chosen through AlipayService.setNextAnswer, and tearDown
 * puts it back to cancelled so one test's answer cannot carry into the next. Each test then reads
 * the wallet's orders list on the backend to see what was ordered, with which amount and pay mode,
 * and in which state.
 */
package com.ralsaren.cn.ui.user;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.WalletEndpoints;
import com.ralsaren.third.pay.AlipayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * Recharge: the wallet's recharge button opens RechargeActivity, which loads the presets
 * (order/config/rechargeConfigList); a chosen preset paid with Alipay places an order
 * (order/apppay/zfbPay) and hands it to Alipay, whose stand-in answers unpaid unless the test says.
 * WeChat (order/apppay/weixinPay) goes to the real WeChat SDK, which without WeChat on the device
 * sends nothing: the order stays unpaid. WeChat's answer (WXPayEntryActivity) comes only from WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest extends StandInTest {

    private WalletEndpoints.Wallet wallet;
    private RechargeActivity activity;

    @Before
    public void setUp() throws Exception {
        Account account = backend.accounts().create("13800000002", "86");
        logIn(backend, account);
        wallet = WalletEndpoints.of(backend).wallet(account.id);
        activity = Robolectric.buildActivity(RechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)).setup().get();
        RecyclerView presets = activity.findViewById(R.id.recycleRecharge);
        // The adapter is filled by a request, so its count is polled before the list is laid out.
        waitFor(() -> presets.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        // Without an explicit measure and layout, a RecyclerView outside a real window has no
        // child views and getChildAt would return null. The size used is exactly 1080 wide and at
        // most 1920 tall.
        presets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        presets.layout(0, 0, 1080, presets.getMeasuredHeight());
    }

    @After
    public void tearDown() {
        // Restores the cancelled answer that the first test relies on, so a test that set PAID
        // cannot affect the tests after it.
        AlipayService.setNextAnswer(AlipayService.CANCELLED);
    }

    /** A user's tap: the screen drops taps within 450 ms of the last one (ClickThrottle), so wait that out. */
    private static void tap(View view) throws InterruptedException {
        // 460 ms is just over the 450 ms window, so back-to-back taps in one test are not dropped.
        Thread.sleep(460);
        view.performClick();
    }

    @Test
    public void aPresetPaidWithAlipayIsOrderedAndStaysUnpaid() throws Exception {
        RecyclerView presets = activity.findViewById(R.id.recycleRecharge);
        // The backend offers four presets; the pay button's label shows that the one at index 1 is
        // the 30 preset.
        assertEquals(4, presets.getAdapter().getItemCount());
        tap(presets.getChildAt(1)); // 30元
        assertEquals(activity.getString(R.string.text_pay_recharge_amount, "30"),
                ((TextView) activity.findViewById(R.id.tv_pay_recharge)).getText().toString());

        // With the cancelled answer, the order is still placed, the cancellation toast is shown
        // and the screen stays open.
        tap(activity.findViewById(R.id.tv_pay_recharge));
        waitFor(() -> activity.getString(R.string.text_pay_cancellation).equals(ShadowToast.getTextOfLatestToast())
                ? Boolean.TRUE : null);
        assertFalse(activity.isFinishing());
        assertEquals(1, wallet.orders.size());
        Map<String, Object> order = wallet.orders.get(0);
        assertEquals("30", order.get("amount"));
        // Alipay orders carry payMode 1; the WeChat test below checks for 2.
        assertEquals("1", order.get("payMode"));
        assertEquals("unpaid", order.get("status"));
    }

    @Test
    public void anEmptyAmountIsRefusedAndAPaidAnswerClosesTheScreen() throws Exception {
        View pay = activity.findViewById(R.id.tv_pay_recharge);
        tap(pay);
        // An empty amount is refused by a toast at once, with no request.
        assertEquals(activity.getString(R.string.add_money_not_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.etAddMoney)).setText("0");
        tap(pay);
        // Zero gets past the empty check but fails the minimum-amount check, and still nothing is
        // ordered.
        assertEquals(activity.getString(R.string.text_minimum_recharge_amount_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(wallet.orders.isEmpty());

        // the test's own call: Alipay answers paid for the next order
        AlipayService.setNextAnswer(AlipayService.PAID);
        ((EditText) activity.findViewById(R.id.etAddMoney)).setText("12.5");
        // 12.5 passes the minimum check and is stored exactly as typed, without rounding.
        tap(pay);
        // Only the paid answer finishes the screen; the cancelled answer in the first test leaves
        // it open.
        waitFor(() -> activity.isFinishing() ? Boolean.TRUE : null);
        assertEquals(activity.getString(R.string.text_pay_successful), ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> orders = wallet.orders;
        assertEquals("12.5", orders.get(0).get("amount"));
    }

    @Test
    public void weChatIsOrderedAndNothingIsPaidWithoutWeChat() throws Exception {
        // Choosing WeChat first is what switches the order's pay mode.
        tap(activity.findViewById(R.id.weixin_view));
        ((EditText) activity.findViewById(R.id.etAddMoney)).setText("20");
        tap(activity.findViewById(R.id.tv_pay_recharge));
        // The failure toast is the only sign on screen; the order had already been written and
        // stays unpaid.
        waitFor(() -> activity.getString(R.string.text_pay_failed).equals(ShadowToast.getTextOfLatestToast())
                ? Boolean.TRUE : null);
        assertFalse(activity.isFinishing());
        assertEquals("2", wallet.orders.get(0).get("payMode"));
        assertEquals("20", wallet.orders.get(0).get("amount"));
        assertEquals("unpaid", wallet.orders.get(0).get("status"));
    }
}
