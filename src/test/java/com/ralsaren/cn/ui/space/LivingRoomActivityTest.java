/*
 * Checks the share-space list end to end. Three spaces are seeded: the user owns one, belongs to
 * another and has no part in the third, and the list must show exactly the first two, the
 * later-added one first. A tap on the top row opens the detail screen with that space's ids, which
 * must then load without a toast. The search screen then finds Alpha from part of its name. The
 * file also provides two helpers other tests import: pauseForThrottle for the tap throttle, and
 * texts, which lays a screen out and collects its visible text.
 */
package com.ralsaren.cn.ui.space;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.SpaceEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The share spaces list and its search: LivingRoomActivity (opened by the desktop with a
 * plain intent) loads [space] space/space/v2/myShareSpaceList through LivingRoomPresenter2 from
 * the stand-in backend, shows the user's spaces (newest first), opens a space's detail with its
 * identity, and LivingRoomSearchActivity searches [space] space/space/searchInShareSpace.
 */
@RunWith(RobolectricTestRunner.class)
public class LivingRoomActivityTest extends StandInTest {

    private Account me;
    private Account other;

    @Before
    public void setUp() throws Exception {
        // Two accounts, with me logged in; other owns the spaces that me may or may not belong to.
        me = backend.accounts().create("13800000001", "86");
        other = backend.accounts().create("13800000002", "86");
        logIn(backend, me);
    }

    @Test
    public void theUsersSpacesAreListedOpenedAndSearched() throws Exception {
        backend.spaces().add(me.id, "Alpha", "1");
        // The fourth argument adds me as a member of Beta, so Beta must be listed although other
        // owns it.
        SpaceEndpoints.Space beta = backend.spaces().add(other.id, "Beta", "2", me.id);
        // Gamma belongs to other without me, so it must not be listed.
        backend.spaces().add(other.id, "Gamma", "1");

        LivingRoomActivity list = Robolectric.buildActivity(LivingRoomActivity.class,
                new Intent()).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycler).findViewById(R.id.recyclerViewCommon);
        // The list fills asynchronously; the test waits for exactly the two spaces me belongs to.
        waitFor(() -> recycler.getAdapter().getItemCount() == 2 ? Boolean.TRUE : null);

        List<String> shown = texts(list, recycler);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Beta", "Alpha")));
        // Beta was added after Alpha, so newest first puts Beta above Alpha.
        assertTrue(shown.toString(), shown.indexOf("Beta") < shown.indexOf("Alpha"));
        assertTrue(shown.toString(), !shown.contains("Gamma"));

        // a tap on a row opens the space's detail with its identity
        recycler.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(NewSpaceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(beta.id, detail.getStringExtra("space_id"));
        // user_id carries the space's owner, other, not the logged-in user.
        assertEquals(other.id, detail.getStringExtra("user_id"));
        assertEquals("Beta", detail.getStringExtra("name"));
        // Beta was added with "2" and me only as a member, and the intent carries isGroupUser 2
        // and id "2".
        assertEquals(2, detail.getIntExtra("isGroupUser", 0));
        assertEquals("2", detail.getStringExtra("id"));
        // it opens without an error: its members and whether a conference runs in it load
        ActivityController<NewSpaceDetailActivity> opened = Robolectric.buildActivity(NewSpaceDetailActivity.class, detail).setup();
        // The latest dialog no longer showing marks the detail's loading as finished; the toast
        // check below then confirms no error was shown.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() ? null : Boolean.TRUE);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The detail is torn down before the list is used again.
        opened.pause().stop().destroy();

        // the search field finds the space by part of its name
        pauseForThrottle();
        // The pause above keeps this tap from being dropped as too soon after the row tap.
        list.findViewById(R.id.lyLivingRoomSearch).performClick();
        Intent searchIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(LivingRoomSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        LivingRoomSearchActivity search = Robolectric.buildActivity(LivingRoomSearchActivity.class, searchIntent)
                .setup().get();
        EditText field = search.findViewById(R.id.edtSearch);
        // "lph" matches Alpha only; the search runs on the editor's search action, not on typing.
        field.setText("lph");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.recycler).findViewById(R.id.recyclerViewCommon);
        waitFor(() -> results.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        // Exactly one result: neither Beta nor Gamma contains "lph".
        assertEquals(1, results.getAdapter().getItemCount());
        assertTrue(texts(search, results).contains("Alpha"));
    }

    /** The user waits a moment between taps (the app drops taps within 450 ms of the last one, by the wall clock). */
    static void pauseForThrottle() throws InterruptedException {
        // Sleeps 460 ms of real time, just past the 450 ms window, because the throttle reads the
        // wall clock; the looper is then advanced 500 ms so posted work runs.
        Thread.sleep(460);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Lays the screen out as a phone would and returns the texts shown in the view, in order. */
    public static List<String> texts(android.app.Activity activity, View view) {
        // The whole window is measured exactly at 1080x1920 and laid out, because a RecyclerView
        // creates no child views until it is laid out.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextViews with empty text, including blank EditTexts, add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in child order, so texts come out in layout order,
            // which lets callers compare positions such as Beta before Alpha.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
