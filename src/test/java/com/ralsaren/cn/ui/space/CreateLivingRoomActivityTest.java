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
