// Stand-in for the ads consent library's ConsentStatus: the user's choice on ad personalization.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
