/*
 * Checks that turning on translation in a public space's chat changes how later messages show. The
 * owner posts a first message so that there is a row to wait on. The test then opens translation
 * from the title bar's popup menu and drags the language wheel by one row. After confirming, it
 * waits for getTranslationState to reach 1. A message posted afterwards must then show as "[en] "
 * plus its text. The listShowing, layout and texts helpers come from other test classes, and
 * waitFor keeps the main looper running between steps.
 */
package com.ralsaren.cn.ui.publicspace;

import static com.ralsaren.cn.MainLooper.waitFor;
import static com.ralsaren.cn.ui.message.MessageActivityTest.layout;
import static com.ralsaren.cn.ui.message.MessageActivityTest.listShowing;
import static com.ralsaren.cn.ui.space.LivingRoomActivityTest.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.MessageEndpoints;
import com.ralsaren.standin.PublicSpaceEndpoints;
import com.ralsaren.standin.SpaceEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Translate: in a public space's chat (SpaceDetailActivity as the space list opens
 * it) the user opens translation from the menu, picks English on the language wheel, and a new
 * message from another member shows its translation (msg/groupChat/translation/setting, then the
 * translate service at api.fanyi.baidu.com, which the host setting points at the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceDetailActivityTranslationTest extends StandInTest {

    @Test
    public void aMessageShowsItsTranslationInThePickedLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account owner = backend.accounts().create("13800000002", "86");
        Account me = backend.accounts().create("13800000001", "86");
        logIn(backend, me);
        SpaceEndpoints.Space space = PublicSpaceEndpoints.of(backend).add(owner.id, "Plaza", 1);
        // A first owner message gives the chat a known row, so the wait below proves the screen
        // has loaded before the menu is used.
        MessageEndpoints.of(backend).groupChat(space.id, owner.id, "大家好", 1);
        // The permission is granted before the activity is built, so it is already held while the
        // screen sets itself up.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // as the public space list (SpaceSearchFragment) opens it for a visitor
        ActivityController<SpaceDetailActivity> screen = Robolectric.buildActivity(SpaceDetailActivity.class,
                new Intent(app, SpaceDetailActivity.class).putExtra("space_id", space.id).putExtra("type", 1)
                        .putExtra("params_is_creator", false).putExtra("title", "Plaza")
                        .putExtra("space_type", "2").putExtra("share_space_type", 1)).setup();
        SpaceDetailActivity activity = screen.get();
        // Polls until the chat shows one row holding the first message.
        waitFor(() -> listShowing(activity, 1, "大家好"));

        // The chat icon is tapped first; the title bar's right icon then opens the popup menu
        // whose first entry is read below.
        activity.findViewById(R.id.ivChatIcon).performClick();
        ((TitleBarLayout) activity.findViewById(R.id.titleView)).getRightIconView().performClick();
        RecyclerView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recycler);
        // measure(0, 0) passes UNSPECIFIED in both directions, so the menu sizes to its content
        // before layout gives it children.
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, menu.getMeasuredHeight());
        menu.getChildAt(0).performClick(); // "Open translation"

        // the wheel starts on Chinese; a drag of one row up and the snap's frames bring English
        layout(activity);
        View wheel = activity.findViewById(R.id.options1);
        // One wheel row is the measured height over the 9 rows shown; for example, 900 px gives a
        // drag of 100 px.
        float row = wheel.getMeasuredHeight() / 9f; // the app shows 9 rows
        long t = SystemClock.uptimeMillis();
        // Down at y 200, a move to 200 minus one row after 500 ms, and up at the same spot after
        // 1000 ms make a slow one-row drag upward, which moves the wheel on by one row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 200 - row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 200 - row, 0));
        // 300 ms of main-looper time run the wheel's posted work; the two computeScroll calls then
        // advance its scroller so that the snap settles on the new row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        wheel.computeScroll();
        wheel.computeScroll();
        activity.findViewById(R.id.tvConfirm).performClick();
        // Confirming is a round trip (msg/groupChat/translation/setting); the state only reads 1
        // once the reply is handled.
        waitFor(() -> activity.getTranslationState() == 1 ? Boolean.TRUE : null);

        Thread.sleep(2); // a message after the moment translation went on
        // The second message comes after translation went on, so it is the one that must show
        // translated.
        MessageEndpoints.of(backend).groupChat(space.id, owner.id, "你好", 1);
        // The wait ends when the chat shows 2 rows and one of them holds the translated text; that
        // recycler is then read again through texts.
        RecyclerView chat = waitFor(() -> listShowing(activity, 2, "[en] 你好"));
        assertTrue(texts(activity, chat).contains("[en] 你好"));
        screen.pause().stop();
    }
}
