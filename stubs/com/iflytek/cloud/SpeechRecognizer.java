/*
 * Stand-in for iFlytek's speech recognizer, which is a microphone and a speech cloud (not rebuilt
 * here). The microphone is the PCM file named by the system property iflytek.microphone, and what
 * the cloud hears is the transcript in the .txt file beside it. startListening streams the file's
 * bytes in chunks to onVolumeChanged and the transcript's words as partial results;
 * stopListening posts the last result to the main looper, as a cloud answer comes after the audio
 * ends. A microphone whose last chunk is silent ends the session by itself, as the end-of-speech
 * timeout does. Callers run it on the main thread, so every callback runs there.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;

public class SpeechRecognizer {
    static final int CHUNK_SIZE = 1280;
    static final int NO_MICROPHONE = 1;
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        initListener.onInit(ErrorCode.SUCCESS);
        return new SpeechRecognizer();
    }

    /** Taken and ignored: what the stand-in hears comes from its microphone file. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener recognizerListener) {
        String microphone = System.getProperty("iflytek.microphone", "");
        byte[] audio;
        String transcript;
        try {
            audio = Files.readAllBytes(new File(microphone).toPath());
            File text = new File(microphone.replaceAll("\\.[^./\\\\]*$", "") + ".txt");
            transcript = new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            recognizerListener.onError(new SpeechError(NO_MICROPHONE, "no microphone at " + microphone));
            return NO_MICROPHONE;
        }
        listener = recognizerListener;
        listener.onBeginOfSpeech();
        int loudness = 0;
        for (int start = 0; start < audio.length; start += CHUNK_SIZE) {
            byte[] chunk = Arrays.copyOfRange(audio, start, Math.min(audio.length, start + CHUNK_SIZE));
            loudness = volume(chunk);
            listener.onVolumeChanged(loudness, chunk);
        }
        for (String word : transcript.split("\\s+")) {
            if (!word.isEmpty()) {
                listener.onResult(new RecognizerResult(words(word)), false);
            }
        }
        if (loudness == 0) {
            stopListening();
        }
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        final RecognizerListener ending = listener;
        if (ending == null) {
            return;
        }
        listener = null;
        ending.onEndOfSpeech();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ending.onResult(new RecognizerResult(words(null)), true);
            }
        });
    }

    /** iFlytek's dictation JSON for one word, or for none. */
    static String words(String word) {
        return word == null ? "{\"ws\":[]}" : "{\"ws\":[{\"cw\":[{\"w\":" + JSONObject.quote(word) + "}]}]}";
    }

    /** Mean loudness of 16-bit little-endian samples, on a scale of 0 to 30. */
    static int volume(byte[] chunk) {
        long sum = 0;
        for (int i = 0; i + 1 < chunk.length; i += 2) {
            sum += Math.abs((short) ((chunk[i] & 0xff) | (chunk[i + 1] << 8)));
        }
        return chunk.length < 2 ? 0 : (int) (sum * 30 / 32768 / (chunk.length / 2));
    }
}
