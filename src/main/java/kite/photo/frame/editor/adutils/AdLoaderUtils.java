/*
 * Shows native ads from lists returned by MainApplication and refills MainApplication's static
 * caches from the Facebook Audience Network and Google Mobile Ads SDKs. Each show method inflates
 * a layout, checks only the last list entry, renders it if it has the expected SDK type, and
 * reports true or false to an AdLoadCallback before returning. Each request method loads
 * asynchronously and, on success, swaps the new ad into the matching cache. loadAdWithFallback
 * picks a layout and callback by height and network order and runs one show method. That callback
 * then requests a replacement, hands off to a size-specific fallback listener, or draws a
 * placeholder.
 */
package kite.photo.frame.editor.adutils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

import kite.photo.frame.editor.MainApplication;
import kite.photo.frame.editor.R;

/**
 * Every member is static and the class holds no fields, so all calls share MainApplication's lists
 * and caches; show and request calls from different screens act on the same cached ads.
 */
public class AdLoaderUtils {

    /**
     * Renders the newest entry of getNativeAds() as a Facebook NativeAd and replaces the
     * container's content with it. The callback runs synchronously before the method returns. It
     * gets true after the view is added, and false when the list is empty or its last entry has
     * another type. On false the container is left as it was.
     */
    public static void showNativeAd(final Activity activity,  LinearLayout container, int res, AdLoadCallback callback) {
        // The layout is inflated on every call, even when nothing ends up shown. Its root must be
        // a LinearLayout or the cast throws ClassCastException. No parent is passed, so the view
        // is attached only by the addView further down.
        LinearLayout nativeAdLayout = (LinearLayout) activity.getLayoutInflater().inflate(res, null);
        ArrayList<Object> loadedNativeAd = MainApplication.getNativeAds();
        // size() - 1 is -1 only for an empty list, so this is a plain non-empty test. With one
        // entry it gives 0, and index 0 is read next.
        if ((loadedNativeAd.size()- 1) != -1) {
            // Only the last entry is considered and older ones are never examined, so a list of
            // [NativeAd, NativeBannerAd] reports false even though it holds a NativeAd.
            Object nativeAD = loadedNativeAd.get(loadedNativeAd.size() - 1);
                if (nativeAD instanceof NativeAd) {
                    AdViewRenderer.populateNativeAd(activity, (NativeAd) nativeAD, nativeAdLayout);
                // Removing all children first keeps the container to a single ad view, so repeated
                // calls replace the ad rather than stack views.
                container.removeAllViews();
                container.addView(nativeAdLayout);
                callback.onResult(true);
            }else{
                callback.onResult(false);
            }
        } else {
            callback.onResult(false);
        }
    }

    /**
     * Starts an asynchronous Facebook native ad load and returns at once; the outcome reaches the
     * callback later from the listener. It gets false from onError and true from onAdLoaded. The
     * media, click and impression events do nothing here.
     */
    public static void requestNativeAd(Context context, String placementId, final AdLoadCallback callback) {
        System.out.println("fb request++");
        // A new NativeAd is built per call. The listener below closes over this exact instance and
        // caches it on success.
        NativeAd nativeAd = new NativeAd(context, placementId);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                System.out.println("done fb request++");
                // An error reports false and leaves nativeAdCache untouched, so whatever was
                // cached before stays there.
                callback.onResult(false);
                String error = adError.getErrorMessage();
                System.out.println("fb error+"+error);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                System.out.println("done fb request++");
                // The callback runs before the cache is cleared and refilled, so code inside it
                // that reads nativeAdCache still sees the previous contents.
                callback.onResult(true);
                // Clear then add: after a success, this ad is the only entry this method leaves in
                // nativeAdCache, and any older ad is dropped rather than kept alongside it.
                MainApplication.nativeAdCache.clear();
                MainApplication.nativeAdCache.add(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // The listener is attached through the load config built here, so no result can arrive
        // before this call; loadAd starts the request and returns without waiting.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    /**
     * Same flow as showNativeAd, but for NativeBannerAd entries from getNativeBannerAds(). A
     * single false call at the end covers both an empty list and a last entry of another type,
     * because the success path returns early.
     */
    public static void showNativeBannerAd(Activity activity, LinearLayout container, int res, AdLoadCallback callback) {
        LinearLayout nativeBannerAdLayout = (LinearLayout) activity.getLayoutInflater().inflate(res, null);
        ArrayList<Object> loadedNativeAd = MainApplication.getNativeBannerAds();
        // Non-empty test: size() - 1 equals -1 only when size() is 0.
        if ((loadedNativeAd.size() - 1) != -1) {
            Object nativeAD = loadedNativeAd.get(loadedNativeAd.size() - 1);
            if (nativeAD instanceof NativeBannerAd) {
                AdViewRenderer.populateNativeBannerAd(activity, (NativeBannerAd) nativeAD, nativeBannerAdLayout);
                container.removeAllViews();
                container.addView(nativeBannerAdLayout);
                callback.onResult(true);
                // Returning here stops the trailing false call from firing after a success, so the
                // callback runs exactly once per call.
                return;
            }
        }
        callback.onResult(false);
    }

    /**
     * Banner counterpart of requestNativeAd. It loads a NativeBannerAd for placementId
     * asynchronously, reports true or false to the callback, and on success makes this banner the
     * entry of nativeBannerCache.
     */
    public static void requestNativeBannerAd(Context context, String placementId, final AdLoadCallback callback) {
        System.out.println("request fb banner++");
        NativeBannerAd nativeBannerAd = new NativeBannerAd(context, placementId);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // The failure path reports false and leaves nativeBannerCache as it was.
                callback.onResult(false);
                String error = adError.getErrorMessage();
                System.out.println("error banner+"+error);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores load events for any ad other than the one created here, so the cache
                // only ever receives nativeBannerAd.
                if (nativeBannerAd != ad) {
                    return;
                }
                System.out.println(" done request banner++");
                // As in requestNativeAd, the callback fires before nativeBannerCache is cleared
                // and the new banner added.
                callback.onResult(true);
                MainApplication.nativeBannerCache.clear();
                MainApplication.nativeBannerCache.add(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // The load starts here, and every result arrives on the listener after this method has
        // returned.
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    /**
     * Renders the newest entry of getUnifiedNativeAds() as a Google UnifiedNativeAd into a
     * UnifiedNativeAdView inflated from res. Unlike the two Facebook show methods, it also makes
     * the container visible on success. A container hidden earlier therefore reappears only when
     * an ad is actually shown, and the callback gets true or false before the method returns.
     */
    public static void showUnifiedNativeAd(Activity activity, final LinearLayout container, int res, final AdLoadCallback callback) {
        // The root of res must be a UnifiedNativeAdView or this cast throws ClassCastException, so
        // only Google ad layouts may be passed here.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(res, null);
        ArrayList<Object> loadedUnifiedNativeAd = MainApplication.getUnifiedNativeAds();
        if ((loadedUnifiedNativeAd.size() - 1) != -1) {
            Object nativeAD = loadedUnifiedNativeAd.get(loadedUnifiedNativeAd.size()- 1);
            if (nativeAD instanceof UnifiedNativeAd) {
                AdViewRenderer.populateUnifiedNativeAd((UnifiedNativeAd) nativeAD, adView);
                // Visibility is changed only on this path, so on a false result a container that
                // was GONE stays GONE.
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                container.addView(adView);
                callback.onResult(true);
                return;
            }
        }
        callback.onResult(false);
    }

    /**
     * Builds a Google AdLoader for adUnitId that accepts unified native ads, then loads one with a
     * default AdRequest. A loaded ad arrives in the OnUnifiedNativeAdLoadedListener and a failure
     * in the AdListener, and each path reports to the callback.
     */
    public static void requestUnifiedNativeAd(Context context, String adUnitId, final AdLoadCallback callback) {
        System.out.println("google request++");
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                System.out.println("done request++");
                // The callback runs before unifiedNativeAdCache is cleared and refilled, so the
                // new ad is not yet in the cache while it executes.
                callback.onResult(true);
                // Clear then add leaves the freshly loaded ad as the entry this path puts in
                // unifiedNativeAdCache, replacing the older one.
                MainApplication.unifiedNativeAdCache.clear();
                MainApplication.unifiedNativeAdCache.add(nativeAd);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                System.out.println("done request++");
                // A failed load reports false and leaves unifiedNativeAdCache unchanged.
                callback.onResult(false);
            }
        });
        // The options builder is given no settings, so the loader runs with NativeAdOptions
        // defaults.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();
        builder.withNativeAdOptions(adOptions);
        // build() takes the listeners and options registered above, so they must be set before
        // this line; loadAd then starts the request asynchronously.
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    // Shows the cached ad for the chosen network and size; once shown, a fresh ad is requested
    // to refill the cache, otherwise a placeholder is shown.
    public static void loadAdWithFallback(final Activity activity, final LinearLayout container, final ShimmerFrameLayout shimmerLayout, final String googleAdId, final String facebookAdId, String adOrder, int sizeDp) {
        // These four locals have no initial value. Java's definite-assignment rule lets the shared
        // show call after each inner switch use them only because every case that falls through to
        // that call assigns them, and every case that does not assign them returns first.
        int adViewContainerLayoutResource;
        int adViewLayout1;
        // callback_3 and callback_2 are two slots for the callback handed to the shared
        // showUnifiedNativeAd call. Which slot that call reads depends on the size, as noted at
        // each call.
        AdLoadCallback callback_3;
        AdLoadCallback callback_2;
        // sizeDp picks the ad height. A value other than 50, 100, 200 or 300 matches no case, so
        // nothing is shown and the shimmer stays as it is.
        switch (sizeDp) {
            // At 50 dp, Google orders end at the showUnifiedNativeAd call after the inner switch,
            // while the Facebook orders call showNativeBannerAd themselves and return.
            case 50:
                // adOrder picks the network order. A null value makes the string switch throw
                // NullPointerException. An unknown name hides the shimmer and shows nothing.
                switch(adOrder){
                    // Google only: the cached unified ad is shown, and if that fails the 50 dp
                    // placeholder fills the container without trying Facebook.
                    case "Google":
                        adViewLayout1 = R.layout.ad_google_layout_50_dp;
                        // On success this callback starts requestUnifiedNativeAd with googleAdId,
                        // so the cache gets a replacement for the ad now on screen. The refill's
                        // own result goes to an empty callback and is ignored.
                        callback_3 = new AdLoadCallback() {
                            @Override
                            public void onResult(boolean isAdAvailable) {
                                // The shimmer is hidden before the branch, so it disappears both
                                // when an ad is shown and when the placeholder is drawn.
                                shimmerLayout.setVisibility(View.GONE);
                                if (isAdAvailable) {
                                    requestUnifiedNativeAd(activity,googleAdId,new AdLoadCallback() {
                                        @Override
                                        public void onResult(boolean isAdAvailable) {

                                        }
                                    });
                                } else {
                                    AdPlaceholderHelper.showPlaceholder50(activity,container);
                                    shimmerLayout.setVisibility(View.GONE);
                                }
                            }
                        };
                        // break leads to the shared showUnifiedNativeAd call below the inner
                        // switch, which runs callback_3 before returning.
                        break;
                    case "Google_Fail_Facebook":
                        adViewLayout1 = R.layout.ad_google_layout_50_dp;
                        // The listener keeps googleAdId for refilling. When the cached Google ad
                        // cannot be shown, it tries the cached Facebook banner with the 50 dp
                        // Facebook layout before falling back to the placeholder.
                        callback_3 = new GoogleFailFacebook50Listener(shimmerLayout,activity,googleAdId,container);
                        break;
                    // Facebook only: a native banner is shown with the 50 dp Facebook layout and
                    // refilled through requestNativeBannerAd on success. On failure the container
                    // goes straight to the placeholder.
                    case "Facebook":
                        adViewLayout1 = R.layout.ad_facebook_layout_50_dp;
                        callback_3 = new AdLoadCallback() {
                            @Override
                            public void onResult(boolean isAdAvailable) {
                                shimmerLayout.setVisibility(View.GONE);
                                if (isAdAvailable) {
                                    requestNativeBannerAd(activity,facebookAdId,new AdLoadCallback() {
                                        @Override
                                        public void onResult(boolean isAdAvailable) {

                                        }
                                    });
                                } else {
                                    AdPlaceholderHelper.showPlaceholder50(activity,container);
                                    shimmerLayout.setVisibility(View.GONE);
                                }
                            }
                        };
                        // The Facebook cases show their ad and return here, so they never reach
                        // the unified-ad call after the switch.
                        showNativeBannerAd(activity,container,adViewLayout1,callback_3);
                        return;
                    case "Facebook_Fail_Google":
                        adViewLayout1 = R.layout.ad_facebook_layout_50_dp;
                        // Here the listener is built with facebookAdId. When the cached banner
                        // cannot be shown, it tries the cached Google ad with the 50 dp Google
                        // layout.
                        callback_3 = new FacebookFailGoogle50Listener(shimmerLayout,activity,facebookAdId,container);
                        showNativeBannerAd(activity,container,adViewLayout1,callback_3);
                        return;
                    case "Any":
                        // Even counter values pick Google, odd ones Facebook
                        if (AdViewRenderer.randomCounter() % 2 == 0) {
                            // The even branch mirrors the Google case and breaks to the shared
                            // call; the odd branch mirrors the Facebook case and returns after
                            // showing a banner. A counter value of 4 therefore shows Google and 7
                            // shows Facebook.
                            adViewLayout1 = R.layout.ad_google_layout_50_dp;
                            callback_3 = new AdLoadCallback() {
                                @Override
                                public void onResult(boolean isAdAvailable) {
                                    shimmerLayout.setVisibility(View.GONE);
                                    if (isAdAvailable) {
                                        requestUnifiedNativeAd(activity,googleAdId,new AdLoadCallback() {
                                            @Override
                                            public void onResult(boolean isAdAvailable) {

                                            }
                                        });
                                    } else {
                                        AdPlaceholderHelper.showPlaceholder50(activity,container);
                                        shimmerLayout.setVisibility(View.GONE);
                                    }
                                }
                            };
                        } else {
                            adViewLayout1 = R.layout.ad_facebook_layout_50_dp;
                            callback_3 = new AdLoadCallback() {
                                @Override
                                public void onResult(boolean isAdAvailable) {
                                    shimmerLayout.setVisibility(View.GONE);
                                    if (isAdAvailable) {
                                        requestNativeBannerAd(activity,facebookAdId,new AdLoadCallback() {
                                            @Override
                                            public void onResult(boolean isAdAvailable) {

                                            }
                                        });
                                    } else {
                                        AdPlaceholderHelper.showPlaceholder50(activity,container);
                                        shimmerLayout.setVisibility(View.GONE);
                                    }
                                }
                            };
                            showNativeBannerAd(activity,container,adViewLayout1,callback_3);
                            return;
                        }
                        // Only the even branch reaches this break, because the odd branch has
                        // already returned.
                        break;
                    default:
                        shimmerLayout.setVisibility(View.GONE);
                        return;
                }
                // Reached by Google, Google_Fail_Facebook and the even Any branch, each of which
                // set adViewLayout1 to the 50 dp Google layout and assigned callback_3.
                showUnifiedNativeAd(activity,container,adViewLayout1,callback_3);
                return;
            // The 100 dp case repeats the 50 dp structure with 100 dp layouts and
            // showPlaceholder100, and its Facebook orders still use native banners.
            case 100:
                switch(adOrder){
                    case "Google":
                        adViewLayout1 = R.layout.ad_google_layout_100_dp;
                        callback_3 = new AdLoadCallback() {
                            @Override
                            public void onResult(boolean isAdAvailable) {
                                shimmerLayout.setVisibility(View.GONE);
                                if (isAdAvailable) {
                                    requestUnifiedNativeAd(activity,googleAdId,new AdLoadCallback() {
                                        @Override
                                        public void onResult(boolean isAdAvailable) {

                                        }
                                    });
                                } else {
                                    AdPlaceholderHelper.showPlaceholder100(activity,container);
                                    shimmerLayout.setVisibility(View.GONE);
                                }
                            }
                        };
                        break;
                    case "Google_Fail_Facebook":
                        adViewLayout1 = R.layout.ad_google_layout_100_dp;
                        callback_3 = new GoogleFailFacebook100Listener(shimmerLayout,activity,googleAdId,container);
                        break;
                    case "Facebook":
                        adViewLayout1 = R.layout.ad_facebook_layout_100_dp;
                        // callback_11 is scoped to this case and passed straight to
                        // showNativeBannerAd. callback_3 stays unassigned on this path, which
                        // compiles because the path returns before the shared call.
                        AdLoadCallback callback_11 = new AdLoadCallback() {
                            @Override
                            public void onResult(boolean isAdAvailable) {
                                shimmerLayout.setVisibility(View.GONE);
                                if (isAdAvailable) {
                                    requestNativeBannerAd(activity,facebookAdId,new AdLoadCallback() {
                                        @Override
                                        public void onResult(boolean isAdAvailable) {

                                        }
                                    });
                                } else {
                                    AdPlaceholderHelper.showPlaceholder100(activity,container);
                                    shimmerLayout.setVisibility(View.GONE);
                                }
                            }
                        };
                        showNativeBannerAd(activity,container,adViewLayout1,callback_11);
                        return;
                    case "Facebook_Fail_Google":
                        adViewLayout1 = R.layout.ad_facebook_layout_100_dp;
                        // The listener gets facebookAdId. When the cached banner cannot be shown,
                        // it tries the cached Google ad with the 100 dp Google layout.
                        callback_3 = new FacebookFailGoogle100Listener(shimmerLayout,activity,facebookAdId,container);
                        showNativeBannerAd(activity,container,adViewLayout1,callback_3);
                        return;
                    case "Any":
                        // Even counter values pick Google, odd ones Facebook
                        if (AdViewRenderer.randomCounter() % 2 == 0) {
                            adViewLayout1 = R.layout.ad_google_layout_100_dp;
                            callback_3 = new AdLoadCallback() {
                                @Override
                                public void onResult(boolean isAdAvailable) {
                                    shimmerLayout.setVisibility(View.GONE);
                                    if (isAdAvailable) {
                                        requestUnifiedNativeAd(activity,googleAdId,new AdLoadCallback() {
                                            @Override
                                            public void onResult(boolean isAdAvailable) {

                                            }
                                        });
                                    } else {
                                        AdPlaceholderHelper.showPlaceholder100(activity,container);
                                        shimmerLayout.setVisibility(View.GONE);
                                    }
                                }
                            };
                        } else {
                            adViewLayout1 = R.layout.ad_facebook_layout_100_dp;
                            // The odd branch keeps its callback in callback_2, which is only
                            // passed to the banner call right after it; the shared call below
                            // reads callback_3.
                            callback_2 = new AdLoadCallback() {
                                @Override
                                public void onResult(boolean isAdAvailable) {
                                    shimmerLayout.setVisibility(View.GONE);
                                    if (isAdAvailable) {
                                        requestNativeBannerAd(activity,facebookAdId,new AdLoadCallback() {
                                            @Override
                                            public void onResult(boolean isAdAvailable) {

                                            }
                                        });
                                    } else {
                                        AdPlaceholderHelper.showPlaceholder100(activity,container);
                                        shimmerLayout.setVisibility(View.GONE);
                                    }
                                }
                            };
                            showNativeBannerAd(activity,container,adViewLayout1,callback_2);
                            return;
                        }
                        break;
                    default:
                        shimmerLayout.setVisibility(View.GONE);
                        return;
                }
                // Reached by Google, Google_Fail_Facebook and the even Any branch, each of which
                // assigned callback_3 and a 100 dp Google layout.
                showUnifiedNativeAd(activity,container,adViewLayout1,callback_3);
                return;
            // At 200 dp the Facebook side changes. Facebook and the odd Any branch show a full
            // NativeAd through showNativeAd and refill with requestNativeAd, while
            // Facebook_Fail_Google still starts from showNativeBannerAd.
            case 200:
                switch(adOrder){
                    case "Google":
                        adViewLayout1 = R.layout.ad_google_layout_200_dp;
                        callback_3 = new AdLoadCallback() {
                            @Override
                            public void onResult(boolean isAdAvailable) {
                                shimmerLayout.setVisibility(View.GONE);
                                if (isAdAvailable) {
                                    requestUnifiedNativeAd(activity,googleAdId,new AdLoadCallback() {
                                        @Override
                                        public void onResult(boolean isAdAvailable) {

                                        }
                                    });
                                } else {
                                    AdPlaceholderHelper.showPlaceholder200(activity,container);
                                    shimmerLayout.setVisibility(View.GONE);
                                }
                            }
                        };
                        break;
                    case "Google_Fail_Facebook":
                        adViewLayout1 = R.layout.ad_google_layout_200_dp;
                        callback_3 = new GoogleFailFacebook200Listener(shimmerLayout,activity,googleAdId,container);
                        break;
                    case "Facebook":
                        adViewLayout1 = R.layout.ad_facebook_layout_200_dp;
                        // On success this callback refills through requestNativeAd with
                        // facebookAdId, so it is nativeAdCache, not the banner cache, that gets
                        // the new ad.
                        callback_2 = new AdLoadCallback() {
                            @Override
                            public void onResult(boolean isAdAvailable) {
                                shimmerLayout.setVisibility(View.GONE);
                                if (isAdAvailable) {
                                    requestNativeAd(activity,facebookAdId,new AdLoadCallback() {
                                        @Override
                                        public void onResult(boolean isAdAvailable) {

                                        }
                                    });
                                } else {
                                    AdPlaceholderHelper.showPlaceholder200(activity,container);
                                    shimmerLayout.setVisibility(View.GONE);
                                }
                            }
                        };
                        // showNativeAd reads getNativeAds() and accepts only a NativeAd as the
                        // last entry, so this path needs a cached NativeAd rather than a banner.
                        showNativeAd(activity,container,adViewLayout1,callback_2);
                        return;
                    case "Facebook_Fail_Google":
                        adViewLayout1 = R.layout.ad_facebook_layout_200_dp;
                        // The listener starts from a native banner shown with the 200 dp Facebook
                        // layout, and its own success path refills through requestNativeBannerAd.
                        callback_3 = new FacebookFailGoogle200Listener(shimmerLayout,activity,facebookAdId,container);
                        showNativeBannerAd(activity,container,adViewLayout1,callback_3);
                        return;
                    case "Any":
                        // Even counter values pick Google, odd ones Facebook
                        if (AdViewRenderer.randomCounter() % 2 == 0) {
                            adViewLayout1 = R.layout.ad_google_layout_200_dp;
                            callback_3 = new AdLoadCallback() {
                                @Override
                                public void onResult(boolean isAdAvailable) {
                                    shimmerLayout.setVisibility(View.GONE);
                                    if (isAdAvailable) {
                                        requestUnifiedNativeAd(activity,googleAdId,new AdLoadCallback() {
                                            @Override
                                            public void onResult(boolean isAdAvailable) {

                                            }
                                        });
                                    } else {
                                        AdPlaceholderHelper.showPlaceholder200(activity,container);
                                        shimmerLayout.setVisibility(View.GONE);
                                    }
                                }
                            };
                        } else {
                            adViewLayout1 = R.layout.ad_facebook_layout_200_dp;
                            callback_2 = new AdLoadCallback() {
                                @Override
                                public void onResult(boolean isAdAvailable) {
                                    shimmerLayout.setVisibility(View.GONE);
                                    if (isAdAvailable) {
                                        requestNativeAd(activity,facebookAdId,new AdLoadCallback() {
                                            @Override
                                            public void onResult(boolean isAdAvailable) {

                                            }
                                        });
                                    } else {
                                        AdPlaceholderHelper.showPlaceholder200(activity,container);
                                        shimmerLayout.setVisibility(View.GONE);
                                    }
                                }
                            };
                            showNativeAd(activity,container,adViewLayout1,callback_2);
                            return;
                        }
                        break;
                    default:
                        shimmerLayout.setVisibility(View.GONE);
                        return;
                }
                // Reached by Google, Google_Fail_Facebook and the even Any branch through
                // callback_3 and the 200 dp Google layout.
                showUnifiedNativeAd(activity,container,adViewLayout1,callback_3);
                return;
            // The 300 dp case follows the 200 dp network choices with 300 dp layouts and
            // showPlaceholder300. It stores the layout in adViewContainerLayoutResource, and the
            // shared call reads callback_2.
            case 300:
                switch(adOrder){
                    case "Google":
                        adViewContainerLayoutResource = R.layout.ad_google_layout_300_dp;
                        callback_2 = new AdLoadCallback() {
                            @Override
                            public void onResult(boolean isAdAvailable) {
                                shimmerLayout.setVisibility(View.GONE);
                                if (isAdAvailable) {
                                    requestUnifiedNativeAd(activity,googleAdId,new AdLoadCallback() {
                                        @Override
                                        public void onResult(boolean isAdAvailable) {

                                        }
                                    });
                                } else {
                                    AdPlaceholderHelper.showPlaceholder300(activity,container);
                                    shimmerLayout.setVisibility(View.GONE);
                                }
                            }
                        };
                        break;
                    case "Google_Fail_Facebook":
                        adViewContainerLayoutResource = R.layout.ad_google_layout_300_dp;
                        callback_2 = new GoogleFailFacebook300Listener(shimmerLayout,activity,googleAdId,container);
                        break;
                    case "Facebook":
                        adViewContainerLayoutResource = R.layout.ad_facebook_layout_300_dp;
                        // callback_12 is local to this case and goes straight to showNativeAd,
                        // which shows a full NativeAd; it refills through requestNativeAd.
                        AdLoadCallback callback_12 = new AdLoadCallback() {
                            @Override
                            public void onResult(boolean isAdAvailable) {
                                shimmerLayout.setVisibility(View.GONE);
                                if (isAdAvailable) {
                                    requestNativeAd(activity,facebookAdId,new AdLoadCallback() {
                                        @Override
                                        public void onResult(boolean isAdAvailable) {

                                        }
                                    });
                                } else {
                                    AdPlaceholderHelper.showPlaceholder300(activity,container);
                                    shimmerLayout.setVisibility(View.GONE);
                                }
                            }
                        };
                        showNativeAd(activity,container,adViewContainerLayoutResource,callback_12);
                        return;
                    case "Facebook_Fail_Google":
                        adViewContainerLayoutResource = R.layout.ad_facebook_layout_300_dp;
                        // The listener gets facebookAdId and is run by showNativeBannerAd. If no
                        // banner is shown, it tries the cached Google ad with the 300 dp Google
                        // layout.
                        callback_2 = new FacebookFailGoogle300Listener(shimmerLayout,activity,facebookAdId,container);
                        showNativeBannerAd(activity,container,adViewContainerLayoutResource,callback_2);
                        return;
                    case "Any":
                        // Even counter values pick Google, odd ones Facebook
                        if (AdViewRenderer.randomCounter() % 2 == 0) {
                            adViewContainerLayoutResource = R.layout.ad_google_layout_300_dp;
                            callback_2 = new AdLoadCallback() {
                                @Override
                                public void onResult(boolean isAdAvailable) {
                                    shimmerLayout.setVisibility(View.GONE);
                                    if (isAdAvailable) {
                                        requestUnifiedNativeAd(activity,googleAdId,new AdLoadCallback() {
                                            @Override
                                            public void onResult(boolean isAdAvailable) {

                                            }
                                        });
                                    } else {
                                        AdPlaceholderHelper.showPlaceholder300(activity,container);
                                        shimmerLayout.setVisibility(View.GONE);
                                    }
                                }
                            };
                        } else {
                            adViewContainerLayoutResource = R.layout.ad_facebook_layout_300_dp;
                            // The odd branch keeps its callback in callback_3, which only the
                            // showNativeAd call right after it uses.
                            callback_3 = new AdLoadCallback() {
                                @Override
                                public void onResult(boolean isAdAvailable) {
                                    shimmerLayout.setVisibility(View.GONE);
                                    if (isAdAvailable) {
                                        requestNativeAd(activity,facebookAdId,new AdLoadCallback() {
                                            @Override
                                            public void onResult(boolean isAdAvailable) {

                                            }
                                        });
                                    } else {
                                        AdPlaceholderHelper.showPlaceholder300(activity,container);
                                        shimmerLayout.setVisibility(View.GONE);
                                    }
                                }
                            };
                            showNativeAd(activity,container,adViewContainerLayoutResource,callback_3);
                            return;
                        }
                        break;
                    default:
                        shimmerLayout.setVisibility(View.GONE);
                        return;
                }
                // Reached by Google, Google_Fail_Facebook and the even Any branch, each of which
                // assigned callback_2 and the 300 dp Google layout.
                showUnifiedNativeAd(activity,container,adViewContainerLayoutResource,callback_2);
                // Nothing follows the outer switch, so this break ends the method just like the
                // returns used by the other sizes.
                break;
        }
    }
}
