// Stand-in for Google Mobile Ads (not served): no real ad SDK behind it.
package com.google.android.gms.ads;

/** Stand-in for the SDK's LoadAdError; the stand-in loads only ever fail with "no fill". */
public class LoadAdError {
}
