/*
 * Checks that the friend list shows friends in letter order, then a count row, with the side bar
 * visible. Both friendships exist on the backend before login and before the activity starts, so
 * its first load already holds them. The test waits for that load, lays the list out and reads
 * rows by position.
 */
package com.ralsaren.cn.ui.my;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.greendao.biz.FriendInfoBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.FriendEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The friend list: the desktop's friend icon opens MyFriendsNewActivity, FriendPresenter
 * loads [user] user/friend/list from the stand-in and the list shows the friends sorted by the
 * pinyin letter of their names, the side bar and a count row below.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFriendsNewActivityTest extends StandInTest {

    @Test
    public void theFriendsShowSortedByLetter() throws Exception {
        // Clearing stored friend info first keeps each row's name coming from the nickname on the
        // backend.
        FriendInfoBiz.getInstance().deleteAll(); // remarks stored on the device by an earlier test
        Account me = backend.accounts().create("13800000001", "86");
        Account zhang = backend.accounts().create("13800000002", "86");
        zhang.nickname = "张三";
        Account anna = backend.accounts().create("13800000003", "86");
        anna.nickname = "Anna";
        FriendEndpoints.of(backend).befriend(me.id, zhang.id);
        FriendEndpoints.of(backend).befriend(me.id, anna.id);
        logIn(backend, me);

        MyFriendsNewActivity activity = Robolectric.buildActivity(MyFriendsNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFriendsNewActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_friends_recycler);
        waitFor(() -> list.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        // Leaving the height unspecified lays out all three rows, so getChildCount counts every
        // row and not only those fitting a screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());

        // Three children: the two friend rows plus the trailing count row, whose friend_count text
        // is formatted with 2.
        assertEquals(3, list.getChildCount());
        // Anna files under A and 张三 under Z by its pinyin. So Anna comes first, although she was
        // befriended second.
        assertEquals("Anna", ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        assertEquals("张三", ((TextView) list.getChildAt(1).findViewById(R.id.name_tv)).getText().toString());
        assertEquals(activity.getString(R.string.friend_count, 2),
                ((TextView) list.getChildAt(2).findViewById(R.id.friendCountTv)).getText().toString());
        // The side bar is checked only for visibility once the list has data.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sideBar).getVisibility());
    }
}
