// Stand-in for Google Mobile Ads, which Maven Central does not serve: nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
