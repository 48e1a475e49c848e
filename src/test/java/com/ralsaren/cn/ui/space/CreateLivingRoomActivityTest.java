package com.ralsaren.cn.ui.space;

import static com.ralsaren.cn.MainLooper.waitFor;
import static com.ralsaren.cn.ui.space.LivingRoomActivityTest.pauseForThrottle;
import static com.ralsaren.cn.ui.space.LivingRoomActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.utils.store.AppSettings;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.SpaceEndpoints;
import com.ralsaren.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Job E27, create a share space: from the spaces list the "+" opens CreateLivingRoomActivity, which
 * loads the themes ([space] space/v1/spaceTheme/list); the name is set in
 * ChangeLivingRoomNameActivity, a theme picked, and "create" sends [space] space/space/v5/addSpace
 * through CreateLivingRoomPresenter; the list then shows the new space.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateLivingRoomActivityTest {

    private StandInServer backend;
    private Account me;

    @Before
    public void setUp() throws Exception {
        backend = new StandInServer().start(0);
        System.setProperty("ralsaren.port", String.valueOf(backend.getPort()));
        me = backend.accounts().create("13800000001", "86");
        CommonConfigBiz.getInstance().putCommonConfig("user_id", me.id);
        CommonConfigBiz.getInstance().putCommonConfig("token", backend.accounts().login(me));
        AppSettings.INSTANCE.setMIsMainEquipment(true);
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("ralsaren.port");
    }

    @Test
    public void aNamedSpaceIsCreatedAndListed() throws Exception {
        LivingRoomActivity list = Robolectric.buildActivity(LivingRoomActivity.class, new Intent()).setup().get();
        ((TitleBarLayout) list.findViewById(R.id.titleView)).getRightIconView().performClick();
        Intent createIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateLivingRoomActivity.class.getName(), createIntent.getComponent().getClassName());
        CreateLivingRoomActivity create = Robolectric.buildActivity(CreateLivingRoomActivity.class, createIntent)
                .setup().get();
        RecyclerView themes = create.findViewById(R.id.themeRecycler);
        waitFor(() -> themes.getAdapter().getItemCount() == 3 ? Boolean.TRUE : null);

        // the name is typed on its own screen and comes back
        pauseForThrottle();
        create.findViewById(R.id.tvLivingRoomName).performClick();
        ShadowActivity.IntentForResult forName = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(ChangeLivingRoomNameActivity.class.getName(), forName.intent.getComponent().getClassName());
        ChangeLivingRoomNameActivity rename = Robolectric.buildActivity(ChangeLivingRoomNameActivity.class,
                forName.intent).setup().get();
        ((EditText) rename.findViewById(R.id.edt_search_content)).setText("Garden1");
        pauseForThrottle();
        rename.findViewById(R.id.tvConfirm).performClick();
        assertTrue(rename.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        shadowOf(create).receiveResult(forName.intent, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        assertEquals("Garden1", ((TextView) create.findViewById(R.id.tvLivingRoomName)).getText().toString());

        // the second theme, then "create"
        texts(create, themes);
        themes.getChildAt(1).performClick();
        pauseForThrottle();
        ((TitleBarLayout) create.findViewById(R.id.titleView)).getRightTitleView().performClick();
        waitFor(() -> create.isFinishing() ? Boolean.TRUE : null);

        List<SpaceEndpoints.Space> spaces = backend.spaces().spacesOf(me.id);
        assertEquals(1, spaces.size());
        assertEquals("Garden1", spaces.get(0).name);
        assertEquals(me.id, spaces.get(0).ownerId);
        assertEquals("1", spaces.get(0).themeId);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.space_create_success),
                ShadowToast.getTextOfLatestToast());
        // the list reloads and shows it
        RecyclerView rows = list.findViewById(R.id.recycler).findViewById(R.id.recyclerViewCommon);
        waitFor(() -> rows.getAdapter().getItemCount() == 1 ? Boolean.TRUE : null);
        assertTrue(texts(list, rows).contains("Garden1"));
    }

    @Test
    public void aSpaceWithoutAValidNameOrOffTheMainDeviceIsNotCreated() throws Exception {
        CreateLivingRoomActivity create = Robolectric.buildActivity(CreateLivingRoomActivity.class,
                new Intent()).setup().get();
        TextView createButton = ((TitleBarLayout) create.findViewById(R.id.titleView)).getRightTitleView();
        pauseForThrottle();
        createButton.performClick();
        assertEquals(create.getString(R.string.share_space_name_not_null), ShadowToast.getTextOfLatestToast());

        pauseForThrottle();
        create.findViewById(R.id.tvLivingRoomName).performClick();
        Intent forName = shadowOf(create).getNextStartedActivityForResult().intent;
        ChangeLivingRoomNameActivity rename = Robolectric.buildActivity(ChangeLivingRoomNameActivity.class,
                forName).setup().get();
        EditText name = rename.findViewById(R.id.edt_search_content);
        String[][] cases = {
                {"Room 1", create.getString(R.string.share_space_name_rule)},
                {"Abcdefghijklmnopq", create.getString(R.string.share_space_name_max)},
                {"", create.getString(R.string.share_space_name_not_null)}};
        for (String[] c : cases) {
            name.setText(c[0]);
            pauseForThrottle();
            rename.findViewById(R.id.tvConfirm).performClick();
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            assertFalse(rename.isFinishing());
        }

        // off the main device the create button only explains
        AppSettings.INSTANCE.setMIsMainEquipment(false);
        pauseForThrottle();
        createButton.performClick();
        assertFalse(create.isFinishing());
        assertTrue(backend.spaces().spacesOf(me.id).isEmpty());
    }
}
