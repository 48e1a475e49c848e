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
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.FriendEndpoints;
import com.ralsaren.standin.StandInServer;

import org.junit.After;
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
 * Job C19, adding a friend with two users in the stand-in: Alice searches Bob's phone in
 * AddFriendActivity ([user] user/user/v2/searchUser), taps "add", sends the request from
 * SendAddInfoActivity ([msg] msg/msg/sendApplyFriend); Bob opens FriendRequestActivity
 * ([msg] msg/msg/friendRequestMsg) and accepts ([user] user/friend/add): both are friends.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

    private StandInServer backend;
    private Account alice;
    private Account bob;

    @Before
    public void setUp() throws Exception {
        backend = new StandInServer().start(0);
        System.setProperty("ralsaren.port", String.valueOf(backend.getPort()));
        alice = backend.accounts().create("13800000001", "86");
        alice.nickname = "Alice";
        bob = backend.accounts().create("13800000002", "86");
        bob.nickname = "Bob";
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("ralsaren.port");
    }


    @Test
    public void anEmptyRequestMessageIsNotSent() throws Exception {
        logIn(alice);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendAddInfoActivity.class).putExtra("id", bob.id);
        SendAddInfoActivity send = Robolectric.buildActivity(SendAddInfoActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.edtRequestMsg)).setText("  ");
        send.findViewById(R.id.btnSendRequest).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(send.getString(R.string.text_request_content_not_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(FriendEndpoints.of(backend).requests().isEmpty());
        assertNull(shadowOf(send).getResultIntent());
    }

    private void logIn(Account account) {
        CommonConfigBiz.getInstance().putCommonConfig("user_id", account.id);
        CommonConfigBiz.getInstance().putCommonConfig("nickname", account.nickname);
        CommonConfigBiz.getInstance().putCommonConfig("token", backend.accounts().login(account));
    }

    /** Waits for the list's first answer and lays it out as the screen would. */
    private static View firstRow(RecyclerView list) throws Exception {
        waitFor(() -> list.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The screens drop taps that come within 450 ms of the last one (ClickThrottle). */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }
}
