package com.ralsaren.cn.ui.home;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ralsaren.cn.R;
import com.ralsaren.cn.bean.HouseFileBean;
import com.ralsaren.cn.ui.home.adapter.WareHouseAdapter;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;

/**
 * Job F35, manage files: the storage's file page (WareHouseActivity → WareHouseHomeFragment →
 * FileFunctionFragment, HouseFilePresenter) lists the user's top folder from [space] space/file/list,
 * renames a file (long press, "rename", the rename dialog) and deletes to the recycle bin.
 */
@RunWith(RobolectricTestRunner.class)
public class WareHouseActivityTest {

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
    public void theFilesListAndARenameAndADeleteReachTheStorage() throws Exception {
        Map<String, Object> folder = storage.add(user.id, "0", "Photos", true, 0, null);
        Map<String, Object> file = storage.add(user.id, "0", "a.txt", false, 10, backend.baseUrl() + "a.txt");
        storage.add(user.id, folder.get("id").toString(), "inside.png", false, 20, backend.baseUrl() + "inside.png");

        WareHouseActivity activity = Robolectric.buildActivity(WareHouseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WareHouseActivity.class)).setup().get();
        RecyclerView list = ((IEmptyRecyclerView) activity.findViewById(R.id.rvHouseFile)).getRecycler();
        WareHouseAdapter adapter = waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                ? (WareHouseAdapter) list.getAdapter() : null);
        assertEquals("Photos", adapter.getItem(0).getFileName());
        assertEquals("a.txt", adapter.getItem(1).getFileName());

        // rename: long press the file, "rename", type the new name, confirm
        item(list, 1).performLongClick();
        activity.findViewById(R.id.tvFileRename).performClick();
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) dialog.findViewById(R.id.edt_modify_name)).setText("b.txt");
        dialog.findViewById(R.id.tv_rename_confirm).performClick();
        waitFor(() -> "b.txt".equals(file.get("fileName")) && "b.txt".equals(adapter.getItem(1).getFileName()) ? true : null);

        // delete: long press the folder, "delete", confirm; it goes to the recycle bin with what it holds
        item(list, 0).performLongClick();
        activity.findViewById(R.id.tvFileDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> adapter.getItemCount() == 1 ? true : null);
        HouseFileBean left = adapter.getItem(0);
        assertEquals("b.txt", left.getFileName());
        assertEquals(1, storage.list(user.id, "0", false).size());
        assertEquals(2, storage.list(user.id, null, true).size());
    }

    /** The row on screen for a position of the list. */
    static View item(RecyclerView list, int position) throws Exception {
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }
}
