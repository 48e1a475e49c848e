/*
 * Checks the bank card list of a logged-in account against WalletEndpoints' wallet data, whose
 * cards list is read directly to see what the backend stored. open builds the activity, waits
 * until the adapter holds the expected number of rows and lays the list out at 1080 by 1920 so its
 * rows exist as children. layOut is repeated after each change that should redraw a row.
 * Long-press actions go through the latest popup window and then the latest AlertDialog's positive
 * button. The real-name test changes a stored auth status between two taps spaced past the app's
 * tap filter.
 */
package com.ralsaren.cn.ui.user;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.WalletEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * Bank cards: the wallet's bank card button opens BankCardListActivity, which lists the
 * user's cards (user/bankcard/bankList); a long press offers "set as default" (setUpDefault) and
 * "delete" (delete), each confirmed in a dialog. Binding a new card is behind the real-name gate.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardListActivityTest extends StandInTest {

    private WalletEndpoints wallets;
    private String userId;

    @Before
    public void setUp() throws Exception {
        Account account = backend.accounts().create("13800000003", "86");
        userId = account.id;
        logIn(backend, account);
        wallets = WalletEndpoints.of(backend);
    }

    /**
     * rows counts every adapter item, including the trailing add-card footer, so open(1) means the
     * account has no cards.
     */
    private BankCardListActivity open(int rows) throws Exception {
        BankCardListActivity activity = Robolectric.buildActivity(BankCardListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankCardListActivity.class)).setup().get();
        RecyclerView list = recycler(activity.findViewById(R.id.recycle_bank_card));
        waitFor(() -> list.getAdapter().getItemCount() == rows ? Boolean.TRUE : null);
        layOut(activity);
        return activity;
    }

    private static void layOut(BankCardListActivity activity) {
        // recycler accepts the view itself or any descendant, so this works whether the id names
        // the list or a container around it.
        View root = recycler(activity.findViewById(R.id.recycle_bank_card));
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Depth-first search returning the first RecyclerView at or below view, or null when there is
     * none.
     */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View popupView(int id) {
        // Reads the most recently shown popup window, so it must run right after the long press
        // that opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theCardsAreListedAndOneIsMadeDefaultAndOneDeleted() throws Exception {
        wallets.addCard(userId, "中国工商银行", "ICBC", "6222020200112233445", "张三");
        wallets.addCard(userId, "中国建设银行", "CCB", "6217000010002223334", "张三");
        // Kept as a list object and read again later, so the waits below can observe changes the
        // backend makes after each request.
        List<Map<String, Object>> cards = wallets.wallet(userId).cards;
        BankCardListActivity activity = open(3); // two cards and the "add a card" footer
        RecyclerView list = recycler(activity.findViewById(R.id.recycle_bank_card));
        // Rows show the last four digits of the card number, and the first card added is the one
        // labelled default.
        assertEquals("3445", ((TextView) list.getChildAt(0).findViewById(R.id.bank_card_number)).getText().toString());
        assertEquals(activity.getString(R.string.default_text),
                ((TextView) list.getChildAt(0).findViewById(R.id.default_tv)).getText().toString());
        // The second card starts with an empty default label.
        assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.default_tv)).getText().toString());

        // Long-pressing the second row, picking set-as-default and confirming sends setUpDefault;
        // the wait ends once that card's isDefault becomes 1.
        list.getChildAt(1).performLongClick();
        popupView(R.id.settingDefaultView).performClick();
        confirm();
        // Integer.valueOf(1).equals treats a missing or different value as not yet, rather than
        // throwing.
        waitFor(() -> Integer.valueOf(1).equals(cards.get(1).get("isDefault")) ? Boolean.TRUE : null);
        // The previous default card is cleared to 0.
        assertEquals(0, cards.get(0).get("isDefault"));
        // Lays the rows out again so the rebound labels can be read.
        layOut(activity);
        assertEquals(activity.getString(R.string.default_text),
                ((TextView) list.getChildAt(1).findViewById(R.id.default_tv)).getText().toString());

        list.getChildAt(0).performLongClick();
        popupView(R.id.deleteTv).performClick();
        confirm();
        // Deleting the first card leaves two items, the remaining card plus the footer, and the
        // backend list holds only the CCB card.
        waitFor(() -> list.getAdapter().getItemCount() == 2 ? Boolean.TRUE : null);
        assertEquals(1, cards.size());
        assertEquals("CCB", cards.get(0).get("bankNumber"));
    }

    @Test
    public void addingACardWaitsForRealNameVerification() throws Exception {
        BankCardListActivity activity = open(1); // no cards: the footer alone
        RecyclerView list = recycler(activity.findViewById(R.id.recycle_bank_card));
        list.getChildAt(0).performClick();
        // With no verified status, tapping the footer shows the real-name toast and starts
        // UploadIdCardActivity instead of the binding screen.
        assertEquals(activity.getString(R.string.text_real_name_authentication), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadIdCardActivity.class.getName(), next.getComponent().getClassName());

        // The status is stored under the user id followed by "_authStatus", and "2" counts as
        // verified here.
        CommonConfigBiz.getInstance().putCommonConfig(userId + "_authStatus", "2"); // verified
        long at = System.currentTimeMillis() + 500; // the app drops a tap within 450 ms (wall clock) of the one before
        // Polls the wall clock until that window has passed; otherwise the second tap would be
        // dropped and would start nothing.
        waitFor(() -> System.currentTimeMillis() > at ? Boolean.TRUE : null);
        list.getChildAt(0).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewBindBankCardActivity.class.getName(), next.getComponent().getClassName());
    }
}
