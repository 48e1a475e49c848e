package com.ralsaren.cn.ui.copyright;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.widget.MiddleEllipsizingView;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.CopyrightEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The certificates: CopyrightCertificateActivity (as an issued deposit's details open it)
 * lists the user's certificates (space/prove/successList); a certificate opens its branch
 * (space/prove/branch) and the work files there (space/prove/filesByType), a file checked offers
 * the download; SearchDepositActivity (its search icon) finds certificates by name
 * (space/prove/successSearch).
 */
@RunWith(RobolectricTestRunner.class)
public class CopyrightCertificateActivityTest extends StandInTest {

    private Account account;

    @Before
    public void setUp() throws Exception {
        account = backend.accounts().create("13800000023", "86");
        logIn(backend, account);
        CopyrightEndpoints copyright = CopyrightEndpoints.of(backend);
        // Each deposit is issued with its own certificate number, so both appear as certificates.
        // "Autumn Song" is issued second.
        copyright.issue(copyright.deposit(account.id, "张三", "Spring Poem", "Text", "All rights reserved", "poem.txt"), "C-001");
        copyright.issue(copyright.deposit(account.id, "张三", "Autumn Song", "Music", "All rights reserved", "song.mp3"), "C-002");
    }

    /** The first row's name once the list holds that many rows; its row is the list's first child. */
    private static String firstName(RecyclerView list, int rows) throws Exception {
        // Waiting for an exact count, not just any rows, makes sure the list has switched to the
        // next level before it is read.
        waitFor(() -> list.getAdapter().getItemCount() == rows ? Boolean.TRUE : null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // the row's MiddleEllipsizingView draws its text itself and has no getter
        Field text = MiddleEllipsizingView.class.getDeclaredField("text");
        text.setAccessible(true);
        // Reads the private field of the first row's name view. Renaming that field breaks this
        // helper.
        return (String) text.get(list.getChildAt(0).findViewById(R.id.tvHouseFileName));
    }

    @Test
    public void aCertificateIsOpenedDownToItsWorkFiles() throws Exception {
        CopyrightCertificateActivity certificates = Robolectric.buildActivity(CopyrightCertificateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CopyrightCertificateActivity.class)).setup().get();
        RecyclerView list = certificates.findViewById(R.id.recycleDepositFile);
        // Of the two certificates, "Autumn Song" was issued last and must come first.
        assertEquals("Autumn Song", firstName(list, 2)); // newest first

        Thread.sleep(460); // taps within 450 ms of the last are dropped (ClickThrottle)
        list.getChildAt(0).performClick();
        // The same list is reused for the branch, so its count goes from 2 to 3.
        assertEquals("Work files", firstName(list, 3)); // work files, documents, the certificate
        Thread.sleep(460);
        list.getChildAt(0).performClick();
        // Opening the work files shows the single file of that deposit.
        assertEquals("song.mp3", firstName(list, 1));
        View download = certificates.findViewById(R.id.tvDownload);
        // The download stays hidden until a file is checked.
        assertEquals(View.GONE, download.getVisibility());
        Thread.sleep(460);
        // Clicking the file row checks it, and that shows the download.
        list.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, download.getVisibility());
    }

    @Test
    public void aCertificateIsFoundByName() throws Exception {
        CopyrightCertificateActivity certificates = Robolectric.buildActivity(CopyrightCertificateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CopyrightCertificateActivity.class)).setup().get();
        ((TitleBarLayout) certificates.findViewById(R.id.customTitleBar)).getRightIconView().performClick();
        // The title bar's right icon must start SearchDepositActivity, and that screen is built
        // from this Intent.
        Intent intent = shadowOf(certificates).getNextStartedActivity();
        assertEquals(SearchDepositActivity.class.getName(), intent.getComponent().getClassName());

        SearchDepositActivity search = Robolectric.buildActivity(SearchDepositActivity.class, intent).setup().get();
        EditText keyword = search.findViewById(R.id.edt_search_content);
        keyword.setText("Spring");
        // "Spring" matches only one of the two certificate names, so exactly one row must show.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Spring Poem", firstName(search.findViewById(R.id.recycleDepositFile), 1));
    }
}
