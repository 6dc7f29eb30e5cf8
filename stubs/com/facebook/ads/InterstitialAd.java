// Stand-in for the Facebook Audience Network SDK's interstitial: never filled, so never shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public AdLoadConfig buildLoadAdConfig() {
        return new AdLoadConfig(this);
    }

    public void loadAd(AdLoadConfig config) {
        config.load();
    }

    /**
     * Always false; the SDK returns true when it displays a loaded ad.
     */
    public boolean show() {
        return false;
    }
}
