// Stand-in for Google Mobile Ads' AdRequest: a request for an ad. There is no ad server here,
// so a request carries nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /** Extras for a mediation network; no network reads them here. */
        public void addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
