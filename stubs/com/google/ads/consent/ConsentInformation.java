// Stand-in for the ads consent library's ConsentInformation: there is no consent server or
// location service here, so it keeps the status last set in this process (UNKNOWN before) and
// takes every request as coming from outside the EEA.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    /** The one instance of the process */
    private static ConsentInformation instance;

    /** Status last set, UNKNOWN until one is set */
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /** Answers with the status last set, on the main thread after the call returns. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(consentStatus);
            }
        });
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }
}
