// Stand-in for Google Mobile Ads' interstitial: a load reports its failure, later on the main looper,
// to the listener set by then.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError());
            }
        });
    }

    /**
     * Shows nothing and never calls onAdOpened or onAdClosed, which the SDK calls around a shown
     * ad.
     */
    public void show() {
    }
}
