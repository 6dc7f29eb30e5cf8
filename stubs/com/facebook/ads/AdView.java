// Stand-in for the Facebook Audience Network SDK's banner: an empty view that is never filled.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdLoadConfig buildLoadAdConfig() {
        return new AdLoadConfig(this);
    }

    /**
     * Requests nothing and tells no listener; the SDK's loadAd fetches an ad.
     */
    public void loadAd() {
    }

    public void loadAd(AdLoadConfig config) {
        config.load();
    }
}
