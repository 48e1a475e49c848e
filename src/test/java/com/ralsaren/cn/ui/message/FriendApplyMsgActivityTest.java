/*
 * Tests the refuse path end to end. The test seeds a pending request from Alice to Bob in the
 * backend, logs Bob in, opens FriendApplyMsgActivity with type 1, waits for the request row, taps
 * refuse, and waits until that row's status view shows the refused text. The final assertions read
 * the backend directly, so they check what the server recorded and not only what the screen shows.
 * layOut and shows exist because a Robolectric list has no window to lay it out, so it only
 * creates rows after an explicit measure and layout.
 */
package com.ralsaren.cn.ui.message;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.FriendEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The other answer to a friend request: Bob refuses Alice's request in his message
 * centre's FriendApplyMsgActivity ([user] user/friend/refuse); they do not become friends.
 * (Accepting is AddFriendActivityTest's whole path.)
 */
@RunWith(RobolectricTestRunner.class)
public class FriendApplyMsgActivityTest extends StandInTest {

    @Test
    public void aRefusedRequestMakesNoFriends() throws Exception {
        Account alice = backend.accounts().create("13800000001", "86");
        alice.nickname = "Alice";
        Account bob = backend.accounts().create("13800000002", "86");
        FriendEndpoints.of(backend).ask(alice.id, bob.id, "Hello, I am Alice");
        logIn(backend, bob);

        // Type 1 is the same extra the notification tab puts on its intent when it opens the
        // friend requests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendApplyMsgActivity.class).putExtra("type", 1);
        FriendApplyMsgActivity apply = Robolectric.buildActivity(FriendApplyMsgActivity.class, intent).setup().get();
        RecyclerView messages = apply.findViewById(R.id.msgRecyclerView).findViewById(R.id.recyclerViewCommon);
        // The lambda gives null until the adapter holds an item, so the wait lasts until Bob's
        // request has loaded.
        waitFor(() -> messages.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        layOut(messages);
        Thread.sleep(500); // a user's pause: ClickThrottle drops a tap within 450 ms of the last one
        messages.getChildAt(0).findViewById(R.id.refuse).performClick();
        String refused = apply.getString(R.string.refused);
        waitFor(() -> shows(messages, R.id.tvStatus, refused) ? Boolean.TRUE : null);

        // The backend was seeded with one request only, so index 0 is Alice's request from above.
        assertEquals(FriendEndpoints.REFUSED, FriendEndpoints.of(backend).requests().get(0).status);
        assertTrue(FriendEndpoints.of(backend).friendsOf(bob.id).isEmpty());
        assertTrue(FriendEndpoints.of(backend).friendsOf(alice.id).isEmpty());
    }

    /**
     * Idles 100 ms of looper time so posted adapter updates run, then measures at 1080 px wide
     * with an unbounded height so every item gets a row, and lays the list out at the height it
     * measured.
     */
    private static void layOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** Whether a row of the laid-out list shows the text in that view. */
    private static boolean shows(RecyclerView list, int id, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // Every row must have a view with this id that is a TextView, or this line throws; a
            // row whose view is hidden does not count even if it holds the text.
            if (view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString())) return true;
        }
        return false;
    }
}
