/*
 * Tests CreateLivingRoomActivity in its create and edit modes against the backend's spaces. The
 * create test goes from the list to the create screen and ChangeLivingRoomNameActivity, then
 * returns the rename result by hand with receiveResult. It then picks a theme and checks both the
 * backend record and the reloaded list. The edit test starts a chat socket server so a member's
 * open NewSpaceDetailActivity can observe the owner's dismissal, and it also checks a member
 * leaving another space. The server is kept in a field so tearDown can disconnect it and clear the
 * chat port property. The last test checks that bad names and a non-main device stop creation.
 */
package com.ralsaren.cn.ui.space;

import static com.ralsaren.cn.MainLooper.waitFor;
import static com.ralsaren.cn.ui.space.LivingRoomActivityTest.pauseForThrottle;
import static com.ralsaren.cn.ui.space.LivingRoomActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.utils.store.AppSettings;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.ChatSocketServer;
import com.ralsaren.standin.SpaceEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Create a share space: from the spaces list the "+" opens CreateLivingRoomActivity, which
 * loads the themes ([space] space/v1/spaceTheme/list); the name is set in
 * ChangeLivingRoomNameActivity, a theme picked, and "create" sends [space] space/space/v5/addSpace
 * through CreateLivingRoomPresenter; the list then shows the new space.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateLivingRoomActivityTest extends StandInTest {

    private Account me;
    /**
     * Set only by the edit test; tearDown passes it to disconnect after every test.
     */
    private ChatSocketServer sockets;

    @Before
    public void setUp() throws Exception {
        me = backend.accounts().create("13800000001", "86");
        logIn(backend, me);
        // Creation needs the main device, so every test starts as main; the last test switches
        // this off itself.
        AppSettings.INSTANCE.setMIsMainEquipment(true);
    }

    @After
    public void tearDown() throws Exception {
        NewSpaceDetailActivityTest.disconnect(sockets);
        // Cleared so no later test reads a port value left from this one.
        System.clearProperty("ralsaren.chat.port");
    }

    @Test
    public void aNamedSpaceIsCreatedAndListed() throws Exception {
        LivingRoomActivity list = Robolectric.buildActivity(LivingRoomActivity.class, new Intent()).setup().get();
        ((TitleBarLayout) list.findViewById(R.id.titleView)).getRightIconView().performClick();
        Intent createIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateLivingRoomActivity.class.getName(), createIntent.getComponent().getClassName());
        CreateLivingRoomActivity create = Robolectric.buildActivity(CreateLivingRoomActivity.class, createIntent)
                .setup().get();
        RecyclerView themes = create.findViewById(R.id.themeRecycler);
        // Three themes are expected from the backend; waiting on the count ensures the adapter is
        // filled before a child is clicked.
        waitFor(() -> themes.getAdapter().getItemCount() == 3 ? Boolean.TRUE : null);

        // the name is typed on its own screen and comes back
        pauseForThrottle();
        create.findViewById(R.id.tvLivingRoomName).performClick();
        // The name screen is started for a result; its intent builds that screen and later matches
        // the result back.
        ShadowActivity.IntentForResult forName = shadowOf(create).getNextStartedActivityForResult();
        ChangeLivingRoomNameActivity rename = Robolectric.buildActivity(ChangeLivingRoomNameActivity.class,
                forName.intent).setup().get();
        ((EditText) rename.findViewById(R.id.edt_search_content)).setText("Garden1");
        pauseForThrottle();
        rename.findViewById(R.id.tvConfirm).performClick();
        assertTrue(rename.isFinishing());
        // Robolectric does not route the result itself, so receiveResult delivers the rename
        // screen's code and data to the create screen.
        shadowOf(create).receiveResult(forName.intent, shadowOf(rename).getResultCode(),
                shadowOf(rename).getResultIntent());
        assertEquals("Garden1", ((TextView) create.findViewById(R.id.tvLivingRoomName)).getText().toString());

        // the second theme, then "create"
        texts(create, themes);
        // Child 1 is the second theme; the backend later records themeId "1", so that is this
        // theme's id.
        themes.getChildAt(1).performClick();
        pauseForThrottle();
        ((TitleBarLayout) create.findViewById(R.id.titleView)).getRightTitleView().performClick();
        // The create screen finishes once addSpace has succeeded, and the backend checks below
        // rely on that.
        waitFor(() -> create.isFinishing() ? Boolean.TRUE : null);

        List<SpaceEndpoints.Space> spaces = backend.spaces().spacesOf(me.id);
        assertEquals(1, spaces.size());
        assertEquals("Garden1", spaces.get(0).name);
        assertEquals("1", spaces.get(0).themeId);
        assertEquals(create.getString(R.string.space_create_success), ShadowToast.getTextOfLatestToast());
        // the list reloads and shows it
        RecyclerView rows = list.findViewById(R.id.recycler).findViewById(R.id.recyclerViewCommon);
        // The list reloads by itself after the creation; polling waits for its single row.
        waitFor(() -> rows.getAdapter().getItemCount() == 1 ? Boolean.TRUE : null);
        assertTrue(texts(list, rows).contains("Garden1"));
    }

    /**
     * Edit mode (space_id set): the owner renames and dismisses his space; a member leaves another.
     * The member has the space's chat open: the dismissal (chat socket message 0x02) closes it.
     */
    @Test
    public void theOwnerRenamesAndDismissesAMemberLeaves() throws Exception {
        Account other = backend.accounts().create("13800000002", "86");
        SpaceEndpoints.Space mine = backend.spaces().add(me.id, "Alpha", "1", other.id);
        SpaceEndpoints.Space theirs = backend.spaces().add(other.id, "Beta", "1", me.id);
        sockets = new ChatSocketServer().start(0);
        // The member connects, and its chat on the owner's space is built, before the owner
        // connects; that chat must stay open until the dismissal arrives.
        NewSpaceDetailActivityTest.connect(backend, sockets, other);
        Activity othersChat = Robolectric.buildActivity(NewSpaceDetailActivity.class, new Intent()
                .putExtra("space_id", mine.id).putExtra("user_id", me.id)).setup().get();
        NewSpaceDetailActivityTest.connect(backend, sockets, me);

        // isGroupUser 1 is used for the owner and 2 for the member, whose delete button reads as
        // leaving.
        CreateLivingRoomActivity edit = openEdit(mine, 1);
        TextView name = edit.findViewById(R.id.tvLivingRoomName);
        // The edit screen loads the space's details; waiting for the old name ensures they have
        // arrived before renaming.
        waitFor(() -> "Alpha".equals(name.getText().toString()) ? Boolean.TRUE : null);
        pauseForThrottle();
        name.performClick();
        ShadowActivity.IntentForResult forName = shadowOf(edit).getNextStartedActivityForResult();
        ChangeLivingRoomNameActivity rename = Robolectric.buildActivity(ChangeLivingRoomNameActivity.class,
                forName.intent).setup().get();
        ((EditText) rename.findViewById(R.id.edt_search_content)).setText("Garden2");
        pauseForThrottle();
        rename.findViewById(R.id.tvConfirm).performClick();
        // In edit mode the rename screen sends the name to the backend and finishes
        // asynchronously, unlike create mode, where it finished at once.
        waitFor(() -> rename.isFinishing() ? Boolean.TRUE : null);
        assertEquals("Garden2", backend.spaces().space(mine.id).name);
        shadowOf(edit).receiveResult(forName.intent, shadowOf(rename).getResultCode(),
                shadowOf(rename).getResultIntent());
        assertEquals("Garden2", name.getText().toString());

        // Checked before the dismissal, so a later finish can only come from the socket message.
        assertFalse(othersChat.isFinishing());
        confirm(edit);
        // The dismissed space is gone from the backend.
        assertEquals(null, backend.spaces().space(mine.id));
        waitFor(() -> othersChat.isFinishing() ? Boolean.TRUE : null);

        CreateLivingRoomActivity leave = openEdit(theirs, 2);
        waitFor(() -> "Beta".equals(((TextView) leave.findViewById(R.id.tvLivingRoomName)).getText().toString())
                ? Boolean.TRUE : null);
        assertEquals(leave.getString(R.string.text_game_exit),
                ((TextView) leave.findViewById(R.id.tvDeleteLivingRoom)).getText().toString());
        confirm(leave);
        // Leaving removes only this account from the member list; the space itself remains.
        assertFalse(backend.spaces().space(theirs.id).members.contains(me.id));
        assertEquals(leave.getString(R.string.quit_space_success), ShadowToast.getTextOfLatestToast());
    }

    private static CreateLivingRoomActivity openEdit(SpaceEndpoints.Space space, int groupUser) {
        // user_id carries the owner's id in both modes; the role comes from isGroupUser.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateLivingRoomActivity.class)
                .putExtra("space_id", space.id).putExtra("user_id", space.ownerId).putExtra("isGroupUser", groupUser);
        return Robolectric.buildActivity(CreateLivingRoomActivity.class, intent).setup().get();
    }

    /** Taps dismiss/leave, agrees in the dialog and waits for the screen to close. */
    private static void confirm(CreateLivingRoomActivity edit) throws Exception {
        pauseForThrottle();
        edit.findViewById(R.id.tvDeleteLivingRoom).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> edit.isFinishing() ? Boolean.TRUE : null);
    }

    @Test
    public void aSpaceWithoutAValidNameOrOffTheMainDeviceIsNotCreated() throws Exception {
        CreateLivingRoomActivity create = Robolectric.buildActivity(CreateLivingRoomActivity.class,
                new Intent()).setup().get();
        TextView createButton = ((TitleBarLayout) create.findViewById(R.id.titleView)).getRightTitleView();
        pauseForThrottle();
        // With no name typed, create is refused with the not-null toast.
        createButton.performClick();
        assertEquals(create.getString(R.string.share_space_name_not_null), ShadowToast.getTextOfLatestToast());

        pauseForThrottle();
        create.findViewById(R.id.tvLivingRoomName).performClick();
        Intent forName = shadowOf(create).getNextStartedActivityForResult().intent;
        ChangeLivingRoomNameActivity rename = Robolectric.buildActivity(ChangeLivingRoomNameActivity.class,
                forName).setup().get();
        EditText name = rename.findViewById(R.id.edt_search_content);
        // Each pair is a typed name and the toast it must raise; the seventeen-letter name is over
        // the maximum length.
        String[][] cases = {
                {"Room 1", create.getString(R.string.share_space_name_rule)},
                {"Abcdefghijklmnopq", create.getString(R.string.share_space_name_max)},
                {"", create.getString(R.string.share_space_name_not_null)}};
        for (String[] c : cases) {
            name.setText(c[0]);
            pauseForThrottle();
            rename.findViewById(R.id.tvConfirm).performClick();
            // The typed name is the assert message, so a failure names the case.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            // A refused name keeps the rename screen open.
            assertFalse(rename.isFinishing());
        }

        // off the main device the create button only explains
        AppSettings.INSTANCE.setMIsMainEquipment(false);
        pauseForThrottle();
        // Only the outcome is checked here (screen still open, no space stored), not which message
        // appears.
        createButton.performClick();
        assertFalse(create.isFinishing());
        assertTrue(backend.spaces().spacesOf(me.id).isEmpty());
    }
}
