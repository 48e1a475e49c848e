/*
 * Checks what IndexActivity and RankingActivity list, using goods seeded through CommerceEndpoints
 * and PublicSpaceEndpoints by a seller while a separate user is logged in. Each test waits for a
 * list's adapter to fill. It then measures the RecyclerView at 1080 px wide with unbounded height
 * and lays it out, because rows exist as child views only after layout and the asserts read text
 * from them. The market and ranking tests find their list by scanning the fragment manager, since
 * fragments hold those lists. The two tap waits in the market test clear the app's tap throttle.
 */
package com.ralsaren.cn.ui.home;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.home.fragment.MarketFragment;
import com.ralsaren.cn.ui.publicspace.GoodsDetailsActivity;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.CommerceEndpoints;
import com.ralsaren.standin.PublicSpaceEndpoints;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Recommended goods: the empty "bought" page's button opens IndexActivity; its IndexFragment
 * loads [space] space/stroll/strollList and lists the paid goods on sale. Its "more" opens RankingActivity,
 * whose first tab, pulled down, lists the paid goods most sold first ([space] space/stroll/getPageList).
 * The market tab (logged in) lists the shops' goods (space/space/shareMe/list); a goods card opens
 * GoodsDetailsActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest extends StandInTest {

    @Test
    public void thePaidGoodsAreRecommended() throws Exception {
        Account seller = backend.accounts().create("13800000002", "86");
        Account me = backend.accounts().create("13800000001", "86");
        logIn(backend, me);
        // One paid item priced 12.5 is the only goods on sale, so exactly one row is expected.
        CommerceEndpoints.of(backend).addGoods(seller.id, "S1", "Map pack", "12.5");

        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewCollect);
        waitFor(() -> list.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        // Measuring at an exact 1080 px width and an unspecified height lets every row fit, and
        // laying out at the measured height creates the rows getChildAt reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Map pack", ((TextView) list.getChildAt(0).findViewById(R.id.tvCommodityTitle)).getText().toString());
        // tvFreeEmpty is expected visible even while paid goods are listed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvFreeEmpty).getVisibility());
    }

    @Test
    public void theMarketOpensAShopsGoods() throws Exception {
        Account seller = backend.accounts().create("13800000002", "86");
        Account me = backend.accounts().create("13800000001", "86");
        logIn(backend, me);
        // The shop is created as a public space named MapShop and its id used for the goods, so
        // the market row can show the shop's name.
        String shop = PublicSpaceEndpoints.of(backend).add(seller.id, "MapShop", 1).id;
        CommerceEndpoints.Goods goods = CommerceEndpoints.of(backend).addGoods(seller.id, shop, "Map pack", "12.5");

        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)).setup().get();
        long at = System.currentTimeMillis() + 500; // the app drops a tap within 450 ms (wall clock) of the one before
        waitFor(() -> System.currentTimeMillis() > at ? Boolean.TRUE : null);
        activity.findViewById(R.id.viewMarketBg).performClick();
        // Tapping the market background switches the pager to page 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        RecyclerView list = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // If several MarketFragments exist, the last one scanned wins.
            if (fragment instanceof MarketFragment) list = ((IEmptyRecyclerView) fragment.getView().findViewById(R.id.recycler)).getRecycler();
        }
        // Copied into an effectively final local so the lambda can read it, since list is
        // reassigned in the loop.
        RecyclerView shown = list;
        waitFor(() -> shown.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = list.getChildAt(0);
        assertEquals("MapShop", ((TextView) row.findViewById(R.id.space_name_tv)).getText().toString());
        assertEquals("Map pack", ((TextView) row.findViewById(R.id.tvGoodsTitle)).getText().toString());

        // A second throttle wait, counted from after the layout, so the card tap is not dropped as
        // following the market tap.
        long again = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > again ? Boolean.TRUE : null);
        row.findViewById(R.id.constraintGoodsContainer).performClick();
        // The goods card starts its details for a result; the intent carries the goods id and a
        // space_type of 2, compared as given.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(goods.id, next.getStringExtra("goods_id"));
        assertEquals(2, next.getIntExtra("space_type", 0));
    }

    @Test
    public void theRankingListsThePaidGoodsMostSoldFirst() throws Exception {
        Account seller = backend.accounts().create("13800000002", "86");
        Account me = backend.accounts().create("13800000001", "86");
        logIn(backend, me);
        CommerceEndpoints shop = CommerceEndpoints.of(backend);
        shop.addGoods(seller.id, "S1", "Map pack", "12.5");
        // placeOrder is called with 2 for Sound set and never for Map pack, so the expected order
        // puts Sound set first.
        shop.placeOrder(me.id, shop.addGoods(seller.id, "S1", "Sound set", "3").id, 2);
        // An item priced 0 is added so the ranking can be seen to leave it out: only two rows are
        // expected.
        shop.addGoods(seller.id, "S1", "Free skin", "0");

        IndexActivity index = Robolectric.buildActivity(IndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)).setup().get();
        index.findViewById(R.id.tvCollectMore).performClick();
        RankingActivity activity = Robolectric.buildActivity(RankingActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
        // Idles 100 ms of main-looper time so the ranking's fragments exist before they are
        // scanned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The first tab is picked by its type argument being 1, not by its position.
            if (fragment.getArguments().getInt("type") == 1) page = fragment.getView();
        }
        ((SmartRefreshLayout) page.findViewById(R.id.smartRefreshLayout)).autoRefresh(); // the user pulls the list down
        // autoRefresh replays the user's pull, and the rows arrive with the response, so they are
        // waited for next.
        RecyclerView list = ((IEmptyRecyclerView) page.findViewById(R.id.publicSpaceRecycler)).getRecycler();
        waitFor(() -> list.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());

        // Two rows, the free skin absent, with the ordered item above the unordered one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Sound set", ((TextView) list.getChildAt(0).findViewById(R.id.tvCommodityTitle)).getText().toString());
        assertEquals("Map pack", ((TextView) list.getChildAt(1).findViewById(R.id.tvCommodityTitle)).getText().toString());
    }
}
