/*
 * Sets the production value of every endpoint field inherited from ServerUri in one init block,
 * which runs after ServerUri's own initializers, so these assignments replace anything set there.
 * Most fields are a single base url. A few strings, such as hqlist and apilist, pack several hosts
 * separated by semicolons. RegionUri fields pick a url by region key and fall back to commonUrl.
 * LicenseUri fields are filled with the same commonUrl-plus-put pattern, and Push fields group a
 * host, port and protocol. Subclasses run their own init after this one, so any field they assign
 * overrides the value set here.
 */
package com.quaroza.kernel.data.network

import com.quaroza.kernel.KernelService

/**
 * Being open lets LiteOnlineServerUri inherit every value below and reassign only oauthlist and
 * oauth.
 */
open class GlobalOnlineServerUri : ServerUri() {

    /**
     * Statements run top to bottom, so if a field is assigned twice the later value is the one
     * kept.
     */
    init {
        bff = "https://bff-mobile-baas.corp-tech.example"
        college = "https://college.portal-cn.example"
        liveList = RegionUri().apply {
            commonUrl = "https://live.portal-cn.example"
            put("CHN", "https://live.portal-cn.example")
        }
        // With no region entries, getUrl returns commonUrl for every region, including an empty or
        // null one.
        webIpo = RegionUri().apply {
            commonUrl = "https://www.ipo-web.example"
        }
        tokenApp = "http://app.mi.com/details?id=com.example.app"
        news2 = "https://stock-news.portal-cn.example"
        // isCHNApp is read only once, when the instance is built, so the chosen list stays fixed
        // for the object's lifetime. Each branch joins three hosts with semicolons and has no
        // trailing separator.
        oauthlist = if (KernelService.androidService.isCHNApp) {
            "https://oauth-cn1.backend-cn.example;" +
                    "https://oauth-cn2.backend-cn.example;" +
                    "https://oauth-cn3.backend-cn.example"
        } else {
            "https://oauth1.backend-cn.example;" +
                    "https://oauth2.backend-cn.example;" +
                    "https://oauth3.backend-cn.example"
        }
        // This is the first host of the non-CHN list and is used whatever isCHNApp is, so in the
        // CHN app it is not one of the oauthlist hosts.
        oauth = "https://oauth1.backend-cn.example"
        stockOption = "https://optionsgeek.backend-cn.example"
        webCommunity = "https://www.portal-cn.example"
        // Here the CHN entry differs from commonUrl: getUrl("CHN") returns the portal-cn host,
        // while getUrl("SGP") falls back to the intl-brand host.
        tigerCommunityList = RegionUri().apply {
            commonUrl = "https://community-service.intl-brand.example"
            put("CHN", "https://community-service.portal-cn.example")
        }
        optionDepth = "https://option-depth.backend-cn.example"
        // quote and watchlist share the same host.
        quote = "https://hq.backend-cn.example"
        watchlist = "https://hq.backend-cn.example"
        status = "https://tesseract-hk.backend-cn.example"
        stockGame = "https://stockgame.backend-cn.example"
        // This follows the same split as tigerCommunityList: the CHN key gets its own host, and
        // every other region uses commonUrl.
        communityPushList = RegionUri().apply {
            commonUrl = "https://community-push.intl-brand.example"
            put("CHN", "https://stock-community-push.portal-cn.example")
        }
        communityVideoUpload = "https://news-service.portal-cn.example"
        itiger = "https://www.growth-web.example"
        webAms = "https://www.securities-web.example"
        api = "https://api.backend-cn.example"

        portalServer = RegionUri().apply {
            commonUrl = "https://www.growth-web.example"
            put("NZL", "https://www.broker-nz.example")
            put("CHN", "https://www.growth-web.example")
            put("SGP", "https://www.broker-sg.example")
            put("AUS", "https://www.broker-au.example")
            put("HKG", "https://www.broker-hk.example")
        }
        // This has the same entries as portalServer but is a separate RegionUri instance, so
        // changing one does not change the other.
        portal = RegionUri().apply {
            commonUrl = "https://www.growth-web.example"
            put("NZL", "https://www.broker-nz.example")
            put("CHN", "https://www.growth-web.example")
            put("SGP", "https://www.broker-sg.example")
            put("AUS", "https://www.broker-au.example")
            put("HKG", "https://www.broker-hk.example")
        }
        stock = "https://www.growth-web.example"
        communityService = "https://community-service.portal-cn.example"
        biStream = "https://ms.fintech-corp.example"
        econdata = "https://econdata.econ-data.example"
        cashPlus = "https://cash-plus-api.backend-cn.example"
        analytics = "https://analytics.portal-cn.example/analytics.gif"
        pdfReader = "https://pdfjs.fintech-corp.example"



        // push, mqttRequest and cryptoPush each pair a different host with its own port, and all
        // three use the same ssl protocol.
        push = Push().apply {
            port = 8883
            protocol = "ssl"
            host = "live.fintech-corp.example"
        }

        mqttRequest = Push().apply {
            port = 10100
            protocol = "ssl"
            host = "quote-live.backend-cn.example"
        }
        // Only SGP has its own host here. Every other region resolves to commonUrl.
        esopApi = RegionUri().apply {
            commonUrl = "https://api.esop-web.example"
            put("SGP", "https://api.esop-sg.example")
        }

        // For the CHN key this resolves to the same host as webCommunity. Other regions get the
        // international host.
        webCommunityList = RegionUri().apply {
            commonUrl = "https://intl-community.example"
            put("CHN", "https://www.portal-cn.example")
        }
        push2 = "https://push.backend-cn.example"
        communityBroadcast = "https://frontend-broadcast.portal-cn.example"
        futureContract = "https://futures.backend-cn.example"
        hqPermission = "https://hq-perm.backend-cn.example"
        option = "https://option.backend-cn.example"
        tipRanks = "https://tipranks.fintech-corp.example"
        futureQuote = "https://futures.backend-cn.example"
        // Two quote hosts in one semicolon-separated string, unlike the three-host lists
        // elsewhere.
        hqlist = "https://hq1.backend-cn.example;https://hq2.backend-cn.example"
        backendActivity = "https://www.growth-web.example"
        // TBNZ and TBHK map to the hk chat host. Every other key maps to the same sg host as
        // commonUrl.
        gcs = LicenseUri().apply {
            commonUrl = "https://gcs-sg-chat.fintech-corp.example"
            put("TBKIWI", "https://gcs-sg-chat.fintech-corp.example") //TBKIWI
            put("TBSG", "https://gcs-sg-chat.fintech-corp.example") //SG
            put("TBAU", "https://gcs-sg-chat.fintech-corp.example") //AU
            put("AFSL", "https://gcs-sg-chat.fintech-corp.example")
            put("TFNZ", "https://gcs-sg-chat.fintech-corp.example") //TFNZ
            put("TBNZ", "https://gcs-hk-chat.fintech-corp.example") //NZ
            put("TBHK", "https://gcs-hk-chat.fintech-corp.example") //HK
        }
        cryptoPush = Push().apply {
            port = 8893
            protocol = "ssl"
            host = "crypto-live.backend-cn.example"
        }
        membership = "https://marketing.backend-cn.example"
        campaign = "https://marketing.backend-cn.example"
        scoreMall = "https://s.fintech-corp.example"
        stockTheme = "https://stock-theme.portal-cn.example"
        brokerOauth = "https://baas-auth.corp-tech.example"
        live = "https://live.portal-cn.example/ipo_message"
        upgrade = "https://up.upgrade-service.example"
        virtualTrade = "https://virtual-trade.backend-cn.example"
        virtualAccount = "https://account-virtual.backend-cn.example"
        communityList = RegionUri().apply {
            commonUrl = "https://stock-community-frontend.intl-brand.example"
            put("CHN", "https://frontend-community.portal-cn.example")
        }
        crypto = "https://crypto.backend-cn.example"
        ticket = LicenseUri().apply {
            commonUrl = "https://ticket.fintech-corp.example"
        }
        // Three trade hosts separated by semicolons.
        omnibuslist = "https://trade1.backend-cn.example;https://trade2.backend-cn.example;https://trade3.backend-cn.example"
        community = "https://frontend-community.portal-cn.example"
        greyQuote = "https://hq-grey.backend-cn.example"
        esopWebApi = RegionUri().apply {
            commonUrl = "https://www.esop-web.example"
            put("SGP", "https://www.esop-sg.example")
        }
        apilist = "https://api1.backend-cn.example;https://api2.backend-cn.example;https://api3.backend-cn.example"
        marketing = "https://marketing.backend-cn.example"
        spacePay = "https://pay.pay-partner.example"
        depth = "https://hq-depth.backend-cn.example"
        sensors = "https://da.fintech-corp.example/sa?project=production"
        // AFSL and TBNZ repeat commonUrl, while TBKIWI, TBSG, TBAU and TBHK each point at their
        // own host.
        trade = LicenseUri().apply {
            commonUrl = "https://trade.backend-cn.example"
            put("TBKIWI", "https://trade.broker-kiwi.example") //TBKIWI
            put("TBSG", "https://trade.broker-sg.example") //SG
            put("TBAU", "https://trade.broker-au.example") //AU
            put("AFSL", "https://trade.backend-cn.example")
            put("TBNZ", "https://trade.backend-cn.example")
            put("TBHK", "https://trade.broker-hk.example") //HK
        }
        newsList = RegionUri().apply {
            commonUrl = "https://stock-news.portal-cn.example"
            put("CHN", "https://stock-news.portal-cn.example")
        }
        optionlist = "https://option1.backend-cn.example;https://option2.backend-cn.example;https://option3.backend-cn.example"
        sspWeb = "https://ssp-web.backend-cn.example"
        // This has the same key layout as trade, plus a TBMS key with its own host.
        customer = LicenseUri().apply {
            commonUrl = "https://customer.backend-cn.example"
            put("TBKIWI", "https://customer.broker-kiwi.example") //TBKIWI
            put("TBSG", "https://customer.broker-sg.example") //SG
            put("TBAU", "https://customer.broker-au.example") //AU
            put("AFSL", "https://customer.backend-cn.example")
            put("TBNZ", "https://customer.backend-cn.example")
            put("TBHK", "https://customer.broker-hk.example") //HK
            put("TBMS", "https://mscustomer.backend-intl.example") //MS
        }
        // Unlike trade and customer, there is no AFSL entry here. TBNZ repeats commonUrl.
        account = LicenseUri().apply {
            commonUrl = "https://account.backend-cn.example"
            put("TBKIWI", "https://account-kiwi.backend-intl.example") //TBKIWI
            put("TBSG", "https://account-sg.backend-intl.example") //SG
            put("TBAU", "https://account-au.backend-intl.example") //AU
            put("TBNZ", "https://account.backend-cn.example") //NZ
            put("TBHK", "https://account-hk.backend-intl.example") //HK
            put("TBMS", "https://account-ms.backend-intl.example") //MS
        }
        customerInfobase = "https://customer.backend-cn.example/infobase"
        report = "https://mnt-report.backend-cn.example"
        fund = LicenseUri().apply {
            commonUrl = "https://cash-plus-api.backend-cn.example"
            put("TBSG", "https://cash-plus-api.broker-sg.example") //SG
            put("TBNZ", "https://cash-plus-api.backend-cn.example") //NZ
            put("TBSG", "https://cash-plus-api.broker-sg.example") //SG
            put("TBAU", "https://cash-plus-api.broker-au.example") //AU
            put("TBKIWI", "https://cash-plus-api.broker-kiwi.example") //KIWI
            put("TBMS", "https://cash-plus-api.backend-intl.example")
            put("TBHK", "https://cash-plus-api.broker-hk.example") //HK
        }
        fa = LicenseUri().apply {
            commonUrl = "https://fa.fintech-corp.example"
            put("TBSG", "https://fa-test.qa.qa-corp.example") //SG
        }
        webCommunity2 = "https://www.portal-cn.example"
        gm = "https://gm.gm-site.example"
        abTest = "http://abtest-tx-beijing-01.saas.sensorsdata.cn/api/v2/abtest/online/results?project-key=YOUR_PROJECT_KEY"
        wechatChannel = "https://channel.backend-cn.example"
        wechatChannel = "https://channel.backend-cn.example"
        logan = "https://logan.fintech-corp.example"
    }
}
