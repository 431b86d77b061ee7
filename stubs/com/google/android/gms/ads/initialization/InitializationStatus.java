// Stand-in for Google Mobile Ads' InitializationStatus: the state handed to the initialization
// listener. Nothing is started here, so it holds nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
