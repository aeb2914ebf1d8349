/*
 * Lists material types, each with its materialType string. Every constant except AdsStartUp,
 * DialogCompliance and DialogIpo shares its string with the same-named StreamPopupGroup constant.
 */
package com.quaroza.material.data

enum class StreamPopupMaterialType(val materialType: String) {

    BannerStartUp("appLoadingImage"),
    AdsStartUp("appLoadingImageAdsType"),
    DialogStartUp("appLoadedPopup"),
    DialogCompliance("compliancePopup"),
    DialogIpo("ipoPopup"),
    BannerDeposit("registerBanner"),
    DialogTrade("traderPopup"),
    BannerDiscovery("topBanner"),
    IPOAds("ipoAds"),
    MineAds("mineAds"),
    BannerFeedAds("communityFeedAds"),
    QuoteDetailAds("appQuoteDetailAds"),
    TradePositionAds("tradePositionAds"),
    DepositGuideBanner("depositGuideBanner"),
    QuotationTopBanner("quotationTopBanner"),
    TigerVaultAds("tigerVaultAds"),
    Empty("");
}
