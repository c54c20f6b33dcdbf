// Stand-in for Google Mobile Ads (not served): no real ad SDK behind it.
package com.google.android.gms.ads;

/** Stand-in for the SDK's AdRequest; it carries nothing. */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
