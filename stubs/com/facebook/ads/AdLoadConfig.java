// Stand-in for the Facebook Audience Network SDK's load-config builders: a load reports to its
// listener, later on the main looper, that no ad was filled.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdLoadConfig {
    private final Ad ad;
    private AdListener listener;

    AdLoadConfig(Ad ad) {
        this.ad = ad;
    }

    public AdLoadConfig withAdListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public AdLoadConfig build() {
        return this;
    }

    void load() {
        // Only onError is ever called here; the SDK calls onAdLoaded when an ad fills.
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(ad, new AdError()));
        }
    }
}
