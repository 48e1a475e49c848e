/*
 * Opens the theme screen from the desktop tile and applies the second theme from its photo
 * preview. It then checks that the backend stores theme type 2 and that the desktop already shown
 * swaps its icons and wallpaper. Login, desktop start, tile tap and the raw backend post are all
 * SystemActivityTest helpers. The desktop activity is kept from the start, so the asserts see it
 * update in place.
 */
package com.ralsaren.cn.ui.home;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.photo.PhotoViewActivity;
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

/** Themes: the desktop's theme tile, a theme applied from its preview, stored by the backend, the desktop's icons and wallpaper changed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ThemeActivityTest extends StandInTest {

    private Account account;

    @Before
    public void setUp() throws Exception {
        // The account is kept so the backend's theme record can be searched by its id afterwards.
        account = SystemActivityTest.logIn(backend);
    }

    @Test
    public void theSecondThemeIsStoredAndTheDesktopTakesItsIcons() throws Exception {
        // Tile labels come from the same resource array the desktop uses; entry 6 is the theme
        // tile's label and entry 0 a tile whose icon is checked.
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.system_list);
        SystemActivity desktop = SystemActivityTest.startDesktop(names[6]);
        Intent intent = SystemActivityTest.tap(desktop, names[6]);
        assertEquals(ThemeActivity.class.getName(), intent.getComponent().getClassName());
        // The tap's intent builds the theme screen, so it receives exactly the extras the desktop
        // sent.
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();

        // The second thumbnail opens a preview, and its theme is the one expected as type 2 below.
        themes.findViewById(R.id.ivThemeBg2).performClick();
        Intent preview = shadowOf(themes).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), preview.getComponent().getClassName());
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, preview).setup().get();
        photo.findViewById(R.id.tvSetTheme).performClick();
        // The preview finishes only after the backend accepted the theme, so waiting on
        // isFinishing orders the backend and desktop checks after the save.
        waitFor(() -> photo.isFinishing() ? Boolean.TRUE : null); // once the backend took it

        // The search reply is plain text, so the stored type is checked as a substring of it.
        assertTrue(SystemActivityTest.post(backend, "user/themeBackDrop/search", "userId=" + account.id).contains("\"themeType\":2"));
        ImageView icon = SystemActivityTest.tile(desktop, names[0]).findViewById(R.id.ivSystemIcon);
        // getCreatedFromResId reports which resource the drawable was built from, proving the
        // desktop rebound the tile to the theme's icon.
        assertEquals(R.mipmap.icon_yingyongshangdian, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // with the theme's own wallpaper, 17
        ImageView wallpaper = desktop.findViewById(R.id.ivSystemBg);
        assertEquals(R.mipmap.system_wallpaper17, shadowOf(wallpaper.getDrawable()).getCreatedFromResId());
    }
}
