package com.ralsaren.cn.ui.empty;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.WareHouseEndpoints;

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
public class EmptySearchActivityTest extends StandInTest {

    private WareHouseEndpoints.Store storage;
    private Account user;

    @Before
    public void setUp() throws Exception {
        storage = WareHouseEndpoints.store(backend);
        user = backend.accounts().create("13800138000", "86");
        storage.setStatus(user.id, WareHouseEndpoints.OPEN);
        logIn(backend, user);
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
