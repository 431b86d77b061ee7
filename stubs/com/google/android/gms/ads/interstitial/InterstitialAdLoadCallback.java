// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback: the answer of
// InterstitialAd.load. Here only onAdFailedToLoad is ever called, since there is no ad server.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
