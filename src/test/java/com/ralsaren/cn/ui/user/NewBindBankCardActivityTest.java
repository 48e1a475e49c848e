/*
 * Tests the bank-card binding screen with a verified account whose real name and ID number are set
 * on the backend wallet. setUp marks the account in the per-user authStatus config key, opens
 * NewBindBankCardActivity and waits for the holder's name to appear. enter fills the card number
 * and address fields, tapAdd presses the add button after the tap window has passed, and cardError
 * reads the inline error under the card field. One test binds a valid card and checks the stored
 * card. The other goes through three refused inputs and checks that nothing was stored and the
 * screen stayed open.
 */
package com.ralsaren.cn.ui.user;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.widget.CommonEdittext;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.WalletEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a bank card: a verified user (real name on the stand-in) types the card number
 * and the bank's address; the card BIN lookup (the app's ccdcapi.alipay.com call, sent to the
 * stand-in) must find a debit card of a supported bank, then user/bankcard/add stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewBindBankCardActivityTest extends StandInTest {

    private WalletEndpoints.Wallet wallet;
    /**
     * Rebuilt by setUp for every test and used by all the helpers.
     */
    private NewBindBankCardActivity activity;

    @Before
    public void setUp() throws Exception {
        Account account = backend.accounts().create("13800000004", "86");
        logIn(backend, account);
        // The key is built from the account id plus _authStatus, so it can only be written after
        // the account exists, and it must be written before the screen opens.
        CommonConfigBiz.getInstance().putCommonConfig(account.id + "_authStatus", "2");
        wallet = WalletEndpoints.of(backend).wallet(account.id);
        wallet.realName = "张三";
        wallet.identityCard = "110101199001011234";
        activity = Robolectric.buildActivity(NewBindBankCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewBindBankCardActivity.class)).setup().get();
        TextView holder = activity.findViewById(R.id.cardUserTv);
        // The holder's name comes from the backend, so any text in this field means the screen's
        // first request has answered.
        waitFor(() -> holder.getText().length() > 0 ? Boolean.TRUE : null);
    }

    private void enter(String cardNumber, String address) {
        ((CommonEdittext) activity.findViewById(R.id.bankCardNumEt)).getEtValue().setText(cardNumber);
        ((EditText) activity.findViewById(R.id.bankAddressEt)).setText(address);
    }

    /** A user's tap: the screen drops taps within 450 ms of the last one (ClickThrottle), so wait that out. */
    private void tapAdd() throws InterruptedException {
        // 460 ms is just over the 450 ms window, so a call made right after another tap still
        // counts as a tap.
        Thread.sleep(460);
        activity.findViewById(R.id.AddNow).performClick();
    }

    private String cardError() {
        // tvErrorMsg is looked up inside the card field's own view, because the error text belongs
        // to that CommonEdittext widget.
        return ((TextView) activity.findViewById(R.id.bankCardNumEt).findViewById(R.id.tvErrorMsg)).getText().toString();
    }

    @Test
    public void aDebitCardOfASupportedBankIsBound() throws Exception {
        assertEquals("张三", ((TextView) activity.findViewById(R.id.cardUserTv)).getText().toString());
        // The ID number is masked: of its 18 characters, the first five and the last two stay and
        // the other eleven become asterisks.
        assertEquals("11010***********34", ((TextView) activity.findViewById(R.id.idCardNumberTv)).getText().toString());
        enter("6222020000000000018", "北京市海淀区支行");
        tapAdd();
        waitFor(() -> activity.isFinishing() ? Boolean.TRUE : null);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.bink_bank_card_success), ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> cards = wallet.cards;
        assertEquals(1, cards.size());
        // The stored card carries the bank code from the lookup, the full card number as typed and
        // the holder's real name taken from the wallet.
        assertEquals("ICBC", cards.get(0).get("bankNumber"));
        assertEquals("6222020000000000018", cards.get(0).get("cardNumber"));
        assertEquals("张三", cards.get(0).get("name"));
    }

    @Test
    public void aMissingAddressAWrongNumberAndACreditCardAreRefused() throws Exception {
        enter("6222020000000000018", "");
        tapAdd();
        // Asserted with no wait: a missing address is refused on the screen itself, before any
        // request is made.
        assertEquals(activity.getString(R.string.input_bank_address), ShadowToast.getTextOfLatestToast());

        enter("6222020000000000019", "北京"); // check digit wrong
        tapAdd();
        String wrong = activity.getString(R.string.text_input_bank_card_no_legal);
        // This number differs from the accepted one only in its last digit. The error arrives
        // after a wait and shows inline under the field, not as a toast.
        waitFor(() -> wrong.equals(cardError()) ? Boolean.TRUE : null);

        enter("6253300000000013", "北京"); // a credit card
        tapAdd();
        String savings = activity.getString(R.string.please_add_savings_card);
        // A number that passes the digit check but is reported as a credit card is refused with
        // the savings-card message.
        waitFor(() -> savings.equals(cardError()) ? Boolean.TRUE : null);

        // After all three refusals nothing reached the card list and the screen is still open.
        assertTrue(wallet.cards.isEmpty());
        assertTrue(!activity.isFinishing());
    }
}
