/*
 * Drives the muting screens as the owner of a space. SpeechStateActivity is built with the space
 * id, and its pager's two tab lists are read by index. Each row tap starts LiftBanActivity for a
 * result; the test builds that screen from the Intent and feeds its result back to reload the
 * tabs. Every action is checked against the stored Space through silencedUntil. The search test
 * goes from the title bar's icon to SearchBanMemberActivity and runs the search through its editor
 * action.
 */
package com.ralsaren.cn.ui.chat;

import static com.ralsaren.cn.MainLooper.waitFor;
import static com.ralsaren.cn.ui.space.LivingRoomActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.SpaceEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * Muting: the space's owner opens SpeechStateActivity (as ChatRoomActivity does, with the
 * space id); its first tab lists the members who may be silenced ([space] space/chat/querySilentMember
 * type 1). A tap opens LiftBanActivity, "complete" silences him (space/chat/batchSilent); the
 * second tab then lists him, and LiftBanActivity (space/chat/willUnSilentUsers) lifts it
 * (space/chat/batchUnSilent). The title's search icon opens SearchBanMemberActivity, which finds
 * the tab's members by nickname or phone (space/chat/searchSilentMemberByNicknameOrPhone).
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechStateActivityTest extends StandInTest {

    private Account me;

    @Before
    public void setUp() throws Exception {
        me = backend.accounts().create("13800000001", "86");
        // Every test acts as this account, which owns the spaces created below.
        logIn(backend, me);
    }

    @Test
    public void theOwnerSilencesAMemberAndLiftsIt() throws Exception {
        Account member = backend.accounts().create("13800000002", "86");
        // The space has one member besides the owner, so the first tab must hold exactly one row.
        SpaceEndpoints.Space space = backend.spaces().add(me.id, "Alpha", "1", member.id);
        SpeechStateActivity speech = Robolectric.buildActivity(SpeechStateActivity.class,
                new Intent().putExtra("space_id", space.id)).setup().get();
        ViewPager pager = speech.findViewById(R.id.view_pager);
        // The list this returns is not used. The call is made before the tab pages are read.
        texts(speech, pager);

        // tabList assumes the pager's children come in tab order.
        RecyclerView mayBeSilenced = tabList(pager, 0);
        waitFor(() -> mayBeSilenced.getAdapter().getItemCount() == 1 ? Boolean.TRUE : null);
        List<String> shown = texts(speech, mayBeSilenced);
        assertTrue(shown + " rows laid out: " + mayBeSilenced.getChildCount(), shown.contains(member.nickname));
        mayBeSilenced.getChildAt(0).performClick();
        // Row taps start LiftBanActivity for a result. The request is kept so its result can be
        // returned to the same request later.
        ShadowActivity.IntentForResult toSilence = shadowOf(speech).getNextStartedActivityForResult();
        // The title bar's right text acts as "complete" and silences the member picked.
        LiftBanActivity silence = Robolectric.buildActivity(LiftBanActivity.class, toSilence.intent).setup().get();
        ((TitleBarLayout) silence.findViewById(R.id.custom_title_bar)).getRightTitleView().performClick();
        waitFor(() -> silence.isFinishing() ? Boolean.TRUE : null);
        // The silence is stored in the space under the member's id.
        assertTrue(space.silencedUntil.containsKey(member.id));

        // the result reloads both tabs: the member moves to the second
        shadowOf(speech).receiveResult(toSilence.intent, Activity.RESULT_OK, shadowOf(silence).getResultIntent());
        // After the reload the member is in tab 1 and tab 0 is empty. Each list is waited on in
        // turn.
        RecyclerView silenced = tabList(pager, 1);
        waitFor(() -> silenced.getAdapter().getItemCount() == 1 ? Boolean.TRUE : null);
        waitFor(() -> mayBeSilenced.getAdapter().getItemCount() == 0 ? Boolean.TRUE : null);
        texts(speech, silenced);
        silenced.getChildAt(0).performClick();
        LiftBanActivity lift = Robolectric.buildActivity(LiftBanActivity.class,
                shadowOf(speech).getNextStartedActivityForResult().intent).setup().get();
        // IEmptyRecyclerView wraps the actual list, which getRecycler returns.
        RecyclerView rows = ((IEmptyRecyclerView) lift.findViewById(R.id.speech_state_recycler)).getRecycler();
        waitFor(() -> rows.getAdapter().getItemCount() == 1 ? Boolean.TRUE : null);
        texts(lift, rows);
        // the hour's silence shows the time left, under an hour
        String left = ((TextView) rows.getChildAt(0).findViewById(R.id.surplus_time_tv)).getText().toString();
        // Any value from 50 to 59 passes, so the minutes that pass between silencing and this
        // check do not fail it.
        assertTrue(left, left.matches("5\\d" + lift.getString(R.string.minutes)));
        // The lift button on the member's row ends the silence, and the screen finishes.
        rows.getChildAt(0).findViewById(R.id.lift_ban_btn).performClick();
        waitFor(() -> lift.isFinishing() ? Boolean.TRUE : null);
        // Lifting the silence leaves the space's map empty.
        assertEquals(0, space.silencedUntil.size());
    }

    @Test
    public void theOwnerSearchesTheMembersToSilence() throws Exception {
        Account anna = backend.accounts().create("13800000002", "86");
        Account bob = backend.accounts().create("13800000003", "86");
        // Two members let the search show that it filters as well as finds.
        SpaceEndpoints.Space space = backend.spaces().add(me.id, "Alpha", "1", anna.id, bob.id);
        SpeechStateActivity speech = Robolectric.buildActivity(SpeechStateActivity.class,
                new Intent().putExtra("space_id", space.id)).setup().get();
        ((TitleBarLayout) speech.findViewById(R.id.custom_title_bar)).getRightIconView().performClick();
        SearchBanMemberActivity search = Robolectric.buildActivity(SearchBanMemberActivity.class,
                shadowOf(speech).getNextStartedActivityForResult().intent).setup().get();
        EditText box = search.findViewById(R.id.edt_search_content);
        // "0003" matches the end of only the second account's phone number.
        box.setText("0003");
        // The search runs on the keyboard's search action, not while typing, so onEditorAction is
        // called directly.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rows = ((IEmptyRecyclerView) search.findViewById(R.id.member_recycler)).getRecycler();
        waitFor(() -> rows.getAdapter().getItemCount() == 1 ? Boolean.TRUE : null);
        List<String> shown = texts(search, rows);
        assertTrue(shown.toString(), shown.contains(bob.nickname) && !shown.contains(anna.nickname));
    }

    /** The list of the pager's tab (its pages are added in order). */
    private static RecyclerView tabList(ViewPager pager, int tab) {
        // Takes the page as the pager's direct child at the tab's index. If pages were added in
        // another order, this would pick the wrong tab.
        View page = pager.getChildAt(tab);
        return ((IEmptyRecyclerView) page.findViewById(R.id.speech_state_recycler)).getRecycler();
    }
}
