/*
 * Runs a whole friend request with two accounts and switches the logged-in session between them.
 * Alice searches for Bob, sends the prefilled request, and hands its result back to the search
 * screen by hand. Then Bob, logged in, accepts it, and each one's friend list is read back by
 * building MyFriendsNewActivity for that account. The helpers share one order: firstRow waits for
 * the list's first item before laying it out, and tap sleeps past the click throttle and idles the
 * looper before each click. The other tests cover one's own search entry and a blank request
 * message.
 */
package com.ralsaren.cn.ui.my;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.message.FriendApplyMsgActivity;
import com.ralsaren.cn.ui.setting.MineActivity;
import com.ralsaren.cn.ui.user.PersonalCenterActivity;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.greendao.biz.FriendInfoBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.FriendEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Adding a friend with two users in the stand-in: Alice goes from FriendRequestActivity to
 * AddFriendActivity, searches Bob's phone ([user] user/user/v2/searchUser), taps "add" and sends
 * the request from SendAddInfoActivity ([msg] msg/msg/sendApplyFriend); Bob accepts it in his
 * message centre's FriendApplyMsgActivity ([msg] msg/msg/list, [user] user/friend/add): each
 * one's friend list (MyFriendsNewActivity) shows the other.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest extends StandInTest {

    /**
     * Both accounts are created again in setUp for every test, and no one is logged in until a
     * test calls logIn.
     */
    private Account alice;
    private Account bob;

    @Before
    public void setUp() throws Exception {
        FriendInfoBiz.getInstance().deleteAll(); // remarks stored on the device by an earlier test
        alice = backend.accounts().create("13800000001", "86");
        alice.nickname = "Alice";
        bob = backend.accounts().create("13800000002", "86");
        bob.nickname = "Bob";
    }

    @Test
    public void aliceAsksAndBobAcceptsAndBothFriendListsShowIt() throws Exception {
        logIn(backend, alice);
        FriendRequestActivity requests = Robolectric.buildActivity(FriendRequestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendRequestActivity.class)).setup().get();
        // A tap on the search field does not search here; it opens AddFriendActivity.
        tap(requests.findViewById(R.id.edt_search_content));
        // (the for-result queue holds every start, so the plain start is taken from it too)
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class,
                shadowOf(requests).getNextStartedActivityForResult().intent).setup().get();
        // search does not wait; firstRow below waits for the backend's answer before it lays out
        // the row.
        RecyclerView users = search(add, bob.phone);
        View row = firstRow(users);
        assertEquals("Bob", text(row, R.id.name_tv));
        tap(row.findViewById(R.id.btn_add));

        // The add button starts SendAddInfoActivity for a result; the returned pair is kept so its
        // reply can be delivered back to the same request.
        ShadowActivity.IntentForResult next = shadowOf(add).getNextStartedActivityForResult();
        SendAddInfoActivity send = Robolectric.buildActivity(SendAddInfoActivity.class, next.intent).setup().get();
        String message = ((EditText) send.findViewById(R.id.edtRequestMsg)).getText().toString();
        // The request message comes prefilled with the sender's nickname, so the test sends it
        // unchanged.
        assertEquals(send.getString(R.string.text_add_friend_prompt, "Alice"), message);
        send.findViewById(R.id.btnSendRequest).performClick();
        // getResultIntent stays null until the screen sets a result after the backend takes the
        // request, so the wait ends there.
        waitFor(() -> shadowOf(send).getResultIntent());
        // Robolectric does not pass one built activity's result to the other, so the test delivers
        // it; this turns the row's button into the waiting text.
        shadowOf(add).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(send).getResultIntent());
        // firstRow lays the list out again, so the button is read after the result has updated it.
        assertEquals(add.getString(R.string.watting_friend), text(firstRow(users), R.id.btn_add));
        assertEquals(message, FriendEndpoints.of(backend).requests().get(0).msgContent);

        // The session now belongs to Bob, so the screens below load his messages.
        logIn(backend, bob);
        // the message centre opens a category-1 (friend request) message so (NotificationFragment)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendApplyMsgActivity.class).putExtra("type", 1);
        FriendApplyMsgActivity apply = Robolectric.buildActivity(FriendApplyMsgActivity.class, intent).setup().get();
        RecyclerView messages = apply.findViewById(R.id.msgRecyclerView).findViewById(R.id.recyclerViewCommon);
        // firstRow waits for the request message to load before it takes the row.
        View asked = firstRow(messages);
        assertEquals(apply.getString(R.string.other_friend_apply_you, "Alice"), text(asked, R.id.tvMsg));
        tap(asked.findViewById(R.id.accept));
        String accepted = apply.getString(R.string.accepted);
        // Waits for the status view to show the accepted text before it reads the friend lists.
        waitFor(() -> shows(messages, R.id.tvStatus, accepted) ? Boolean.TRUE : null);

        // Each call logs in as that account, so the order of these two lines decides which session
        // is left active.
        assertEquals("Alice", firstFriendOf(bob));
        assertEquals("Bob", firstFriendOf(alice));
    }

    /** One's own entry in the search opens one's own page (PersonalCenterActivity). */
    @Test
    public void onesOwnEntryOpensOnesOwnPage() throws Exception {
        logIn(backend, alice);
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddFriendActivity.class)).setup().get();
        View row = firstRow(search(add, alice.phone));
        // A search for one's own phone number gives a row with the add button hidden.
        assertEquals(View.GONE, row.findViewById(R.id.btn_add).getVisibility());
        tap(row);

        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), next.getComponent().getClassName());
        Activity center = Robolectric.buildActivity(PersonalCenterActivity.class, next).setup().get();
        // The personal center at once starts MineActivity for one's own account; the test builds
        // it from the intent it recorded.
        Activity page = Robolectric.buildActivity(MineActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        TextView nickname = page.findViewById(R.id.nicknameTv);
        // The nickname loads from the backend, so the wait lasts until the text is not empty and
        // then returns it.
        assertEquals("Alice", waitFor(() -> nickname.getText().length() > 0 ? nickname.getText().toString() : null));
    }

    @Test
    public void anEmptyRequestMessageIsNotSent() throws Exception {
        logIn(backend, alice);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendAddInfoActivity.class).putExtra("id", bob.id);
        SendAddInfoActivity send = Robolectric.buildActivity(SendAddInfoActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.edtRequestMsg)).setText("  ");
        send.findViewById(R.id.btnSendRequest).performClick();
        // Runs the posted click work so the toast has been shown before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(send.getString(R.string.text_request_content_not_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(FriendEndpoints.of(backend).requests().isEmpty());
        // No result intent means the add screen would not change its row to waiting.
        assertNull(shadowOf(send).getResultIntent());
    }

    private void logIn(Account account) {
        CommonConfigBiz.getInstance().putCommonConfig("user_id", account.id);
        CommonConfigBiz.getInstance().putCommonConfig("nickname", account.nickname);
        CommonConfigBiz.getInstance().putCommonConfig("token", backend.accounts().login(account));
    }

    /** Types the query into AddFriendActivity's search field and searches; the result list. */
    private static RecyclerView search(AddFriendActivity add, String query) {
        EditText field = add.findViewById(R.id.edt_search_content);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return add.findViewById(R.id.user_list).findViewById(R.id.recyclerViewCommon);
    }

    /** The name on the first row of the user's friend list (MyFriendsNewActivity, user/friend/list). */
    private String firstFriendOf(Account account) throws Exception {
        logIn(backend, account);
        MyFriendsNewActivity friends = Robolectric.buildActivity(MyFriendsNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFriendsNewActivity.class)).setup().get();
        return text(firstRow(friends.findViewById(R.id.my_friends_recycler)), R.id.name_tv);
    }

    /** Whether a row of the laid-out list shows the text in that view. */
    private static boolean shows(RecyclerView list, int id, String text) throws Exception {
        // Called only for its wait and layout; its returned row is not used, and the list must
        // have at least one item or the wait does not end.
        firstRow(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString())) return true;
        }
        return false;
    }

    /** Waits for the list's first answer and lays it out as the screen would. */
    private static View firstRow(RecyclerView list) throws Exception {
        waitFor(() -> list.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        // An unbounded height lets every item get a row, not just the ones that would fit on a
        // screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A user\'s pause, then a tap: the screens drop taps that come within 450 ms of the last one (ClickThrottle). */
    private static void tap(View view) throws InterruptedException {
        // Wall-clock sleep, because the throttle counts real time, not looper time; the 1 s idle
        // then lets pending animations and loads finish before the click.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }
}
