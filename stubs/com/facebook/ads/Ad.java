// Stand-in for the Facebook Audience Network SDK, which Maven Central does not serve: an ad of any kind.
package com.facebook.ads;

/**
 * Declares nothing, while the SDK's Ad declares methods such as destroy.
 */
public interface Ad {
}
