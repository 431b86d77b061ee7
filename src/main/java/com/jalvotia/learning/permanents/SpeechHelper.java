/*
 * Wraps Android text-to-speech: init creates the engine, whose asynchronous onInit callback sets
 * ready, and speak only talks once ready is set. speak and shutdown use tts directly, so init must
 * be called first.
 */
package com.jalvotia.learning.permanents;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public class SpeechHelper {
    private TextToSpeech tts = null;
    private boolean ready = false;

    private TextToSpeech.OnInitListener onInitListener = new TextToSpeech.OnInitListener() {

        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                int result = tts.setLanguage(Locale.US);
                // ready becomes true on success even when the language result reports missing data
                // or no support.
                ready = true;

                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("error", "This Language is not supported");
                }
            } else
                Log.e("error", "Initialization Failed!");

        }

    };

    public void init(Context context) {
        try {
            tts = new TextToSpeech(context, onInitListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void speak(String text) {
        tts.setSpeechRate(0.8f);
        if (ready) {
            // QUEUE_FLUSH drops speech still queued, so each call cuts off the previous utterance.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        } else {
            Log.e("error", "TTS Not Initialized");
        }
    }

    public void shutdown() {
        tts.shutdown();
    }
}
