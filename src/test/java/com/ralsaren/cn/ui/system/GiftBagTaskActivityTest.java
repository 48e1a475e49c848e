/*
 * Drives the gift-bag task screens under Robolectric on a 360x780 dp screen: opening the task list
 * from the desktop, deleting one task through its swipe menu, opening another task's detail, a
 * task pushed to the desktop as a pop-up, and the first-recharge gift. Each test logs in and
 * starts the desktop through SystemActivityTest's helpers, captures the intents the app fires and
 * builds the next activity from them. Text is located by walking the laid-out view tree with
 * SystemActivityTest.find. Every asynchronous step is awaited rather than assumed.
 */
package com.ralsaren.cn.ui.system;

import static com.ralsaren.cn.MainLooper.waitFor;
import static com.ralsaren.cn.ui.system.SystemActivityTest.find;
import static com.ralsaren.cn.ui.system.SystemActivityTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.standin.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/**
 * The gift-bag tasks from the desktop's second floor: the list, a task removed, a task's
 * detail; a task the operator pops up (TaskPopManager) and the first-recharge gift (GiftBagActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class GiftBagTaskActivityTest extends StandInTest {

    /**
     * The logged-in account whose id the backend queries below are made with.
     */
    private Account account;

    @Before
    public void setUp() throws Exception {
        account = SystemActivityTest.logIn(backend);
    }

    @Test
    public void aTaskSwipedAwayLeavesTheListAndAnotherOpensItsDetail() throws Exception {
        // The first name in system_list is the built-in tile startDesktop waits for, so the grid
        // has loaded before taskLayout is tapped.
        SystemActivity desktop = SystemActivityTest.startDesktop(
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.system_list)[0]);
        desktop.findViewById(R.id.taskLayout).performClick();
        Intent intent = shadowOf(desktop).getNextStartedActivity();
        assertEquals(GiftBagTaskActivity.class.getName(), intent.getComponent().getClassName());
        GiftBagTaskActivity tasks = Robolectric.buildActivity(GiftBagTaskActivity.class, intent).setup().get();

        // The description's parent is the row content, and that view's parent is the
        // SwipeMenuLayout holding the delete button.
        View video = (View) waitFor(() -> find(laidOut(tasks), R.id.tvDes, "Video verification")).getParent();
        ((SwipeMenuLayout) video.getParent()).smoothExpand(); // the row swiped left
        ((View) video.getParent()).findViewById(R.id.tvDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion request is asynchronous, so the row's disappearance is awaited before the
        // backend is asked.
        waitFor(() -> find(laidOut(tasks), R.id.tvDes, "Video verification") == null ? Boolean.TRUE : null);
        // The backend's own list must no longer contain 702, showing the delete reached the server
        // and not only the screen.
        assertFalse(SystemActivityTest.post(backend, "user/activityTask/v2/list", "userId=" + account.id).contains("702"));

        View invite = (View) find(laidOut(tasks), R.id.tvDes, "Invite friends").getParent();
        Intent open = waitFor(() -> { // tapped again once the app's 450 ms double-tap guard lets it through
            invite.performClick();
            return shadowOf(tasks).getNextStartedActivity();
        });
        assertEquals(InviteTaskDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail screen receives the task id as a string extra.
        assertEquals("701", open.getStringExtra("id"));
        InviteTaskDetailActivity detail = Robolectric.buildActivity(InviteTaskDetailActivity.class, open).setup().get();
        // The header text arrives with the detail request, so it is polled; contentEquals compares
        // against whatever CharSequence the TextView holds.
        waitFor(() -> "邀请3位好友注册".contentEquals(((TextView) detail.findViewById(R.id.mTvInviteFriend)).getText()) ? Boolean.TRUE : null);
        waitFor(() -> find(laidOut(detail), R.id.tvInviteDetailName, "Your friend signs up with it"));
    }

    @Test
    public void aPopUpTaskOpensItsDetailOnceAndTheFirstRechargeGiftOpens() throws Exception {
        // Posted before the desktop starts, so the desktop's start finds the pop-up waiting.
        SystemActivityTest.post(backend, "user/activityTask/popup", "id=701"); // the operator pops the invite task up
        SystemActivity desktop = SystemActivityTest.startDesktop(
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.system_list)[0]);
        // The window list is copied first because the click can close a window while the loop
        // walks it; only the pop-up's window holds an ivBg view.
        for (View window : new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews())) { // TaskPopManager's pop-up
            if (window.findViewById(R.id.ivBg) != null) window.findViewById(R.id.ivBg).performClick();
        }
        Intent open = shadowOf(desktop).getNextStartedActivity();
        assertEquals(InviteTaskDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("701", open.getStringExtra("id"));
        // the app marks the pop-up seen with a request of its own, which may still be on its way
        waitFor(() -> SystemActivityTest.post(backend, "user/activityTask/getPopupLists", "userId=" + account.id).contains("701") ? null : Boolean.TRUE);

        desktop.findViewById(R.id.giftBagLayout).performClick(); // order/order/showRechange's gift
        GiftBagActivity gift = Robolectric.buildActivity(GiftBagActivity.class, shadowOf(desktop).getNextStartedActivity()).setup().get();
        // Read right after setup with no wait, so the title must already be set once the screen is
        // created.
        assertEquals("首充6元得60", ((TextView) gift.findViewById(R.id.tvTitle)).getText().toString());
    }
}
