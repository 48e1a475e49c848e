package com.ralsaren.cn.ui.home;

import static com.ralsaren.cn.MainLooper.waitFor;
import static com.ralsaren.cn.ui.message.MessageActivityTest.afterThrottle;
import static com.ralsaren.cn.ui.message.MessageActivityTest.listShowing;
import static com.ralsaren.cn.ui.message.MessageActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.chat.ChatRecordActivity;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.MessageEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job D22, chat history: the store house's chat page (FileFunctionFragment → StoreHouseChatActivity,
 * ChatFragment / ChatStoragePresenter: msg/chatMsg/stroageChatByType, search getChatByContentType),
 * a chat partner's row → ChatRecordActivity, the messages with that partner (msg/chatMsg/MeToRecored).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreHouseChatActivityTest extends StandInTest {

    @Test
    public void theChatsAreListedPerPartnerSearchedAndOpened() throws Exception {
        Account me = backend.accounts().create("13800000001", "86");
        Account lin = backend.accounts().create("13800000002", "86");
        lin.nickname = "Lin";
        Account wu = backend.accounts().create("13800000003", "86");
        wu.nickname = "Wu";
        logIn(backend, me);
        MessageEndpoints messages = MessageEndpoints.of(backend);
        messages.chat(wu.id, me.id, "from Wu");
        messages.chat(lin.id, me.id, "hello from Lin");
        messages.chat(me.id, lin.id, "see you at 5");

        Activity screen = Robolectric.buildActivity(StoreHouseChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreHouseChatActivity.class)).setup().get();
        RecyclerView chats;
        try {
            chats = waitFor(() -> listShowing(screen, 2, "Lin"));
        } catch (AssertionError e) {
            throw new AssertionError("the chats did not show; last toast: " + ShadowToast.getTextOfLatestToast(), e);
        }
        assertEquals("Wu", text(chats.getChildAt(1), R.id.tvHouseChatName));

        // search the private chats for "at 5": only Lin's chat holds it
        ((TitleBarLayout) screen.findViewById(R.id.titleView)).getRightIconView().performClick();
        EditText search = screen.findViewById(R.id.edt_search_content);
        search.setText("at 5");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = waitFor(() -> listShowing(screen, 1, "Lin"));

        afterThrottle();
        found.getChildAt(0).performClick();
        Intent record = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(lin.id, record.getStringExtra("id"));
        assertEquals("Lin", record.getStringExtra("name"));
        assertEquals(1, record.getIntExtra("type", 0));
        Activity history = Robolectric.buildActivity(ChatRecordActivity.class, record).setup().get();
        waitFor(() -> listShowing(history, 2, "hello from Lin"));
    }
}
