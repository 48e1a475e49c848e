/*
 * Tests of the warehouse upgrade and payment screens run under Robolectric against a backend whose
 * member, order and wallet records the tests read and change directly. setUp makes an account with
 * an open warehouse and logs it in. Each test then builds every next screen from the intent the
 * previous one started, and uses waitFor for results that arrive later. payType takes a screen
 * from the upgrade page to a pay-type page with its types loaded, and tap spaces clicks past the
 * views' repeat-tap window. tearDown sets Alipay's answer back to cancelled, so a paid answer set
 * in one test doesn't reach the next.
 */
package com.ralsaren.cn.ui.home;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.home.fragment.WareHouseMyFragment;
import com.ralsaren.cn.ui.user.UnBindPhoneActivity;
import com.ralsaren.cn.widget.PaymentPasswordView;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.Endpoint;
import com.ralsaren.standin.WalletEndpoints;
import com.ralsaren.standin.WareHouseEndpoints;
import com.ralsaren.third.pay.AlipayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

/**
 * Upgrade and pay: WareHouseMyFragment's upgrade button → WareHouseUpGradeActivity (plans from
 * space/warehouseMember/capacityAndMemberList) → a plan's offer → WareHousePayTypeActivity (order from
 * getPayTypeList) → Alipay (order/appsign/zfbSign; the Alipay stand-in answers unpaid unless the test
 * says) → WareHousePaySucActivity; or coins: WareHouseYTBPayActivity, up to the payment password check;
 * and auto-renew in WareHousePayManagerActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WareHouseUpGradeActivityTest extends StandInTest {

    /**
     * The backend's warehouse records, used to set the account's status and to read back its
     * orders and member level.
     */
    private WareHouseEndpoints.Store storage;
    private Account user;

    @Before
    public void setUp() throws Exception {
        storage = WareHouseEndpoints.store(backend);
        user = backend.accounts().create("13800138000", "86");
        // The warehouse is opened for this account before login, so the screens find it open from
        // their first load.
        storage.setStatus(user.id, WareHouseEndpoints.OPEN);
        logIn(backend, user);
    }

    @After
    public void tearDown() {
        AlipayService.setNextAnswer(AlipayService.CANCELLED);
    }

    @Test
    public void aPlanPaidWithAlipayRaisesTheLevelOnlyWhenPaid() throws Exception {
        WareHouseActivity house = Robolectric.buildActivity(WareHouseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WareHouseActivity.class)).setup().get();
        // Switches the warehouse to its My tab, whose fragment holds the upgrade button.
        house.findViewById(R.id.viewMy).performClick();
        View update = null;
        // Scans the attached fragments for the My fragment; update stays null if none matches.
        for (Fragment f : house.getSupportFragmentManager().getFragments()) {
            if (f instanceof WareHouseMyFragment) update = f.getView().findViewById(R.id.tvUpdate);
        }
        // The lambda below needs an effectively final variable, and update is assigned inside the
        // loop, so it is copied here.
        View button = update;
        waitFor(() -> button.getVisibility() == View.VISIBLE ? true : null);
        button.performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the upgrade screen
        // is built from exactly the intent the button started.
        Intent next = shadowOf(house).getNextStartedActivity();
        assertEquals(WareHouseUpGradeActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<WareHouseUpGradeActivity> upgrade = Robolectric.buildActivity(WareHouseUpGradeActivity.class, next).setup();
        WareHousePayTypeActivity pay = payType(upgrade.get());
        // The first plan's offer is priced 10 on the pay screen, and the same 10 is checked again
        // on the success screen.
        assertEquals("10", ((TextView) pay.findViewById(R.id.tvPrice)).getText().toString());

        // Alipay, unpaid: no upgrade
        tap(pay.findViewById(R.id.tvTwo));
        tap(pay.findViewById(R.id.tvConfirm));
        // With Alipay answering cancelled, the pay screen shows its cancellation toast and starts
        // no screen.
        waitFor(() -> pay.getString(R.string.text_pay_cancellation).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
        // The order already exists after the unpaid attempt; it is kept so that its orderId can be
        // matched against Alipay's notice later.
        Map<String, Object> order = storage.orders(user.id).get(0);
        assertEquals(0, storage.member(user.id).get("levelType"));

        // the test's own call: Alipay answers paid; the success screen, and Alipay's notice raises the level
        AlipayService.setNextAnswer(AlipayService.PAID);
        tap(pay.findViewById(R.id.tvConfirm));
        // The paid answer starts the success screen, and waitFor hands back that intent once it
        // appears.
        Intent suc = waitFor(() -> shadowOf(pay).getNextStartedActivity());
        WareHousePaySucActivity done = Robolectric.buildActivity(WareHousePaySucActivity.class, suc).setup().get();
        assertEquals("10", ((TextView) done.findViewById(R.id.tvPrice)).getText().toString());
        // The backend has recorded Alipay's notice for this same order id.
        assertEquals(true, storage.alipayNotice((String) order.get("orderId")));
        // Pausing and resuming the upgrade screen is expected to refresh its capacity text, which
        // then ends in 11GB while the stored level has gone from 0 to 1.
        upgrade.pause().resume();
        TextView all = upgrade.get().findViewById(R.id.tvAll);
        waitFor(() -> all.getText().toString().endsWith("11GB") ? true : null);
        assertEquals(1, storage.member(user.id).get("levelType"));
    }

    @Test
    public void coinsNeedABoundPhoneAndThePaymentPassword() throws Exception {
        WalletEndpoints.Wallet wallet = WalletEndpoints.of(backend).wallet(user.id);
        // The balance is 100 against a price of 10, so the balance never stops the coin payment;
        // only the phone and password checks do.
        wallet.availableAmount = new BigDecimal("100");
        WareHouseUpGradeActivity upgrade = Robolectric.buildActivity(WareHouseUpGradeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WareHouseUpGradeActivity.class)).setup().get();
        WareHousePayTypeActivity pay = payType(upgrade);
        tap(pay.findViewById(R.id.tvConfirm)); // the first row: coins
        WareHouseYTBPayActivity coins = Robolectric.buildActivity(WareHouseYTBPayActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        TextView price = coins.findViewById(R.id.tvPrice);
        // The coin screen loads its own price, which must read 10, as the pay screen did.
        waitFor(() -> "10".equals(price.getText().toString()) ? true : null);

        View payButton = coins.findViewById(R.id.tvPay);
        tap(payButton); // no bound phone
        // With bindingPhone still false, the pay button leads to the phone binding screen instead
        // of paying.
        Intent bind = waitFor(() -> shadowOf(coins).getNextStartedActivity());
        assertEquals(UnBindPhoneActivity.class.getName(), bind.getComponent().getClassName());

        wallet.bindingPhone = true; // no payment password: the set-password dialog
        tap(payButton);
        // With a phone bound but hasPayPassword false, a dialog offers to set a password, and its
        // positive button reads go_to_setting.
        AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(coins.getString(R.string.go_to_setting), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        wallet.hasPayPassword = true;
        // A password is stored for the account, so the six digits typed below differ from it.
        storage.setPayPassword(user.id, "set on the user's device");
        tap(payButton);
        PaymentPasswordView password = waitFor(() -> (PaymentPasswordView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.pwdViewPaymentPopu));
        // No confirm tap follows: after filling in the six digits, the test only waits for the
        // failure toast.
        password.setText("123456");
        waitFor(() -> "wrong payment password".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // A rejected password leaves the order unpaid, the balance at 100 and the level at 0.
        // compareTo ignores scale, so 100 and 100.00 compare equal where equals would not.
        assertEquals("unpaid", storage.orders(user.id).get(0).get("status"));
        assertEquals(0, wallet.availableAmount.compareTo(new BigDecimal("100")));
        assertEquals(0, storage.member(user.id).get("levelType"));
    }

    @Test
    public void autoRenewIsTurnedOffInThePaymentManager() throws Exception {
        // This map is the stored member record itself; it is changed before the screen loads and
        // read again at the end to see what the backend wrote.
        Map<String, Object> member = storage.member(user.id);
        member.put("levelType", 2);
        member.put("autopayType", 1);
        member.put("lastPayType", 3);
        WareHouseUpGradeActivity upgrade = Robolectric.buildActivity(WareHouseUpGradeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WareHouseUpGradeActivity.class)).setup().get();
        // The payment manager entry is tapped only after getUpgradeBean is non-null, that is,
        // after the upgrade data has arrived.
        waitFor(() -> upgrade.getUpgradeBean());
        upgrade.findViewById(R.id.tvPayManager).performClick();
        WareHousePayManagerActivity manager = Robolectric.buildActivity(WareHousePayManagerActivity.class,
                shadowOf(upgrade).getNextStartedActivity()).setup().get();
        TextView state = manager.findViewById(R.id.tvAutoPayValue);
        // With autopayType 1 stored, the manager first shows have_opened.
        waitFor(() -> manager.getString(R.string.have_opened).equals(state.getText().toString()) ? true : null);
        manager.findViewById(R.id.tvAutoPay).performClick();
        // Tapping auto-pay brings up a popup, and its continue button confirms the change.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvContinue).performClick();
        waitFor(() -> manager.getString(R.string.not_opened).equals(state.getText().toString()) ? true : null);
        // The stored autopayType moves from 1 to 2, and the manager hands the same 2 back in its
        // result intent for the screen that opened it.
        assertEquals(2, member.get("autopayType"));
        assertEquals(2, shadowOf(manager).getResultIntent().getIntExtra("autopayType", 0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void withNoPlanOnOfferTheCapacityShowsWithoutAnError() throws Exception {
        // The original handler is taken before register replaces it, so the wrapper can still
        // build the normal answer.
        Endpoint capacity = backend.endpoint("space/warehouseMember/capacityAndMemberList");
        backend.register("space/warehouseMember/capacityAndMemberList", request -> {
            Map<String, Object> answer = (Map<String, Object>) capacity.handle(request);
            ((Map<String, Object>) answer.get("data")).put("memberBaseList", new ArrayList<>());
            return answer;
        });
        WareHouseUpGradeActivity upgrade = Robolectric.buildActivity(WareHouseUpGradeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WareHouseUpGradeActivity.class)).setup().get();
        TextView all = upgrade.findViewById(R.id.tvAll);
        // The capacity text still fills in, ending in GB, with no plans to show.
        waitFor(() -> all.getText().toString().endsWith("GB") ? true : null);
        assertNull(ShadowToast.getTextOfLatestToast()); // no error shown for it
    }

    /** The first plan's offer taken from the upgrade screen: the pay screen it opens, its pay types loaded. */
    private static WareHousePayTypeActivity payType(WareHouseUpGradeActivity upgrade) throws Exception {
        ViewPager pager = upgrade.findViewById(R.id.viewPager);
        // The pager gets its adapter only once the plans have arrived.
        waitFor(() -> pager.getAdapter() != null ? true : null);
        // Robolectric doesn't lay views out by itself, so the pager is measured and laid out at
        // 1080x1920, which makes it create its first page.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        // The first page's upgrade button opens a confirm popup, and that popup's confirm starts
        // the pay screen.
        pager.getChildAt(0).findViewById(R.id.tvUpdate).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvConfirm).performClick();
        Intent next = shadowOf(upgrade).getNextStartedActivity();
        assertNotNull(next);
        WareHousePayTypeActivity pay = Robolectric.buildActivity(WareHousePayTypeActivity.class, next).setup().get();
        View confirm = pay.findViewById(R.id.tvConfirm);
        // Callers can tap the pay screen's confirm button right away, because it is visible only
        // once the pay types have loaded.
        waitFor(() -> confirm.getVisibility() == View.VISIBLE ? true : null);
        return pay;
    }

    /** A user's tap: views drop taps within 450 ms of their last one. */
    private static void tap(View view) throws InterruptedException {
        // Thread.sleep lets 460 real milliseconds pass, 10 more than the 450 ms window, before the
        // click.
        Thread.sleep(460);
        view.performClick();
    }
}
