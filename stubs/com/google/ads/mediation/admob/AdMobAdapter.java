// Stand-in for the AdMob mediation adapter: only its class names the network whose extras
// an AdRequest carries; there is no ad network here.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
