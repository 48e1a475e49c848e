/*
 * Drives GoodsDetailsActivity under Robolectric against the backend seeded in setUp. Each test
 * adds goods for the seller, opens the screen as the logged-in buyer through open(), taps buy or
 * the comment controls, then checks two things: what the screen did next (the started activity,
 * toast or list rows) and what the backend recorded (order code, sold count, comments). Every tap
 * is preceded by afterTapGuard because the app's throttle counts wall-clock time. waitFor keeps
 * the main looper running until its lambda returns non-null, which lets replies handled there
 * arrive. row() lays the comment list out so that its rows exist before they are clicked.
 */
package com.ralsaren.cn.ui.publicspace;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.bean.OrderInfoBean;
import com.ralsaren.cn.ui.my.MyOrderActivity;
import com.ralsaren.cn.ui.order.CommodityOrderActivity;
import com.ralsaren.cn.ui.webview.CommonX5WebActivity;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.CommerceEndpoints;
import com.ralsaren.standin.WalletEndpoints;
import com.ralsaren.standin.WareHouseEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Buying goods from the market: MarketFragment opens GoodsDetailsActivity with the goods id
 * and space type 2; it loads [space] space/goods/getGoodsDtoById and [msg] msg/comment/list; "buy"
 * places [order] order/order/add and opens CommodityOrderActivity with the new order (payment
 * there goes through the wallet's payment password: the test stops at its popup; the order can be
 * cancelled there instead, [order] order/order/cancel, and MyOrderActivity opens). A sold-out item
 * is refused on the device. A user with a bound phone comments on it (msg/comment/save) and deletes the
 * comment (msg/comment/deleteReply). A free item's "open" fetches its file's address
 * ([user] user/user/v2/openMyService) and shows it in CommonX5WebActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsActivityTest extends StandInTest {

    /**
     * Commerce side of the backend, rebuilt in every setUp, used both to seed goods and to read
     * back orders, sales and comments.
     */
    private CommerceEndpoints shop;
    private Account seller;
    private Account buyer;

    @Before
    public void setUp() throws Exception {
        shop = CommerceEndpoints.of(backend);
        // Both accounts exist, but only the buyer logs in, so every goods item the tests add
        // belongs to a user other than the one looking at it.
        seller = backend.accounts().create("13800000002", "86");
        buyer = backend.accounts().create("13800000001", "86");
        logIn(backend, buyer);
    }

    @Test
    public void buyingOpensTheOrderUpToThePaymentPassword() throws Exception {
        // The price is passed as text, and the same "12.5" is expected later in tvOrderMoney, so
        // the amount reaches the payment screen unreformatted.
        CommerceEndpoints.Goods goods = shop.addGoods(seller.id, "S1", "Map pack", "12.5");
        WalletEndpoints.Wallet wallet = WalletEndpoints.of(backend).wallet(buyer.id);
        // The wallet is marked as having a bound phone and a payment password before the screen
        // opens; tvSubmit is then expected to reach the password popup.
        wallet.bindingPhone = true;
        wallet.hasPayPassword = true;
        GoodsDetailsActivity activity = open(goods);

        afterTapGuard();
        activity.findViewById(R.id.tvMarketBuy).performClick();
        // Placing the order is a network round trip, so the started-for-result intent is polled
        // instead of read once; a direct read right after the click could be null.
        ShadowActivity.IntentForResult next = waitFor(() -> shadowOf(activity).getNextStartedActivityForResult());
        OrderInfoBean order = (OrderInfoBean) next.intent.getSerializableExtra("order");
        // The order exists on the backend as UNPAID as soon as buy is tapped, before any payment
        // step.
        assertEquals(CommerceEndpoints.UNPAID, shop.order(order.getId()).orderCode);

        // The payment screen is built from the exact intent the details screen started, so it
        // receives the same serialized order.
        CommodityOrderActivity pay = Robolectric.buildActivity(CommodityOrderActivity.class, next.intent).setup().get();
        assertEquals("Map pack", ((TextView) pay.findViewById(R.id.tvCommodityTitle)).getText().toString());
        assertEquals("12.5", ((TextView) pay.findViewById(R.id.tvOrderMoney)).getText().toString());
        afterTapGuard();
        pay.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> passwordPopup());
        // Reaching the password popup does not pay: the order code is still UNPAID afterwards.
        assertEquals(CommerceEndpoints.UNPAID, shop.order(order.getId()).orderCode);
    }

    @Test
    public void theOrderIsCancelledOnThePaymentScreen() throws Exception {
        GoodsDetailsActivity activity = open(shop.addGoods(seller.id, "S1", "Map pack", "12.5"));
        afterTapGuard();
        activity.findViewById(R.id.tvMarketBuy).performClick();
        Intent next = waitFor(() -> shadowOf(activity).getNextStartedActivityForResult()).intent;
        OrderInfoBean order = (OrderInfoBean) next.getSerializableExtra("order");
        CommodityOrderActivity pay = Robolectric.buildActivity(CommodityOrderActivity.class, next).setup().get();

        afterTapGuard();
        // Cancelling asks for confirmation first; the positive button of the latest dialog
        // confirms it and sends the cancel.
        pay.findViewById(R.id.tvCancelOrder).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes only once the cancel reply is handled; the lambda returns null until
        // then so that waitFor keeps polling.
        waitFor(() -> pay.isFinishing() ? Boolean.TRUE : null);

        assertEquals(CommerceEndpoints.CANCELLED, shop.order(order.getId()).orderCode);
        // MyOrderActivity is read from the payment screen's own shadow, because it is that screen
        // that starts it after the cancel.
        assertEquals(MyOrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFreeItemIsOpened() throws Exception {
        // The file is put in the seller's storage; its id, copied into goods.fileId below, is how
        // the goods point at the file whose address "open" fetches.
        Map<String, Object> file = WareHouseEndpoints.store(backend).add(seller.id, "0", "guide.html", false, 10, "http://127.0.0.1/files/guide.html");
        // A price of "0" makes the item free, so buy opens the file instead of placing an order.
        CommerceEndpoints.Goods goods = shop.addGoods(seller.id, "S1", "Guide", "0");
        goods.fileId = (String) file.get("id");
        GoodsDetailsActivity activity = open(goods);

        afterTapGuard();
        activity.findViewById(R.id.tvMarketBuy).performClick();
        // The web screen's intent is read from the application shadow rather than the activity's
        // own.
        Intent web = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(CommonX5WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/files/guide.html", web.getStringExtra("url"));
    }

    @Test
    public void aSoldOutItemIsNotOrdered() throws Exception {
        CommerceEndpoints.Goods goods = shop.addGoods(seller.id, "S1", "Last copy", "3");
        // Stock 1, then a seeded order of quantity 1, leaves none to sell before the screen even
        // opens.
        goods.stock = 1;
        shop.placeOrder(seller.id, goods.id, 1);
        GoodsDetailsActivity activity = open(goods);

        afterTapGuard();
        activity.findViewById(R.id.tvMarketBuy).performClick();
        // A plain idle runs what the click posted; the refusal comes without an order request, so
        // there is nothing to wait for.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.commodity_zero_not_buy), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Sold stays at 1, the seeded order: the refused tap placed nothing.
        assertEquals(1, shop.sold(goods));
    }

    @Test
    public void aCommentIsPostedAndDeleted() throws Exception {
        // A phone number in the common config is what marks this user as having a bound phone,
        // which commenting needs.
        CommonConfigBiz.getInstance().putCommonConfig("phone", "13800000001");
        CommerceEndpoints.Goods goods = shop.addGoods(seller.id, "S1", "Map pack", "12.5");
        GoodsDetailsActivity activity = open(goods);
        // The comment list sits inside IEmptyRecyclerView; getRecycler gives the inner
        // RecyclerView whose adapter and rows are checked.
        RecyclerView list = ((IEmptyRecyclerView) activity.findViewById(R.id.recycleComment)).getRecycler();

        afterTapGuard();
        // Before any comment the list already has one row (it reaches 2 after one post), and that
        // row carries the edit icon.
        row(list, 0).findViewById(R.id.ivCommentEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle above lets the fragment transaction commit, so the dialog can be found by its
        // tag "commentDialog".
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("commentDialog")).getView();
        ((EditText) dialog.findViewById(R.id.etAddComment)).setText("Worth it");
        afterTapGuard();
        dialog.findViewById(R.id.tvSend).performClick();
        // Posting is a round trip; the wait ends when the new comment shows as the second row.
        waitFor(() -> list.getAdapter().getItemCount() == 2 ? Boolean.TRUE : null);
        assertEquals("Worth it", ((TextView) row(list, 1).findViewById(R.id.tvContent)).getText().toString());
        // The backend's goods.comments holding one entry shows msg/comment/save was reached, not
        // just a row added on the device.
        assertEquals(1, goods.comments.size());

        afterTapGuard();
        // The new comment's delete sits on row 1; the dialog confirms it, the list drops back to
        // its single row and the backend's list empties.
        row(list, 1).findViewById(R.id.tvDeleteComment).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 ? Boolean.TRUE : null);
        assertTrue(goods.comments.isEmpty());
    }

    /**
     * With an exact width of 1080 and an unspecified height, the list measures tall enough for
     * every row, so after layout getChildAt(index) returns the row; without measure and layout it
     * has no children.
     */
    private static View row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(index);
    }

    /** The app drops a tap that comes within 450 ms (wall clock) of the one before (ClickThrottle). */
    private static void afterTapGuard() throws Exception {
        // The deadline is 500 ms away, 50 ms past the 450 ms window; waitFor keeps the main looper
        // working while the real clock runs out.
        long at = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > at ? Boolean.TRUE : null);
    }

    private static View passwordPopup() {
        // Returns null while no popup exists, or while the latest popup lacks the password view,
        // so waitFor keeps polling until the payment password popup is up.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? null : popup.getContentView().findViewById(R.id.pwdViewPaymentPopu);
    }

    /** Opens the goods as MarketFragment does and waits until the buy button is set up. */
    private GoodsDetailsActivity open(CommerceEndpoints.Goods goods) throws Exception {
        // The extras use the keys and the space type 2 that MarketFragment passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class)
                .putExtra("goods_id", goods.id).putExtra("space_type", 2);
        GoodsDetailsActivity activity = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
        View buy = activity.findViewById(R.id.tvMarketBuy);
        // The buy button's tag is only set once the goods details are loaded; waiting on it keeps
        // clicks from landing on an empty screen.
        waitFor(() -> buy.getTag() != null ? Boolean.TRUE : null);
        assertEquals(View.VISIBLE, buy.getVisibility());
        return activity;
    }
}
