/*
 * Follows the cloud internet bar from its game list to a game's details under Robolectric. The
 * test dismisses the tips panel, lays out the window so the pager builds its pages, pulls to
 * refresh, and waits for the games. It then taps the first game's icon and builds
 * ItBarDetailsActivity from the intent that was started. The main looper is idled by hand
 * throughout, because the pull's animation runs as scheduled work on it.
 */
package com.ralsaren.cn.ui.itbar;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.widget.CustomSmartRefreshLayout;
import com.ralsaren.standin.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The cloud internet bar: the desktop's `yunwangba` tile (past the agreement gate, see
 * SystemPresenterTest) opens ItBarActivity; pulling the game list down loads the banners and the
 * games (internetbar/game/gameBanner/list, heatList); a game's icon opens ItBarDetailsActivity,
 * which shows the game's details (internetbar/game/gameDetails).
 */
@RunWith(RobolectricTestRunner.class)
public class ItBarActivityTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        Account account = backend.accounts().create("13800000006", "86");
        logIn(backend, account);
    }

    /**
     * Measures and lays out at exactly 1080 by 1920 so that views which build their children on
     * layout do so; it is used on the whole window and then on the game list.
     */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void theGamesLoadAndAGameOpensItsDetails() throws Exception {
        ItBarActivity bar = Robolectric.buildActivity(ItBarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ItBarActivity.class)).setup().get();
        // The tips panel is visible when the screen opens, and its OK button hides it.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.conTips).getVisibility());
        bar.findViewById(R.id.tvTipsOk).performClick();
        assertEquals(View.GONE, bar.findViewById(R.id.conTips).getVisibility());

        layOut(bar.getWindow().getDecorView()); // the pager makes its pages on layout
        // Runs the main-looper work that the layout queued before the pull starts.
        shadowOf(Looper.getMainLooper()).idle();
        // the user pulls the list down
        ((CustomSmartRefreshLayout) bar.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        RecyclerView games = bar.findViewById(R.id.recycler);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the pull's animation
            return games.getAdapter().getItemCount() == 4 ? Boolean.TRUE : null; // banner header + 3 games
        });
        // The list is laid out again so its rows get views; child 0 is the banner header, so child
        // 1 is the first game.
        layOut(games);
        View first = games.getChildAt(1);
        assertEquals("Star Racer", ((TextView) first.findViewById(R.id.tvName)).getText().toString());

        // The icon, not the whole row, starts the details screen, with the game's id as the
        // "game_id" extra.
        first.findViewById(R.id.ivIcon).performClick();
        Intent details = shadowOf(bar).getNextStartedActivity();
        assertEquals(ItBarDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("g1", details.getStringExtra("game_id"));

        ItBarDetailsActivity screen = Robolectric.buildActivity(ItBarDetailsActivity.class, details).setup().get();
        TextView name = screen.findViewById(R.id.tvGameName);
        // The details arrive after the screen is built; an empty name means they have not loaded
        // yet.
        waitFor(() -> name.getText().length() > 0 ? Boolean.TRUE : null);
        assertEquals("Star Racer", name.getText().toString());
        assertEquals("A racing game", ((TextView) screen.findViewById(R.id.tvGameIntroduce)).getText().toString());
    }
}
