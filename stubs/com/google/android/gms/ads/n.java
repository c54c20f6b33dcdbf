// Stand-in for Google Mobile Ads (not served), under the obfuscated name the editor calls.
package com.google.android.gms.ads;

/** Obfuscated name of LoadAdError. */
public class n extends LoadAdError {
}
