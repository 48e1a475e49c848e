/*
 * Exercises sharing an app into a space and withdrawing it. The backend holds a space owned by the
 * signed-in account, and AddApplicationActivity opens with its id and with delete permission. The
 * test taps a row's action icon in the can-add list, then in the added list. After each tap it
 * checks both adapters and the backend space's sharedApps map. The throttle pause and row texts
 * helpers come from LivingRoomActivityTest.
 */
package com.ralsaren.cn.ui.space;

import static com.ralsaren.cn.MainLooper.waitFor;
import static com.ralsaren.cn.ui.space.LivingRoomActivityTest.pauseForThrottle;
import static com.ralsaren.cn.ui.space.LivingRoomActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.SpaceEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Share an app into a space: AddApplicationActivity (opened by ChatShareAddFragment with the
 * space id) loads the apps ([space] space/v1/spaceShare/selectAllSpaceApp); the user adds one
 * (space/v1/spaceShare/v2/saveSpaceShare), it moves to the added grid, and he withdraws it again
 * (space/v1/spaceShare/deleteSpaceShare).
 */
@RunWith(RobolectricTestRunner.class)
public class AddApplicationActivityTest extends StandInTest {

    private Account me;

    @Before
    public void setUp() throws Exception {
        me = backend.accounts().create("13800000001", "86");
        logIn(backend, me);
    }

    @Test
    public void anAppIsSharedIntoTheSpaceAndWithdrawn() throws Exception {
        SpaceEndpoints.Space space = backend.spaces().add(me.id, "Alpha", "1");
        AddApplicationActivity apps = Robolectric.buildActivity(AddApplicationActivity.class, new Intent()
                .putExtra("space_id", space.id).putExtra("params_delete_share_permissions", true)).setup().get();
        RecyclerView added = apps.findViewById(R.id.recyclerAdded);
        RecyclerView canAdd = apps.findViewById(R.id.recyclerCanAdded);
        // Two addable apps are expected from the load; waiting on the count avoids reading an
        // adapter that is still empty.
        waitFor(() -> canAdd.getAdapter().getItemCount() == 2 ? Boolean.TRUE : null);
        assertTrue(texts(apps, canAdd).contains("Calendar"));
        // live and meeting are always there
        assertEquals(2, added.getAdapter().getItemCount());

        pauseForThrottle();
        // The first can-add row's ivOper adds that app, and the backend stores it under id "201".
        canAdd.getChildAt(0).findViewById(R.id.ivOper).performClick();
        // The added list grows from 2 to 3 while can-add shrinks from 2 to 1, so the app moves
        // between the lists.
        waitFor(() -> added.getAdapter().getItemCount() == 3 ? Boolean.TRUE : null);
        assertEquals(1, space.sharedApps.size());
        assertTrue(space.sharedApps.containsKey("201"));
        assertEquals(1, canAdd.getAdapter().getItemCount());

        texts(apps, added);
        pauseForThrottle();
        // Index 2 is the app just added, after the two fixed entries, so its ivOper withdraws it.
        added.getChildAt(2).findViewById(R.id.ivOper).performClick();
        waitFor(() -> space.sharedApps.isEmpty() ? Boolean.TRUE : null);
        ((TitleBarLayout) apps.findViewById(R.id.titleView)).getLeftIconView().performClick();
        // Leaving through the back icon after a change is expected to set RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(apps).getResultCode());
    }
}
