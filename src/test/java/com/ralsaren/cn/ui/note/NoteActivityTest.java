package com.ralsaren.cn.ui.note;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.bean.LoginBean;
import com.ralsaren.cn.utils.AppUtils;
import com.ralsaren.standin.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The notebook: NoteActivity as the desktop's notebook tile opens it → "+" → AddNoteActivity
 * (write, save), the list, a note opened and edited, and deleted from the list, all against the
 * stand-in backend (user/notepad/{insertNotepad,selectList,updateNotepad,deleteNotepad}).
 */
@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest extends StandInTest {

    /**
     * The logged-in account; its id is the userId of every server query.
     */
    private Account account;

    @Before
    public void setUp() throws Exception {
        // A fresh account, stored as logged in with its id, phone and token, so the notebook's
        // requests are made for it.
        account = backend.accounts().create("13800000002", "86");
        LoginBean login = new LoginBean();
        login.setUserId(account.id);
        login.setPhone(account.phone);
        login.setAccess_token(backend.accounts().login(account));
        AppUtils.CommonHelper.saveLoginInfo(login, "");
    }

    @Test
    public void aNoteIsWrittenListedEditedAndDeleted() throws Exception {
        // as SystemActivity's notebook tile sends it
        Intent fromDesktop = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class)
                .putExtra("params_edit_note_permissions", true);
        // The controller is kept so the list's lifecycle can be cycled after each edit.
        ActivityController<NoteActivity> list = Robolectric.buildActivity(NoteActivity.class, fromDesktop).setup();
        NoteActivity notes = list.get();

        // The title bar's right icon starts the editor for a new note; the test takes its intent
        // instead of a real start.
        notes.findViewById(R.id.custom_title_bar_right_icon).performClick();
        Intent add = shadowOf(notes).getNextStartedActivity();
        assertEquals(AddNoteActivity.class.getName(), add.getComponent().getClassName());
        save(add, "Shopping\nmilk and eggs");
        // Polls the server until the title is stored, then returns the whole answer so the body
        // can be checked too.
        String stored = waitFor(() -> { String s = notesOnServer(); return s.contains("Shopping") ? s : null; });
        assertTrue(stored, stored.contains("milk and eggs"));

        // Bringing the list to the front again, as after the editor closes, lets it load the notes
        // anew.
        list.pause().stop().restart().resume();
        TextView title = waitFor(() -> find(notes.getWindow().getDecorView(), R.id.tvNoteTitle, "Shopping"));
        View row = (View) title.getParent();
        // The row's content area opens the note in the same editor, with the note's text.
        row.findViewById(R.id.layoutNoteContent).performClick();
        Intent open = shadowOf(notes).getNextStartedActivity();
        assertEquals(AddNoteActivity.class.getName(), open.getComponent().getClassName());
        // it opens as saved: the title, a new line, the body
        assertEquals("Shopping\nmilk and eggs", save(open, "Shopping\nmilk, eggs and bread"));
        waitFor(() -> notesOnServer().contains("milk, eggs and bread") ? Boolean.TRUE : null);

        list.pause().stop().restart().resume();
        // The row is found by its body now, as the title did not change.
        TextView edited = waitFor(() -> find(notes.getWindow().getDecorView(), R.id.tvNoteContent, "milk, eggs and bread"));
        ((View) edited.getParent().getParent()).findViewById(R.id.tvNoteDelete).performClick(); // the row's swipe menu
        // Deletion is confirmed on the server first, then in the list, which reloads on its own.
        waitFor(() -> notesOnServer().contains("Shopping") ? null : Boolean.TRUE);
        waitFor(() -> find(notes.getWindow().getDecorView(), R.id.tvNoteTitle, "Shopping") == null ? Boolean.TRUE : null);
    }

    @Test
    public void aBlankNoteIsNotSaved() throws Exception {
        // A new note with edit permission, started directly rather than from the list.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddNoteActivity.class)
                .putExtra("params_is_add_note", true).putExtra("params_edit_note_permissions", true);
        AddNoteActivity editor = Robolectric.buildActivity(AddNoteActivity.class, add).setup().get();
        ((EditText) editor.findViewById(R.id.edtContent)).setText("   ");
        // Tapping save with only spaces in the field.
        editor.findViewById(R.id.custom_title_bar_right_title).performClick();
        // The editor stays open, and the server's list holds no note, since its answer has no
        // "title" key.
        assertFalse(editor.isFinishing());
        assertFalse(notesOnServer().contains("\"title\""));
    }

    /** Types the text into the editor the intent opens and taps 完成; waits until it closes. Returns the text it opened with. */
    private static String save(Intent intent, String text) throws Exception {
        // The field holds what the note opened with before it is overwritten, so the caller can
        // check how a saved note comes back.
        AddNoteActivity editor = Robolectric.buildActivity(AddNoteActivity.class, intent).setup().get();
        String shown = ((EditText) editor.findViewById(R.id.edtContent)).getText().toString();
        ((EditText) editor.findViewById(R.id.edtContent)).setText(text);
        editor.findViewById(R.id.custom_title_bar_right_title).performClick();
        // The save is a request that answers later; the editor finishing shows it went through.
        waitFor(() -> editor.isFinishing() ? Boolean.TRUE : null);
        return shown;
    }

    private String notesOnServer() throws Exception {
        // The user's notes as the server lists them, returned as the raw answer text.
        return post("user/notepad/selectList", "userId=" + account.id + "&isPage=0");
    }

    private static TextView find(View view, int id, String text) {
        // Matches on id and text together, so the same text in another view is not taken; hidden
        // views are searched too.
        if (view instanceof TextView && view.getId() == id && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String post(String path, String form) throws Exception {
        // A plain form post; getInputStream throws on an error status, which fails the test.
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
            // read returns -1 at the end; with a 4096-byte buffer it never returns 0 before that.
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
