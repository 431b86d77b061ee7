// Stand-in for the ads consent library's ConsentForm: a form has no server to load from here,
// so load() ends in the listener's onConsentFormError and nothing is ever shown.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    /** Listener told how loading the form ended */
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /** Reports the error on the main thread after the call returns, as a real load would. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsentFormError("No consent form to load.");
                }
            }
        });
    }

    /** No form is ever loaded, so there is nothing to show. */
    public void show() {
    }

    public static class Builder {
        /** Listener handed to the built form */
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public void withListener(ConsentFormListener listener) {
            this.listener = listener;
        }

        public void withPersonalizedAdsOption() {
        }

        public void withNonPersonalizedAdsOption() {
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
