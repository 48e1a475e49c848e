/*
 * Drives a friend's profile screen end to end against the test backend. The test creates two
 * accounts, befriends them, and writes the logged-in user's id, nickname and token into
 * CommonConfigBiz. It then opens ImcoreUserInfoActivity on the friend's id and waits for the
 * loaded nickname, and confirms the delete dialog. Finally it checks that the backend dropped the
 * friendship on both sides, that the success toast was shown and that the result intent carries
 * the deleted friend's id.
 */
package com.ralsaren.cn.ui.user;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.FriendEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A friend's page and deleting the friend: a row of the friend list opens
 * ImcoreUserInfoActivity with the friend's id; it shows the friend from [user] user/user/homePage;
 * "delete" (confirmed) sends [user] user/friend/delete and both sides lose the friendship.
 */
@RunWith(RobolectricTestRunner.class)
public class ImcoreUserInfoActivityTest extends StandInTest {

    @Test
    public void theFriendsPageShowsTheRemarkAndDeletes() throws Exception {
        Account me = backend.accounts().create("13800000001", "86");
        me.nickname = "Me";
        Account bob = backend.accounts().create("13800000002", "86");
        bob.nickname = "Bob";
        FriendEndpoints.of(backend).befriend(me.id, bob.id);
        // The session is written key by key here rather than through logIn, so the nickname is
        // stored as well; the token comes from the backend's own login so the screen's requests
        // run as this account.
        CommonConfigBiz.getInstance().putCommonConfig("user_id", me.id);
        CommonConfigBiz.getInstance().putCommonConfig("nickname", me.nickname);
        String token = backend.accounts().login(me);
        CommonConfigBiz.getInstance().putCommonConfig("token", token);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImcoreUserInfoActivity.class).putExtra("id", bob.id);
        ImcoreUserInfoActivity activity = Robolectric.buildActivity(ImcoreUserInfoActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.nicknameTv);
        // The profile loads asynchronously; waitFor repeats the lambda until it returns something
        // other than null, so once the nickname reads Bob the profile request has answered.
        waitFor(() -> "Bob".equals(name.getText().toString()) ? Boolean.TRUE : null);
        // Checked only after the nickname has arrived, so the visibility reflects the loaded
        // friend rather than the initial layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setMarkView).getVisibility());
        View delete = activity.findViewById(R.id.deleteFriendBtn);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.isFinishing() ? Boolean.TRUE : null);

        // Both directions are checked because the backend keeps a separate friend list per
        // account, and deleting must empty each one.
        assertTrue(FriendEndpoints.of(backend).friendsOf(me.id).isEmpty());
        assertTrue(FriendEndpoints.of(backend).friendsOf(bob.id).isEmpty());
        assertEquals(activity.getString(R.string.text_delete_friend_success), ShadowToast.getTextOfLatestToast());
        // The result intent names the deleted friend so the screen that opened this one can tell
        // which row went away.
        assertEquals(bob.id, shadowOf(activity).getResultIntent().getStringExtra("id"));
    }
}
