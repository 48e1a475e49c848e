/*
 * Walks from profile to settings to about-us in one test. It checks that the Wi-Fi-only switch
 * writes a per-user flag and that the update check toasts the backend's release. It also checks
 * that the user protocol link opens CommonWebActivity with the agreement URL and title. Each
 * screen is built with open from the intent the previous screen recorded. Throttled taps go
 * through tap, which waits past the click limit and lets the main looper catch up first.
 */
package com.ralsaren.cn.ui.setting;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.webview.CommonWebActivity;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Profile, settings: MineActivity's settings row opens SettingActivity, whose
 * "Wi-Fi only" switch is kept per user (read by the transfer network check); "check for updates"
 * finds the backend's release (user/versions/check, osType 1); "about us" opens
 * AboutUsActivity with the version, whose user protocol link opens the agreement page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends StandInTest {

    /**
     * Signed-in account; its id prefixes the Wi-Fi-only config key.
     */
    private Account account;

    @Before
    public void setUp() throws Exception {
        account = backend.accounts().create("13800000042", "86");
        CommonConfigBiz.getInstance().putCommonConfig("token", backend.accounts().login(account));
        CommonConfigBiz.getInstance().putCommonConfig("user_id", account.id);
    }

    @Test
    public void theWifiOnlySwitchIsKeptTheUpdateIsFoundAndAboutUsOpensTheUserProtocol() throws Exception {
        Activity mine = open(MineActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineActivity.class));
        tap(mine.findViewById(R.id.settingView));
        Activity setting = open(SettingActivity.class, shadowOf(mine).getNextStartedActivity());
        Switch wifiOnly = setting.findViewById(R.id.switchWifiLoad);
        // For a fresh user the switch starts checked.
        assertTrue(wifiOnly.isChecked());
        wifiOnly.performClick();
        // The key is the user id plus "_wifi_load"; reading with a default of true means the
        // assert passes only if false was really written.
        assertFalse(CommonConfigBiz.getInstance().getBooleanCommonConfig(account.id + "_wifi_load", true));

        tap(setting.findViewById(R.id.versionView));
        String found = setting.getString(R.string.new_version_found, "1.1.0"); // the stand-in's release
        // The update check is asynchronous; polling for this exact formatted text ignores any
        // earlier toast.
        waitFor(() -> found.equals(ShadowToast.getTextOfLatestToast()) ? Boolean.TRUE : null);

        tap(setting.findViewById(R.id.aboutView));
        Activity about = open(AboutUsActivity.class, shadowOf(setting).getNextStartedActivity());
        assertEquals(about.getString(R.string.text_current_version_release, "0.3.25"),
                ((TextView) about.findViewById(R.id.tvCurrentVersion)).getText().toString());
        about.findViewById(R.id.tvUserProtocol).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        // Only the URL's path suffix is checked, so the base address the app uses does not matter.
        assertTrue(page.getStringExtra("url").endsWith("/xieyi/yonghuxieyi.html"));
        assertEquals(about.getString(R.string.text_user_protocol_word), page.getStringExtra("title"));
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A user\'s pause, then a tap: the screens drop taps that come within 450 ms of the last one (onClickWithLimit). */
    private static void tap(View view) throws InterruptedException {
        // 500 ms of real time clears the 450 ms limit; idleFor then advances the looper clock by
        // one second and runs whatever came due, so both clocks are past the last tap.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }
}
