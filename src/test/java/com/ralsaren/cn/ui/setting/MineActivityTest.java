/*
 * Checks the profile screen and the nickname edit flow. setUp creates an account and writes its
 * token, user id and nickname into CommonConfigBiz the way a login leaves them. The test opens
 * MineActivity, waits for the nickname from the info load, and follows the nickname row into
 * UpdateNameActivity. It then submits a new name and expects the refusal toast, with the backend
 * account's nickname left untouched.
 */
package com.ralsaren.cn.ui.setting;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.user.UpdateNameActivity;
import com.ralsaren.cn.widget.CommonEdittext;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Profile: MineActivity, opened from the desktop as SystemActivity opens it,
 * loads user/user/info through PersonalPresenter from the stand-in backend; the nickname row opens
 * UpdateNameActivity. AppUtils' nickname rule holds a hidden (empty) pattern, left as it is, so
 * the new nickname is refused there and user/user/updateNickname is not reached.
 */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest extends StandInTest {

    /**
     * Backend account; its nickname is both the value the profile must show and the value later
     * checked as unchanged.
     */
    private Account account;

    @Before
    public void setUp() throws Exception {
        account = backend.accounts().create("13800000042", "86");
        account.nickname = "Alice";
        // signed in: what the app keeps after a login (AppUtils.saveLoginInfo)
        CommonConfigBiz config = CommonConfigBiz.getInstance();
        // The token comes from the backend's own login of this account, so requests from the
        // screens are answered for it.
        config.putCommonConfig("token", backend.accounts().login(account));
        config.putCommonConfig("user_id", account.id);
        config.putCommonConfig("nickname", account.nickname);
    }

    @Test
    public void profileShowsTheServersNicknameAndTheNewNicknameMeetsTheHiddenRule() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineActivity.class);
        Activity mine = Robolectric.buildActivity(MineActivity.class, intent).setup().get();
        TextView nickname = mine.findViewById(R.id.nicknameTv);
        // waitFor hands back the first non-null value the lambda yields, so the assert compares
        // the text only once the asynchronous info load has filled the view.
        assertEquals("Alice", waitFor(() -> nickname.getText().length() > 0 ? nickname.getText().toString() : null));

        mine.findViewById(R.id.nicknameView).performClick();
        // The row click only records the start; the next screen is built by hand from that intent.
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(UpdateNameActivity.class.getName(), next.getComponent().getClassName());

        Activity update = Robolectric.buildActivity(UpdateNameActivity.class, next).setup().get();
        // Runs anything UpdateNameActivity posted during setup, so the field is filled before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        CommonEdittext field = update.findViewById(R.id.edtUpdateNickname);
        // The edit field is expected to start with the current nickname.
        assertEquals("Alice", field.getText());
        field.getEtValue().setText("Bob");
        ((TitleBarLayout) update.findViewById(R.id.titleView)).getRightTitleView().performClick();
        // Runs the work posted by the save tap, so its toast is the latest one when read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(update.getString(R.string.text_nickname_format_incorrect), ShadowToast.getTextOfLatestToast());
        // The backend account still holds the old nickname, which shows no update reached it.
        assertEquals("Alice", account.nickname);
    }
}
