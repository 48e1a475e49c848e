/*
 * Saves a login for a fresh account, then builds the desktop SystemActivity with its upload
 * service bound. It then feeds JPushReceiver custom messages through push(), which sets msgType
 * and userId on the content and nests it the way the service does. push() calls onReceive directly
 * and drains the main looper, so posted UI work runs before each assertion. The checks share one
 * desktop and run in order: the toast for 800, the stored count and tile mark for 700, then the
 * activities started for 1 and 4.
 */
package com.ralsaren.cn.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.bean.LoginBean;
import com.ralsaren.cn.service.ImcoreUploadService;
import com.ralsaren.cn.ui.setting.CommonActivityDialog;
import com.ralsaren.cn.ui.setting.MessageAnimActivityDialog;
import com.ralsaren.cn.ui.system.SystemActivity;
import com.ralsaren.cn.ui.system.SystemActivityTest;
import com.ralsaren.cn.utils.AppUtils;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Push: JPushReceiver gets custom messages as the JPush service delivers them
 * (MESSAGE_RECEIVED, the payload nested in EXTRA) while the desktop is open: 700 stores an app's
 * unread count for its badge and starts its tile's mark, 800 (payment password locked) is told on
 * the desktop, 1 (a key request) opens the dialog, 4 the message animation; a push for another
 * user is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest extends StandInTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Account me;

    @Before
    public void setUp() throws Exception {
        me = backend.accounts().create("13800000001", "86");
        LoginBean login = new LoginBean();
        login.setUserId(me.id);
        login.setPhone(me.phone);
        login.setAccess_token(backend.accounts().login(me));
        // Storing this login makes me.id the current user. The receiver compares each push's
        // userId with it.
        AppUtils.CommonHelper.saveLoginInfo(login, "");
    }

    @Test
    public void badgesALockedPasswordAndAKeyRequestReachTheOpenDesktop() throws Exception {
        // the desktop as GuideActivity opens it, with the upload service it binds
        ImcoreUploadService upload = Robolectric.buildService(ImcoreUploadService.class).create().get();
        Intent bind = new Intent(app, ImcoreUploadService.class);
        // Routes bindService for this component to the created service's binder, so the desktop's
        // bind during setup connects.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), upload.onBind(bind));
        SystemActivity desktop = Robolectric.buildActivity(SystemActivity.class,
                new Intent(app, SystemActivity.class).putExtra("type", 98)).setup().get();
        // Clears activities and toasts left over from the desktop's setup, so later reads reflect
        // only the pushes.
        shadowOf(app).clearNextStartedActivities();
        ShadowToast.reset();

        push("someone-else", 800, new JSONObject());
        // With the toasts reset, a null latest toast shows that the push for another userId
        // displayed nothing.
        assertNull(ShadowToast.getTextOfLatestToast());
        push(me.id, 800, new JSONObject());
        assertEquals(desktop.getString(R.string.text_pay_password_locked), ShadowToast.getTextOfLatestToast());

        // The desktop is laid out before the 700 push, so its tiles exist when the count arrives.
        SystemActivityTest.laidOut(desktop);
        push(me.id, 700, new JSONObject().put("moduleConfigId", "9").put("noReadNum", 5));
        // The count is stored under the user id, an underscore and moduleConfigId. With
        // moduleConfigId 9 and noReadNum 5, that key holds 5.
        assertEquals(5, CommonConfigBiz.getInstance().getIntCommonConfig(me.id + "_9"));
        // the notebook tile's message mark animates as the desktop lays it out again
        SystemActivityTest.laidOut(desktop);
        // The tile is found by its name from system_list index 9, so the test does not depend on
        // the string's wording.
        String notebook = desktop.getResources().getStringArray(R.array.system_list)[9];
        ImageView mark = SystemActivityTest.tile(desktop, notebook).findViewById(R.id.ivLoadingSmile);
        assertTrue(mark.getDrawable() instanceof AnimationDrawable);

        push(me.id, 1, new JSONObject().put("content", "Lin asks for your key").put("headerId", "h1"));
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonActivityDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Lin asks for your key", dialog.getStringExtra("content"));
        // The push's headerId reaches the dialog as the params_header_id extra.
        assertEquals("h1", dialog.getStringExtra("params_header_id"));

        // 4: the message animation opens over the desktop
        push(me.id, 4, new JSONObject());
        Intent anim = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageAnimActivityDialog.class.getName(), anim.getComponent().getClassName());
        // Building the started activity from its intent checks that the animation screen itself
        // loads the GIF robot.
        MessageAnimActivityDialog screen = Robolectric.buildActivity(MessageAnimActivityDialog.class, anim).setup().get();
        assertTrue(((ImageView) screen.findViewById(R.id.ivMessageRobot)).getDrawable() instanceof GifDrawable);
    }

    /** A custom message as the JPush service broadcasts it: EXTRA {"extraKey": {"content": {…}}}. */
    private void push(String userId, int msgType, JSONObject content) throws Exception {
        content.put("msgType", msgType).put("userId", userId);
        // The content is serialised to a string inside content, that object is serialised inside
        // extraKey, and the whole is serialised again into EXTRA. The receiver has to unwrap these
        // three layers.
        String extraKey = new JSONObject().put("content", content.toString()).toString();
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", "message")
                .putExtra("cn.jpush.android.EXTRA", new JSONObject().put("extraKey", extraKey).toString());
        new JPushReceiver().onReceive(app, intent);
        // Runs everything the receiver posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
