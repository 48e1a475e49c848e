/*
 * Tests the friend picker as the chain key flow opens it. One friend is made directly in the
 * backend. The test checks that confirming with nothing checked shows a dialog and starts nothing.
 * After one row is checked, confirming starts ChainKeySetPersonActivity with the label passed
 * through and the checked friend in a serializable list. The local tap idles the looper after each
 * click as well as before it, so the dialog and the counter are up to date as soon as it returns.
 */
package com.ralsaren.cn.ui.my;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.bean.FriendModel;
import com.ralsaren.cn.ui.chainkey.ChainKeySetPersonActivity;
import com.ralsaren.greendao.biz.FriendInfoBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.FriendEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/**
 * The friend picker: CheckFriendsActivity as the new chain key's step opens it (type 6)
 * lists the friends ([user] user/friend/list); at least one must be checked, then the checked
 * friends go on with the key's fields to ChainKeySetPersonActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckFriendsActivityTest extends StandInTest {

    @Test
    public void aCheckedFriendGoesOnToTheChainKeysNextStep() throws Exception {
        FriendInfoBiz.getInstance().deleteAll(); // remarks stored on the device by an earlier test
        Account me = backend.accounts().create("13800000001", "86");
        Account anna = backend.accounts().create("13800000003", "86");
        anna.nickname = "Anna";
        // The two accounts become friends at once, so the test does not need a request and an
        // acceptance.
        FriendEndpoints.of(backend).befriend(me.id, anna.id);
        logIn(backend, me);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckFriendsActivity.class)
                .putExtra("params_label", "Family key").putExtra("type", 6);
        CheckFriendsActivity picker = Robolectric.buildActivity(CheckFriendsActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.my_friends_recycler).findViewById(R.id.recyclerViewCommon);
        waitFor(() -> list.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        // With an unbounded height the single friend's row is made, so it can be read and tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = list.getChildAt(0);
        assertEquals("Anna", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());

        // Nothing is checked yet, so the screen refuses to go on.
        tap(picker.findViewById(R.id.ok_tv));
        // The dialog states the minimum, formatted with 1.
        assertEquals(picker.getString(R.string.check_friend_not_arrive_least_num_format, 1),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(picker).getNextStartedActivity());

        // Tapping the row checks that friend, and the counter then reads one member.
        tap(row);
        assertEquals(picker.getString(R.string.space_member_format, 1),
                ((TextView) picker.findViewById(R.id.check_num_tv)).getText().toString());
        tap(picker.findViewById(R.id.ok_tv));
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(ChainKeySetPersonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Family key", next.getStringExtra("params_label"));
        @SuppressWarnings("unchecked")
        List<FriendModel> friends = (List<FriendModel>) next.getSerializableExtra("params_friends");
        assertEquals(1, friends.size());
        assertEquals(anna.id, friends.get(0).getId());
    }

    /** A user\'s pause, then a tap: the screens drop taps that come within 450 ms of the last one (ClickThrottle). */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Unlike the tap in AddFriendActivityTest, this one also idles after the click, so the
        // dialog or the next intent exists by the time the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
