// Stand-in for Facebook Audience Network (not served): no real ad SDK behind it.
package com.facebook.ads;

/** Stand-in for the SDK's Ad. */
public interface Ad {
}
