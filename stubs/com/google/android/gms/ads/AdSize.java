// Stand-in for Google Mobile Ads' AdSize, under the name its callers use (g, the banner).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize g = new AdSize();
}
