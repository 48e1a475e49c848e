/*
 * Covers chat history in two ways. The first test lists private chats one row per partner,
 * searches them by message content, and opens a partner's record screen. The second test opens a
 * space's history, where an encrypted text and an uploaded voice message show and the voice
 * message downloads and plays. Messages are seeded on the backend before the screens start. The
 * space password is saved locally first so the app can decrypt. Two public helpers are shared: aes
 * encrypts a recording the way voice files are kept, and sendsVoice posts the upload and send
 * calls as a member's phone would.
 */
package com.ralsaren.cn.ui.home;

import static com.ralsaren.cn.MainLooper.waitFor;
import static com.ralsaren.cn.ui.message.MessageActivityTest.afterThrottle;
import static com.ralsaren.cn.ui.message.MessageActivityTest.listShowing;
import static com.ralsaren.cn.ui.message.MessageActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.base.library.widget.TitleBarLayout;
import com.donkingliang.imageselector.utils.ImageUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.socket.secret.AESOperator;
import com.ralsaren.cn.ui.chat.ChatRecordActivity;
import com.ralsaren.cn.utils.store.SecretStore;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.MessageEndpoints;
import com.ralsaren.standin.SpaceEndpoints;
import com.ralsaren.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Chat history: the store house's chat page (FileFunctionFragment → StoreHouseChatActivity,
 * ChatFragment / ChatStoragePresenter: msg/chatMsg/stroageChatByType, search getChatByContentType),
 * a chat partner's row → ChatRecordActivity, the messages with that partner (msg/chatMsg/MeToRecored).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreHouseChatActivityTest extends StandInTest {

    @Test
    public void theChatsAreListedPerPartnerSearchedAndOpened() throws Exception {
        Account me = backend.accounts().create("13800000001", "86");
        Account lin = backend.accounts().create("13800000002", "86");
        lin.nickname = "Lin";
        Account wu = backend.accounts().create("13800000003", "86");
        wu.nickname = "Wu";
        logIn(backend, me);
        MessageEndpoints messages = MessageEndpoints.of(backend);
        // Wu's message is sent first and Lin's two messages come after it; the test then expects
        // two partner rows, with Wu in the second row.
        messages.chat(wu.id, me.id, "from Wu");
        messages.chat(lin.id, me.id, "hello from Lin");
        messages.chat(me.id, lin.id, "see you at 5");

        Activity screen = Robolectric.buildActivity(StoreHouseChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreHouseChatActivity.class)).setup().get();
        RecyclerView chats;
        // The wait is wrapped so that a list that never shows reports the latest toast text, which
        // is where a failed request surfaces.
        try {
            chats = waitFor(() -> listShowing(screen, 2, "Lin"));
        } catch (AssertionError e) {
            throw new AssertionError("the chats did not show; last toast: " + ShadowToast.getTextOfLatestToast(), e);
        }
        assertEquals("Wu", text(chats.getChildAt(1), R.id.tvHouseChatName));

        // search the private chats for "at 5": only Lin's chat holds it
        ((TitleBarLayout) screen.findViewById(R.id.titleView)).getRightIconView().performClick();
        EditText search = screen.findViewById(R.id.edt_search_content);
        search.setText("at 5");
        // Firing IME_ACTION_SEARCH on the field starts the search the same way the keyboard's
        // search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = waitFor(() -> listShowing(screen, 1, "Lin"));

        afterThrottle();
        found.getChildAt(0).performClick();
        // The row starts the record screen synchronously, so the intent is read once without
        // waiting.
        Intent record = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(lin.id, record.getStringExtra("id"));
        assertEquals("Lin", record.getStringExtra("name"));
        // A private chat is opened with type 1; the space history below is reached through the
        // chat-room tab instead.
        assertEquals(1, record.getIntExtra("type", 0));
        Activity history = Robolectric.buildActivity(ChatRecordActivity.class, record).setup().get();
        // The record screen shows both messages exchanged with Lin, including the one sent to him;
        // Wu's message is not part of this chat.
        waitFor(() -> listShowing(history, 2, "hello from Lin"));
    }

    /**
     * A space's history (the chat-room tab's row → ChatRecordActivity, type 2, msg/groupChat/v4/list):
     * the voice message Lin's phone uploaded (msg/audio/audioupload) and sent (v4/send: targetId,
     * durations) shows as a voice row with its seconds beside his text, decrypted; a tap downloads it
     * (msg/audio/audioplay) to <targetId>.amr and plays it with the space's password.
     */
    @Test
    public void aVoiceMessageInASpacesHistoryShowsAndPlays() throws Exception {
        Account me = backend.accounts().create("13800000001", "86");
        Account lin = backend.accounts().create("13800000002", "86");
        logIn(backend, me);
        // The space "Team" is created by this user with Lin as a member, so Lin is allowed to post
        // into it.
        SpaceEndpoints.Space team = backend.spaces().add(me.id, "Team", "1", lin.id);
        // the space password, as the encrypt socket hands it over
        String secret = "0123456789abcdef";
        // The password is saved under the space id before any screen opens, because the history
        // screen decrypts with whatever is stored for that id.
        SecretStore.Companion.saveSecret(team.id, secret);
        // The text is encrypted with the password as both key and vector, matching what the app
        // expects to decrypt.
        MessageEndpoints.of(backend).groupChat(team.id, lin.id, AESOperator.encrypt("hi all", secret, secret), 1);
        // The recording is stored encrypted, so the downloaded file compared at the end must match
        // these encrypted bytes, not the plain ones.
        byte[] recording = aes(Cipher.ENCRYPT_MODE, secret, "#!AMR-WB\n".getBytes());
        // Lin's login token authorises the upload and the send; the 3 is the length in seconds
        // that the row later shows as 3'.
        String fileId = sendsVoice(backend, backend.accounts().login(lin), team.id, recording, 3);

        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's ShadowMediaPlayer fails on a data source that has no registered MediaInfo.
        // The player's source under audio/cache/ is therefore registered with a 3000 ms length and
        // no preparation delay. The downloaded file itself is asserted at audio/ directly.
        String audio = ImageUtil.getImageCacheDir(app) + "/audio/";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio + "cache/" + fileId + ".amr"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity screen = Robolectric.buildActivity(StoreHouseChatActivity.class, new Intent(app, StoreHouseChatActivity.class)).setup().get();
        ((SlidingTabLayout) screen.findViewById(R.id.tabLayout)).getTitleView(1).performClick();
        RecyclerView rooms = waitFor(() -> listShowing(screen, 1, "Team"));
        afterThrottle();
        rooms.getChildAt(0).performClick();
        // Tapping the space row starts the record screen, and that intent builds the history
        // activity.
        Activity history = Robolectric.buildActivity(ChatRecordActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // Two rows are awaited, the text and the voice row labelled with its seconds (3').
        RecyclerView rows = waitFor(() -> listShowing(history, 2, "3'"));
        // his text shows as the words he sent, decrypted with the space password
        assertEquals("hi all", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.left_content_tv));
        // The voice row's bubble is tapped, not the row, because the bubble starts the download
        // and playback.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.leftVoiceBg).performClick();
        // the row shows it playing once the file is in
        waitFor(() -> listShowing(history, 2, "3'").findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.playVoiceLeftGif).isShown() ? Boolean.TRUE : null);
        // The downloaded file must equal the encrypted upload byte for byte, so the app writes the
        // download unchanged.
        assertArrayEquals(recording, Files.readAllBytes(new File(audio + fileId + ".amr").toPath()));
    }

    /** A voice file as the app keeps it: AES/CBC with the space password as key and vector. */
    public static byte[] aes(int mode, String secret, byte[] bytes) throws Exception {
        // With PKCS5 padding the output rounds up to whole 16-byte blocks: the 9-byte recording
        // above encrypts to 16 bytes.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The secret's bytes are both key and IV. The IV must be exactly 16 bytes, and the key
        // must be 16, 24 or 32 bytes, so a 16-character ASCII secret fits both. getBytes uses the
        // platform charset.
        cipher.init(mode, new SecretKeySpec(secret.getBytes(), "AES"), new IvParameterSpec(secret.getBytes()));
        return cipher.doFinal(bytes);
    }

    /** A member's phone: the recording uploaded (multipart file), then sent into the space with its id and seconds. */
    public static String sendsVoice(StandInServer backend, String token, String spaceId, byte[] recording, int seconds) throws Exception {
        // A fresh client is used per call, separate from the app's own networking, so the app sees
        // these messages only through the backend.
        OkHttpClient http = new OkHttpClient();
        // The recording goes up as the multipart field "file" with an AMR content type, as the
        // upload endpoint reads it.
        MultipartBody file = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "voice.amr", RequestBody.create(MediaType.parse("audio/amr"), recording)).build();
        String fileId;
        // try-with-resources closes the upload response once its body has been read.
        try (Response upload = http.newCall(new Request.Builder().url(backend.baseUrl() + "msg/audio/audioupload")
                .header("Authorization", "Bearer " + token).post(file).build()).execute()) {
            // The upload reply's "data" field is the new file's id, which the send call then
            // references as targetId.
            fileId = new JSONObject(upload.body().string()).getString("data");
        }
        // The body is built by concatenation, so spaceId and fileId must not contain quotes.
        // msgType 2 with empty content and a duration marks a voice message.
        String send = "{\"spaceId\":\"" + spaceId + "\",\"content\":\"\",\"msgType\":2,\"durations\":" + seconds
                + ",\"targetId\":\"" + fileId + "\"}";
        // The send response is closed without being checked; a failed send only shows later as a
        // missing voice row.
        http.newCall(new Request.Builder().url(backend.baseUrl() + "msg/groupChat/v4/send").header("Authorization", "Bearer " + token)
                .post(RequestBody.create(MediaType.parse("application/json"), send)).build()).execute().close();
        return fileId;
    }
}
