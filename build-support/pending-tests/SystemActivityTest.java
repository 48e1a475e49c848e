package com.ralsaren.cn.ui.system;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.bean.LoginBean;
import com.ralsaren.cn.service.ImcoreUploadService;
import com.ralsaren.cn.ui.guide.GuideActivity;
import com.ralsaren.cn.ui.note.NoteActivity;
import com.ralsaren.cn.ui.tools.CalendarActivity;
import com.ralsaren.cn.ui.webview.CommonX5WebActivity;
import com.ralsaren.cn.utils.AppUtils;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Job B10, the desktop: SystemActivity from the intent GuideActivity sends, the built-in tiles and
 * the user's web apps from the stand-in backend, a tile's screen, and a long press that deletes a
 * user app.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemActivityTest {

    private StandInServer backend;
    private Account account;

    @Before
    public void setUp() throws Exception {
        backend = new StandInServer().start(0);
        System.setProperty("ralsaren.port", String.valueOf(backend.getPort()));
        account = backend.accounts().create("13800000001", "86");
        LoginBean login = new LoginBean();
        login.setUserId(account.id);
        login.setPhone(account.phone);
        login.setNickname("Ann");
        login.setAccess_token(backend.accounts().login(account));
        AppUtils.CommonHelper.saveLoginInfo(login, "");
        post("user/appstore/addApp", "userId=" + account.id + "&appId=101,102");
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("ralsaren.port");
    }

    @Test
    public void theGridShowsTheTilesAndTheUsersAppsAndEachTileOpensItsScreen() throws Exception {
        SystemActivity desktop = startDesktop();
        String[] names = desktop.getResources().getStringArray(R.array.system_list);
        assertNotNull(tile(desktop, names[0]));
        assertNotNull(tile(desktop, names[9]));

        Intent web = tap(desktop, "Forum");
        assertEquals(CommonX5WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("/apps/forum.html"));
        Intent calendar = tap(desktop, names[8]);
        assertEquals(CalendarActivity.class.getName(), calendar.getComponent().getClassName());
        Intent notebook = tap(desktop, names[9]);
        assertEquals(NoteActivity.class.getName(), notebook.getComponent().getClassName());
        assertTrue(notebook.getBooleanExtra("params_edit_note_permissions", false));
    }

    @Test
    public void aLongPressOnAUserAppDeletesIt() throws Exception {
        SystemActivity desktop = startDesktop();
        tile(desktop, "News").findViewById(R.id.ivSystemIcon).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ViewGroup) popup.getContentView()).getChildAt(1).performClick(); // 删除
        waitFor(() -> post("user/appstore/userAppList", "userId=" + account.id).contains("News") ? null : Boolean.TRUE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the explosion ends
        waitFor(() -> find(desktop.getWindow().getDecorView(), "News") == null ? Boolean.TRUE : null);
        assertTrue(post("user/appstore/userAppList", "userId=" + account.id).contains("Forum"));
    }

    /** The desktop as GuideActivity opens it once the agreement is stored, with the grid loaded. */
    private static SystemActivity startDesktop() throws Exception {
        CommonConfigBiz.getInstance().putCommonConfig("agreement_protocol", true);
        // the upload service the desktop binds, as the system would hand it over
        ImcoreUploadService upload = Robolectric.buildService(ImcoreUploadService.class).create().get();
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), ImcoreUploadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                bind.getComponent(), upload.onBind(bind));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        SystemActivity desktop = Robolectric.buildActivity(SystemActivity.class, intent).setup().get();
        waitFor(() -> find(desktop.getWindow().getDecorView(), "Forum"));
        return desktop;
    }

    /** The tile (layoutItemRoot) whose name is shown. */
    private static View tile(SystemActivity desktop, String name) throws Exception {
        return (View) waitFor(() -> find(desktop.getWindow().getDecorView(), name)).getParent();
    }

    /** Taps a tile's icon (again once the app's 450 ms double-tap guard lets it through) and returns the screen it opens. */
    private static Intent tap(SystemActivity desktop, String name) throws Exception {
        View icon = tile(desktop, name).findViewById(R.id.ivSystemIcon);
        return waitFor(() -> {
            icon.performClick();
            return shadowOf(desktop).getNextStartedActivity();
        });
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.getId() == R.id.tvSystemModuleName
                && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A form post to the stand-in backend, as the app's @FormUrlEncoded calls send it. */
    private String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
