/*
 * Drives one-to-one chat through real screens built one at a time: each tap only records the next
 * intent, and the test builds that activity from it. The flow runs from the message list to the
 * search, the detail screen and the reply screen. The backend is checked after each step for
 * unread and sent messages. The static helpers lay out a whole window, find the list by its row
 * count and text, and wait out the click throttle; NotificationActivityTest reuses them.
 * listShowing is polled through waitFor, so a null result just means the screen has not caught up
 * yet.
 */
package com.ralsaren.cn.ui.message;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.chat.PrivateChatActivity;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.MessageEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * One-to-one chat: MessageActivity's message tab (MsgFragment, msg/chatMsg/messageListSearch
 * and oneToOneMessageList) → a friend's row → OneToOneMsgDetailActivity (friendChatRecord) → reply
 * → PrivateChatActivity (ChatSendPresenter, sendMessage), against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends StandInTest {

    /**
     * Rebuilt in setUp for every test, so each test starts with the same two accounts and the same
     * logged-in user.
     */
    private MessageEndpoints messages;
    private Account me;
    private Account friend;

    @Before
    public void setUp() throws Exception {
        messages = MessageEndpoints.of(backend);
        me = backend.accounts().create("13800000001", "86");
        friend = backend.accounts().create("13800000002", "86");
        friend.nickname = "Lin";
        logIn(backend, me);
    }

    @Test
    public void aFriendsMessageIsFoundReadAndAnswered() throws Exception {
        // Wu's message goes first so Lin's is the newest, and Lin's row heads the list.
        Account other = backend.accounts().create("13800000003", "86");
        other.nickname = "Wu";
        messages.chat(other.id, me.id, "from Wu");
        messages.chat(friend.id, me.id, "hello from Lin");

        Activity list = Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().get();
        // on open: newest first, with the unread counts
        RecyclerView rows = waitFor(() -> listShowing(list, 2, "Lin"));
        // Lin sent one message, so the unread count on Lin's row reads "1".
        assertEquals("1", text(rows.getChildAt(0), R.id.tvNum));
        assertEquals("Wu", text(rows.getChildAt(1), R.id.tvName));

        // the refresh ends with its header's animation; then search for the friend from the title
        // bar: the user taps the field, types, presses search
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        ((TitleBarLayout) list.findViewById(R.id.titleView)).getRightIconView().performClick();
        EditText search = list.findViewById(R.id.emMsgSearch);
        layout(list);
        assertTrue(search.requestFocus());
        shadowOf(list).setCurrentFocus(search); // Robolectric keeps the activity's focus apart
        search.setText("Lin");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search narrows the list to one row, and that row shows Lin's last message text.
        rows = waitFor(() -> listShowing(list, 1, "hello from Lin"));

        // The last tap was on the title bar icon, so this wait keeps the row tap from being
        // dropped as a double tap.
        afterThrottle();
        rows.getChildAt(0).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(friend.id, detailIntent.getStringExtra("id"));
        Activity detail = Robolectric.buildActivity(OneToOneMsgDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> listShowing(detail, 1, "hello from Lin"));
        // Opening the detail marks Lin's message read in the backend, which leaves only Wu's
        // message unread.
        assertEquals(Collections.singletonList("from Wu"), messages.unread(me.id));

        afterThrottle();
        detail.findViewById(R.id.tvReply).performClick();
        Intent replyIntent = shadowOf(detail).getNextStartedActivity();
        Activity reply = Robolectric.buildActivity(PrivateChatActivity.class, replyIntent).setup().get();
        ((EditText) reply.findViewById(R.id.edtChatMessage)).setText("hi Lin");
        ((TitleBarLayout) reply.findViewById(R.id.titleView)).getRightTitleView().performClick();
        // The chat screen finishes after a successful send, so isFinishing marks the end of the
        // send round trip.
        waitFor(() -> reply.isFinishing() ? Boolean.TRUE : null);
        assertEquals(reply.getString(R.string.text_send_success), ShadowToast.getTextOfLatestToast());
        // Only the reply is listed, so chatsBetween does not include Lin's earlier message to me.
        assertEquals(Collections.singletonList("hi Lin"), messages.chatsBetween(me.id, friend.id));
    }

    @Test
    public void aBlankReplyIsNotSentAndARefusedOneKeepsTheScreen() throws Exception {
        // The intent carries the friend's id and name directly, so this test skips the list and
        // detail screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateChatActivity.class)
                .putExtra("params_friend_id", friend.id).putExtra("name", "Lin");
        Activity reply = Robolectric.buildActivity(PrivateChatActivity.class, intent).setup().get();
        EditText edit = reply.findViewById(R.id.edtChatMessage);
        TextView send = ((TitleBarLayout) reply.findViewById(R.id.titleView)).getRightTitleView();
        edit.setText("   ");
        send.performClick();
        // Runs any work the click posted, so a send that did start would have had its chance
        // before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(reply.isFinishing());
        assertTrue(messages.chatsBetween(me.id, friend.id).isEmpty());

        // the login has expired on the server: its message is shown and the text stays to retry
        CommonConfigBiz.getInstance().putCommonConfig("token", "expired");
        edit.setText("hi Lin");
        send.performClick();
        assertEquals("login expired", waitFor(() -> ShadowToast.getTextOfLatestToast()));
        assertFalse(reply.isFinishing());
        assertEquals("hi Lin", edit.getText().toString());
        // An empty list: neither the blank text nor the refused one reached the backend.
        assertEquals(Arrays.asList(), messages.chatsBetween(me.id, friend.id));
    }

    /** Lays the screen out as the window would, so lists make their rows. */
    public static void layout(Activity activity) {
        // The decor view gets exactly 1080 by 1920 px, so the lists inside it get real sizes and
        // make rows.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The screen's list that shows this many rows, one of them with the text, else null. */
    public static RecyclerView listShowing(Activity activity, int count, String text) {
        // Lays out the whole window before each search, because rows appear only after the
        // adapter's posted updates have run.
        layout(activity);
        return find(activity.getWindow().getDecorView(), count, text);
    }

    /**
     * Walks the view tree depth first and returns the first match. A RecyclerView matches only
     * when its adapter has exactly count items, it shows count laid-out rows, and some TextView
     * inside it shows the text.
     */
    private static RecyclerView find(View view, int count, String text) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() == count) {
            // the list gets the room of the screen, so it makes a row for each item
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
            // The number of laid-out children can lag behind the adapter, so an equal item count
            // alone is not enough and the caller's wait repeats.
            if (((RecyclerView) view).getChildCount() == count && hasText(view, text)) return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = find(group.getChildAt(i), count, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        // The whole text must be equal; a TextView that only contains the text as a part of it
        // does not match.
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** ClickThrottle drops a second tap within 450 ms (wall clock), as a user's double tap. */
    public static void afterThrottle() throws InterruptedException {
        // 460 ms is 10 ms past the 450 ms window, so the next tap counts as a new one.
        Thread.sleep(460);
    }

    /**
     * Throws if the row has no view with this id or the view is not a TextView.
     */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
