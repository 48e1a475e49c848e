/*
 * Tests saving a friend's remark. Two befriended accounts are created and the first is logged in.
 * SetFriendMarkActivity is opened with the extras the profile page passes, with an empty picture
 * and remark. The test types a remark, taps the title bar's right text and waits for the screen to
 * finish. It then checks the remark in three places: the backend friend list of the logged-in
 * user, the local FriendInfoBiz store and the result intent.
 */
package com.ralsaren.cn.ui.user;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.widget.CommonEdittext;
import com.ralsaren.greendao.biz.FriendInfoBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.FriendEndpoints;
import com.base.library.widget.TitleBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A friend's remark: the profile page opens SetFriendMarkActivity with the friend's id,
 * picture, name and remark; the user types a remark and taps the title's right text; FriendMarkPresenter
 * sends [user] user/friend/updateNote, the remark is stored locally and handed back to the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SetFriendMarkActivityTest extends StandInTest {

    @Test
    public void theRemarkIsSavedOnTheServerAndLocally() throws Exception {
        Account me = backend.accounts().create("13800000001", "86");
        Account bob = backend.accounts().create("13800000002", "86");
        bob.nickname = "Bob";
        FriendEndpoints.of(backend).befriend(me.id, bob.id);
        logIn(backend, me);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetFriendMarkActivity.class)
                .putExtra("id", bob.id).putExtra("image", "").putExtra("name", "Bob").putExtra("params_remark", "");
        SetFriendMarkActivity activity = Robolectric.buildActivity(SetFriendMarkActivity.class, intent).setup().get();
        ((CommonEdittext) activity.findViewById(R.id.edtMarkName)).getEtValue().setText("Uncle Bob");
        ((TitleBarLayout) activity.findViewById(R.id.titleView)).getRightTitleView().performClick();
        waitFor(() -> activity.isFinishing() ? Boolean.TRUE : null);

        assertEquals("Uncle Bob", FriendEndpoints.of(backend).friendsOf(me.id).get(bob.id));
        // The remark belongs only to the logged-in user's side; the friend's own entry for this
        // user keeps its empty remark.
        assertEquals("", FriendEndpoints.of(backend).friendsOf(bob.id).get(me.id));
        // The local copy is read back by the friend's id and must hold the new remark too, not
        // just the backend.
        assertEquals("Uncle Bob", FriendInfoBiz.getInstance().query(bob.id).getFriendMark());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries both the id and the new name, so the caller knows which friend
        // changed and what to show.
        assertEquals(bob.id, shadowOf(activity).getResultIntent().getStringExtra("id"));
        assertEquals("Uncle Bob", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }
}
