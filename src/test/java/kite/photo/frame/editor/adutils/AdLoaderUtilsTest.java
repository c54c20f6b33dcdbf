/*
 * Tests the ad slot logic against the three static ad caches in MainApplication. fillCaches puts
 * ads with known headlines and call-to-action texts into them. load runs loadAdWithFallback for an
 * order name and a slot size, and the assertions read back what was put in the container.
 * requestWentOut tells whether a refill request was posted by checking for pending main-looper
 * work, then drains it so the next case starts idle.
 */
package kite.photo.frame.editor.adutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ui.helpers.UiHelper;
import kite.photo.frame.editor.MainApplication;
import kite.photo.frame.editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderUtilsTest {
    /**
     * Slot heights in dp, compared with layout heights in pixels through dp().
     */
    private static final int[] SIZES = {50, 100, 200, 300};

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The caches are static, so they are emptied before each test or ads would carry over
        // between tests.
        fillCaches(false, false);
    }

    @Test
    public void withEmptyCachesEachOrderShowsThePlaceholderOfItsSize() {
        // Every known order, including Any; each must show the placeholder when nothing is cached.
        String[] orders = {"Google", "Facebook", "Google_Fail_Facebook", "Facebook_Fail_Google", "Any"};
        for (int size : SIZES) {
            for (String order : orders) {
                LinearLayout container = load(order, size);
                assertEquals(order + size, 1, container.getChildCount());
                View placeholder = container.getChildAt(0);
                assertEquals(order + size, R.id.ad_placeholder, placeholder.getId());
                // The placeholder takes the slot's height: size 50 gives dp(50) pixels.
                assertEquals(order + size, dp(size), placeholder.getLayoutParams().height);
                // Nothing cached means no refill request is posted.
                assertFalse(order + size, requestWentOut());
            }
            // An order matching none of the names adds nothing at all, not even the placeholder.
            assertEquals(0, load("Unknown", size).getChildCount());
        }
    }

    @Test
    public void aCachedAdIsFilledInShownAndRefilled() {
        fillCaches(true, true);
        for (int size : SIZES) {
            // Facebook order uses the banner ad below 200 dp and the native ad from 200 up: 100
            // gives the banner, 200 the native ad.
            String facebook = size < 200 ? "Facebook banner" : "Facebook native";
            // With both networks cached, each fail order shows its first network, and
            // Facebook_Fail_Google shows the banner at every size.
            String[][] cases = {{"Google", "Google ad"}, {"Google_Fail_Facebook", "Google ad"},
                    {"Facebook", facebook}, {"Facebook_Fail_Google", "Facebook banner"}};
            for (String[] c : cases) {
                assertAd(load(c[0], size), size, c[1]);
                // Showing a cached ad must post a refill request.
                assertTrue(c[0] + size, requestWentOut());
            }
            // "Any" alternates between the two networks.
            Set<String> shown = new HashSet<>();
            // Any shows one network per call; two calls must show both, in either order.
            for (int i = 0; i < 2; i++) {
                LinearLayout container = load("Any", size);
                shown.add(headline(container));
                assertAd(container, size, headline(container));
                assertTrue(requestWentOut());
            }
            assertEquals(new HashSet<>(Arrays.asList("Google ad", facebook)), shown);
        }
    }

    @Test
    public void theFailOrdersFallBackToTheOtherNetworksCachedAd() {
        for (int size : SIZES) {
            // Only Facebook has ads, so Google_Fail_Facebook falls back to the banner, even at 200
            // and 300 dp.
            fillCaches(false, true);
            assertAd(load("Google_Fail_Facebook", size), size, "Facebook banner");
            // Only Google has an ad, so Facebook_Fail_Google falls back to it.
            fillCaches(true, false);
            assertAd(load("Facebook_Fail_Google", size), size, "Google ad");
        }
    }

    @Test
    public void aStandInNoFillIsReportedLaterAndLeavesTheCaches() {
        fillCaches(true, true);
        List<Object> before = caches();
        Map<String, Boolean> results = new HashMap<>();
        // Each request answers through its callback with whether an ad was loaded.
        AdLoaderUtils.requestUnifiedNativeAd(activity, "google-id", r -> results.put("google", r));
        AdLoaderUtils.requestNativeAd(activity, "facebook-id", r -> results.put("native", r));
        AdLoaderUtils.requestNativeBannerAd(activity, "facebook-id", r -> results.put("banner", r));
        // Nothing is reported inside the request calls; answers come only once the main looper
        // runs.
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // All three report false, and the caches must stay as they were.
        assertEquals(false, results.get("google"));
        assertEquals(false, results.get("native"));
        assertEquals(false, results.get("banner"));
        // caches() copies each list, so before keeps the earlier contents even if the caches
        // change.
        assertEquals(before, caches());
    }

    @Test
    public void loadBannerShowsTheShimmerThenThePlaceholder() {
        List<View> added = new ArrayList<>();
        // onViewAdded records each child added, even one removed later, so the short-lived shimmer
        // is still seen.
        LinearLayout container = new LinearLayout(activity) {
            @Override
            public void onViewAdded(View child) {
                added.add(child);
            }
        };
        AdBannerLoader.loadBanner(activity, container, AdConfig.BANNER_ID, AdConfig.BANNER_REFRESH,
                AdConfig.BANNER_POSITION, 50);
        // Two children were added but one remains: the shimmer, hidden, was replaced by the 50 dp
        // placeholder.
        assertEquals(2, added.size());
        assertTrue(added.get(0) instanceof ShimmerFrameLayout);
        assertEquals(View.GONE, added.get(0).getVisibility());
        assertEquals(R.id.ad_placeholder, added.get(1).getId());
        assertEquals(dp(50), added.get(1).getLayoutParams().height);
        assertEquals(1, container.getChildCount());
    }

    /** Runs loadAdWithFallback as the banner slot does, with a visible shimmer that must end hidden. */
    private LinearLayout load(String order, int size) {
        // The shimmer is not attached to the container; only its visibility is checked, and it
        // must be GONE however loading ends.
        LinearLayout container = new LinearLayout(activity);
        ShimmerFrameLayout shimmer = new ShimmerFrameLayout(activity);
        AdLoaderUtils.loadAdWithFallback(activity, container, shimmer, "google-id", "facebook-id", order, size);
        assertEquals(order + size, View.GONE, shimmer.getVisibility());
        return container;
    }

    /** The container holds one ad layout of the size (Google's or Facebook's), filled from the ad. */
    private void assertAd(LinearLayout container, int size, String headline) {
        assertEquals(1, container.getChildCount());
        View layout = container.getChildAt(0);
        // A Google headline must come in a UnifiedNativeAdView; a Facebook one in any other
        // layout.
        assertEquals(headline.startsWith("Google"), layout instanceof UnifiedNativeAdView);
        assertEquals(headline, headline(container));
        // Each ad's call-to-action is "call " plus its headline, so this checks that the layout
        // was filled from the right ad.
        assertEquals("call " + headline, ((TextView) layout.findViewById(R.id.ad_call_to_action)).getText().toString());
        // The layout's first child carries the slot height in pixels.
        assertEquals(dp(size), ((ViewGroup) layout).getChildAt(0).getLayoutParams().height);
    }

    private static String headline(LinearLayout container) {
        return ((TextView) container.getChildAt(0).findViewById(R.id.ad_headline)).getText().toString();
    }

    /** A stand-in request posts its "no fill" to the main looper; runs what is pending. */
    private static boolean requestWentOut() {
        // Work pending on the main looper means a request was posted; idle() runs it so its answer
        // does not leak into the next check.
        boolean pending = !shadowOf(Looper.getMainLooper()).isIdle();
        shadowOf(Looper.getMainLooper()).idle();
        return pending;
    }

    private int dp(int size) {
        return UiHelper.dpToPx(activity, size);
    }

    private static List<Object> caches() {
        return Arrays.asList(new ArrayList<>(MainApplication.getUnifiedNativeAds()),
                new ArrayList<>(MainApplication.getNativeAds()), new ArrayList<>(MainApplication.getNativeBannerAds()));
    }

    /**
     * Clears all three caches first, so each call leaves exactly the ads asked for: one Google ad,
     * and one Facebook native plus one banner.
     */
    private void fillCaches(boolean google, boolean facebook) {
        MainApplication.unifiedNativeAdCache.clear();
        MainApplication.nativeAdCache.clear();
        MainApplication.nativeBannerCache.clear();
        if (google) {
            // Only the getters the layouts read are overridden, each giving a text that names the
            // ad.
            MainApplication.unifiedNativeAdCache.add(new UnifiedNativeAd() {
                public String getHeadline() {
                    return "Google ad";
                }

                public String getBody() {
                    return "body";
                }

                public String getCallToAction() {
                    return "call Google ad";
                }
            });
        }
        if (facebook) {
            MainApplication.nativeAdCache.add(new NativeAd(activity, "facebook-id") {
                public String getAdHeadline() {
                    return "Facebook native";
                }

                public String getAdCallToAction() {
                    return "call Facebook native";
                }
            });
            MainApplication.nativeBannerCache.add(new NativeBannerAd(activity, "facebook-id") {
                public String getAdHeadline() {
                    return "Facebook banner";
                }

                public String getAdCallToAction() {
                    return "call Facebook banner";
                }
            });
        }
    }
}
