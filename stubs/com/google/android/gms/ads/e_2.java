// Stand-in for Google Mobile Ads (not served), under the obfuscated name the editor calls.
package com.google.android.gms.ads;

/** Obfuscated name of AdRequest. */
public class e_2 extends AdRequest {

    /** AdRequest.Builder; a() is build(). */
    public static class a_2 {

        public e_2 a() {
            return new e_2();
        }
    }
}
