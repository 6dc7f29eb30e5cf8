// Stand-in for Google Mobile Ads' LoadAdError: every load here ends in "no fill".
package com.google.android.gms.ads;

/**
 * Has no code or message, unlike the SDK's LoadAdError.
 */
public class LoadAdError {
}
