package kite.photo.frame.editor.adutils;

/** Outcome of showing or requesting an ad: true when an ad was placed or loaded. */
public interface AdLoadCallback {
    void onResult(boolean isAdAvailable);
}
