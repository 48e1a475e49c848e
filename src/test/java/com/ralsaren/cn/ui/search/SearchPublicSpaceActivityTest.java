/*
 * Runs SearchPublicSpaceActivity from two entry points and checks that typed words reach the right
 * request for each tab. The type extra sets the entry (3 for the home page, 1 for the market), the
 * pager picks the tab, and onEditorAction with IME_ACTION_SEARCH sends the box's text as the
 * search key would. listFound finds the attached fragment for a tab, waits for its list to fill
 * and lays it out, so that rows can be read as children. Results are checked both by count and by
 * the name in the first row.
 */
package com.ralsaren.cn.ui.search;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.search.fragment.SearchGoodsFragment;
import com.ralsaren.cn.ui.search.fragment.SearchPublicSpaceFragment;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.CommerceEndpoints;
import com.ralsaren.standin.PublicSpaceEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Predicate;

/**
 * Search: the home page's search box opens SearchPublicSpaceActivity (type 3); on the goods
 * tab the typed words go to [space] space/stroll/searchByStroll and the goods on sale whose name
 * holds them are listed. From the market (type 1) the shop tab sends the words to
 * space/space/searchByCondition and lists the shops whose name holds them; its goods tab sends them
 * there with state 3 and lists the goods.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPublicSpaceActivityTest extends StandInTest {

    @Test
    public void goodsAreFoundByName() throws Exception {
        Account seller = backend.accounts().create("13800000002", "86");
        Account buyer = backend.accounts().create("13800000001", "86");
        logIn(backend, buyer);
        CommerceEndpoints shop = CommerceEndpoints.of(backend);
        shop.addGoods(seller.id, "S1", "Map pack", "12.5");
        shop.addGoods(seller.id, "S1", "Sound set", "3");
        // putStatus 2 takes this item off the shelf. "map" matches both "Map pack" and "Old map",
        // so the single hit "Map pack" shows that matching ignores case and that off-shelf goods
        // are skipped.
        shop.addGoods(seller.id, "S1", "Old map", "1").putStatus = 2; // off the shelf

        SearchPublicSpaceActivity activity = Robolectric.buildActivity(SearchPublicSpaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchPublicSpaceActivity.class).putExtra("type", 3))
                .setup().get();
        // 100 ms of main-looper time let the pager attach its tab fragments before the tab is
        // switched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1); // the goods tab
        TextView search = activity.findViewById(R.id.edt_search_content);
        search.setText("map");
        // The editor action is sent straight to the view, as the keyboard's search key would send
        // it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The goods tab is told apart by its fragment class.
        RecyclerView found = listFound(activity, tab -> tab instanceof SearchGoodsFragment);
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("Map pack", ((TextView) found.getChildAt(0).findViewById(R.id.tv_goods_name)).getText().toString());
    }

    @Test
    public void shopsAndGoodsAreFoundByNameFromTheMarket() throws Exception {
        Account owner = backend.accounts().create("13800000002", "86");
        Account me = backend.accounts().create("13800000001", "86");
        logIn(backend, me);
        PublicSpaceEndpoints.of(backend).add(owner.id, "MapShop", 1);
        // Two shops; only "MapShop" holds "map" (again ignoring case), so the shop tab must list
        // one row.
        PublicSpaceEndpoints.of(backend).add(owner.id, "Sounds", 1);

        SearchPublicSpaceActivity activity = Robolectric.buildActivity(SearchPublicSpaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchPublicSpaceActivity.class).putExtra("type", 1))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView search = activity.findViewById(R.id.edt_search_content);
        search.setText("map");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // on the first tab, the shops

        // More than one SearchPublicSpaceFragment can be attached; the shop tab is the one whose
        // arguments have no "search" key.
        RecyclerView found = listFound(activity, tab -> tab instanceof SearchPublicSpaceFragment && !tab.getArguments().containsKey("search"));
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("MapShop", ((TextView) found.getChildAt(0).findViewById(R.id.space_name_tv)).getText().toString());

        // the goods tab sends the words to the same path with state 3 and lists the goods
        CommerceEndpoints.of(backend).addGoods(owner.id, "S1", "Map pack", "12.5");
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The goods are added only after the shop search, and the same text still in the box is
        // searched again on the goods tab.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView goods = listFound(activity, tab -> tab instanceof SearchGoodsFragment);
        assertEquals("Map pack", ((TextView) goods.getChildAt(0).findViewById(R.id.tv_goods_name)).getText().toString());
    }

    /** The list of the tab that matches, once it shows a row, laid out. */
    private static RecyclerView listFound(SearchPublicSpaceActivity activity, Predicate<Fragment> tab) throws Exception {
        // The loop keeps the last fragment that matches, and its list is taken from the
        // rv_file_show wrapper.
        RecyclerView list = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.test(fragment)) {
                list = ((IEmptyRecyclerView) fragment.getView().findViewById(R.id.rv_file_show)).getRecycler();
            }
        }
        // Copied to a variable that is not reassigned, because the lambda below cannot capture
        // list, which the loop may assign more than once.
        RecyclerView found = list;
        // The search reply arrives later, so the wait ends only at the first row; measuring and
        // laying out afterwards creates the row views read by the caller.
        waitFor(() -> found.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        found.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        found.layout(0, 0, 1080, found.getMeasuredHeight());
        return found;
    }
}
