package com.quaroza.stock.data

/**
 * The home page's task guide, as the material service sends it: the campaign's description and
 * reward, its rules, the compliance line and the stocks it suggests.
 */
class HomePageTaskGuide {
    var campaignDesTitle: String? = null
    var campaignDes: String? = null
    var rewardDes: String? = null
    var taskRules: String? = null
    var complianceText: String? = null
    var symbols: List<GuideSymbol>? = null
}
