/*
 * Exercises the chain-key screens against the test backend: the owner creates a key and picks its
 * helpers, a helper answers a recovery request, and the owner's own recovery walks through the
 * verification screens. Each step builds the next screen from the Intent the previous one started,
 * and open checks that Intent first. This way the tests follow the app's own navigation instead of
 * opening screens at will. The helpers tap, type and firstRow deal with the click throttle, the
 * shared edit-field layout and RecyclerView layout. setUp makes the two accounts friends, so the
 * friend picker has exactly one row.
 */
package com.ralsaren.cn.ui.chainkey;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.bean.LoginBean;
import com.ralsaren.cn.ui.facevertify.FaceIdVertifyActivity;
import com.ralsaren.cn.ui.my.CheckFriendsActivity;
import com.ralsaren.cn.utils.AppUtils;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.ChainKeyEndpoints;
import com.ralsaren.standin.FriendEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Chain-key escrow: the owner adds a key on ChainKeyManagerActivity (AddChainKeyActivity →
 * CheckFriendsActivity → ChainKeySetPersonActivity; user/keyHead/checkout, user/keyBody/sendPassword)
 * and the list shows it (user/keyHead/headList); a helper answers the owner's recovery request on
 * ChainKeyMsgActivity → RequestFindKeyActivity → RequestFindKeyRandomActivity (msg/msg/findPasswordMsg,
 * friendAgreet) with the owner's random code, or refuses (friendReject); the owner's recovery (ChainKeyVerificationIdCardActivity →
 * ChainKeyVerificationCodeActivity → ChainKeyRandomCodeActivity → FaceIdVertifyActivity) stops at the
 * face check, whose MegLive licence stand-in always refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class ChainKeyManagerActivityTest extends StandInTest {

    /**
     * Both accounts are created fresh in setUp for each test. owner holds the keys, and helper is
     * the one friend picked to guard them.
     */
    private Account owner;
    private Account helper;

    @Before
    public void setUp() throws Exception {
        owner = backend.accounts().create("13800000011", "86");
        helper = backend.accounts().create("13800000012", "86");
        helper.nickname = "Helen";
        // Befriending is what puts the helper in the friend list that helperCountScreen picks
        // from.
        FriendEndpoints.of(backend).befriend(owner.id, helper.id);
    }

    private void logIn(Account account) {
        LoginBean login = new LoginBean();
        login.setUserId(account.id);
        login.setPhone(account.phone);
        login.setAccess_token(backend.accounts().login(account));
        AppUtils.CommonHelper.saveLoginInfo(login, "");
    }

    /** The screens drop taps within 450 ms of the last one (ClickThrottle). */
    private static void tap(Activity screen, int id) throws InterruptedException {
        // 460 ms is just past the 450 ms window, so every tap lands even right after another. The
        // cost is almost half a second per tap.
        Thread.sleep(460);
        screen.findViewById(id).performClick();
    }

    /**
     * The ids passed in name compound widgets. The EditText inside each has the id etValue, so the
     * text goes there and not to the outer view.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id).findViewById(R.id.etValue)).setText(text); // CommonEdittext's or CommonGetCodeEdittext's
    }

    /** The first row of a list (a RecyclerView, or the one inside an IEmptyRecyclerView), laid out. */
    private static View firstRow(View view) throws Exception {
        // Takes either the RecyclerView itself or a wrapper whose inner list has the id
        // recyclerViewCommon.
        RecyclerView list = view instanceof RecyclerView ? (RecyclerView) view : view.findViewById(R.id.recyclerViewCommon);
        // The lambda yields null until the adapter holds a row. Without this wait, getChildAt(0)
        // could run on an empty list.
        waitFor(() -> list.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        // Under Robolectric the list is not laid out on its own. It is measured and laid out at a
        // fixed 1080×1920 so the row views get created; without this the list has no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails early if the app started a different screen than expected, before any screen is
        // built from that Intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The owner adds the key "Wallet" on ChainKeyManagerActivity and picks the one friend as its helper. */
    private ChainKeySetPersonActivity helperCountScreen(String mnemonic) throws Exception {
        // The owner must be logged in before the manager screen loads its key list.
        logIn(backend, owner);
        ChainKeyManagerActivity manager = Robolectric.buildActivity(ChainKeyManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChainKeyManagerActivity.class)).setup().get();
        // Adding a key starts AddChainKeyActivity, and its Intent is read from the manager's
        // shadow.
        tap(manager, R.id.tvAddPwd);

        AddChainKeyActivity add = open(AddChainKeyActivity.class, shadowOf(manager).getNextStartedActivity());
        type(add, R.id.commonPwdLabel, "Wallet");
        type(add, R.id.commonPwd, "s3cret");
        type(add, R.id.commonAgainPwd, "s3cret");
        type(add, R.id.commonMnemonicWord, mnemonic);
        // Confirming starts the friend picker asynchronously, so the next started activity is
        // waited for. The refused-count test shows that no key is stored at this point.
        tap(add, R.id.tvOk);
        Intent pick = waitFor(() -> shadowOf(add).getNextStartedActivity());

        CheckFriendsActivity friends = open(CheckFriendsActivity.class, pick);
        // Clicking the only row selects the helper, and ok_tv carries that choice on to
        // ChainKeySetPersonActivity.
        firstRow(friends.findViewById(R.id.my_friends_recycler)).performClick();
        tap(friends, R.id.ok_tv);

        return open(ChainKeySetPersonActivity.class, shadowOf(friends).getNextStartedActivity());
    }

    @Test
    public void theOwnerAddsAKeyHeldByTheFriendsPicked() throws Exception {
        // The minimum count of 1 equals the number of helpers picked.
        ChainKeySetPersonActivity helpers = helperCountScreen("blue horse");
        type(helpers, R.id.commonPersonNum, "1");
        tap(helpers, R.id.tvOk);
        Intent back = waitFor(() -> shadowOf(helpers).getNextStartedActivity());

        // The backend's key map holds only this key, so its first value is the key just added.
        ChainKeyEndpoints.Key key = ChainKeyEndpoints.of(backend).keys.values().iterator().next();
        // Joining the fields into one string checks the label, password, mnemonic (stored as
        // remark), minimum and helper ids in a single assertion.
        assertEquals("Wallet s3cret blue horse 1 [" + helper.id + "]", key.labelContent + " " + key.password + " "
                + key.remark + " " + key.minNum + " " + key.helperIds);
        // The manager is reopened from the Intent the set-person screen started. Its first row
        // must show the label and the mnemonic.
        ChainKeyManagerActivity list = open(ChainKeyManagerActivity.class, back);
        View row = firstRow(list.findViewById(R.id.recyclerViewKey));
        assertEquals("Wallet", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("blue horse", ((TextView) row.findViewById(R.id.tvDes)).getText().toString());
    }

    @Test
    public void aHelperCountThatIsNoNumberIsRefused() throws Exception {
        // An empty mnemonic is enough here, because only the helper count is under test.
        ChainKeySetPersonActivity helpers = helperCountScreen("");

        // A count that is not a number must be refused with the inline error, and the screen must
        // not move on.
        type(helpers, R.id.commonPersonNum, "abc");
        tap(helpers, R.id.tvOk); // threw NumberFormatException
        assertEquals("Min person must over one", ((TextView) helpers.findViewById(R.id.commonPersonNum)
                .findViewById(R.id.tvErrorMsg)).getText().toString());
        // The pause gives any late navigation time to appear before the test asserts that none
        // happened.
        Thread.sleep(500);
        assertNull(shadowOf(helpers).getNextStartedActivity());
        // No key is stored when the count is refused.
        assertTrue(ChainKeyEndpoints.of(backend).keys.isEmpty());
    }

    /** The helper opens the owner's request from ChainKeyMsgActivity (msg/msg/findPasswordMsg). */
    private RequestFindKeyActivity openRequest(ChainKeyEndpoints.Key key) throws Exception {
        // The owner's request is put straight into the backend for every helper of the key. Then
        // the helper logs in to see it.
        ChainKeyEndpoints.of(backend).ask(key, key.helperIds);
        logIn(backend, helper);
        ChainKeyMsgActivity inbox = Robolectric.buildActivity(ChainKeyMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChainKeyMsgActivity.class)).setup().get();
        View row = firstRow(inbox.findViewById(R.id.recyclerViewMsg));
        // The inbox text is built from the owner's nickname and the key's label.
        assertEquals(owner.nickname + " asks you to help recover the chain key \"Wallet\"",
                ((TextView) row.findViewById(R.id.tvMsgContent)).getText().toString());
        // The row click goes through the same 450 ms throttle as tap, so the pause is taken by
        // hand here.
        Thread.sleep(460);
        row.findViewById(R.id.layoutMsgContent).performClick();
        RequestFindKeyActivity request = open(RequestFindKeyActivity.class, shadowOf(inbox).getNextStartedActivity());
        // A helper answering a request does not see tvSend.
        assertEquals(View.GONE, request.findViewById(R.id.tvSend).getVisibility());
        return request;
    }

    @Test
    public void aHelperAgreesWithTheOwnersRandomCode() throws Exception {
        ChainKeyEndpoints keys = ChainKeyEndpoints.of(backend);
        // The key is added straight into the backend with one helper and a minimum of one,
        // skipping the add screens.
        ChainKeyEndpoints.Key key = keys.addKey(owner.id, "Wallet", "s3cret", "", 1, Collections.singletonList(helper.id));
        // The owner's random code is read first, so the helper can type it later.
        String code = keys.randomCode(key);
        RequestFindKeyActivity request = openRequest(key);
        tap(request, R.id.tvOk);
        RequestFindKeyRandomActivity agree = open(RequestFindKeyRandomActivity.class, shadowOf(request).getNextStartedActivity());
        // The wrong code can never equal the real one: 111111 if the real code is 000000, and
        // 000000 otherwise.
        type(agree, R.id.commonRandomCode, code.equals("000000") ? "111111" : "000000");
        tap(agree, R.id.tvOk);
        // A wrong code only shows this toast and leaves the screen open, so the right code can
        // then be typed on the same screen.
        waitFor(() -> "the random code is wrong".equals(ShadowToast.getTextOfLatestToast()) ? Boolean.TRUE : null);
        type(agree, R.id.commonRandomCode, code);
        tap(agree, R.id.tvOk);
        waitFor(() -> agree.isFinishing() ? Boolean.TRUE : null);

        // The agreeing screen finishes with 2 under "code" in its result Intent.
        assertEquals(2, shadowOf(agree).getResultIntent().getIntExtra("code", 0));
        assertEquals(1, key.status); // one of one helpers agreed: the key is recovered
    }

    @Test
    public void aHelperRefuses() throws Exception {
        ChainKeyEndpoints.Key key = ChainKeyEndpoints.of(backend).addKey(owner.id, "Wallet", "s3cret", "", 1,
                Collections.singletonList(helper.id));
        RequestFindKeyActivity request = openRequest(key);
        // Refusing finishes the request screen directly, with no random-code step.
        tap(request, R.id.tvRefuse);
        waitFor(() -> request.isFinishing() ? Boolean.TRUE : null);

        assertEquals(3, shadowOf(request).getResultIntent().getIntExtra("code", 0));
        // The refusal is stored as the message's answer, and the key's status stays 0.
        assertEquals(ChainKeyEndpoints.REFUSED, ChainKeyEndpoints.of(backend).msgs.values().iterator().next().answer);
        assertEquals(0, key.status);
    }

    @Test
    public void theOwnersRecoveryStopsAtTheRefusedFaceCheck() throws Exception {
        ChainKeyEndpoints keys = ChainKeyEndpoints.of(backend);
        // The key is added straight into the backend. Only the owner's recovery path is driven
        // through screens.
        ChainKeyEndpoints.Key key = keys.addKey(owner.id, "Wallet", "s3cret", "", 1, Collections.singletonList(helper.id));
        logIn(backend, owner);
        ChainKeyManagerActivity manager = Robolectric.buildActivity(ChainKeyManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChainKeyManagerActivity.class)).setup().get();
        View row = firstRow(manager.findViewById(R.id.recyclerViewKey));
        Thread.sleep(460);
        // tvFindPwd on the key's row starts the owner's recovery at the ID-card screen.
        row.findViewById(R.id.tvFindPwd).performClick();

        ChainKeyVerificationIdCardActivity idCard = open(ChainKeyVerificationIdCardActivity.class, shadowOf(manager).getNextStartedActivity());
        type(idCard, R.id.commonName, "Li Lei");
        type(idCard, R.id.commonIdcard, "110101199001011234");
        type(idCard, R.id.commonPhone, owner.phone);
        // The ID-card submission sends a code to the owner's phone. The next step reads that code
        // back from the backend.
        tap(idCard, R.id.tvOk);
        Intent toCode = waitFor(() -> shadowOf(idCard).getNextStartedActivity());

        ChainKeyVerificationCodeActivity code = open(ChainKeyVerificationCodeActivity.class, toCode);
        type(code, R.id.commonCode, backend.accounts().lastCode(owner.phone)); // sent by the ID-card check
        tap(code, R.id.tvOk);
        Intent toRandom = waitFor(() -> shadowOf(code).getNextStartedActivity());

        ChainKeyRandomCodeActivity random = open(ChainKeyRandomCodeActivity.class, toRandom);
        TextView shown = random.findViewById(R.id.tvRandomCode);
        // The random code loads asynchronously. Waiting for text avoids comparing against a blank
        // view.
        waitFor(() -> shown.getText().length() > 0 ? Boolean.TRUE : null);
        assertEquals(key.randomCode, shown.getText().toString());
        tap(random, R.id.tvOk);
        // No wait is needed here, because the tap starts the face check at once.
        Intent toFace = shadowOf(random).getNextStartedActivity();

        // The storage state and both permissions are set before the face screen is built, so its
        // start already sees them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FaceIdVertifyActivity face = open(FaceIdVertifyActivity.class, toFace);
        waitFor(() -> face.isFinishing() ? Boolean.TRUE : null);
        // The face Intent carries the name and ID number typed earlier, type 2 and the key id.
        assertEquals("Li Lei 110101199001011234 2 " + key.id, toFace.getStringExtra("name") + " "
                + toFace.getStringExtra("num") + " " + toFace.getIntExtra("type", 0) + " " + toFace.getStringExtra("id"));
        assertTrue(keys.bizTokens.containsKey(owner.id)); // the token came; the licence refused
        Intent refusal = shadowOf(face).getResultIntent();
        assertFalse(refusal.getBooleanExtra("isSuccess", true));
        // The refusal is delivered to the random-code screen by hand with receiveResult. After
        // that, no further screen may start and the key status must still be 0.
        shadowOf(random).receiveResult(toFace, Activity.RESULT_OK, refusal);
        assertNull(shadowOf(random).getNextStartedActivity()); // no request to the helpers
        assertEquals(0, key.status);
    }
}
