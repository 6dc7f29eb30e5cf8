// Stand-in for Google Mobile Ads' AdListener, with the one-letter names its callers use.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void k() {
    }

    public void o() {
    }

    public void q() {
    }

    public void r() {
    }

    public void u() {
    }
}
