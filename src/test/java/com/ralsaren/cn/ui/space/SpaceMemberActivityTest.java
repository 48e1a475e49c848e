/*
 * Runs SpaceMemberActivity under Robolectric against the test backend and checks both ways a
 * member leaves a space: the owner removes someone through the delete tile and
 * CheckFriendsActivity, or a member quits on his own. Each test seeds accounts and a space, opens
 * the screen through open() with the creator flag it needs, and clicks through the dialogs. It
 * then waits for the asynchronous requests before reading membership back from the backend.
 * Robolectric launches no activity itself, so the picker is built by hand and its result is handed
 * back by hand.
 */
package com.ralsaren.cn.ui.space;

import static com.ralsaren.cn.MainLooper.waitFor;
import static com.ralsaren.cn.ui.space.LivingRoomActivityTest.pauseForThrottle;
import static com.ralsaren.cn.ui.space.LivingRoomActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.my.CheckFriendsActivity;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.SpaceEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Members: SpaceMemberActivity shows the space's members ([space] user/friend/spaceMember/list).
 * In manage mode (is_creator, its default) the delete tile opens CheckFriendsActivity (type 3): the
 * owner ticks a member and confirms, space/space/v2/delete/user removes him. A member (is_creator
 * false, as SpaceDetailActivity opens it) leaves instead (space/space/exit).
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceMemberActivityTest extends StandInTest {

    /**
     * The account logged in before each test; it owns the space in the first test and is a plain
     * member in the second.
     */
    private Account me;

    @Before
    public void setUp() throws Exception {
        me = backend.accounts().create("13800000001", "86");
        logIn(backend, me);
    }

    @Test
    public void theOwnerRemovesAMember() throws Exception {
        Account member = backend.accounts().create("13800000002", "86");
        // The space belongs to the logged-in account and has the new account as its only other
        // member, so the grid shows two members.
        SpaceEndpoints.Space space = backend.spaces().add(me.id, "Alpha", "1", member.id);
        SpaceMemberActivity members = open(space, true);
        RecyclerView grid = members.findViewById(R.id.space_member_recycler);
        // the add and delete tiles, then the two members
        waitFor(() -> grid.getAdapter().getItemCount() == 4 ? Boolean.TRUE : null);
        // Its return value is unused; it runs before getChildAt, which only reaches children the
        // grid has already created.
        texts(members, grid);
        // Position 1 is the delete tile, after the add tile at position 0.
        grid.getChildAt(1).performClick();
        ShadowActivity.IntentForResult forDelete = shadowOf(members).getNextStartedActivityForResult();
        assertEquals(3, forDelete.intent.getIntExtra("type", 0));

        // Robolectric only records the start, so the picker is built from the captured intent.
        CheckFriendsActivity pick = Robolectric.buildActivity(CheckFriendsActivity.class, forDelete.intent).setup().get();
        RecyclerView rows = ((IEmptyRecyclerView) pick.findViewById(R.id.my_friends_recycler)).getRecycler();
        waitFor(() -> rows.getAdapter().getItemCount() == 1 ? Boolean.TRUE : null);
        // An exact width and an unspecified height let the list create every row, and the layout
        // call places row 0 so getChildAt(0) can return it.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        rows.getChildAt(0).performClick();
        pauseForThrottle();
        ((TitleBarLayout) pick.findViewById(R.id.custom_title_bar)).getRightTitleView().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The removal is a network request, so the test waits for the picker to finish before
        // checking the backend.
        waitFor(() -> pick.isFinishing() ? Boolean.TRUE : null);
        assertFalse(backend.spaces().space(space.id).members.contains(member.id));

        // the result reloads the grid: the tiles and the owner
        shadowOf(members).receiveResult(forDelete.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        waitFor(() -> grid.getAdapter().getItemCount() == 3 ? Boolean.TRUE : null);
    }

    @Test
    public void aMemberLeavesTheSpace() throws Exception {
        Account owner = backend.accounts().create("13800000002", "86");
        SpaceEndpoints.Space space = backend.spaces().add(owner.id, "Beta", "1", me.id);
        // false opens the member mode, where the quit button takes the place of the delete flow.
        SpaceMemberActivity members = open(space, false);
        members.findViewById(R.id.quit_space_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> members.isFinishing() ? Boolean.TRUE : null);
        // The account must be gone from the backend's member list, and the result intent must
        // carry quit_space set to true for the screen that opened this one.
        assertFalse(backend.spaces().space(space.id).members.contains(me.id));
        assertTrue(shadowOf(members).getResultIntent().getBooleanExtra("quit_space", false));
    }

    /**
     * Builds the screen with the is_creator and space_id extras it reads, and takes it through
     * create, start and resume with setup().
     */
    private static SpaceMemberActivity open(SpaceEndpoints.Space space, boolean creator) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpaceMemberActivity.class)
                .putExtra("is_creator", creator).putExtra("space_id", space.id);
        return Robolectric.buildActivity(SpaceMemberActivity.class, intent).setup().get();
    }
}
