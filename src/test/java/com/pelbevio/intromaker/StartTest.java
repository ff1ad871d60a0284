/*
 * Runs the app from its launcher to the home screen twice: once against a local HTTP server whose
 * ads config reply must end up in AdUtils.adIds and add a banner view, and once against a port
 * that refuses connections, where home must still open with defaults. Both tests go through
 * startToHome.
 */
package com.pelbevio.intromaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.pelbevio.intromaker.activities.HomeActivity;
import com.pelbevio.intromaker.activities.SplashActivity;
import com.pelbevio.intromaker.advertisements.AdUtils;
import com.pelbevio.intromaker.network.model.AdsData;
import com.pelbevio.intromaker.network.retrofit.AdsRetrofitClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the application and the launcher (SplashActivity) run through to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void resetConfig() {
        // Static state outlives a test, so the config and the base URL are reset here; otherwise
        // one test's reply or URL would leak into the next.
        AdUtils.adIds = new AdsData();
        System.clearProperty("intromaker.adsBaseUrl");
    }

    @Test
    public void configReplyIsKeptAndHomeOpens() throws Exception {
        try (TestServer server = new TestServer()) {
            server.serve("/exec", "{\"data\":{\"should_show_ads\":true,"
                    + "\"home_large_banner_show_platform\":\"google\",\"home_large_banner_google_ad_id\":\"banner-1\"}}");
            System.setProperty("intromaker.adsBaseUrl", server.url("/"));
            // Rebuilt after the property is set so that the splash screen's request goes to this
            // local server.
            BaseApplication.service = AdsRetrofitClient.getService();

            HomeActivity home = startToHome();

            assertTrue(AdUtils.adIds.getShouldShowAds());
            assertEquals("banner-1", AdUtils.adIds.getHomeLargeBannerGoogleAdId());
            LinearLayout banner = home.findViewById(R.id.loadLargeBannerAd);
            assertTrue(banner.getChildAt(0) instanceof AdView);
        }
    }

    @Test
    public void withoutServerHomeOpensWithDefaults() {
        // Port 9 on the loopback address normally has nothing listening, so the config request
        // fails and the defaults stay in place.
        System.setProperty("intromaker.adsBaseUrl", "http://127.0.0.1:9/");
        BaseApplication.service = AdsRetrofitClient.getService();

        HomeActivity home = startToHome();

        assertFalse(AdUtils.adIds.getShouldShowAds());
        // With should_show_ads left false, no view is added to the banner container.
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.loadLargeBannerAd)).getChildCount());
    }

    static HomeActivity startToHome() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Robolectric records the next activity instead of launching it, so this waits for the
        // splash screen to finish and then builds HomeActivity from the intent it started.
        TestServer.waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }
}
