/*
 * Holds the per-business domain entries parsed from JSON and turns them into URLs. Each lookup
 * takes the first item whose businessName matches and reads its DomainItem list in one shape. That
 * shape is either the first entry's domainName, all domainNames joined with semicolons, a
 * region-keyed or license-keyed map with a common fallback, or JSON held in the addition field.
 * toServerUri runs these lookups for a fixed set of business names to fill a ServerUri, while
 * getUrlByBusinessName picks the shape from the data itself. An unknown business name gives each
 * lookup's empty fallback rather than an error.
 */
package com.quaroza.kernel.data.network

import android.text.TextUtils

import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.KernelService

/**
 * 域名配置
 */
class DomainConfig {
    /**
     * Entries are matched with firstOrNull, so when two entries share a businessName only the
     * first one is ever read.
     */
    var items: List<DomainConfigItem> = emptyList()
    /**
     * Set only through JSON; the copy built by filterByBusinessName keeps the empty default.
     */
    var env: String = ""

    companion object {
        @JvmStatic
        fun fromJson(json: String?): DomainConfig? {
            // The return type is nullable, so callers must handle a null config.
            return GsonHelper.fromJson(json, DomainConfig::class.java)
        }

        @JvmStatic
        fun toJson(config: DomainConfig?): String {
            return GsonHelper.toJson(config)
        }

        @JvmStatic
        fun toJsonArray(items: List<DomainConfigItem>?): String {
            return GsonHelper.toJson(items)
        }
    }

    /**
     * Picks the lookup shape from the data. If every DomainItem of the matched entry has a region,
     * the region map is read with Volatiles.getRegion(). Otherwise, if every DomainItem has a
     * license, the license map is read with Volatiles.getLicenseOrHint(). Otherwise the first
     * entry's domainName is used. For example, entries with regions US and SG take the region
     * path. An empty name, an unknown name or an empty entry list gives an empty string.
     */
    fun getUrlByBusinessName(businessName: String?): String {
        if (!TextUtils.isEmpty(businessName)) {
            val item = items.firstOrNull { it.businessName == businessName }
            if (!CollectionUtil.isEmpty(item?.domainConfigList)) {
                // Counting non-empty regions and comparing the count to the list size is an
                // all-entries test. Mixed entries, such as one with a region and one without, fail
                // it.
                val regionSize = item?.domainConfigList?.count {
                    !TextUtils.isEmpty(it.region)
                } ?: 0
                if (regionSize > 0 && item != null && item.domainConfigList.size == regionSize) {
                    // getRegionUrl searches items again by the same name. A null from getUrl
                    // becomes an empty string.
                    return getRegionUrl(businessName!!).getUrl(Volatiles.getRegion()) ?: ""
                } else {
                    val licenseSize = item?.domainConfigList?.count {
                        !TextUtils.isEmpty(it.license)
                    } ?: 0
                    // This test also fails for mixed entries, for example one with a license and
                    // one without. Such entries fall back to the first entry's domainName.
                    if (licenseSize > 0 && item != null && item.domainConfigList.size == licenseSize) {
                        return getLicenseUrl(businessName!!).getUrl(Volatiles.getLicenseOrHint())
                    } else {
                        return getSingleUrl(businessName!!)
                    }
                }
            } else {
                return ""
            }
        } else {
            return ""
        }
    }

    /**
     * An empty names list returns this same instance, not a copy. Otherwise a new DomainConfig
     * holds only the matching items, in their original order, and env is not carried over.
     */
    fun filterByBusinessName(names: List<String>): DomainConfig {
        if (CollectionUtil.isEmpty(names)) {
            return this
        }
        val filteredList = items.filter {
            names.contains(it.businessName)
        }
        return DomainConfig().apply { this.items = filteredList }
    }

    /**
     * Fills each ServerUri field from a fixed business name, using the lookup shape that field
     * expects. Names missing from items leave their field at that lookup's fallback. Every lookup
     * scans items again from the start.
     */
    fun toServerUri(): ServerUri {
        val serverUri = ServerUri()
        serverUri.webAms = getSingleUrl("web-ams")
        serverUri.bff = getSingleUrl("bff-mobile")
        serverUri.esopApi = getRegionUrl("esop-api")
        serverUri.esopWebApi = getRegionUrl("esop-web-api")
        serverUri.oauth = getSingleUrl("oauth")
        serverUri.status = getSingleUrl("tesseract")
        serverUri.hqPermission = getSingleUrl("hq-perm")
        serverUri.quote = getSingleUrl("quote")
        serverUri.greyQuote = getSingleUrl("grey-quote")
        serverUri.stock = getSingleUrl("stock")
        serverUri.api = getSingleUrl("api")
        serverUri.trade = getLicenseUrl("trade")
        serverUri.community = getSingleUrl("community-host")
        serverUri.communityBroadcast = getSingleUrl("community-broadcast")
        // getSinglePush and getPushUrl have the same body: both parse the first entry's addition
        // JSON into a Push.
        serverUri.mqttRequest = getSinglePush("quote-live-gateway")
        serverUri.virtualTrade = getSingleUrl("virtual-trade")
        serverUri.virtualAccount = getSingleUrl("virtual-account")
        serverUri.push2 = getSingleUrl("push2")
        serverUri.alert = getSingleUrl("alert")
        serverUri.news2 = getSingleUrl("news2")
        serverUri.eps = getSingleUrl("eps")
        serverUri.option = getSingleUrl("option")
        serverUri.stockOption = getSingleUrl("option-geek")
        serverUri.communityVideoUpload = getSingleUrl("community-video-upload")
        serverUri.itiger = getSingleUrl("www")
        serverUri.push = getPushUrl("push")
        serverUri.cryptoPush = getPushUrl("crypto-push")
        serverUri.portal = getRegionUrl("portal")
        serverUri.portalActivity = getRegionUrl("portal-activity")
        serverUri.webIpo = getRegionUrl("web-ipo-v1")
        serverUri.portalServer = getRegionUrl("portal-server")
        serverUri.ticket = getLicenseUrl("ticket")
        serverUri.depth = getSingleUrl("depth")
        serverUri.optionDepth = getSingleUrl("option-depth")
        serverUri.futureContract = getSingleUrl("future-contract")
        serverUri.futureQuote = getSingleUrl("future-quote")
        serverUri.membership = getSingleUrl("membership")
        serverUri.campaign = getSingleUrl("campaign")
        // Only entries whose region exactly equals CHN or COMMON, chosen by the app flag, are
        // joined into oauthlist.
        serverUri.oauthlist = getListUrl("oauth-global", if (KernelService.getAndroidService().isCHNApp) "CHN" else "COMMON")
        serverUri.apilist = getListUrl("apilist")
        serverUri.omnibuslist = getListUrl("omnibuslist")
        serverUri.optionlist = getListUrl("optionlist")
        serverUri.hqlist = getListUrl("hqlist")
        serverUri.watchlist = getSingleUrl("watchlist")
        serverUri.tokenApp = getSingleUrl("token-android")
        serverUri.econdata = getSingleUrl("econdata-host")
        serverUri.analytics = getSingleUrl("host-app-analytics-tigerbbs")
        serverUri.webCommunity = getSingleUrl("web-community")
        serverUri.webCommunity2 = getSingleUrl("web-community-2")
        serverUri.webCommunityList = getRegionUrl("web-community-list")
        serverUri.communityList = getRegionUrl("community-list")
        serverUri.tigerCommunityList = getRegionUrl("tiger-community-list")
        serverUri.newsList = getRegionUrl("news-list")
        serverUri.liveList = getRegionUrl("live-list")
        serverUri.communityPushList = getRegionUrl("community-push")
        serverUri.stockGame = getSingleUrl("stockgame")
        serverUri.stockTheme = getSingleUrl("theme")
        serverUri.brokerOauth = getSingleUrl("baas-auth")
        serverUri.brokerTrade = getSingleUrl("baas-trade")
        serverUri.customer = getLicenseUrl("customer")
        serverUri.account = getLicenseUrl("account")
        serverUri.communityService = getSingleUrl("quaroza-community")
        serverUri.live = getSingleUrl("live")
        serverUri.upgrade = getSingleUrl("upgrade")
        serverUri.cashPlus = getSingleUrl("cash-plus")
        serverUri.scoreMall = getSingleUrl("score-mall")
        serverUri.pdfReader = getSingleUrl("pdf-reader")
        serverUri.biStream = getSingleUrl("bi-stream")
        serverUri.tipRanks = getSingleUrl("tip-ranks")
        serverUri.gm = getSingleUrl("gm")
        serverUri.sensors = getSingleUrl("sensors")
        serverUri.abTest = getSingleUrl("abTest")
        serverUri.college = getSingleUrl("college")
        serverUri.securities = getSingleUrl("securities")
        serverUri.spacePay = getSingleUrl("space-pay")
        serverUri.sspWeb = getSingleUrl("ssp-web")
        serverUri.backendActivity = getSingleUrl("backend-activity")
        serverUri.marketing = getSingleUrl("marketing")
        serverUri.gcs = getLicenseUrl("gcs-chat")
        serverUri.crypto = getSingleUrl("crypto-web")
        serverUri.wechatChannel = getSingleUrl("wechat-channel")
        serverUri.fund = getLicenseUrl("fund-bussiness")
        serverUri.fa = getLicenseUrl("fa")
        serverUri.dns = getDnsUrl("dns-server")
        serverUri.customerInfobase = getSingleUrl("customerInfobase")
        // The value comes from the isSwitch key in the first entry's addition JSON. A missing or
        // empty value gives true. Any value other than "true" (case ignored) gives false.
        serverUri.omnibusTradePush = getAdditionBoolean("omnibus-trade-push", "isSwitch", true)
        serverUri.report = getSingleUrl("mntReport")
        serverUri.logan = getSingleUrl("logan")
        serverUri.location = getSingleUrl("ipip")
        serverUri.bffApiHub = getSingleUrl("bffApiHub")
        return serverUri
    }

    /**
     * Missing item, empty list, unparsable addition or absent field all give def. Otherwise only a
     * case-insensitive "true" counts as true.
     */
    private fun getAdditionBoolean(businessName: String, field: String, def: Boolean): Boolean {
        val item = items.firstOrNull {
            it.businessName == businessName
        }
        val addition = item?.domainConfigList?.getOrNull(0)?.getAdditionValue(field)

        return if (TextUtils.isEmpty(addition)) {
            def
        } else {
            "true".equals(addition, ignoreCase = true)
        }
    }

    private fun getSingleUrl(businessName: String): String {
        val item = items.firstOrNull {
            it.businessName == businessName
        }
        // Only the first DomainItem is used. An unknown name or an empty list gives an empty
        // string.
        return item?.domainConfigList?.getOrNull(0)?.domainName ?: ""
    }

    private fun getSinglePush(businessName: String): ServerUri.Push {
        val item = items.firstOrNull {
            it.businessName == businessName
        }
        // A missing entry passes an empty string to Push.fromJson.
        return ServerUri.Push.fromJson(item?.domainConfigList?.getOrNull(0)?.addition ?: "")
    }

    private fun getListUrl(businessName: String): String {
        val item = items.firstOrNull {
            it.businessName == businessName
        }
        // Joins every entry's domainName in list order with semicolons, so a.com and b.com give
        // "a.com;b.com". An unknown name gives an empty string.
        return item?.domainConfigList?.joinToString(";") { it.domainName } ?: ""
    }

    private fun getListUrl(businessName: String, type: String?): String {
        val item = items.firstOrNull {
            it.businessName == businessName
        }
        // With a non-empty type, keeps entries whose region equals it exactly, case included. With
        // a null or empty type, keeps only entries that have no region.
        return item?.domainConfigList?.filter { config ->
            if (!type.isNullOrEmpty()) {
                config.region == type
            } else {
                config.region.isEmpty()
            }
        }?.joinToString(";") { it.domainName } ?: ""
    }

    private fun getRegionUrl(businessName: String): RegionUri {
        val regionUri = RegionUri()
        val item = items.firstOrNull {
            it.businessName == businessName
        }
        item?.domainConfigList?.forEach {
            // An entry becomes the common URL when its region is COMMON in any case, or when it
            // has neither region nor license; if several qualify, the last one wins. Any other
            // entry is put under its region. An entry with only a license is therefore stored
            // under an empty region key.
            if ("COMMON".equals(it.region, ignoreCase = true) || (it.license.isEmpty() && it.region.isEmpty())) {
                regionUri.commonUrl = it.domainName
            } else {
                regionUri.put(it.region, it.domainName)
            }
        }
        return regionUri
    }

    private fun getLicenseUrl(businessName: String): ServerUri.LicenseUri {
        val licenseUri = ServerUri.LicenseUri()
        val item = items.firstOrNull {
            it.businessName == businessName
        }
        item?.domainConfigList?.forEach {
            // This mirrors getRegionUrl but keys on license. An entry with only a region is stored
            // under an empty license key, and the last qualifying common entry wins.
            if ("COMMON".equals(it.license, ignoreCase = true) || (it.license.isEmpty() && it.region.isEmpty())) {
                licenseUri.commonUrl = it.domainName
            } else {
                licenseUri.put(it.license, it.domainName)
            }
        }
        return licenseUri
    }

    private fun getPushUrl(businessName: String): ServerUri.Push {
        val item = items.firstOrNull {
            it.businessName == businessName
        }
        return ServerUri.Push.fromJson(item?.domainConfigList?.getOrNull(0)?.addition ?: "")
    }

    /**
     * Builds one DnsInfo per entry, in list order. An unknown name gives an empty list.
     */
    private fun getDnsUrl(businessName: String): List<ServerUri.DnsInfo> {
        val dnsUrlList = ArrayList<ServerUri.DnsInfo>()
        val item = items.firstOrNull {
            it.businessName == businessName
        }
        item?.domainConfigList?.forEach {
            ServerUri.DnsInfo().run {
                location = it.region
                // The addition field is read as a JSON array of strings.
                urlList = GsonHelper.listFromJson(it.addition, String::class.java)
                dnsUrlList.add(this)
            }
        }
        return dnsUrlList
    }
}
