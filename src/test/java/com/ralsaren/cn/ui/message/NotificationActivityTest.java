/*
 * Tests both ways into notifications. NotificationActivity shows one card per app, with the older
 * notices of the same app folded under it; tapping a card unfolds it, and deleting it removes the
 * folded notices in the backend too. The second test opens the notification tab of
 * MessageActivity, reads the friend-request count row, and follows it into FriendApplyMsgActivity.
 * Each step polls the screen through MessageActivityTest's listShowing and text, and waits out the
 * click throttle before every tap.
 */
package com.ralsaren.cn.ui.message;

import static com.ralsaren.cn.MainLooper.waitFor;
import static com.ralsaren.cn.ui.message.MessageActivityTest.afterThrottle;
import static com.ralsaren.cn.ui.message.MessageActivityTest.listShowing;
import static com.ralsaren.cn.ui.message.MessageActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.MessageEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * The notification centre: the bell's NotificationActivity (msg/notify/notifyList, one card
 * per app, deleteList for a card and the notices folded under it, deleteAll), and the notification
 * tab of MessageActivity (NotificationFragment, msg/msg/num) → FriendApplyMsgActivity (msg/msg/list).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest extends StandInTest {

    private MessageEndpoints messages;
    private Account me;

    @Before
    public void setUp() throws Exception {
        messages = MessageEndpoints.of(backend);
        me = backend.accounts().create("13800000001", "86");
        logIn(backend, me);
    }

    @Test
    public void cardsPerAppAreDeletedWithTheirFoldedNoticesThenAllCleared() throws Exception {
        // Two Cloud notices and one Space notice; notify returns the notice's id, which is kept
        // only for the invitation.
        messages.notify(me.id, "cloud", "Cloud", "Upload done", "a.txt uploaded");
        messages.notify(me.id, "cloud", "Cloud", "Upload done", "b.txt uploaded");
        String invite = messages.notify(me.id, "space", "Space", "Invitation", "Lin invited you");

        // the bell on the desktop (SystemActivity) opens the centre with a plain intent
        Activity centre = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)).setup().get();
        // Two cards for three notices: both Cloud notices share one card, and that card shows the
        // newer b.txt notice.
        RecyclerView cards = waitFor(() -> listShowing(centre, 2, "b.txt uploaded"));
        // The Space invitation is the newest, so its card comes first.
        assertEquals("Lin invited you", text(cards.getChildAt(0), R.id.tvContent));
        assertEquals("Cloud", text(cards.getChildAt(1), R.id.tvTitle));

        // a tap on the Cloud card unfolds it under a title row naming the app; fold puts it back
        afterThrottle();
        // When unfolded, the list has four rows: the Space card, a Cloud title row, the b.txt
        // notice and the a.txt notice.
        cards.getChildAt(1).findViewById(R.id.container).performClick();
        waitFor(() -> listShowing(centre, 4, "a.txt uploaded"));
        assertEquals("Cloud", text(cards.getChildAt(1), R.id.tvTopTitle));
        assertEquals("b.txt uploaded", text(cards.getChildAt(2), R.id.tvContent));
        afterThrottle();
        cards.getChildAt(1).findViewById(R.id.tvFold).performClick();
        waitFor(() -> listShowing(centre, 2, "b.txt uploaded"));
        assertEquals("Cloud", text(cards.getChildAt(1), R.id.tvTitle));
        afterThrottle();

        // delete the Cloud card: its folded a.txt notice goes with it
        cards.getChildAt(1).findViewById(R.id.ivDelete).performClick();
        // One card is left, and the backend keeps only the invitation's id, so deleting the card
        // also removed the folded a.txt notice.
        waitFor(() -> cards.getAdapter().getItemCount() == 1 ? Boolean.TRUE : null);
        assertEquals(Collections.singletonList(invite), messages.notificationIds(me.id));

        afterThrottle();
        centre.findViewById(R.id.ivClear).performClick();
        // ivClear empties both the list and the backend.
        waitFor(() -> cards.getAdapter().getItemCount() == 0 ? Boolean.TRUE : null);
        assertTrue(messages.notificationIds(me.id).isEmpty());
    }

    @Test
    public void theNotificationTabCountsFriendRequestsAndOpensThem() throws Exception {
        Account lin = backend.accounts().create("13800000002", "86");
        lin.nickname = "Lin";
        // Category 1 marks a friend request, the kind the tab counts.
        messages.message(1, lin.id, me.id, "Lin wants to be your friend");

        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup();
        Activity list = screen.get();
        ((SlidingTabLayout) list.findViewById(R.id.tabLayout)).getTitleView(1).performClick();
        String friendRequests = list.getString(R.string.friend_apply_num, 1);
        // The tab shows three count rows; one of them shows the friend-request count formatted
        // with 1.
        RecyclerView counts = waitFor(() -> listShowing(list, 3, friendRequests));

        afterThrottle();
        // The friend-request count is the first row.
        counts.getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(FriendApplyMsgActivity.class.getName(), next.getComponent().getClassName());
        // The same type 1 that FriendApplyMsgActivityTest opens the screen with.
        assertEquals(1, next.getIntExtra("type", 0));
        Activity requests = Robolectric.buildActivity(FriendApplyMsgActivity.class, next).setup().get();
        // The request row names Lin through the other_friend_apply_you format.
        waitFor(() -> listShowing(requests, 1, requests.getString(R.string.other_friend_apply_you, "Lin")));
    }
}
