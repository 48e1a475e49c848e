/*
 * Tests of the desktop screen run under Robolectric against a backend reached over HTTP, with a
 * phone-sized screen set by the class's qualifiers. setUp logs an account in and adds two apps to
 * it. Each test then goes through startDesktop, which stores the agreement, grants storage, binds
 * the upload service, runs GuideActivity and builds the desktop from the intent it started. Tiles
 * are found by their shown name after find lays the desktop out again, and taps repeat until a
 * screen opens. post, get and read talk to the backend directly, to set up data and to check what
 * the app changed.
 */
package com.ralsaren.cn.ui.system;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.bean.LoginBean;
import com.ralsaren.cn.service.ImcoreUploadService;
import com.ralsaren.cn.ui.guide.GuideActivity;
import com.ralsaren.cn.ui.note.NoteActivity;
import com.ralsaren.cn.ui.tools.CalendarActivity;
import com.ralsaren.cn.ui.webview.CommonX5WebActivity;
import com.ralsaren.cn.ui.webview.fragment.CommonX5WebFragment;
import com.ralsaren.cn.utils.AppUtils;
import com.ralsaren.cn.widget.dialog.ApkDownloadDialog;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.FriendEndpoints;
import com.ralsaren.standin.MessageEndpoints;
import com.ralsaren.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The desktop, logout, version update, the wallpaper
 * chooser, a user app's page calling the code's JsBridge handler: SystemActivity from the intent GuideActivity
 * sends, the built-in tiles and the user's web apps from the stand-in backend. A phone of 360x780 dp:
 * the first page then holds six rows (the default 320x470 screen holds three, the user apps land on
 * the second page).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SystemActivityTest extends StandInTest {

    /**
     * The logged-in account, whose id goes into every backend call that reads or changes the
     * user's apps.
     */
    private Account account;

    @Before
    public void setUp() throws Exception {
        account = logIn(backend);
        // Both app ids go in one comma-separated field, so a single post adds the two apps the
        // tests find as Forum and News.
        post(backend, "user/appstore/addApp", "userId=" + account.id + "&appId=101,102");
    }

    @Test
    public void theGridShowsTheTilesAndTheUsersAppsAndEachTileOpensItsScreen() throws Exception {
        SystemActivity desktop = startDesktop("Forum");
        // The built-in tiles' names come from this resource array; as the asserts below check,
        // index 8 opens the calendar and index 9 the notebook.
        String[] names = desktop.getResources().getStringArray(R.array.system_list);
        assertNotNull(tile(desktop, names[0]));

        Intent web = tap(desktop, "Forum");
        assertEquals(CommonX5WebActivity.class.getName(), web.getComponent().getClassName());
        // The url is passed as the message, so a failing check shows which url arrived.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("/apps/forum.html"));
        Intent calendar = tap(desktop, names[8]);
        assertEquals(CalendarActivity.class.getName(), calendar.getComponent().getClassName());
        Intent notebook = tap(desktop, names[9]);
        assertEquals(NoteActivity.class.getName(), notebook.getComponent().getClassName());
        // The notebook is opened with editing allowed.
        assertTrue(notebook.getBooleanExtra("params_edit_note_permissions", false));
    }

    @Test
    public void aLongPressOnAUserAppDeletesIt() throws Exception {
        SystemActivity desktop = startDesktop("Forum");
        // A long press on News's icon opens a popup menu for that tile.
        tile(desktop, "News").findViewById(R.id.ivSystemIcon).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ViewGroup) popup.getContentView()).getChildAt(1).performClick(); // 删除
        // Polls the account's app list on the backend until News is gone; the lambda yields null
        // while News is still there.
        waitFor(() -> post(backend, "user/appstore/userAppList", "userId=" + account.id).contains("News") ? null : Boolean.TRUE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the explosion ends
        // The tile is expected off the grid only after that animation time has passed.
        waitFor(() -> find(desktop, "News") == null ? Boolean.TRUE : null);
        // Only the pressed app is removed, and Forum stays in the backend list.
        assertTrue(post(backend, "user/appstore/userAppList", "userId=" + account.id).contains("Forum"));
    }

    @Test
    public void loggingOutClearsTheUserAndLeavesTheLoggedOutDesktop() throws Exception {
        SystemActivity desktop = startDesktop("Forum");
        desktop.findViewById(R.id.logoutIv).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Both the stored user id and the token read back as empty strings after logout.
        assertEquals("", CommonConfigBiz.getInstance().getStringCommonConfig("user_id"));
        assertEquals("", CommonConfigBiz.getInstance().getStringCommonConfig("token"));
        // The name area falls back to the login/register prompt.
        assertEquals(desktop.getString(R.string.text_login_register),
                ((TextView) desktop.findViewById(R.id.nameTv)).getText().toString());
        // The user's apps leave the grid, while the first built-in tile stays.
        waitFor(() -> find(desktop, "Forum") == null ? Boolean.TRUE : null);
        assertNotNull(find(desktop, desktop.getResources().getStringArray(R.array.system_list)[0]));
        // the call service is told who left
        Intent leave = null;
        // Keeps the last broadcast sent with the leave action; its user_id extra must be the
        // account that logged out.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.ralsaren.cn.service.MyBroadcastReceiver.leave".equals(sent.getAction())) leave = sent;
        }
        assertEquals(account.id, leave.getStringExtra("user_id"));
    }

    @Test
    public void theFriendAndMessageDotsShowWhatWaitsForTheUser() throws Exception {
        SystemActivity empty = startDesktop("Forum");
        // With no pending friend requests or messages, both dots stay GONE.
        assertEquals(View.GONE, empty.findViewById(R.id.viewFriendNotice).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.viewMessageNotice).getVisibility());

        // A second account sends a friend request, and the backend files a cloud message, both for
        // the logged-in account.
        Account lin = backend.accounts().create("13800000002", "86");
        FriendEndpoints.of(backend).ask(lin.id, account.id, "Lin wants to be your friend");
        MessageEndpoints.of(backend).notify(account.id, "cloud", "Cloud", "Upload done", "a.txt uploaded");
        // The first desktop isn't checked again; a new one is built, and both dots must turn
        // VISIBLE on it.
        SystemActivity desktop = startDesktop("Forum"); // the app's next start
        waitFor(() -> desktop.findViewById(R.id.viewFriendNotice).getVisibility() == View.VISIBLE
                && desktop.findViewById(R.id.viewMessageNotice).getVisibility() == View.VISIBLE ? Boolean.TRUE : null);
    }

    @Test
    public void aWallpaperPickedInSystemBgActivityShowsOnTheDesktop() throws Exception {
        SystemActivity desktop = startDesktop("Forum");
        // laidOut makes the wallpaper list create its rows, so the first one has a view holder to
        // click.
        SystemBgActivity wallpapers = Robolectric.buildActivity(SystemBgActivity.class).setup().get(); // no screen opens it
        laidOut(wallpapers);
        ((RecyclerView) wallpapers.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ImageView wallpaper = desktop.findViewById(R.id.ivSystemBg);
        // Picking the first wallpaper sets system_wallpaper1 on the desktop built earlier, which
        // is checked through the resource the drawable was made from.
        assertEquals(R.mipmap.system_wallpaper1, shadowOf(wallpaper.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aUserAppPageClosesItsScreenThroughTheBridge() throws Exception {
        SystemActivity desktop = startDesktop("Forum");
        // The page is built from the intent that the Forum tile started.
        CommonX5WebActivity page = Robolectric.buildActivity(CommonX5WebActivity.class, tap(desktop, "Forum")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page's WebView lives in the fragment placed in frameContainer.
        WebView web = ((CommonX5WebFragment) page.getSupportFragmentManager().findFragmentById(R.id.frameContainer)).getWebView();
        web.getWebViewClient().onPageFinished(web, web.getUrl()); // the engine reports the page loaded: the bridge goes in
        // the page's WebViewJavascriptBridge.callHandler("quitLivingRoomCallback"), as the bridge's script posts it
        Object bridge = shadowOf(web).getJavascriptInterface("JsBridgeNative");
        // Reflection reaches postMessage without naming the bridge's class, and setAccessible lets
        // the call through even where that class is not public.
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        // A JSON message naming the quitLivingRoomCallback handler with empty data, after which
        // the page must be finishing.
        post.invoke(bridge, "{\"handlerName\":\"quitLivingRoomCallback\",\"data\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloadedFromTheBackend() throws Exception {
        // External storage is reported as mounted, so the apk can be written under the app's
        // external files dir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SystemActivity desktop = startDesktop("Forum");
        // The update popup that startDesktop waited for, naming version 1.1.0.
        View update = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(desktop.getString(R.string.new_version_found, "1.1.0"),
                ((TextView) update.findViewById(R.id.versionCode)).getText().toString());

        // Each try advances the main looper by 100 ms and checks for the download dialog, clicking
        // OK again until that dialog appears.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof ApkDownloadDialog) return dialog;
            update.findViewById(R.id.btnOk).performClick(); // once the double-tap guard lets it through
            return null;
        });
        // When the download ends, the desktop starts the installer intent.
        Intent install = waitFor(() -> shadowOf(desktop).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme()); // a file:// Uri is refused on Android 7+
        // The file named by the Uri's last path segment, in the app's external files dir, holds
        // the same bytes the backend serves for that apk.
        assertArrayEquals(get(backend, "apk/ralsaren-16.apk"),
                Files.readAllBytes(new File(desktop.getExternalFilesDir(null), install.getData().getLastPathSegment()).toPath()));
    }

    @Test
    public void anAnnouncementInForceOpensItsPageWhoseExitClosesTheApp() throws Exception {
        // Announcement M7 is activated before start, so the desktop opens its page on its own.
        post(backend, "app-upgrade/announcementTemplate/activate", "code=M7");
        SystemActivity desktop = startDesktop("Forum");
        Intent intent = waitFor(() -> shadowOf(desktop).getNextStartedActivity());
        assertEquals(CommonX5WebActivity.class.getName(), intent.getComponent().getClassName());
        // The page url is the backend's base url plus the announcement path with code M7.
        String url = backend.baseUrl() + "upgrade/page/toAnnouncement?code=M7";
        assertEquals(url, intent.getStringExtra("url"));

        CommonX5WebActivity page = Robolectric.buildActivity(CommonX5WebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = ((CommonX5WebFragment) page.getSupportFragmentManager().findFragmentById(R.id.frameContainer)).getWebView();
        // The WebView loaded exactly that url.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(web, url); // as the engine reports the page loaded
        View exit = page.findViewById(R.id.tvSystemExit);
        // After the finished load, the announcement page shows its exit button.
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        assertTrue(page.isFinishing());
        // Exit finishes both the page and the desktop below it.
        assertTrue(desktop.isFinishing());
    }

    /** The stand-in's account, logged in as the login screen stores it. */
    public static Account logIn(StandInServer backend) {
        // The backend's port goes into the ralsaren.port system property before the account is
        // made and saved.
        System.setProperty("ralsaren.port", String.valueOf(backend.getPort()));
        Account account = backend.accounts().create("13800000001", "86");
        LoginBean login = new LoginBean();
        login.setUserId(account.id);
        login.setPhone(account.phone);
        login.setNickname("Ann");
        // The access token is the one the backend's own login issued for this account.
        login.setAccess_token(backend.accounts().login(account));
        AppUtils.CommonHelper.saveLoginInfo(login, "");
        return account;
    }

    /**
     * What the system gives the desktop: storage allowed earlier (else the desktop's start asks for
     * it) and the upload service it binds.
     */
    public static void grantStorageAndUploadService() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The service is created directly and its onBind binder is registered, so a bindService to
        // ImcoreUploadService gets that binder back.
        ImcoreUploadService upload = Robolectric.buildService(ImcoreUploadService.class).create().get();
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), ImcoreUploadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                bind.getComponent(), upload.onBind(bind));
    }

    /**
     * The desktop as GuideActivity opens it once the agreement is stored, with the tile shown and
     * the update popup (the stand-in always has a newer version) up.
     */
    public static SystemActivity startDesktop(String tileName) throws Exception {
        // With the agreement flag stored, GuideActivity goes on to the desktop.
        CommonConfigBiz.getInstance().putCommonConfig("agreement_protocol", true);
        grantStorageAndUploadService();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The desktop is built from the intent that GuideActivity started.
        Intent intent = shadowOf(guide).getNextStartedActivity();
        SystemActivity desktop = Robolectric.buildActivity(SystemActivity.class, intent).setup().get();
        // Waits until the named tile is on the laid-out grid.
        waitFor(() -> find(desktop, tileName));
        // Then advances the looper in 100 ms steps until the update popup is showing.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() ? popup : null;
        });
        return desktop;
    }

    /** The tile whose name is shown. */
    public static View tile(SystemActivity desktop, String name) throws Exception {
        // The name's parent view is the tile itself.
        return (View) waitFor(() -> find(desktop, name)).getParent();
    }

    /** Taps a tile's icon (again once the app's 450 ms double-tap guard lets it through) and returns the screen it opens. */
    public static Intent tap(SystemActivity desktop, String name) throws Exception {
        // Each try advances the main looper by 100 ms, clicks the icon and returns the next
        // started intent. While the guard drops the click that intent is null, so the try repeats.
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started screen
        // is returned once.
        View icon = tile(desktop, name).findViewById(R.id.ivSystemIcon);
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            icon.performClick();
            return shadowOf(desktop).getNextStartedActivity();
        });
    }

    /** The tile's name on the grid once the screen is laid out again with what arrived. */
    public static TextView find(SystemActivity desktop, String text) {
        // Laying the desktop out again before the search makes views for newly arrived data appear
        // in the tree.
        return find(laidOut(desktop), R.id.tvSystemModuleName, text);
    }

    /** The activity's views, measured and laid out on the whole screen after the main looper ran. */
    public static View laidOut(Activity activity) {
        // Runs 100 ms of main looper work first, so pending posts reach the views before
        // measuring.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        // The screen size in pixels follows the class's qualifiers, 360x780 dp at the default
        // density.
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        return root;
    }

    /** The TextView of this id showing this text, in the view tree. */
    public static TextView find(View view, int id, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        if (view instanceof TextView && view.getId() == id && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // Searches depth-first in child order; the first match wins, and null means nothing
        // matched.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A form post to the stand-in backend, as the app's @FormUrlEncoded calls send it. */
    public static String post(StandInServer backend, String path, String form) throws Exception {
        // Sends the form body over a plain HTTP connection, UTF-8 encoded, and returns the
        // response decoded as UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body stream is closed before the response is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(read(connection), StandardCharsets.UTF_8);
    }

    private static byte[] get(StandInServer backend, String path) throws Exception {
        // The response body as raw bytes, for comparing files.
        return read((HttpURLConnection) new URL(backend.baseUrl() + path).openConnection());
    }

    private static byte[] read(HttpURLConnection connection) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
