/*
 * Checks PublicShopDetailsActivity from both sides. A visitor sees only the shop's own goods, and
 * buy yields an unpaid order belonging to the buyer. The owner of an empty shop goes from its
 * empty icon to SaleFileListActivity, ticks a file and confirms, and EditSaleGoodsActivity is
 * started with that file and the shop. Robolectric does not launch the next screen itself, so each
 * following activity is built by hand from the intent the previous one recorded. Lists are
 * measured and laid out by hand so that their rows exist to be read and clicked.
 */
package com.ralsaren.cn.ui.publicspace;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.bean.OrderInfoBean;
import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.ui.goods.EditSaleGoodsActivity;
import com.ralsaren.cn.ui.housefile.SaleFileListActivity;
import com.ralsaren.cn.ui.order.CommodityOrderActivity;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.CommerceEndpoints;
import com.ralsaren.standin.PublicSpaceEndpoints;
import com.ralsaren.standin.SpaceEndpoints;
import com.ralsaren.standin.WareHouseEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/**
 * A visitor in a shop: the market's shop row opens PublicShopDetailsActivity (not the
 * creator), which lists the shop's goods on sale ([space] space/space/shareMe/goods); "buy" places
 * [order] order/order/add and opens CommodityOrderActivity with the unpaid order. The owner of an
 * empty shop (my shops' row) taps "add goods": SaleFileListActivity (space type 2) lists the storage,
 * and the ticked file goes to EditSaleGoodsActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicShopDetailsActivityTest extends StandInTest {

    @Test
    public void aVisitorBuysFromTheShop() throws Exception {
        // Owner and buyer are separate accounts and the buyer logs in, so the order is placed by
        // someone other than the shop's owner.
        Account owner = backend.accounts().create("13800000002", "86");
        Account buyer = backend.accounts().create("13800000001", "86");
        logIn(backend, buyer);
        // The space's id is passed both as the goods' space and as the screen's space_id.
        SpaceEndpoints.Space space = PublicSpaceEndpoints.of(backend).add(owner.id, "MapShop", 1);
        CommerceEndpoints shop = CommerceEndpoints.of(backend);
        shop.addGoods(owner.id, space.id, "Map pack", "12.5");
        // Goods in another space ("S9"); the list counting exactly 1 shows that the screen only
        // lists goods of its own space_id.
        shop.addGoods(owner.id, "S9", "Elsewhere", "3");

        // params_is_creator false opens the shop as a visitor sees it.
        PublicShopDetailsActivity activity = Robolectric.buildActivity(PublicShopDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublicShopDetailsActivity.class)
                        .putExtra("space_id", space.id).putExtra("title", "MapShop").putExtra("name", owner.nickname)
                        .putExtra("share_space_type", 1).putExtra("params_is_creator", false)).setup().get();
        RecyclerView list = ((IEmptyRecyclerView) activity.findViewById(R.id.recyclePublicShop)).getRecycler();
        // The goods list loads over the network, so the wait comes before any row is measured or
        // read.
        waitFor(() -> list.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        // Exact width, unspecified height: every row fits, and after layout the rows exist as
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Map pack", ((TextView) row.findViewById(R.id.tvCommodityTitle)).getText().toString());

        long at = System.currentTimeMillis() + 500; // the app drops a tap within 450 ms (wall clock) of the one before
        // waitFor keeps the main looper running while the wall clock passes the throttle window.
        waitFor(() -> System.currentTimeMillis() > at ? Boolean.TRUE : null);
        row.findViewById(R.id.tvCommodityBuy).performClick();
        // The order is created by a round trip before the payment screen is started for result, so
        // the start is polled.
        ShadowActivity.IntentForResult next = waitFor(() -> shadowOf(activity).getNextStartedActivityForResult());

        assertEquals(CommodityOrderActivity.class.getName(), next.intent.getComponent().getClassName());
        OrderInfoBean order = (OrderInfoBean) next.intent.getSerializableExtra("order");
        // The order's user is the buyer who tapped, not the shop's owner.
        assertEquals(buyer.id, shop.order(order.getId()).userId);
        assertEquals(CommerceEndpoints.UNPAID, shop.order(order.getId()).orderCode);
    }

    @Test
    public void theOwnerPutsAFileOnSaleFromTheEmptyShop() throws Exception {
        Account owner = backend.accounts().create("13800000002", "86");
        // This time the owner is logged in, and the screen is opened as creator.
        logIn(backend, owner);
        SpaceEndpoints.Space space = PublicSpaceEndpoints.of(backend).add(owner.id, "MapShop", 1);
        // The owner's storage is put in the OPEN state before the file is added to it.
        WareHouseEndpoints.store(backend).setStatus(owner.id, WareHouseEndpoints.OPEN);
        // The one file this owner stores, so after the list loads it is row 0; its id is checked
        // at the end.
        Map<String, Object> file = WareHouseEndpoints.store(backend).add(owner.id, "0", "map.zip", false, 10, "");
        PublicShopDetailsActivity activity = Robolectric.buildActivity(PublicShopDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublicShopDetailsActivity.class)
                        .putExtra("space_id", space.id).putExtra("title", "MapShop").putExtra("name", owner.nickname)
                        .putExtra("share_space_type", 1).putExtra("params_is_creator", true)).setup().get();

        ((IEmptyRecyclerView) activity.findViewById(R.id.recyclePublicShop)).getEmptyIcon().performClick();
        // The empty icon starts the next screen directly, so its intent is read at once without
        // waiting.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // SaleFileListActivity receives space type 2; a missing extra would read as 0.
        assertEquals(2, next.getIntExtra("space_type", 0));
        SaleFileListActivity files = Robolectric.buildActivity(SaleFileListActivity.class, next).setup().get();
        RecyclerView list = ((IEmptyRecyclerView) files.findViewById(R.id.recycleHouseFile)).getRecycler();
        // The storage list is loaded over the network before its first row can be ticked.
        waitFor(() -> list.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Tapping the row ticks the file; the title bar's right view then confirms the choice and
        // starts the edit screen.
        list.getChildAt(0).performClick();
        ((TitleBarLayout) files.findViewById(R.id.customTitleBar)).getRightTitleView().performClick();

        Intent edit = shadowOf(files).getNextStartedActivity();
        assertEquals(EditSaleGoodsActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen gets both the ticked file's id and the shop's space id, so the new goods
        // go on sale in this shop.
        assertEquals(file.get("id"), edit.getStringExtra("id"));
        assertEquals(space.id, edit.getStringExtra("space_id"));
    }
}
