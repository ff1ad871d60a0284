package com.pelbevio.intromaker.advertisements.bannerads

import android.app.Activity
import android.widget.LinearLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.pelbevio.intromaker.advertisements.AdUtils

/**
 * Puts a banner of the platform named by [showPlatform] ("google" or "facebook") into
 * [placeholder]; any other value, or ads switched off in the config, shows none.
 */
fun loadBannerAd(
    activity: Activity,
    showPlatform: String,
    facebookAdId: String,
    googleAdId: String,
    googleAdSize: AdSize,
    facebookAdSize: com.facebook.ads.AdSize,
    placeholder: LinearLayout
) {
    if (!AdUtils.adIds.shouldShowAds) return
    when (showPlatform.lowercase()) {
        "google" -> {
            val adView = AdView(activity)
            adView.setAdSize(googleAdSize)
            adView.setAdUnitId(googleAdId)
            placeholder.removeAllViews()
            placeholder.addView(adView)
            adView.loadAd(AdRequest.Builder().build())
        }
        "facebook" -> {
            val adView = com.facebook.ads.AdView(activity, facebookAdId, facebookAdSize)
            placeholder.removeAllViews()
            placeholder.addView(adView)
            adView.loadAd()
        }
    }
}
