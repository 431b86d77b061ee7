// Stand-in for Google Mobile Ads' AdListener: the callbacks of a banner ad. Here only
// onAdFailedToLoad is ever called, since there is no ad server.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
