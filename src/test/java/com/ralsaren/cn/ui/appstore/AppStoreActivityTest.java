package com.ralsaren.cn.ui.appstore;

import static com.ralsaren.cn.MainLooper.waitFor;
import static com.ralsaren.cn.ui.system.SystemActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.system.SystemActivity;
import com.ralsaren.cn.ui.system.SystemActivityTest;
import com.ralsaren.standin.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app store: the desktop's store tile, the store's list from the backend, an app added to the desktop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class AppStoreActivityTest extends StandInTest {

    /**
     * The logged-in account; its id is the userId of the backend queries.
     */
    private Account account;

    @Before
    public void setUp() throws Exception {
        account = SystemActivityTest.logIn(backend);
    }

    @Test
    public void anAppAddedInTheStoreAppearsOnTheDesktop() throws Exception {
        // Entry 0 of system_list is the name the store tile shows.
        String storeName = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.system_list)[0];
        SystemActivity desktop = SystemActivityTest.startDesktop(storeName);
        Intent intent = SystemActivityTest.tap(desktop, storeName);
        assertEquals(AppStoreActivity.class.getName(), intent.getComponent().getClassName());
        AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class, intent).setup().get();

        TextView add = addButton(store, "Weather Web");
        assertEquals(store.getString(R.string.add_window), add.getText().toString());
        waitFor(() -> { // tapped again once the app's 450 ms double-tap guard lets it through
            // The backend is asked before each click, so clicks stop as soon as the app is on the
            // user's list.
            if (SystemActivityTest.post(backend, "user/appstore/userAppList", "userId=" + account.id).contains("Weather Web")) {
                return Boolean.TRUE;
            }
            add.performClick();
            return null;
        });

        // The desktop shows the app once it has reloaded the user's apps; find lays the desktop
        // out again on every poll.
        waitFor(() -> find(desktop, "Weather Web"));
        // The cell is looked up again on each poll and its label compared with added_friend, since
        // the label changes only after the add has answered.
        waitFor(() -> store.getString(R.string.added_friend).contentEquals(addButton(store, "Weather Web").getText()) ? Boolean.TRUE : null);
    }

    @Test
    public void anAppFoundByNameInTheSearchIsAddedForTheUser() throws Exception {
        AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppStoreActivity.class)).setup().get();
        // The search field of the store starts the search screen, whose intent is built into a
        // real activity.
        store.findViewById(R.id.lyIndexSearch).performClick();
        Intent intent = shadowOf(store).getNextStartedActivity();
        AppStoreSearchActivity search = Robolectric.buildActivity(AppStoreSearchActivity.class, intent).setup().get();

        EditText name = search.findViewById(R.id.edt_search_content);
        name.setText("Weather");
        // The search runs on the keyboard's search action, as a user would start it.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView add = addButton(search, "Weather Web");
        // Forum does not match "Weather", so its cell must not be in the results.
        assertNull(find(SystemActivityTest.laidOut(search), R.id.tvName, "Forum"));
        waitFor(() -> { // tapped again once the app's 450 ms double-tap guard lets it through
            if (SystemActivityTest.post(backend, "user/appstore/userAppList", "userId=" + account.id).contains("Weather Web")) {
                return Boolean.TRUE;
            }
            add.performClick();
            return null;
        });
        waitFor(() -> search.getString(R.string.added_friend).contentEquals(addButton(search, "Weather Web").getText()) ? Boolean.TRUE : null);
    }

    /** The add button of the app's cell in the store's lists, scrolled to as a user would. */
    private static TextView addButton(android.app.Activity store, String name) throws Exception {
        // Each poll that misses scrolls the recycler list down by half its height so more cells
        // are bound; a screen without that list only waits. The name label's parent is the cell
        // holding the add button.
        View cell = (View) waitFor(() -> {
            TextView found = find(SystemActivityTest.laidOut(store), R.id.tvName, name);
            View list = store.findViewById(R.id.recycler);
            if (found == null && list instanceof RecyclerView) {
                list.scrollBy(0, list.getHeight() / 2);
            }
            return found;
        }).getParent();
        return cell.findViewById(R.id.tvAddWindow);
    }
}
