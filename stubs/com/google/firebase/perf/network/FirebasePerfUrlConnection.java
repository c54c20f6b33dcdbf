package com.google.firebase.perf.network;

import java.io.IOException;
import java.net.URL;

/**
 * Stand-in for Firebase Performance's URL wrapper (not served): it measures nothing and hands the
 * call on to java.net.
 */
public class FirebasePerfUrlConnection {

    public static Object getContent(URL url) throws IOException {
        return url.openStream();
    }
}
