/*
 * Covers the user's public spaces. The list shows only the user's own shop. Renaming it goes
 * through CreateShareSpaceActivity, which saves the new name and hands it back as its result. A
 * name with a space or punctuation is refused before anything changes on the backend. A lowercase
 * search term finds the matching shop. Each test creates its own accounts and logs in, shops are
 * seeded through PublicSpaceEndpoints, and firstRow waits for the adapter and lays the list out so
 * a row view exists.
 */
package com.ralsaren.cn.ui.space;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.search.SearchMyPublicSpaceActivity;
import com.ralsaren.cn.ui.space.fragment.MyPublicSpaceFragment;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.PublicSpaceEndpoints;
import com.ralsaren.standin.SpaceEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * My public spaces (shops): the market's "my shop" opens MyPublicSpaceActivity, whose
 * list loads [space] space/space/myPublicSpaceList; a row's setting opens CreateShareSpaceActivity
 * with the space id, which loads space/space/info and saves the new name (space/space/options);
 * a name of other than letters and digits is refused on the device. Its search box opens
 * SearchMyPublicSpaceActivity, which finds my shops by name (space/space/mySpace/search).
 */
@RunWith(RobolectricTestRunner.class)
public class MyPublicSpaceActivityTest extends StandInTest {

    @Test
    public void myShopIsListedAndRenamed() throws Exception {
        Account owner = backend.accounts().create("13800000002", "86");
        Account other = backend.accounts().create("13800000003", "86");
        logIn(backend, owner);
        PublicSpaceEndpoints shops = PublicSpaceEndpoints.of(backend);
        // The returned shop record gives the id the setting screen must receive.
        SpaceEndpoints.Space shop = shops.add(owner.id, "MapShop", 1);
        // Elsewhere belongs to another account, so the list must hold only MapShop.
        shops.add(other.id, "Elsewhere", 1);

        MyPublicSpaceActivity activity = Robolectric.buildActivity(MyPublicSpaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyPublicSpaceActivity.class)).setup().get();
        RecyclerView list = null;
        // The list lives in a MyPublicSpaceFragment; the loop picks that fragment's recycler out
        // of the activity's fragments.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyPublicSpaceFragment) {
                list = ((IEmptyRecyclerView) fragment.getView().findViewById(R.id.app_common_recycle_list)).getRecycler();
            }
        }
        View row = firstRow(list);
        // One item after the first answer: only the logged-in owner's shop.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("MapShop", ((TextView) row.findViewById(R.id.space_name_tv)).getText().toString());

        // The tvSetting view inside the row opens the editor, not a tap on the row itself.
        row.findViewById(R.id.tvSetting).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateShareSpaceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(shop.id, next.getStringExtra("space_id"));

        CreateShareSpaceActivity edit = Robolectric.buildActivity(CreateShareSpaceActivity.class, next).setup().get();
        EditText name = edit.findViewById(R.id.edtSpaceName);
        // The editor fills the name from the space info request; the test waits for the old name
        // before changing it.
        waitFor(() -> "MapShop".equals(name.getText().toString()) ? Boolean.TRUE : null);
        name.setText("MapShop2");
        // Saving must both update the backend and finish the editor with a result.
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(() -> edit.isFinishing() ? Boolean.TRUE : null);

        assertEquals("MapShop2", backend.spaces().space(shop.id).name);
        ShadowActivity shadow = shadowOf(edit);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result intent carries the new name under "title".
        assertEquals("MapShop2", shadow.getResultIntent().getStringExtra("title"));
    }

    @Test
    public void aNameWithOtherThanLettersAndDigitsIsRefused() throws Exception {
        Account owner = backend.accounts().create("13800000002", "86");
        logIn(backend, owner);
        SpaceEndpoints.Space shop = PublicSpaceEndpoints.of(backend).add(owner.id, "MapShop", 1);
        CreateShareSpaceActivity edit = Robolectric.buildActivity(CreateShareSpaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateShareSpaceActivity.class)
                        .putExtra("share_space_type", 1).putExtra("space_type", 2).putExtra("space_id", shop.id)).setup().get();
        EditText name = edit.findViewById(R.id.edtSpaceName);
        waitFor(() -> "MapShop".equals(name.getText().toString()) ? Boolean.TRUE : null);

        // The space and the exclamation mark break the letters-and-digits rule.
        name.setText("Map shop!");
        edit.findViewById(R.id.btnSave).performClick();

        // waitFor returns the latest toast text once there is one, and it must be the naming rule.
        assertEquals(edit.getString(R.string.share_space_name_rule), waitFor(ShadowToast::getTextOfLatestToast));
        // The editor stays open after the refusal.
        assertFalse(edit.isFinishing());
        // The backend still has the old name, so nothing was saved.
        assertEquals("MapShop", backend.spaces().space(shop.id).name);
    }

    @Test
    public void myShopIsFoundByName() throws Exception {
        Account owner = backend.accounts().create("13800000002", "86");
        logIn(backend, owner);
        PublicSpaceEndpoints.of(backend).add(owner.id, "MapShop", 1);
        // Sounds does not contain "map", so the search must return only MapShop.
        PublicSpaceEndpoints.of(backend).add(owner.id, "Sounds", 1);
        MyPublicSpaceActivity activity = Robolectric.buildActivity(MyPublicSpaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyPublicSpaceActivity.class)).setup().get();

        // The search box opens a separate activity, built below from the started intent.
        activity.findViewById(R.id.layoutSearch).performClick();
        SearchMyPublicSpaceActivity search = Robolectric.buildActivity(SearchMyPublicSpaceActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView words = search.findViewById(R.id.edt_search_content);
        // The term is lowercase while the shop is MapShop, so the expected hit shows the search
        // does not need matching case.
        words.setText("map");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RecyclerView list = ((IEmptyRecyclerView) search.findViewById(R.id.app_common_recycle_list)).getRecycler();
        View row = firstRow(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("MapShop", ((TextView) row.findViewById(R.id.space_name_tv)).getText().toString());
    }

    /** Waits for the list's first answer and lays it out as the screen would. */
    private static View firstRow(RecyclerView list) throws Exception {
        // The adapter fills only after the request answers, so its count is polled first.
        waitFor(() -> list.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        // Width is exact at 1080 and height unspecified, so the list measures to its full content;
        // layout then uses that measured height and creates the row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(0);
    }
}
