// Stand-in for Google Mobile Ads' banner: an empty view that is never filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Requests no ad, where the SDK's banner fetches and shows one.
     */
    public void loadAd(AdRequest request) {
    }
}
