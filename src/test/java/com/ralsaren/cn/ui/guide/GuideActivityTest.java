/*
 * Runs the launcher screen as a fresh install sees it, through the app's real local store; only
 * the WeChat test starts a server. firstRun resets the agreement flag so the agreement dialog is
 * shown, and launch builds the launcher intent. assertDesktop checks for the screen that every
 * success path lands on. The dialog's buttons decide whether the flag is stored and the desktop
 * opens, and its link opens the user agreement. With the dialog left open, the screen's own
 * buttons and WeChat sign-in each start their next screen and finish the launcher.
 */
package com.ralsaren.cn.ui.guide;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.base.library.widget.TitleBarLayout;

import com.ralsaren.cn.R;
import com.ralsaren.cn.ui.login.LoginDesignActivity;
import com.ralsaren.cn.ui.system.SystemActivity;
import com.ralsaren.cn.ui.user.ThirdBindPhoneActivity;
import com.ralsaren.cn.ui.webview.CommonWebActivity;
import com.ralsaren.cn.ui.webview.fragment.CommonWebFragment;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.StandInServer;
import com.ralsaren.third.login.ThirdSignInService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** The start: the launcher GuideActivity through the real IMApplication and its local store. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void agreeingStoresTheFlagAndOpensTheDesktopAndALaterStartGoesStraightThere() {
        firstRun();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch()).setup().get();
        // The dialog appears during setup because the flag is false, and it is read back from
        // Robolectric's latest-dialog record.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the button posted, so the flag write, the start and the
        // finish are all visible to the asserts.
        ShadowLooper.idleMainLooper();

        assertTrue(CommonConfigBiz.getInstance().getBooleanCommonConfig("agreement_protocol", false));
        assertDesktop(shadowOf(guide).getNextStartedActivity());
        assertTrue(guide.isFinishing());

        // A second launch in the same test sees the stored flag and goes straight to the desktop
        // with no dialog tapped.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class, launch()).setup().get();
        assertDesktop(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    @Test
    public void disagreeingClosesWithoutTheFlagAndTheButtonsOpenTheirScreens() {
        firstRun();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch()).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the negative button the launcher finishes with nothing started and the flag still
        // false.
        ShadowLooper.idleMainLooper();
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertFalse(CommonConfigBiz.getInstance().getBooleanCommonConfig("agreement_protocol", false));

        // Each click call builds a fresh launcher, so one button's finish does not affect the next
        // button checked.
        assertDesktop(click(R.id.tvTouristTrial));
        Intent login = click(R.id.btnLogin);
        assertEquals(LoginDesignActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("operation"));
        Intent register = click(R.id.btnRegister);
        assertEquals(LoginDesignActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("register", register.getStringExtra("operation"));
    }

    /** The agreement's user-agreement link opens CommonWebActivity with its title, its page loaded in the WebView. */
    @Test
    public void theAgreementLinkOpensItsPage() {
        firstRun();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch()).setup().get();
        TextView message = ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        // The first clickable span in the dialog message is taken as the user-agreement link, and
        // calling its onClick directly replaces a tap on that text.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").endsWith("/xieyi/yonghuxieyi.html"));

        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        // Idling lets the fragment attach and its WebView load before the title and the URL are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(R.string.text_user_protocol_word),
                ((TitleBarLayout) page.findViewById(R.id.titleView)).getLeftTitleView().getText().toString());
        CommonWebFragment fragment = (CommonWebFragment) page.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        // Robolectric records the last URL a WebView loaded, which must equal the url extra
        // unchanged.
        assertEquals(intent.getStringExtra("url"), shadowOf(fragment.getWebView()).getLastLoadedUrl());
    }

    /** From the launcher, a first WeChat sign-in ([user] auth/authentication/third) asks for a phone. */
    @Test
    public void aNewWeChatUserIsAskedToBindAPhone() throws Exception {
        // Port 0 lets a free port be chosen; that port is then published through the ralsaren.port
        // property for the app's requests.
        StandInServer backend = new StandInServer().start(0);
        System.setProperty("ralsaren.port", String.valueOf(backend.getPort()));
        try {
            firstRun();
            Map<String, String> weChatUser = new HashMap<>();
            weChatUser.put("openid", "wx-openid-1");
            weChatUser.put("screen_name", "小红");
            weChatUser.put("iconurl", "http://wx.example/b.png");
            weChatUser.put("gender", "女");
            // The sign-in service is primed with kind 1 and this profile, and the bind-phone
            // intent is later expected to carry the same 1 and these values.
            ThirdSignInService.answerWith(1, weChatUser);
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch()).setup().get();
            guide.findViewById(R.id.ivWechatLogin).performClick();

            // The bind-phone screen opens only after the sign-in request returns, so it is polled
            // for.
            Intent next = waitFor(() -> shadowOf(guide).getNextStartedActivity());
            assertEquals(ThirdBindPhoneActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(1, next.getIntExtra("type", -1));
            assertEquals("wx-openid-1", next.getStringExtra("id"));
            assertEquals("小红", next.getStringExtra("name"));
            assertEquals("http://wx.example/b.png", next.getStringExtra("url"));
            assertTrue(guide.isFinishing());
        } finally {
            backend.stop();
            System.clearProperty("ralsaren.port");
        }
    }

    /** A fresh first-run GuideActivity (the dialog left open), one of its buttons tapped. */
    private static Intent click(int id) {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class, launch()).setup();
        controller.get().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // Every button on the first-run launcher is expected to finish it, so callers only check
        // the intent it started.
        assertTrue(controller.get().isFinishing());
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /** As on a fresh install (the app's local store outlives one test in the same sandbox). */
    private static void firstRun() {
        CommonConfigBiz.getInstance().putCommonConfig("agreement_protocol", false);
    }

    private static Intent launch() {
        // MAIN plus LAUNCHER, as the home screen starts the app.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static void assertDesktop(Intent intent) {
        assertEquals(SystemActivity.class.getName(), intent.getComponent().getClassName());
        // The desktop is identified by its class and a type extra of 98, compared as given; the
        // default of -1 makes a missing extra fail.
        assertEquals(98, intent.getIntExtra("type", -1));
    }
}
