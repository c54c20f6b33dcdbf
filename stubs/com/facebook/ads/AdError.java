// Stand-in for Facebook Audience Network (not served): no real ad SDK behind it.
package com.facebook.ads;

/** Stand-in for the SDK's AdError; the stand-in loads only ever fail with "no fill". */
public class AdError {

    public String getErrorMessage() {
        return "No fill";
    }
}
