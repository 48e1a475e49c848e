package com.ralsaren.cn.service;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.bean.LoginBean;
import com.ralsaren.cn.ui.live.VideoConferencingActivity;
import com.ralsaren.cn.ui.space.LivingRoomActivityTest;
import com.ralsaren.cn.utils.AppUtils;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.SignallingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Video conference: ImcoreSocketService holds the call socket (/call); Lin calls the user
 * into the space's meeting from another phone, the service opens VideoConferencingActivity, whose
 * ConferenceRoomFragment joins the room (/groupcall, ConferenceCallClient): Lin, already in it, is
 * told the user arrived and the user sees Lin; the user hangs up and Lin is told he left. A signalling
 * server that can't be reached ends the meeting with an error.
 */
@RunWith(RobolectricTestRunner.class)
public class ImcoreSocketServiceTest extends StandInTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> linHears = new LinkedBlockingQueue<>();
    private SignallingServer signalling;
    private Account me;

    @Before
    public void setUp() throws Exception {
        signalling = new SignallingServer().start(0);
        backend.signalling(signalling);
        System.setProperty("ralsaren.port", String.valueOf(backend.getPort()));
        System.setProperty("ralsaren.signal", signalling.url());
        me = backend.accounts().create("13800000001", "86");
        LoginBean login = new LoginBean();
        login.setUserId(me.id);
        login.setPhone(me.phone);
        login.setAccess_token(backend.accounts().login(me));
        AppUtils.CommonHelper.saveLoginInfo(login, "");
    }

    @After
    public void tearDown() {
        signalling.stop();
        System.clearProperty("ralsaren.signal");
    }

    @Test
    public void aCallOpensTheMeetingAndTheCallerSeesTheUserJoinAndLeave() throws Exception {
        Intent incoming = callIntoTheMeeting();
        VideoConferencingActivity meeting = Robolectric.buildActivity(VideoConferencingActivity.class, incoming).setup().get();
        assertTrue(heard("newParticipantArrived").contains(me.id));
        waitFor(() -> LivingRoomActivityTest.texts(meeting, meeting.getWindow().getDecorView()).contains("Lin") ? Boolean.TRUE : null);

        ((TitleBarLayout) meeting.findViewById(com.ralsaren.cn.R.id.titleView)).getLeftTitleView().performClick();
        assertTrue(heard("participantLeft").contains(me.id));
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void anUnreachableSignallingServerEndsTheMeetingWithAnError() throws Exception {
        Intent incoming = callIntoTheMeeting();
        signalling.stop();
        VideoConferencingActivity meeting = Robolectric.buildActivity(VideoConferencingActivity.class, incoming).setup().get();
        waitFor(() -> meeting.isFinishing() ? Boolean.TRUE : null);
        assertEquals(meeting.getString(com.ralsaren.cn.R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    /** Lin, in the space's meeting, calls the user in; the meeting screen the service opens for it. */
    private Intent callIntoTheMeeting() throws Exception {
        Robolectric.buildService(ImcoreSocketService.class).create().startCommand(0, 1);
        waitFor(() -> signalling.online(me.id) ? Boolean.TRUE : null);
        // Lin's phone: his call socket, and the meeting room he is already in
        WebSocket linCall = connect("/call");
        linCall.send("{\"id\":\"initConnection\",\"userId\":\"lin\"}");
        connect("/groupcall").send("{\"id\":\"joinRoom\",\"room\":\"space-9\",\"name\":\"Lin\",\"userId\":\"lin\"}");
        heard("existingParticipants");
        linCall.send("{\"id\":\"call\",\"spaceId\":\"space-9\",\"spaceName\":\"Team\",\"userId\":\"lin\",\"userName\":\"Lin\","
                + "\"userHeadImg\":\"\",\"userList\":[{\"userId\":\"" + me.id + "\",\"userName\":\"Me\",\"userHeadImg\":\"\"}]}");

        Intent incoming = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(VideoConferencingActivity.class.getName(), incoming.getComponent().getClassName());
        assertEquals("space-9", incoming.getStringExtra("space_id"));
        return incoming;
    }

    private WebSocket connect(String path) {
        return new OkHttpClient().newWebSocket(new Request.Builder().url(signalling.url() + path).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket socket, String text) {
                        linHears.add(text);
                    }
                });
    }

    /** The next message Lin's phone gets of that id. */
    private String heard(String id) throws Exception {
        return waitFor(() -> {
            String message = linHears.poll();
            return message != null && message.contains("\"id\":\"" + id + "\"") ? message : null;
        });
    }
}
