/*
 * Drives the first-use flow of the share spaces under Robolectric on a 360x780dp screen. After
 * logging in through the shared backend, it taps one desktop tile, follows the started intent into
 * the introduction screen and presses start. It then taps the same tile again to check the second
 * route. One desktop instance serves both taps, so the second intent depends only on what the
 * first start left behind.
 */
package com.ralsaren.cn.ui.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.system.SystemActivity;
import com.ralsaren.cn.ui.system.SystemActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The first use of the share spaces: the desktop's tile opens EncryptIntroductionActivity
 * once; "start" goes on to the spaces (this device is the main device) and later taps skip the
 * introduction (to the code screen, no call running).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class EncryptIntroductionActivityTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a logged-in account on the backend, since the desktop tile is only
        // exercised for a signed-in user here.
        SystemActivityTest.logIn(backend);
    }

    @Test
    public void theFirstUseShowsTheIntroductionOnce() throws Exception {
        // The label at index 3 of system_list names the tile; startDesktop and tap both take the
        // same string, so the tile is found by its text.
        String name = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.system_list)[3];
        SystemActivity desktop = SystemActivityTest.startDesktop(name);
        Intent intro = SystemActivityTest.tap(desktop, name);
        assertEquals(EncryptIntroductionActivity.class.getName(), intro.getComponent().getClassName());

        // The introduction screen is built from the exact intent the desktop produced, so any
        // extras the desktop put on it reach the screen.
        EncryptIntroductionActivity page = Robolectric.buildActivity(EncryptIntroductionActivity.class, intro).setup().get();
        page.findViewById(R.id.startBtn).performClick();
        assertEquals(LivingRoomActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        // The same desktop is tapped again without restarting it.
        Intent again = SystemActivityTest.tap(desktop, name);
        assertEquals(EncryptScanActivity.class.getName(), again.getComponent().getClassName());
        // The flag defaults to false here, so the assertion holds only if the desktop really put
        // it on the intent.
        assertTrue(again.getBooleanExtra("is_jumpto_livingroom", false));
    }
}
