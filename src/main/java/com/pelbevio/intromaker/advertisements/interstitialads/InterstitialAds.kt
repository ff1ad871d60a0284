/*
 * Runs a caller's action behind a full-screen ad. Each call loads a fresh ad and shows it the
 * moment it arrives, so onClose usually runs later, from an ad SDK callback, and not inside this
 * call. The config check and an unknown platform call it before returning.
 */
package com.pelbevio.intromaker.advertisements.interstitialads

import android.app.Activity
import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.pelbevio.intromaker.advertisements.AdUtils

/**
 * Shows an interstitial of the platform named by [showPlatform] ("google" or "facebook") and runs
 * [onClose] once it is dismissed. When no ad is shown, or it fails to load or show, [onClose] runs
 * straight away, so the action behind the ad always happens.
 */
fun showInterstitialAd(
    context: Context,
    showPlatform: String,
    facebookAdId: String,
    googleAdId: String,
    onClose: () -> Unit
) {
    if (!AdUtils.adIds.shouldShowAds) {
        onClose()
        return
    }
    // Lowercased so "Google" or "FACEBOOK" in the config still match.
    when (showPlatform.lowercase()) {
        "google" -> InterstitialAd.load(context, googleAdId, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    // Set before show, so both a dismissal and a failed show reach onClose.
                    interstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() = onClose()
                        override fun onAdFailedToShowFullScreenContent(adError: AdError) = onClose()
                    })
                    // The Google path needs an Activity; any other Context fails this cast.
                    interstitialAd.show(context as Activity)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) = onClose()
            })
        "facebook" -> {
            val interstitialAd = com.facebook.ads.InterstitialAd(context, facebookAdId)
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(object : InterstitialAdListener {
                override fun onAdLoaded(ad: Ad) {
                    // Shown as soon as it loads; after that, a dismissal or any error ends in
                    // onClose.
                    interstitialAd.show()
                }

                override fun onInterstitialDismissed(ad: Ad) = onClose()
                override fun onError(ad: Ad, adError: com.facebook.ads.AdError) = onClose()
                // Display, click and impression need no action.
                override fun onInterstitialDisplayed(ad: Ad) {}
                override fun onAdClicked(ad: Ad) {}
                override fun onLoggingImpression(ad: Ad) {}
            }).build())
        }
        else -> onClose()
    }
}
