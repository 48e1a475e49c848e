/*
 * Seeds two device logs for a fresh account by posting to the backend's insert endpoint, then
 * opens the task manager screen and checks it lists both. Closing the first log must remove it
 * from the list and from the backend. Setup writes the account's token and user id straight into
 * the app's common config, so the screen's requests act as this account. The post helper is shared
 * by seeding and by the final backend check, and it fails on any response code other than 200.
 */
package com.ralsaren.cn.ui.home;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Device logs: TaskManagerActivity lists the signed-in user's device logs
 * (TaskManagerPresenter, user/userDevice/getDeviceLogsByUserId) from the stand-in backend and its
 * close button deletes one (user/userDevice/deleteDeviceLog). The logs are recorded first as the
 * desktop records them (SystemPresenter.reportAppClick, user/userDevice/insertDeviceLog).
 */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerActivityTest extends StandInTest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client serves both setUp's inserts and the test's final query.
     */
    private final OkHttpClient http = new OkHttpClient();
    private Account account;

    @Before
    public void setUp() throws Exception {
        account = backend.accounts().create("13800000042", "86");
        // The token and user id are written into the shared config that the app reads for its own
        // requests, which signs this account in without a login screen.
        CommonConfigBiz config = CommonConfigBiz.getInstance();
        config.putCommonConfig("token", backend.accounts().login(account));
        config.putCommonConfig("user_id", account.id);
        // Notes is inserted before Wallet, and the test expects Notes in the first row, so
        // insertion order is the order checked.
        recordAppClick("Notes");
        recordAppClick("Wallet");
    }

    @Test
    public void deviceLogsAreListedAndOneIsClosed() throws Exception {
        Activity activity = Robolectric.buildActivity(TaskManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskManagerActivity.class)).setup().get();
        // The list's RecyclerView sits inside the view with id recycler, so it is looked up in two
        // steps.
        RecyclerView recycler = activity.findViewById(R.id.recycler).findViewById(R.id.recyclerViewCommon);
        waitFor(() -> recycler.getAdapter().getItemCount() == 2 ? true : null);
        // Under Robolectric a RecyclerView has no child views until it is measured and laid out,
        // so getChildAt(0) would otherwise be null.
        layOut(recycler);
        View first = recycler.getChildAt(0);
        assertEquals("Notes", ((TextView) first.findViewById(R.id.tvName)).getText().toString());

        // The close icon sends the delete, and the adapter count dropping to 1 shows the screen
        // reacted.
        first.findViewById(R.id.ivClose).performClick();
        waitFor(() -> recycler.getAdapter().getItemCount() == 1 ? true : null);
        layOut(recycler);
        assertEquals("Wallet", ((TextView) recycler.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // The backend is asked directly, with isPage "0", to confirm the delete was stored and not
        // only dropped from the screen.
        JsonArray left = post("user/userDevice/getDeviceLogsByUserId", new FormBody.Builder()
                .add("userId", account.id).add("isPage", "0").build()).getAsJsonArray("data");
        assertEquals(1, left.size());
        assertEquals("Wallet", left.get(0).getAsJsonObject().get("taskName").getAsString());
    }

    private static void layOut(RecyclerView recycler) {
        // Exact 1080 x 1920 specs are enough to lay out both short rows.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
    }

    /** What the desktop sends when the user opens an app (SystemPresenter.reportAppClick). */
    private void recordAppClick(String name) throws Exception {
        // The JSON is concatenated by hand, so a name containing a quote would break it. type 1
        // and the device fields are fixed for every record.
        post("user/userDevice/insertDeviceLog", RequestBody.create(JSON, "{\"userId\":\"" + account.id
                + "\",\"userDeviceId\":\"Pixel\",\"imei\":\"imei-1\",\"registrationId\":\"r1\",\"name\":\""
                + name + "\",\"type\":1,\"code\":\"\"}"));
    }

    private JsonObject post(String path, RequestBody body) throws Exception {
        Request request = new Request.Builder().url(backend.baseUrl() + path).post(body).build();
        try (Response response = http.newCall(request).execute()) {
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // The failure message carries the path and the whole reply, so a rejected call shows
            // what the backend answered.
            assertEquals(path + ": " + json, 200, json.get("code").getAsInt());
            return json;
        }
    }
}
