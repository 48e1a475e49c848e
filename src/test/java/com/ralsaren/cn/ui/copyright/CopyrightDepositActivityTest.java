package com.ralsaren.cn.ui.copyright;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.user.UploadIdCardActivity;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.CopyrightEndpoints;
import com.ralsaren.standin.WalletEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Copyright deposit: the desktop's `deposit` tile opens CopyrightDepositActivity; behind the
 * real-name gate (space/prove/queryUserAuthStatus) a verified user's deposits are listed
 * (space/prove/proveList) and one opens CopyrightDetailsActivity (space/prove/selectById); a user
 * without a verified real name gets only the way to verify (UploadIdCardActivity); the verified user's
 * search icon opens SearchCopyrightActivity, which finds deposits by name (space/prove/searchByName).
 */
@RunWith(RobolectricTestRunner.class)
public class CopyrightDepositActivityTest extends StandInTest {

    /**
     * A fresh logged-in account for each test. It has no wallet identity until a test sets one.
     */
    private Account account;

    @Before
    public void setUp() throws Exception {
        account = backend.accounts().create("13800000021", "86");
        logIn(backend, account);
    }

    private static CopyrightDepositActivity open() {
        return Robolectric.buildActivity(CopyrightDepositActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CopyrightDepositActivity.class)).setup().get();
    }

    @Test
    public void aVerifiedUsersDepositOpensItsDetails() throws Exception {
        // Setting realName and identityCard on the wallet is what lets this account pass the gate.
        // The unverified test leaves both unset.
        WalletEndpoints.Wallet wallet = WalletEndpoints.of(backend).wallet(account.id);
        wallet.realName = "张三";
        wallet.identityCard = "110101199001011234";
        // The deposit id is kept to check that it travels in the details Intent.
        String id = CopyrightEndpoints.of(backend).deposit(account.id, "张三", "Spring Poem", "Text", "All rights reserved", "poem.txt");

        CopyrightDepositActivity deposits = open();
        // The deposit rows live in the inner recyclerViewCommon of the recycleCopyRightDeposit
        // view.
        RecyclerView list = deposits.findViewById(R.id.recycleCopyRightDeposit).findViewById(R.id.recyclerViewCommon);
        View gate = deposits.findViewById(R.id.ConstraintFaceVerify);
        // Both must hold at once before the row is used: rows are loaded and the gate is hidden.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && gate.getVisibility() == View.GONE ? Boolean.TRUE : null);
        // The list is laid out by hand at a fixed size so its row views exist under Robolectric.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Spring Poem", ((TextView) row.findViewById(R.id.tvCopyrightName)).getText().toString());
        Thread.sleep(460); // taps within 450 ms of the last are dropped (ClickThrottle)
        row.performClick();

        Intent details = shadowOf(deposits).getNextStartedActivity();
        assertEquals(CopyrightDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getStringExtra("id"));
        // An unpaid deposit opens its details with the operation type no_pay_copyright.
        assertEquals("no_pay_copyright", details.getStringExtra("operation_type"));
        CopyrightDetailsActivity screen = Robolectric.buildActivity(CopyrightDetailsActivity.class, details).setup().get();
        TextView title = screen.findViewById(R.id.tvWorkTitle);
        // The details load by id asynchronously, so a blank title means they have not arrived yet.
        waitFor(() -> title.getText().length() > 0 ? Boolean.TRUE : null);
        assertEquals("Spring Poem", title.getText().toString());
        assertEquals("All rights reserved", ((TextView) screen.findViewById(R.id.tvCopyrightNotice)).getText().toString());
        assertEquals("poem.txt", ((TextView) screen.findViewById(R.id.tvFileName)).getText().toString());
        // The unpaid deposit shows the "unpaid" order status string.
        assertEquals(screen.getString(R.string.my_order_un_payment),
                ((TextView) screen.findViewById(R.id.tvCopyrightPayStatus)).getText().toString());
    }

    @Test
    public void withoutARealNameOnlyTheWayToVerifyIsOpen() throws Exception {
        CopyrightDepositActivity deposits = open();
        View gate = deposits.findViewById(R.id.ConstraintFaceVerify);
        // An unverified user sees the verify gate, while the deposit frame stays hidden.
        waitFor(() -> gate.getVisibility() == View.VISIBLE ? Boolean.TRUE : null);
        assertEquals(View.GONE, deposits.findViewById(R.id.frameCopyrightDeposit).getVisibility());
        deposits.findViewById(R.id.custom_title_bar_right_icon).performClick(); // add a deposit: refused
        // The refused add starts no screen at all.
        assertNull(shadowOf(deposits).getNextStartedActivity());

        // tvGoVerify is the one action that still leads on, to UploadIdCardActivity.
        deposits.findViewById(R.id.tvGoVerify).performClick();
        assertEquals(UploadIdCardActivity.class.getName(),
                shadowOf(deposits).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVerifiedUserFindsADepositByName() throws Exception {
        WalletEndpoints.Wallet wallet = WalletEndpoints.of(backend).wallet(account.id);
        wallet.realName = "张三";
        wallet.identityCard = "110101199001011234";
        CopyrightEndpoints copyright = CopyrightEndpoints.of(backend);
        // Two deposits let the search show that it leaves one out.
        copyright.deposit(account.id, "张三", "Spring Poem", "Text", "All rights reserved", "poem.txt");
        copyright.deposit(account.id, "张三", "Autumn Song", "Music", "All rights reserved", "song.mp3");

        CopyrightDepositActivity deposits = open();
        // Search sits on the title bar's extra right icon. The plain right icon is the add button
        // that the unverified test taps.
        View searchIcon = ((TitleBarLayout) deposits.findViewById(R.id.customTitleBar)).getRightIconExtView();
        // The click is repeated on every poll until an Intent appears. Clicks before then start
        // nothing.
        Intent intent = waitFor(() -> { // the icon answers once the real-name status has come
            searchIcon.performClick();
            return shadowOf(deposits).getNextStartedActivity();
        });
        assertEquals(SearchCopyrightActivity.class.getName(), intent.getComponent().getClassName());
        SearchCopyrightActivity search = Robolectric.buildActivity(SearchCopyrightActivity.class, intent).setup().get();
        EditText keyword = search.findViewById(R.id.edt_search_content);
        // "Autumn" matches only the second deposit's name.
        keyword.setText("Autumn");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RecyclerView list = search.findViewById(R.id.recycleCopyRightDeposit).findViewById(R.id.recyclerViewCommon);
        waitFor(() -> list.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The exact count confirms that "Spring Poem" was filtered out, not just shown lower down.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Autumn Song", ((TextView) list.getChildAt(0).findViewById(R.id.tvCopyrightName)).getText().toString());
    }
}
