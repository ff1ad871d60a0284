/*
 * Holds an ad configuration parsed from JSON by Gson, with each Kotlin property bound to its
 * snake_case key through @SerializedName. The data has one Boolean switch and a set of String
 * triples, one triple per named screen or click point. Each triple holds a show-platform value, a
 * Google ad id and a Facebook ad id. Code that parses the JSON is meant to fill one instance,
 * which callers then read field by field.
 */
package com.pelbevio.intromaker.network.model

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * Gson can use that constructor, so a key missing from the JSON keeps its default: false for
 * shouldShowAds and "" for each String. For example, JSON holding only "should_show_ads": true
 * yields shouldShowAds = true and all 57 String fields empty. The 19 triples are 9 banner
 * placements and 10 click points, each spelled as prefix_show_platform, prefix_google_ad_id and
 * prefix_facebook_ad_id. A new placement needs all three properties with exactly matching key
 * strings, because Gson matches keys by exact text and a misspelled name silently leaves the
 * default in place. Fields are var, so values can change after parsing, and equals, hashCode and
 * copy cover all 58 properties.
 */
data class AdsData(
    @SerializedName("should_show_ads")
    var shouldShowAds: Boolean = false,

    @SerializedName("home_large_banner_show_platform")
    var homeLargeBannerShowPlatform: String = "",

    @SerializedName("home_large_banner_google_ad_id")
    var homeLargeBannerGoogleAdId: String = "",

    @SerializedName("home_large_banner_facebook_ad_id")
    var homeLargeBannerFacebookAdId: String = "",

    @SerializedName("animation_list_banner_show_platform")
    var animationListBannerShowPlatform: String = "",

    @SerializedName("animation_list_banner_google_ad_id")
    var animationListBannerGoogleAdId: String = "",

    @SerializedName("animation_list_banner_facebook_ad_id")
    var animationListBannerFacebookAdId: String = "",

    @SerializedName("mycreation_banner_show_platform")
    var mycreationBannerShowPlatform: String = "",

    @SerializedName("mycreation_banner_google_ad_id")
    var mycreationBannerGoogleAdId: String = "",

    @SerializedName("mycreation_banner_facebook_ad_id")
    var mycreationBannerFacebookAdId: String = "",

    @SerializedName("lottie_preview_large_banner_show_platform")
    var lottiePreviewLargeBannerShowPlatform: String = "",

    @SerializedName("lottie_preview_large_banner_google_ad_id")
    var lottiePreviewLargeBannerGoogleAdId: String = "",

    @SerializedName("lottie_preview_large_banner_facebook_ad_id")
    var lottiePreviewLargeBannerFacebookAdId: String = "",

    @SerializedName("video_selection_banner_show_platform")
    var videoSelectionBannerShowPlatform: String = "",

    @SerializedName("video_selection_banner_google_ad_id")
    var videoSelectionBannerGoogleAdId: String = "",

    @SerializedName("video_selection_banner_facebook_ad_id")
    var videoSelectionBannerFacebookAdId: String = "",

    @SerializedName("video_maker_banner_show_platform")
    var videoMakerBannerShowPlatform: String = "",

    @SerializedName("video_maker_banner_google_ad_id")
    var videoMakerBannerGoogleAdId: String = "",

    @SerializedName("video_maker_banner_facebook_ad_id")
    var videoMakerBannerFacebookAdId: String = "",

    @SerializedName("sticker_list_banner_show_platform")
    var stickerListBannerShowPlatform: String = "",

    @SerializedName("sticker_list_banner_google_ad_id")
    var stickerListBannerGoogleAdId: String = "",

    @SerializedName("sticker_list_banner_facebook_ad_id")
    var stickerListBannerFacebookAdId: String = "",

    @SerializedName("add_text_banner_show_platform")
    var addTextBannerShowPlatform: String = "",

    @SerializedName("add_text_banner_google_ad_id")
    var addTextBannerGoogleAdId: String = "",

    @SerializedName("add_text_banner_facebook_ad_id")
    var addTextBannerFacebookAdId: String = "",

    @SerializedName("video_player_banner_show_platform")
    var videoPlayerBannerShowPlatform: String = "",

    @SerializedName("video_player_banner_google_ad_id")
    var videoPlayerBannerGoogleAdId: String = "",

    @SerializedName("video_player_banner_facebook_ad_id")
    var videoPlayerBannerFacebookAdId: String = "",

    @SerializedName("home_start_button_click_show_platform")
    var homeStartButtonClickShowPlatform: String = "",

    @SerializedName("home_start_button_click_google_ad_id")
    var homeStartButtonClickGoogleAdId: String = "",

    @SerializedName("home_start_button_click_facebook_ad_id")
    var homeStartButtonClickFacebookAdId: String = "",

    @SerializedName("home_mycreation_button_click_show_platform")
    var homeMycreationButtonClickShowPlatform: String = "",

    @SerializedName("home_mycreation_button_click_google_ad_id")
    var homeMycreationButtonClickGoogleAdId: String = "",

    @SerializedName("home_mycreation_button_click_facebook_ad_id")
    var homeMycreationButtonClickFacebookAdId: String = "",

    @SerializedName("animation_video_list_click_show_platform")
    var animationVideoListClickShowPlatform: String = "",

    @SerializedName("animation_video_list_click_google_ad_id")
    var animationVideoListClickGoogleAdId: String = "",

    @SerializedName("animation_video_list_click_facebook_ad_id")
    var animationVideoListClickFacebookAdId: String = "",

    @SerializedName("lottie_preview_usenow_click_show_platform")
    var lottiePreviewUsenowClickShowPlatform: String = "",

    @SerializedName("lottie_preview_usenow_click_google_ad_id")
    var lottiePreviewUsenowClickGoogleAdId: String = "",

    @SerializedName("lottie_preview_usenow_click_facebook_ad_id")
    var lottiePreviewUsenowClickFacebookAdId: String = "",

    @SerializedName("video_selection_list_click_show_platform")
    var videoSelectionListClickShowPlatform: String = "",

    @SerializedName("video_selection_list_click_google_ad_id")
    var videoSelectionListClickGoogleAdId: String = "",

    @SerializedName("video_selection_list_click_facebook_ad_id")
    var videoSelectionListClickFacebookAdId: String = "",

    @SerializedName("video_selection_skip_button_click_show_platform")
    var videoSelectionSkipButtonClickShowPlatform: String = "",

    @SerializedName("video_selection_skip_button_click_google_ad_id")
    var videoSelectionSkipButtonClickGoogleAdId: String = "",

    @SerializedName("video_selection_skip_button_click_facebook_ad_id")
    var videoSelectionSkipButtonClickFacebookAdId: String = "",

    @SerializedName("video_maker_export_button_click_show_platform")
    var videoMakerExportButtonClickShowPlatform: String = "",

    @SerializedName("video_maker_export_button_click_google_ad_id")
    var videoMakerExportButtonClickGoogleAdId: String = "",

    @SerializedName("video_maker_export_button_click_facebook_ad_id")
    var videoMakerExportButtonClickFacebookAdId: String = "",

    @SerializedName("video_maker_sticker_button_click_show_platform")
    var videoMakerStickerButtonClickShowPlatform: String = "",

    @SerializedName("video_maker_sticker_button_click_google_ad_id")
    var videoMakerStickerButtonClickGoogleAdId: String = "",

    @SerializedName("video_maker_sticker_button_click_facebook_ad_id")
    var videoMakerStickerButtonClickFacebookAdId: String = "",

    @SerializedName("video_maker_add_text_button_click_show_platform")
    var videoMakerAddTextButtonClickShowPlatform: String = "",

    @SerializedName("video_maker_add_text_button_click_google_ad_id")
    var videoMakerAddTextButtonClickGoogleAdId: String = "",

    @SerializedName("video_maker_add_text_button_click_facebook_ad_id")
    var videoMakerAddTextButtonClickFacebookAdId: String = "",

    @SerializedName("mycreation_list_click_show_platform")
    var mycreationListClickShowPlatform: String = "",

    @SerializedName("mycreation_list_click_google_ad_id")
    var mycreationListClickGoogleAdId: String = "",

    @SerializedName("mycreation_list_click_facebook_ad_id")
    var mycreationListClickFacebookAdId: String = ""
)
