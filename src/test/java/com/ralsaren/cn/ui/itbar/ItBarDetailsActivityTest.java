/*
 * Drives the internet bar screens under Robolectric against the in-process backend from
 * StandInTest, logging a fresh account in before each test. The two seat tests share askForASeat,
 * which gives the account a ticket through ItBarEndpoints, opens ItBarDetailsActivity with that
 * ticket's id and clicks through to the area popup. One of them takes the seat and inspects the
 * PlayGameActivity intent; the other fills the area first and checks the queue popup. The third
 * test seeds a wallet and walks the billing list to the order screen and its password popup. Every
 * wait hands MainLooper.waitFor a lambda that yields null until its condition holds, and uses what
 * it returns.
 */
package com.ralsaren.cn.ui.itbar;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.bean.GameCouponModel;
import com.ralsaren.cn.bean.OrderInfoBean;
import com.ralsaren.cn.bean.StartPlayResponse;
import com.ralsaren.cn.widget.popu.PaymentPasswordPopup;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.ItBarEndpoints;
import com.ralsaren.standin.WalletEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.math.BigDecimal;
import java.util.Map;

/**
 * The cloud internet bar's games: a user holding a game ticket asks for a seat from
 * ItBarDetailsActivity (area popup, internetbar/ugp/findUserGamePlay, insertUgp1) and the stand-in's
 * seat (its machine) is handed to PlayGameActivity; a user buying a ticket picks it on
 * ItBarBillingDetailsActivity (BillingDetailFragment, internetbar/game/gameBillingList), orders it
 * (order/order/addGameTicketOrder) and on ItBarOrderActivity gets as far as the payment password.
 */
@RunWith(RobolectricTestRunner.class)
public class ItBarDetailsActivityTest extends StandInTest {

    /**
     * Created and logged in afresh by setUp for each test; its id keys the ticket, the second-play
     * config flag, the wallet and the seats and queues the backend records.
     */
    private Account account;

    @Before
    public void setUp() throws Exception {
        // A new account per test keeps one test's tickets, orders and seats from reaching another;
        // logIn takes the account, so it can only follow create.
        account = backend.accounts().create("13800000031", "86");
        logIn(backend, account);
    }

    /**
     * Measures and lays the view out at exactly 1080 by 1920 so a RecyclerView creates child views
     * for its items; without this pass the adapter can hold items while getChildAt(0) returns
     * null.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Set by askForASeat and read afterwards by the seat tests, which ask its shadow which
     * activity it started.
     */
    private ItBarDetailsActivity details;

    /** A ticket holder asks ItBarDetailsActivity for a seat: the area popup the screen shows. */
    private PopupWindow askForASeat() throws Exception {
        // giveTicket returns the ticket as a map; only its id is passed on, inside the
        // GameCouponModel the intent carries.
        Map<String, Object> ticket = ItBarEndpoints.of(backend).giveTicket(account.id, "t1");
        // The config key is the account id followed by _second_play, and it is written before the
        // activity is built, ahead of the tvSecondPlay click below.
        CommonConfigBiz.getInstance().putCommonConfig(account.id + "_second_play", true);
        // The permissions are granted and external storage reported mounted before the activity
        // starts, so the screen finds both already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as GameHomeFragment opens it, with the ticket internetbar/game/usingByUserId gave
        GameCouponModel coupon = new GameCouponModel();
        coupon.setId((String) ticket.get("id"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItBarDetailsActivity.class)
                .putExtra("game_id", "g1").putExtra("data", coupon).putExtra("game_heat", 980L);
        // setup() takes the activity through create, start and resume; the game's name arrives
        // asynchronously, so the test waits for tvGameName to have text before clicking.
        details = Robolectric.buildActivity(ItBarDetailsActivity.class, intent).setup().get();
        TextView name = details.findViewById(R.id.tvGameName);
        waitFor(() -> name.getText().length() > 0 ? Boolean.TRUE : null);

        details.findViewById(R.id.tvSecondPlay).performClick();
        // The popup is found as the application's latest popup window, and its tvServerName is
        // checked before it is handed back to the caller.
        PopupWindow areas = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals("East", ((TextView) areas.getContentView().findViewById(R.id.tvServerName)).getText().toString());
        return areas;
    }

    @Test
    public void aTicketHolderGetsASeatAndThePlayScreenItsMachine() throws Exception {
        askForASeat().getContentView().findViewById(R.id.tvNextStep).performClick();

        Intent play = waitFor(() -> shadowOf(details).getNextStartedActivity());
        assertEquals(PlayGameActivity.class.getName(), play.getComponent().getClassName());
        StartPlayResponse seat = play.getParcelableExtra("model");
        // plays is keyed by the user-game-play id the screen received, so if the screen passed any
        // other id, given would be null and the next line would throw.
        ItBarEndpoints.Play given = ItBarEndpoints.of(backend).plays.get(seat.getUserGamePlay());
        assertEquals(account.id + " a1", given.userId + " " + given.areaId);
        // The three address fields are joined into one string so a single assertion shows all of
        // them when it fails.
        assertEquals("127.0.0.1:8554/racer", seat.getVmVideoIp() + ":" + seat.getVmVideoPort() + "/" + seat.getVmVideoAddrSuffix());
        // the play screen opens without the game stream's native libraries, which this machine lacks
        assertFalse(Robolectric.buildActivity(PlayGameActivity.class, play).setup().get().isFinishing());
    }

    @Test
    public void whenTheAreaFillsUpMeanwhileTheUserQueues() throws Exception {
        PopupWindow areas = askForASeat();
        ItBarEndpoints bar = ItBarEndpoints.of(backend);
        // Two other users take area a1 after the popup is shown but before the tap, so the seat
        // request itself meets a full area.
        bar.take("other1", "a1");
        bar.take("other2", "a1");
        areas.getContentView().findViewById(R.id.tvNextStep).performClick();

        // insertUgp1 answers 81015 (no free seat): the screen queues (internetbar/ugp/wherePlace)
        PopupWindow queue = waitFor(() -> {
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return latest != areas && latest != null && latest.isShowing() ? latest : null;
        });
        // Position 1, a queue holding only this account and no started activity together show the
        // user was queued, not seated.
        assertEquals("1", ((TextView) queue.getContentView().findViewById(R.id.tvCurrentPosition)).getText().toString());
        assertEquals(java.util.Collections.singletonList(account.id), bar.queues.get("a1"));
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aTicketIsOrderedAsFarAsThePaymentPassword() throws Exception {
        // The wallet fields are set before any screen opens, so the order screen reads a balance
        // of 100, a bound phone and an existing pay password.
        WalletEndpoints.Wallet wallet = WalletEndpoints.of(backend).wallet(account.id);
        wallet.availableAmount = new BigDecimal("100");
        wallet.bindingPhone = true;
        wallet.hasPayPassword = true;
        // as ItBarDetailsActivity opens it for a user without a ticket (AppGamePlayBaseActivity.judgePlayGame)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItBarBillingDetailsActivity.class)
                .putExtra("name", "Star Racer").putExtra("data", "A racing game").putExtra("code", "racer").putExtra("id", "g1");
        ItBarBillingDetailsActivity billing = Robolectric.buildActivity(ItBarBillingDetailsActivity.class, intent).setup().get();
        RecyclerView tickets = billing.findViewById(R.id.frameBillingTicket).findViewById(R.id.recycler);
        // Exactly two billing options must be bound before the list is laid out and its first row,
        // titled Day ticket, is read.
        waitFor(() -> tickets.getAdapter() != null && tickets.getAdapter().getItemCount() == 2 ? Boolean.TRUE : null);
        layOut(tickets);
        assertEquals("Day ticket", ((TextView) tickets.getChildAt(0).findViewById(R.id.tvTitleType)).getText().toString());
        Thread.sleep(460); // taps within 450 ms of the last are dropped (ClickThrottle)
        tickets.getChildAt(0).performClick();
        // Selecting the first row must have enabled tvBuy; the assertion checks this before the
        // buy tap.
        assertTrue(billing.findViewById(R.id.tvBuy).isEnabled());
        billing.findViewById(R.id.tvBuy).performClick();

        Intent checkout = waitFor(() -> shadowOf(billing).getNextStartedActivity());
        assertEquals(ItBarOrderActivity.class.getName(), checkout.getComponent().getClassName());
        OrderInfoBean order = (OrderInfoBean) checkout.getSerializableExtra("order");
        // The account is new, so the backend's first stored order is the one the buy tap just
        // created.
        Map<String, Object> held = ItBarEndpoints.of(backend).orders.get(0);
        assertEquals(held.get("id"), order.getId());
        ItBarOrderActivity pay = Robolectric.buildActivity(ItBarOrderActivity.class, checkout).setup().get();
        TextView button = pay.findViewById(R.id.tvPay);
        // The pay button's text is polled until it equals the payment_now string, the sign that
        // the order screen has loaded; only then is the 6.00 amount read.
        waitFor(() -> pay.getString(R.string.payment_now).contentEquals(button.getText()) ? Boolean.TRUE : null);
        assertEquals("6.00", ((TextView) pay.findViewById(R.id.tvMoney)).getText().toString());
        button.performClick();

        PopupWindow password = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(password instanceof PaymentPasswordPopup && password.isShowing());
        // No password is typed, so the flow ends with the popup showing and the backend's order
        // still unpaid.
        assertEquals("unpaid", held.get("status"));
    }
}
