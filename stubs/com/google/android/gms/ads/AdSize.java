// Stand-in for Google Mobile Ads' AdSize: the full-width banner its callers ask for.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * The only size here, and it has no width or height, unlike the SDK's AdSize.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
