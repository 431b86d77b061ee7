// Stand-in for Google Mobile Ads' InterstitialAd: there is no ad server here, so every load
// answers "no ad" through the callback's onAdFailedToLoad and no interstitial ad is ever made.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    /** Answers "no ad" on the main thread after the call returns, as a real load would. */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdFailedToLoad(new LoadAdError("No ad to show."));
            }
        });
    }

    public abstract void show(Activity activity);
}
