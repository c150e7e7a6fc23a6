/*
 * Exercises GameActivity's dictation under Robolectric. microphone writes a PCM file and a
 * transcript into a temporary folder, points the iflytek.microphone system property at the PCM
 * file and grants RECORD_AUDIO. Each test then drives StartSound and StopSound and reads what
 * reached Unity and what audio was saved. stop ends any session a test left running. The
 * permission dialog and JsonParser.parseIatResult are also covered.
 */
package com.velvato.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DictationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private GameActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void stop() {
        // Stopping with an empty name ends a session left running by the test, and idle runs any
        // work that stop posts.
        GameActivity.StopSound("");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] microphone(int size, String transcript) throws Exception {
        byte[] audio = new byte[size];
        for (int i = 0; i < size; i++) {
            // Byte i holds i*7 truncated to a byte, which gives a non-constant pattern that can be
            // compared byte for byte; for example, i=40 gives 280, stored as 24.
            audio[i] = (byte) (i * 7);
        }
        Files.write(folder.getRoot().toPath().resolve("mic.pcm"), audio);
        Files.write(folder.getRoot().toPath().resolve("mic.txt"), transcript.getBytes(StandardCharsets.UTF_8));
        System.setProperty("iflytek.microphone", new File(folder.getRoot(), "mic.pcm").getPath());
        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        return audio;
    }

    @Test
    public void dictationSendsBytesAndTextAndSavesTheAudio() throws Exception {
        byte[] audio = microphone(3000, "你好 世界 早上");
        GameActivity.StartSound();
        GameActivity.StopSound("myabc");
        shadowOf(Looper.getMainLooper()).idle();
        // The message is the byte count, a dash, then the transcript with its spaces removed: 3000
        // bytes and 你好 世界 早上 give 3000-你好世界早上.
        assertEquals(Collections.singletonList("driver.SetRecognizer(3000-你好世界早上)"), Unity.messages());
        // The audio is saved in the app's external files directory, named after the argument to
        // StopSound plus .pcm.
        assertArrayEquals(audio, Files.readAllBytes(new File(activity.getExternalFilesDir(""), "myabc.pcm").toPath()));
    }

    @Test
    public void aSessionThatEndsInSilenceSendsItsTextWhenStopped() throws Exception {
        microphone(3000, "安静");
        // Replaces the pattern with 3000 zero bytes. The empty check after the first idle shows
        // that nothing is sent before StopSound.
        Files.write(folder.getRoot().toPath().resolve("mic.pcm"), new byte[3000]);
        GameActivity.StartSound();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Unity.messages().isEmpty());
        GameActivity.StopSound("myabc");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("driver.SetRecognizer(3000-安静)"), Unity.messages());
    }

    @Test
    public void aSecondStartRestartsTheSession() throws Exception {
        microphone(3000, "again");
        GameActivity.StartSound();
        // A second StartSound while a session runs. Only the last message is checked, so messages
        // from the first session are allowed.
        GameActivity.StartSound();
        GameActivity.StopSound("myabc");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("driver.SetRecognizer(3000-again)", Unity.messages().get(Unity.messages().size() - 1));
    }

    @Test
    public void aChunkThatWouldPassTheBufferEndIsDropped() throws Exception {
        microphone(480000, "long");
        GameActivity.StartSound();
        GameActivity.StopSound("myabc");
        shadowOf(Looper.getMainLooper()).idle();
        // Of 480000 bytes only 478720 are reported, 1280 short: the final chunk, which would pass
        // the buffer's end, is dropped whole rather than written in part.
        assertEquals(Collections.singletonList("driver.SetRecognizer(478720-long)"), Unity.messages());
    }

    @Test
    public void withoutThePermissionADialogAsksFirst() {
        // With RECORD_AUDIO not granted, StartSound shows a dialog first. Its positive button
        // requests the permission with request code 1111, and nothing reaches Unity.
        GameActivity.StartSound();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1111, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Unity.messages().isEmpty());
    }

    @Test
    public void parseIatResultJoinsTheWordsInOrder() {
        // The first w of each cw list is taken, in ws order, so 天气 wins over 田七. An empty ws and
        // invalid JSON both give the empty string.
        assertEquals("今天天气好", JsonParser.parseIatResult(
                "{\"ws\":[{\"cw\":[{\"w\":\"今天\"}]},{\"cw\":[{\"w\":\"天气\"},{\"w\":\"田七\"}]},{\"cw\":[{\"w\":\"好\"}]}]}"));
        assertEquals("", JsonParser.parseIatResult("{\"ws\":[]}"));
        assertEquals("", JsonParser.parseIatResult("not json"));
    }
}
