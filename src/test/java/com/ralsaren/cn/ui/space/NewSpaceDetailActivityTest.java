/*
 * Tests the space detail screen in two parts: its encrypted group chat and its share tabs. The
 * chat tests cover text, voice playback, recording, deletion by the creator, and live delivery
 * over the chat socket. setUp logs me in, stores SECRET for SPACE and seeds one message from Lin
 * encrypted with it, so every chat screen can decrypt what it loads. The socket test starts a
 * ChatSocketServer and connects each phone through connect, whose services are gathered in CHATS
 * and disconnected after each test. The share tests go through shareDialog, which opens the tabs,
 * settles the first refresh of the "all" tab and opens the dialog. They then call answer, which
 * returns a picker's result through the dialog to the tabs using fields shareDialog set.
 */
package com.ralsaren.cn.ui.space;

import static com.ralsaren.cn.MainLooper.waitFor;
import static com.ralsaren.cn.ui.space.LivingRoomActivityTest.texts;
import static com.ralsaren.cn.ui.message.MessageActivityTest.listShowing;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.library.widget.TitleBarLayout;
import com.donkingliang.imageselector.utils.ImageUtil;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.adapter.RecycleBaseAdapter;
import com.ralsaren.cn.bean.HouseFileBean;
import com.ralsaren.cn.file.manager.helper.ui.FileSelectorActivity;
import com.ralsaren.cn.widget.CustomClassicsHeader;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
import com.ralsaren.cn.widget.RefreshAnimView;
import com.ralsaren.cn.ui.home.StoreHouseChatActivityTest;
import com.ralsaren.cn.ui.home.WareHouseActivityTest;
import com.ralsaren.cn.ui.space.fragment.NewSpaceDetailChatFragment;
import com.ralsaren.cn.utils.VoiceRecorder;
import com.ralsaren.cn.ui.message.MessageActivityTest;
import com.ralsaren.cn.ui.note.NoteActivity;
import com.ralsaren.cn.ui.system.SystemActivityTest;
import com.ralsaren.cn.socket.chat.ChatService;
import com.ralsaren.cn.socket.secret.AESOperator;
import com.ralsaren.cn.utils.store.AppSettings;
import com.ralsaren.cn.utils.store.SecretStore;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.ChatSocketServer;
import com.ralsaren.standin.MessageEndpoints;
import com.ralsaren.standin.SpaceEndpoints;
import com.ralsaren.standin.StandInServer;
import com.ralsaren.standin.WareHouseEndpoints;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import javax.crypto.Cipher;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import static com.ralsaren.cn.ui.space.LivingRoomActivityTest.pauseForThrottle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import java.time.Duration;

/**
 * Space group chat: NewSpaceDetailActivity as the space list opens it shows the space's
 * messages (msg/groupChat/v4/list) read with the space password; a message typed and sent is
 * stored encrypted (msg/groupChat/v4/send) and shows.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSpaceDetailActivityTest extends StandInTest {

    /**
     * The space most chat tests use; shareDialog and the socket test create their own Team space
     * instead.
     */
    private static final String SPACE = "space-1";
    /**
     * Sixteen characters, used as both key and IV with AESOperator and as the key with
     * StoreHouseChatActivityTest.aes.
     */
    private static final String SECRET = "0123456789abcdef";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads and writes the backend's group chat records, so tests can seed messages and check what
     * the app stored.
     */
    private MessageEndpoints messages;
    /**
     * The other member, whose messages appear on the left.
     */
    private Account lin;
    private Account me;
    /**
     * Set only by the socket test, so it stays null elsewhere, and disconnect allows for that.
     */
    private ChatSocketServer sockets;
    /** The phones' chat services connect() started; disconnected after each test. */
    private static final List<ChatService> CHATS = new ArrayList<>();
    /**
     * Set by shareDialog and read by answer and the share tests; other tests declare a local
     * variable of the same name that hides it.
     */
    private NewSpaceDetailActivity space;
    /**
     * The intent the tabs started the dialog with, needed to deliver the dialog's result back to
     * the tabs.
     */
    private Intent dialogIntent;
    /** The "all" share tab's refresh layout and its header's balls. */
    private SmartRefreshLayout refresh;
    /**
     * Set by shareDialog; answer restarts its animations each simulated second.
     */
    private RefreshAnimView balls;

    @Before
    public void setUp() throws Exception {
        messages = MessageEndpoints.of(backend);
        me = backend.accounts().create("13800000001", "86");
        lin = backend.accounts().create("13800000002", "86");
        // Lin's nickname is set on his account record before any screen loads it.
        lin.nickname = "Lin";
        logIn(backend, me);
        // the space password, as the encrypt socket hands it over
        SecretStore.Companion.saveSecret(SPACE, SECRET);
        // Lin's message is stored already encrypted with SECRET as key and IV, so the screen shows
        // "hi all" only if it decrypts with the saved secret.
        messages.groupChat(SPACE, lin.id, AESOperator.encrypt("hi all", SECRET, SECRET), 1);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test: disconnects any services connect() registered and stops the
        // server if one was started.
        disconnect(sockets);
        // Cleared so the next test does not find the port of a stopped server.
        System.clearProperty("ralsaren.chat.port");
    }

    @Test
    public void theSpacesMessagesShowAndAMessageIsSentToIt() throws Exception {
        // The service is bound before the screen is built, so the screen's bindService finds it.
        bindChat();
        Activity space = Robolectric.buildActivity(NewSpaceDetailActivity.class, spaceIntent()).setup().get();
        // Polls until the list shows one row with "hi all", which shows the seeded message was
        // decrypted with the local secret.
        waitFor(() -> listShowing(space, 1, "hi all"));

        ((EditText) space.findViewById(R.id.edtContent)).setText("hello Lin");
        space.findViewById(R.id.btnSend).performClick();
        // Lin's seed is the first stored message, so the one just sent is at index 1.
        waitFor(() -> messages.groupChats(SPACE).size() == 2 ? Boolean.TRUE : null);
        // Decrypting the stored record with SECRET gives the typed text, so it was sent encrypted.
        assertEquals("hello Lin", AESOperator.decrypt(messages.groupChats(SPACE).get(1), SECRET, SECRET));
        waitFor(() -> listShowing(space, 2, "hello Lin"));
    }

    /**
     * Voice messages in a themed space's chat (theme 1): Lin's shows on the left with its seconds,
     * mine on the right; a tap on Lin's downloads it (msg/audio/audioplay) to <targetId>.amr and
     * plays it.
     */
    @Test
    public void theSpacesVoiceMessagesShowAndOneIsPlayed() throws Exception {
        // The recording is encrypted with the space password before it is uploaded for both
        // senders; its plain bytes start with an AMR-WB header.
        byte[] recording = StoreHouseChatActivityTest.aes(Cipher.ENCRYPT_MODE, SECRET, "#!AMR-WB\n".getBytes());
        // Lin's voice lasts 7 seconds; sendsVoice returns the id used for its file names below.
        String linsVoice = StoreHouseChatActivityTest.sendsVoice(backend, backend.accounts().login(lin), SPACE, recording, 7);
        StoreHouseChatActivityTest.sendsVoice(backend, backend.accounts().login(me), SPACE, recording, 5);
        // ImageUtil's cache directory plus audio/ is where the screen downloads voice files.
        String audio = ImageUtil.getImageCacheDir(app) + "/audio/";
        // 7000 ms of media info is registered for the cached path, so the shadow player has data
        // for that source when Lin's voice plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio + "cache/" + linsVoice + ".amr"),
                new ShadowMediaPlayer.MediaInfo(7000, 0));
        // The id extra is overridden with "1", the theme this test covers.
        Activity space = Robolectric.buildActivity(NewSpaceDetailActivity.class, spaceIntent().putExtra("id", "1")).setup().get();
        // Three rows: the seed text, Lin's 7-second voice on the left and my 5-second voice on the
        // right.
        RecyclerView rows = waitFor(() -> listShowing(space, 3, "7'"));
        // Row 2 is my voice, with its length in the right-hand time view.
        assertEquals("5'", MessageActivityTest.text(rows.getChildAt(2), R.id.rightTimeTv));

        rows.getChildAt(1).findViewById(R.id.leftVoiceBg).performClick();
        // The playing animation on Lin's row appears only once the download has finished and
        // playback has started.
        waitFor(() -> listShowing(space, 3, "7'").getChildAt(1).findViewById(R.id.playVoiceLeftGif).isShown() ? Boolean.TRUE : null);
        // The file at <targetId>.amr holds the bytes exactly as uploaded, still encrypted; the
        // player source registered above lies under cache/.
        assertArrayEquals(recording, Files.readAllBytes(new File(audio + linsVoice + ".amr").toPath()));
    }

    /**
     * Recording: the Voice key asks for the microphone, records, and pressed again sends the
     * recording encrypted with the space password (msg/audio/audioupload, v4/send) as my row on the
     * right; a recording under a second sends nothing.
     */
    @Test
    public void aVoiceMessageIsRecordedAndSentEncrypted() throws Exception {
        bindChat();
        // a phone with room on its storage
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, 1024, 1024);
        NewSpaceDetailActivity space = Robolectric.buildActivity(NewSpaceDetailActivity.class, spaceIntent()).setup().get();
        waitFor(() -> listShowing(space, 1, "hi all"));
        // The chat fragment in flContainer holds the recorder and the adapter the test inspects.
        NewSpaceDetailChatFragment chatPage = (NewSpaceDetailChatFragment) space.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        View voice = space.findViewById(R.id.btnVoice);

        // The first press asks for the microphone before anything is recorded.
        voice.performClick();
        // the microphone is asked for, and allowed
        ShadowActivity.PermissionsRequest ask = shadowOf(space).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, ask.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The grant is applied to the application and then reported to the screen, and recording
        // starts from that callback.
        space.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(chatPage.getAudioRecorder().isRecording());
        // Pressed again at once: a recording under a second is dropped, so the list keeps only the
        // seed row.
        voice.performClick();
        assertEquals(1, chatPage.getChatAdapter().getItemCount());

        // A third press starts a new recording.
        voice.performClick();
        // what the microphone recorded, in the recorder's file
        Field output = VoiceRecorder.class.getDeclaredField("outputPath");
        output.setAccessible(true);
        byte[] spoken = "#!AMR-WB\nhello".getBytes();
        Files.write(new File((String) output.get(chatPage.getAudioRecorder())).toPath(), spoken);
        // 1.1 s of real time passes so the recording is past the one-second minimum and shows as
        // 1'.
        Thread.sleep(1100);
        voice.performClick();
        // Row 1 is my new voice on the right, so the list grows to two rows.
        RecyclerView rows = waitFor(() -> listShowing(space, 2, "1'"));
        assertEquals("1'", MessageActivityTest.text(rows.getChildAt(1), R.id.rightTimeTv));
        waitFor(() -> messages.groupChats(SPACE).size() == 2 ? Boolean.TRUE : null);
        // The new row's targetId is filled in once the upload answers, and it names the uploaded
        // file.
        String fileId = waitFor(() -> chatPage.getChatAdapter().getItem(1).getTargetId());
        // The uploaded audio decrypts with SECRET to exactly what was written, so it was sent
        // encrypted.
        assertArrayEquals(spoken, StoreHouseChatActivityTest.aes(Cipher.DECRYPT_MODE, SECRET, messages.audio(fileId)));
    }

    /**
     * Clean-up: the space's creator long-presses a member's share notice, picks delete in
     * the menu, and it goes from the list and from the backend (msg/groupChat/deleteMsgs).
     */
    @Test
    public void theCreatorDeletesAMessageFromTheChat() throws Exception {
        // Adds a share notice from Lin whose text is "Lin shared Docs".
        messages.shareChat(SPACE, lin.id, "Lin shared Docs", "Docs");
        Activity space = Robolectric.buildActivity(NewSpaceDetailActivity.class,
                spaceIntent().putExtra("user_id", me.id)).setup().get();
        RecyclerView list = waitFor(() -> listShowing(space, 2, "Lin shared Docs"));
        // Long-pressing the left share bubble in row 1 opens a popup menu.
        list.getChildAt(1).findViewById(R.id.conLeftItemBg_left_share).performLongClick();
        // The application shadow returns the latest popup window, whose content holds the delete
        // option.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvDeleteMsg).performClick();
        // The backend drops to the seed message only, and the list returns to that single row.
        waitFor(() -> messages.groupChats(SPACE).size() == 1 ? Boolean.TRUE : null);
        waitFor(() -> listShowing(space, 1, "hi all"));
    }

    /**
     * Real time over the chat socket: Lin has his spaces list open; my message sent in the space's
     * chat screen goes through my ChatService (352 to the members' device keys) and the stand-in
     * chat server to his ChatService (353), and his list counts it as unread.
     */
    @Test
    public void aMessageSentReachesTheOtherMembersListOverTheChatSocket() throws Exception {
        // Port 0 lets the server choose; connect publishes the actual port to the app.
        sockets = new ChatSocketServer().start(0);
        SpaceEndpoints.Space team = backend.spaces().add(me.id, "Team", "1", lin.id);
        // One key store serves both phones, so the secret saved here is shared by both.
        SecretStore.Companion.saveSecret(team.id, SECRET);
        // Lin connects first and opens his list, so his screen is live before my message is sent.
        connect(backend, sockets, lin);
        LivingRoomActivity linsList = Robolectric.buildActivity(LivingRoomActivity.class, new Intent()).setup().get();
        RecyclerView rows = linsList.findViewById(R.id.recycler).findViewById(R.id.recyclerViewCommon);
        // Lin's list shows the one Team space.
        waitFor(() -> rows.getAdapter().getItemCount() == 1 ? Boolean.TRUE : null);

        // Switches the process to me: connect sets my user id and logs me in, while Lin's service
        // stays connected.
        connect(backend, sockets, me);
        Activity space = Robolectric.buildActivity(NewSpaceDetailActivity.class,
                spaceIntent().putExtra("space_id", team.id).putExtra("user_id", me.id)).setup().get();
        ((EditText) space.findViewById(R.id.edtContent)).setText("hello Lin");
        space.findViewById(R.id.btnSend).performClick();
        // texts() lays the list out again on each poll, so row 0 shows the adapter's latest unread
        // count.
        waitFor(() -> {
            texts(linsList, rows);
            TextView unread = rows.getChildAt(0).findViewById(R.id.tvMsgNum);
            return unread.getVisibility() == View.VISIBLE && "1".equals(unread.getText().toString()) ? Boolean.TRUE : null;
        });
    }

    /**
     * The user's phone: signed in, its device key known to the backend (user/uPublicKey/master),
     * and its ChatService connected to the chat server, handed to the screens opened next.
     */
    static ChatService connect(StandInServer backend, ChatSocketServer sockets, Account user) throws Exception {
        // Set before bindChat so the new service connects to this server.
        System.setProperty("ralsaren.chat.port", String.valueOf(sockets.getPort()));
        AppSettings.INSTANCE.setUserId(user.id);
        logIn(backend, user);
        // Adds this process's public key to the user's keys; every phone shares one key store, so
        // both users end up with the same device key.
        user.publicKeys.add(SecretStore.Companion.getPublicKey());
        // The online count is taken before binding, and the wait below returns only once this
        // user's service has added a connection.
        int online = sockets.online().size();
        ChatService chat = bindChat();
        waitFor(() -> sockets.online().size() > online ? Boolean.TRUE : null);
        CHATS.add(chat);
        return chat;
    }

    /** The chat service the screens bind, as the system would hand it over. */
    static ChatService bindChat() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is only created; its onBind result is what any bindService for this
        // component receives.
        ChatService chat = Robolectric.buildService(ChatService.class).create().get();
        Intent bind = new Intent(app, ChatService.class);
        // Robolectric then answers bindService for this component with that binder, so the screens
        // get this very instance.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), chat.onBind(bind));
        return chat;
    }

    static void disconnect(ChatSocketServer sockets) throws Exception {
        // Only services connect() registered are disconnected; one from a bare bindChat is not in
        // CHATS.
        for (ChatService chat : CHATS) chat.disconnect();
        CHATS.clear();
        // sockets is null in tests that never started a server.
        if (sockets != null) sockets.stop();
    }

    /**
     * A note shared into the space: the share tabs' "+" → the share dialog → 笔记 →
     * NoteActivity lists the user's notes, one is shared (space/v1/spaceShare/v2/saveSpaceShare,
     * shareType 3), the results go back and the tabs reload the share list
     * (space/v1/spaceShare/selectSpaceShareList), which now shows the note.
     */
    @Test
    public void aNoteSharedIntoTheSpaceShowsInItsShareList() throws Exception {
        // Creates a note titled Shopping through the backend's insertNotepad endpoint.
        SystemActivityTest.post(backend, "user/notepad/insertNotepad", "userId=" + me.id + "&title=Shopping&content=milk");
        CommonDialogActivity dialog = shareDialog();
        dialog.findViewById(R.id.chat_share_add_note).performClick();
        // The dialog starts the note list for a result, and the same intent is used to return that
        // result.
        Intent notesIntent = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(NoteActivity.class.getName(), notesIntent.getComponent().getClassName());
        NoteActivity notes = Robolectric.buildActivity(NoteActivity.class, notesIntent).setup().get();
        // Polls until the note list shows the one note.
        RecyclerView noteList = waitFor(() -> listShowing(notes, 1, "Shopping"));
        // The note's share tile saves the share, and the note screen then finishes.
        noteList.getChildAt(0).findViewById(R.id.tvNoteAddShare).performClick();
        waitFor(() -> notes.isFinishing() ? Boolean.TRUE : null);
        // Passes the note screen's result back through the dialog to the tabs.
        answer(dialog, notesIntent, notes);
        // Two rows: the + tile and the shared note.
        waitFor(() -> listShowing(space, 2, "Shopping"));
    }

    /**
     * A folder shared into the space: the share dialog's 文件夹 → the storage picker lists
     * the user's folders (space/v1/spaceShare/selectFilesByParentId), one is ticked and confirmed,
     * saved as shareType 1; the share list shows it and, tapped, LivingRoomFolderFileActivity shows
     * its files (space/v1/spaceShare/viewFolder).
     */
    @Test
    public void aFolderSharedIntoTheSpaceShowsInItsShareListAndOpens() throws Exception {
        WareHouseEndpoints.Store storage = WareHouseEndpoints.store(backend);
        // The folder's returned id is used as the parent of beach.jpg.
        String photos = (String) storage.add(me.id, "0", "Photos", true, 0, "").get("id");
        storage.add(me.id, photos, "beach.jpg", false, 3, "");
        CommonDialogActivity dialog = shareDialog();
        dialog.findViewById(R.id.chat_share_add_folder).performClick();
        Intent pickerIntent = shadowOf(dialog).getNextStartedActivityForResult().intent;
        FileSelectorActivity picker = Robolectric.buildActivity(FileSelectorActivity.class, pickerIntent).setup().get();
        // Waits for the Photos row and ticks its choose icon.
        waitFor(() -> fileRow(picker, "Photos")).findViewById(R.id.iv_space_file_choose).performClick();
        // Waits out the tap throttle before the confirmation tap.
        pauseForThrottle();
        ((TitleBarLayout) picker.findViewById(R.id.titleView)).getRightTitleView().performClick();
        answer(dialog, pickerIntent, picker);
        // Row 1 is the shared folder, after the + tile at row 0; tapping it opens the folder
        // screen.
        waitFor(() -> listShowing(space, 2, "Photos")).getChildAt(1).performClick();
        Intent open = shadowOf(space).getNextStartedActivity();
        LivingRoomFolderFileActivity folder = Robolectric.buildActivity(LivingRoomFolderFileActivity.class, open).setup().get();
        // The folder screen uses the same storage file list, so fileRow finds beach.jpg there.
        waitFor(() -> fileRow(folder, "beach.jpg"));
    }

    /** The space's share tabs (as its share icon shows them) with "+" tapped: the share dialog. */
    private CommonDialogActivity shareDialog() throws Exception {
        // A fresh Team space with Lin as a member; the screen gets me as user_id.
        SpaceEndpoints.Space team = backend.spaces().add(me.id, "Team", "1", lin.id);
        space = Robolectric.buildActivity(NewSpaceDetailActivity.class, new Intent(app, NewSpaceDetailActivity.class)
                .putExtra("space_id", team.id).putExtra("user_id", me.id).putExtra("name", "Team")
                .putExtra("isGroupUser", 1).putExtra("id", "1")).setup().get();
        // Switches the screen to its share tabs, as the share icon would.
        space.showShareFragment(false);
        // the "all" tab: only the + tile so far. Its first refresh ends at the header's next ball
        // round once its answer is in; under Robolectric the endless ball loop repeats once only,
        // so the clock stays until the answer is in.
        View all = waitFor(() -> allTab(space));
        while (all.findViewById(R.id.smartRefreshLayout) == null) all = (View) all.getParent();
        // The loop above climbed the parents of the "all" list until one contained
        // smartRefreshLayout.
        refresh = all.findViewById(R.id.smartRefreshLayout);
        View header = refresh.getChildAt(0);
        // The header is found by type among the refresh layout's children, starting from child 0.
        for (int i = 0; !(header instanceof CustomClassicsHeader); i++) header = refresh.getChildAt(i);
        balls = ((CustomClassicsHeader) header).getAnimView();
        // Waits until the first refresh has ended or the balls hold an end-once listener, meaning
        // the refresh is waiting for the next ball round to end.
        waitFor(() -> !refresh.isRefreshing() || balls.getAnimEndOnceListener() != null ? Boolean.TRUE : null);
        // Child 0 of the "all" list is the + tile.
        allTab(space).getChildAt(0).performClick();
        // Kept so answer can deliver the dialog's result to the tabs with the request that started
        // it.
        dialogIntent = shadowOf(space).getNextStartedActivityForResult().intent;
        CommonDialogActivity dialog = Robolectric.buildActivity(CommonDialogActivity.class, dialogIntent).setup().get();
        // Waits out the tap throttle so the dialog's first tap is not dropped.
        pauseForThrottle();
        return dialog;
    }

    /** The picked thing goes back through the dialog to the share tabs. */
    private void answer(CommonDialogActivity dialog, Intent request, Activity picked) throws Exception {
        // The picker's result goes to the dialog, which must pass RESULT_OK on in its own result.
        shadowOf(dialog).receiveResult(request, Activity.RESULT_OK, shadowOf(picked).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // the "all" list's first refresh ends at the header's next ball round after its answer (see
        // shareDialog); a reload asked for while it runs is dropped. The balls are started again
        // each second, as a device's endless loop would go on.
        waitFor(() -> {
            // Each poll restarts the balls and advances the looper one second until the refresh
            // ends; only then is the result delivered, so the reload it triggers is not dropped.
            balls.startAnimations();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return refresh.isRefreshing() ? null : Boolean.TRUE;
        });
        // The dialog's result intent goes to the tabs with the original dialogIntent, which makes
        // them reload the share list.
        shadowOf(space).receiveResult(dialogIntent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
    }

    /** The screen's storage file list (LMStoreHouseFileFragment) once it holds that file: its row. */
    private static View fileRow(Activity activity, String name) {
        // Lays the screen out so the recycler has row views to return.
        MessageActivityTest.layout(activity);
        IEmptyRecyclerView view = activity.findViewById(R.id.recycleLMHouseFile);
        // Null while the list is not inflated yet; the caller's waitFor then polls again.
        RecycleBaseAdapter<?, ?> rows = view == null ? null : (RecycleBaseAdapter<?, ?>) view.getRecycler().getAdapter();
        for (int i = 0; rows != null && i < rows.getItemCount(); i++) {
            // Matches on the bean's file name in the adapter's data, not on the displayed text,
            // and the index then picks the laid-out row.
            if (name.equals(((HouseFileBean) rows.getDataArrayList().get(i)).getFileName())) {
                return WareHouseActivityTest.item(view.getRecycler(), i);
            }
        }
        // No match yet: returning null keeps waitFor polling.
        return null;
    }

    /** The share tabs' "all" list once it shows its rows. */
    private static RecyclerView allTab(NewSpaceDetailActivity space) {
        MessageActivityTest.layout(space);
        // The share tabs fragment sits in flContainer, and the tabs are its child fragments.
        Fragment tabs = space.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        for (Fragment tab : tabs.getChildFragmentManager().getFragments()) {
            // Only a tab with a view and a type argument of 1, the "all" tab, is considered.
            if (tab.getView() != null && tab.getArguments().getInt("type") == 1) {
                RecyclerView list = tab.getView().findViewById(R.id.recyclerViewCommon);
                // Returns only once the list has a laid-out row, so callers wait for content
                // rather than an empty list.
                if (list.getChildCount() > 0) return list;
            }
        }
        return null;
    }

    /** What LivingRoomActivity sends for a tapped space. */
    private Intent spaceIntent() {
        // Uses SPACE with Lin as user_id, isGroupUser 1 and id "0"; tests override single extras
        // as needed.
        return new Intent(app, NewSpaceDetailActivity.class).putExtra("space_id", SPACE)
                .putExtra("user_id", lin.id).putExtra("name", "Team").putExtra("isGroupUser", 1)
                .putExtra("position", 0).putExtra("id", "0");
    }
}
