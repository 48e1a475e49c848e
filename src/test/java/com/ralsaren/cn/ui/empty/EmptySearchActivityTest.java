package com.ralsaren.cn.ui.empty;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ralsaren.cn.R;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.StandInServer;
import com.ralsaren.standin.WareHouseEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Job F40, "识空" secret folders: the desktop's imcore_empty tile (storage open) opens
 * EmptySearchActivity; the user types a folder name and searches ([space] space/secret/folder/search),
 * which finds or makes the secret folder and opens its page (EmptySearchResultNewActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class EmptySearchActivityTest {

    private StandInServer backend;
    private WareHouseEndpoints.Store storage;
    private Account user;

    @Before
    public void setUp() throws Exception {
        backend = new StandInServer().start(0);
        System.setProperty("ralsaren.port", String.valueOf(backend.getPort()));
        storage = WareHouseEndpoints.store(backend);
        user = backend.accounts().create("13800138000", "86");
        storage.setStatus(user.id, WareHouseEndpoints.OPEN);
        CommonConfigBiz.getInstance().putCommonConfig("user_id", user.id);
        CommonConfigBiz.getInstance().putCommonConfig("token", backend.accounts().login(user));
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("ralsaren.port");
    }

    @Test
    public void aSearchedNameOpensItsSecretFolder() throws Exception {
        EmptySearchActivity activity = Robolectric.buildActivity(EmptySearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmptySearchActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.edt_search_content)).setText(" Taxes ");
        activity.findViewById(R.id.tvSearch).performClick();

        Intent next = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(EmptySearchResultNewActivity.class.getName(), next.getComponent().getClassName());
        Map<String, Object> folder = storage.secretFolder(user.id, "Taxes", false);
        assertNotNull(folder);
        assertEquals("Taxes", next.getStringExtra("name"));
        assertEquals(folder.get("id"), next.getStringExtra("id"));
    }
}
