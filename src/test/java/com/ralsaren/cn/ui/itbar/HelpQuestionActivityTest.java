/*
 * Checks the internet bar's help screen under Robolectric. After a new account logs in,
 * HelpQuestionActivity loads the question list; tapping the first question adds it to the chat,
 * and its answer row follows. Rows exist only after layout, so each wait measures and lays out the
 * chat at 1080 by 1920 before texts() collects what it shows.
 */
package com.ralsaren.cn.ui.itbar;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.standin.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The internet bar's help: HelpQuestionActivity lists the questions
 * (internetbar/questionAnswer/list); a question tapped is asked in the chat below and its answer
 * (internetbar/questionAnswer/answerById) follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpQuestionActivityTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        Account account = backend.accounts().create("13800000032", "86");
        logIn(backend, account);
    }

    /**
     * Walks the view tree depth first and joins the text of every view with the given id, each
     * followed by ";", so two rows give "A;B;". A view with that id is taken to be a TextView and
     * its children are not searched, and no match at all gives an empty string.
     */
    private static String texts(View view, int id) {
        if (view.getId() == id) return ((TextView) view).getText() + ";";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return out.toString();
    }

    @Test
    public void aQuestionTappedIsAnswered() throws Exception {
        HelpQuestionActivity help = Robolectric.buildActivity(HelpQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpQuestionActivity.class)).setup().get();
        View chat = help.findViewById(R.id.recyclerView); // an IEmptyRecyclerView
        // Layout is redone on every poll because rows appear only once the list has arrived; an
        // empty string means not yet, so null keeps the wait going.
        String questions = waitFor(() -> {
            chat.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            chat.layout(0, 0, 1080, 1920);
            String shown = texts(chat, R.id.tvContent);
            return shown.isEmpty() ? null : shown;
        });
        // Both questions are expected in English, in list order.
        assertEquals("How do I start a game?;Why do I have to queue?;", questions); // an English phone

        ((ViewGroup) help.findViewById(R.id.questionLayout)).getChildAt(0).performClick();
        // The left-hand row holds the answer, so the wait ends once that row has text.
        String answered = waitFor(() -> {
            chat.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            chat.layout(0, 0, 1080, 1920);
            String shown = texts(chat, R.id.tvHelpQuestionLeft);
            return shown.isEmpty() ? null : shown;
        });
        assertEquals("怎么开始游戏？;", texts(chat, R.id.tvHelpQuestionRight)); // the asked row always shows the Chinese text
        assertEquals("Buy a game ticket, pick an area and start.;", answered);
    }
}
