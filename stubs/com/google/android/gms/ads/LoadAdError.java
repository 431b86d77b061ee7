// Stand-in for Google Mobile Ads' LoadAdError: the reason a load gave no ad.
package com.google.android.gms.ads;

public class LoadAdError {
    /** Text telling why no ad came */
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
