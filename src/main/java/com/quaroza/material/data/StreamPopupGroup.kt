/*
 * Names each popup and ad slot and supplies the group key string for it through
 * IStreamPopupGroup.getGroup. Each constant stores its key privately. getGroupByRegion returns
 * that key unchanged by default, while IPOAds and NotificationIPO override it to put a region
 * prefix in front of the key.
 */
package com.quaroza.material.data

import base.stock.data.Region
import com.quaroza.kernel.data.IStreamPopupGroup

enum class StreamPopupGroup(private val key: String) : IStreamPopupGroup {

    BannerStartUp("appLoadingImage"),
    DialogStartUp("appLoadedPopup"),
    BannerDeposit("registerBanner"),
    DialogTrade("traderPopup"),
    BannerDiscovery("topBanner"),
    IPOAds("ipoAds") {

        // Regions with isSi true get the fixed prefix SG, giving SGipoAds; any other region puts
        // its own name in front, so a region named US gives USipoAds.
        override fun getGroupByRegion(region: Region): String {
            return if (region.isSi) "SG" + getGroup() else region.name + getGroup()
        }
    },
    NotificationIPO("ipoNotification") {

        // Same prefix rule as IPOAds, giving SGipoNotification or the region name followed by
        // ipoNotification.
        override fun getGroupByRegion(region: Region): String {
            return if (region.isSi) "SG" + getGroup() else region.name + getGroup()
        }
    },
    MineAds("mineAds"),
    BannerFeedAds("communityFeedAds"),
    QuoteDetailAds("appQuoteDetailAds"),
    TradePositionAds("tradePositionAds"),
    DepositGuideBanner("depositGuideBanner"),
    QuotationTopBanner("quotationTopBanner"),
    OpenGuideMap("noOpenAccountGuideMap"),
    DepositGuideMap("noDepositGuideMap"),
    SearchPageAds("searchPageAds"),
    PostsDetailAds("appPostsDetailAds"),
    NewsDetailAds("appNewsDetailAds"),
    HomePageLoginGuideMap("homePageLoginGuideMap"),
    HomePageOpenAccountGuideMap("homePageOpenAccountGuideMap"),
    HomePageDepositGuideMap("homePageDepositGuideMap"),
    HomePageAds("homePageAds"),
    TigerVaultAds("tigerVaultAds"),
    RIHomeAds("etfPageAds"),
    EnterpriseBanner("enterpriseDetailPopup"),
    FundMallAds("fundmallAds"),
    OptionDetailAds("optionDetailAds"),
    OptionOrderAds("optionOrderAds"),
    AppStoreRating("appStoreRatingGuide"),
    NoDepositReward("noDepositReward"),
    HkETFAds("hkETFAds"),
    FundDetailAds("appFundDetailAds"),
    FCNAds("fcnAds"),
    TigerVaultPopup("tigerVaultPopup"),
    BondsListAds("bondsListads"),
    RspAds("rspAds"),
    MyFundAds("myfundAds"),
    SharePostImage("sharePosterImage"),
    HomePageTaskGuide("homepageTaskGuide"),
    StockDetailPageTaskGuide("stockDetailPageTaskGuide"),
    TaskComplete("taskComplete"),
    ETFGeneralToast("etfGeneralToast"),
    ETFCalcGeneralToast("etfcalcuGeneralToast"),
    QuoteGeneralToast("quoteGeneralToast"),
    HomeLiveToast("homeLiveToast"),
    TradeShareAds("tradeShareAds"),
    ContraCreditAds("contraCreditAds"),
    StructnotesAds("structnotesAds"),
    BondscenterAds("bondscenterAds"),
    Empty("");

    override fun getGroup(): String {
        return key
    }

    /**
     * Open so individual constants can override it; the default ignores the region and returns the
     * same key as getGroup.
     */
    open fun getGroupByRegion(region: Region): String {
        return getGroup()
    }
}
