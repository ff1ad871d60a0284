/*
 * Gson wrapper for the ad config reply, whose "data" field holds the AdsData.
 */
package com.pelbevio.intromaker.network.model

import com.google.gson.annotations.SerializedName

data class Ads(
    @SerializedName("data")
    var data: AdsData = AdsData()
)
