/*
 * Tests the members row of a space's settings screen in two outcomes. With the space secret on
 * this device, the owner opens the friend picker and ticks the one friend who is not yet a member.
 * Confirming adds the friend on the backend, and the picker's result, handed back by hand, raises
 * the shown count to two. Without the secret, or as a member opened with groupUser 2, a toast or
 * an alert blocks the tap and nothing starts. The open helper builds the settings screen with the
 * space id, its owner as user_id and the given isGroupUser flag.
 */
package com.ralsaren.cn.ui.space;

import static com.ralsaren.cn.MainLooper.waitFor;
import static com.ralsaren.cn.ui.space.LivingRoomActivityTest.pauseForThrottle;
import static com.ralsaren.cn.ui.space.LivingRoomActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.utils.store.SecretStore;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.FriendEndpoints;
import com.ralsaren.standin.SpaceEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Members: the owner of a space (whose device holds the space secret) taps the members row
 * of the space's settings (CreateLivingRoomActivity in edit mode); FriendMemberActivity lists his
 * friends against the space's members ([user] user/friend/list, [space] user/friend/spaceMember/list),
 * he ticks a friend who is not yet in and confirms: [space] space/space/v2/addUsers adds him and the
 * settings show the new count.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendMemberActivityTest extends StandInTest {

    private Account me;

    @Before
    public void setUp() throws Exception {
        // Each test creates and logs in its own account, so no state carries over between the two
        // tests.
        me = backend.accounts().create("13800000001", "86");
        logIn(backend, me);
    }

    @Test
    public void theOwnerAddsAFriendToHisSpace() throws Exception {
        Account friend = backend.accounts().create("13800000002", "86");
        // The friendship is what makes the friend appear in the picker's list.
        FriendEndpoints.of(backend).befriend(me.id, friend.id);
        SpaceEndpoints.Space space = backend.spaces().add(me.id, "Alpha", "1");
        // Saving the secret is the precondition for the picker; the second test shows the refusal
        // when it is missing.
        SecretStore.Companion.saveSecret(space.id, "0123456789abcdef");

        CreateLivingRoomActivity edit = open(space, 1);
        TextView count = edit.findViewById(R.id.tvLivingRoomMember);
        // The member count text is filled asynchronously; waiting for it means the space has
        // loaded before the row is tapped.
        waitFor(() -> count.getText().length() > 0 ? Boolean.TRUE : null);
        pauseForThrottle();
        count.performClick();
        // The picker is started for a result, so its answer can be fed back to this screen later.
        ShadowActivity.IntentForResult forMembers = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(FriendMemberActivity.class.getName(), forMembers.intent.getComponent().getClassName());

        FriendMemberActivity pick = Robolectric.buildActivity(FriendMemberActivity.class, forMembers.intent)
                .setup().get();
        RecyclerView rows = ((IEmptyRecyclerView) pick.findViewById(R.id.my_friends_recycler)).getRecycler();
        // The count must reach exactly 1, so the friend is the only row the picker shows.
        waitFor(() -> rows.getAdapter().getItemCount() == 1 ? Boolean.TRUE : null);
        List<String> shown = texts(pick, rows);
        // The failure message includes how many rows were laid out, so a failure shows whether
        // layout produced rows at all.
        assertTrue(shown + " rows laid out: " + rows.getChildCount(), shown.contains(friend.nickname));
        // Ticks the friend's row; the title bar's right view then confirms the choice.
        rows.getChildAt(0).performClick();
        ((TitleBarLayout) pick.findViewById(R.id.custom_title_bar)).getRightTitleView().performClick();
        // The picker finishes only after the confirmation is handled, so the test polls before
        // checking the backend.
        waitFor(() -> pick.isFinishing() ? Boolean.TRUE : null);

        // The backend record must now list the friend among the space members.
        assertTrue(backend.spaces().space(space.id).members.contains(friend.id));
        // Separately built activities do not pass results to each other under Robolectric, so the
        // picker's result code and intent are delivered to the settings screen by hand.
        shadowOf(edit).receiveResult(forMembers.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The count formatted with 2 is the owner plus the added friend.
        assertEquals(edit.getString(R.string.space_member_format, 2), count.getText().toString());
    }

    /** Without the space secret on this device, or as a member without the invite permission, no picker opens. */
    @Test
    public void noPickerWithoutTheSpaceSecretOrThePermission() throws Exception {
        Account owner = backend.accounts().create("13800000002", "86");
        SpaceEndpoints.Space mine = backend.spaces().add(me.id, "Alpha", "1");
        // me is passed as a member of a space owned by someone else.
        SpaceEndpoints.Space theirs = backend.spaces().add(owner.id, "Beta", "1", me.id);
        // Removing the secret for mine makes sure no saved secret lets the picker open.
        SecretStore.Companion.removeSecret(mine.id);
        // theirs does get a secret, so its refusal cannot come from a missing secret.
        SecretStore.Companion.saveSecret(theirs.id, "0123456789abcdef");

        CreateLivingRoomActivity edit = open(mine, 1);
        pauseForThrottle();
        edit.findViewById(R.id.tvLivingRoomMember).performClick();
        // The refusal for a missing secret is a toast, and no activity is started.
        assertEquals(edit.getString(R.string.add_member_no_pw), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());

        CreateLivingRoomActivity member = open(theirs, 2);
        pauseForThrottle();
        member.findViewById(R.id.tvLivingRoomMember).performClick();
        // The refusal for a member is an alert dialog rather than a toast, so its message is read
        // from the latest dialog.
        assertEquals(member.getString(R.string.no_permissions),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(member).getNextStartedActivity());
    }

    /**
     * Opens the settings screen in edit mode for the space, passing its owner as user_id and
     * groupUser as isGroupUser.
     */
    private static CreateLivingRoomActivity open(SpaceEndpoints.Space space, int groupUser) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateLivingRoomActivity.class)
                .putExtra("space_id", space.id).putExtra("user_id", space.ownerId).putExtra("isGroupUser", groupUser);
        return Robolectric.buildActivity(CreateLivingRoomActivity.class, intent).setup().get();
    }
}
