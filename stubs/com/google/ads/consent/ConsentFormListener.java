// Stand-in for the ads consent library's ConsentFormListener: the callbacks of a ConsentForm.
// Here only onConsentFormError is ever called, since there is no form server.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String errorDescription) {
    }
}
