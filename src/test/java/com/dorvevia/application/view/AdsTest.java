/*
 * Checks the advertising page and the banner bar in MainActivity while the test advances the
 * looper's clock. When unlicensed, the web view loads the bundled ad page between four and five
 * seconds after start-up, and the bar shows adView01. Closing the bar hides it for sixty seconds,
 * after which it returns with the other banner, alternating on each close. When licensed, the same
 * page still loads but the bar stays hidden.
 */
package com.dorvevia.application.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.dorvevia.application.AppTestSupport;
import com.dorvevia.application.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The expected visibilities of the bar, adView01 and adView02, in the order shown returns
     * them.
     */
    private static final int[] BANNER_01 = {View.VISIBLE, View.VISIBLE, View.GONE};
    private static final int[] BANNER_02 = {View.VISIBLE, View.GONE, View.VISIBLE};

    /** Visibility of the banner bar, adView01 and adView02. */
    private static int[] shown(MainActivity main) {
        return new int[]{main.findViewById(R.id.linearLayoutAddView).getVisibility(),
                main.findViewById(R.id.adView01).getVisibility(), main.findViewById(R.id.adView02).getVisibility()};
    }

    @Test
    public void adPageAndAlternatingBannersWhileUnlicensed() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        WebView webView = main.findViewById(R.id.webview);
        AppTestSupport.idle(4000);
        // Nothing is loaded after four seconds, and one more second loads the page, so the load is
        // posted with a delay that falls between the two points.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        AppTestSupport.idle(1000);
        assertEquals("file:///android_asset/ads/dorvevia_ads.html", shadowOf(webView).getLastLoadedUrl());
        assertArrayEquals(BANNER_01, shown(main));

        main.findViewById(R.id.textViewClose).performClick();
        assertEquals(View.GONE, shown(main)[0]);
        // After 59 seconds the bar is still hidden; the next second brings it back, so the gap is
        // sixty seconds.
        AppTestSupport.idle(59000);
        assertEquals(View.GONE, shown(main)[0]);
        AppTestSupport.idle(1000);
        assertArrayEquals(BANNER_02, shown(main));

        main.findViewById(R.id.textViewClose).performClick();
        AppTestSupport.idle(60000);
        // A second close and another sixty seconds bring back the first banner.
        assertArrayEquals(BANNER_01, shown(main));
    }

    @Test
    public void noBannersWhenLicensed() {
        AppTestSupport.setLicensed(AppTestSupport.context());
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        AppTestSupport.idle(6000);
        assertEquals("file:///android_asset/ads/dorvevia_ads.html", shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
        // Element 0 is the bar itself, which stays GONE while licensed.
        assertEquals(View.GONE, shown(main)[0]);
    }
}
