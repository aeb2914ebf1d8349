/*
 * Assigns the inherited endpoint properties to test and development hosts when the object is
 * constructed. Single-host services get plain strings, and Push objects carry separate port,
 * protocol and host values. RegionUri values get a commonUrl plus entries keyed by region codes
 * such as CHN or SGP. LicenseUri values get a commonUrl plus entries keyed by license codes such
 * as TBSG or AFSL. Only oauthlist depends on runtime state, through
 * KernelService.getAndroidService().isCHNApp(), so that service must be reachable when an instance
 * is built. The class is open, and a subclass's init runs after this one and can replace any of
 * these values.
 */
package com.quaroza.kernel.data.network

import com.quaroza.kernel.KernelService

/**
 *  TestServerUri 测试服务地址
 */
open class TestServerUri : ServerUri() {
    /**
     * Runs after ServerUri's own initialization, so each assignment here replaces whatever the
     * base class set for that property.
     */
    init {
        /** BFF 通用接口对外 服务域名 */
        bff = "https://bff-mobile-test.qa.broker-internal.example"

        /** 学校地址 */
        college = "https://cms-dev.fintech-app.example"

        // The commonUrl and the CHN entry hold the same host, so a CHN lookup and the common value
        // resolve to one address.
        liveList = RegionUri().apply {
            commonUrl = "https://cms-dev.fintech-app.example"
            put("CHN", "https://cms-dev.fintech-app.example")
        }

        /** ipo 相关url  */
        webIpo = RegionUri().apply {
            commonUrl = "https://dev.web-portal.example"
        }

        // Store details page for the package id com.quaroza.security; the online configuration
        // uses exactly the same value.
        tokenApp = "http://app.mi.com/details?id=com.quaroza.security"

        /** news 2 接口  */
        news2 = "https://stock-news-dev.fintech-app.example"

        /** 登录列表接口请求域名，按 CHN 版本区分  */
        oauthlist =
            if (KernelService.getAndroidService().isCHNApp()) "https://test-oauth.fintech-app.example/chn" else "https://test-oauth.fintech-app.example/global"

        /** 登录接口 地址  */
        oauth = "https://test-oauth.fintech-app.example"

        stockOption = "https://stock-option-dev.broker-internal.example"

        webCommunity = "https://dev.community-cn.example"

        // The common value is on the international community host, while the CHN entry points to a
        // separate CN test host.
        tigerCommunityList = RegionUri().apply {
            commonUrl = "https://community-service.community-intl.example"
            put("CHN", "https://test-community-service.community-cn.example")
        }

        /** 期权深度 域名  */
        optionDepth = "https://qa-option.fintech-app.example"

        /** 行情接口请求域名  */
        quote = "https://hq-dev.fintech-app.example"

        // Shares the quote host, and greyQuote below also uses it.
        watchlist = "https://hq-dev.fintech-app.example"

        /** 交易状态 数据 地址  */
        status = "https://dev-tesseract.fintech-app.example"

        /** 游戏服务器对外 服务域名  */
        stockGame = "https://stockgame-dev.fintech-app.example"

        /** 社区 push 地址  */
        communityPushList = RegionUri().apply {
            commonUrl = "https://community-push.community-intl.example"
            put("CHN", "https://community-push-test.community-cn.example")
        }

        itiger = "https://dev.web-portal.example"

        /** 对外服务域名  */
        webAms = "https://dev.securities-web.example"

        /** 对外 服务域名  */
        api = "https://api-dev.fintech-app.example"

        /** API 域名列表【多个域名以;进行区分】  */
        apilist = "https://api1.infra-cn.example;https://api2.infra-cn.example;https://api3.infra-cn.example"

        // Four region keys, NZL, CHN, SGP and AUS; the CHN entry equals commonUrl. The portal
        // property below has identical contents but is its own RegionUri instance, so changing one
        // leaves the other as it is.
        portalServer = RegionUri().apply {
            commonUrl = "https://dev.web-portal.example"
            put("NZL", "https://dev-nz.fintech-app.example")
            put("CHN", "https://dev.web-portal.example")
            put("SGP", "https://dev-sg.fintech-app.example")
            put("AUS", "https://dev-au.fintech-app.example")
        }

        portal = RegionUri().apply {
            commonUrl = "https://dev.web-portal.example"
            put("NZL", "https://dev-nz.fintech-app.example")
            put("CHN", "https://dev.web-portal.example")
            put("SGP", "https://dev-sg.fintech-app.example")
            put("AUS", "https://dev-au.fintech-app.example")
        }

        stock = "https://dev.web-portal.example"

        communityService = "https://test-community-service.community-cn.example"

        /*** BI 数据流 接口  */
        biStream = "https://test-ms.fintech-app.example"
        econdata = "https://econdata-dev.futures-data.example"
        cashPlus = "https://cash-plus-api-test.fintech-app.example"
        // Points at a .gif resource path rather than a host root, so callers use it as a full
        // address.
        analytics = "https://analytics-dev.forum-site.example/analytics.gif"
        pdfReader = "http://pdfjs.fintech-app.example"

        /** push 服务  */
        push = Push().apply {
            port = 8883
            protocol = "ssl"
            host = "qa-live.broker-internal.example"
        }
        esopApi = RegionUri().apply {
            commonUrl = "https://esop-api-test.fintech-app.example"
            put("SGP", "") // 新加坡地区的域名（为空）
        }
        webCommunityList = RegionUri().apply {
            commonUrl = "https://dev.social-finance.example"
            put("CHN", "https://dev.community-cn.example")
        }

        push2 = "https://push-dev.fintech-app.example"
        communityBroadcast = "https://test-frontend-broadcast.forum-site.example"
        futureContract = "https://quotes-qa.futures-data.example"
        hqPermission = "https://hq-perm-dev.fintech-app.example"
        option = "https://qa-option.fintech-app.example"
        tipRanks = "https://tipranks.fintech-app.example"
        futureQuote = "https://quotes-qa.futures-data.example"
        backendActivity = "https://dev.web-portal.example"

        /**
         * 客服 服务地址
         */
        gcs = LicenseUri().apply {
            commonUrl = "https://webchat-sit.broker-internal.example"
        }
        // The same Push shape as push, but with a numeric host address and port 10100.
        mqttRequest = Push().apply {
            port = 10100
            protocol = "ssl"
            host = "172.30.73.235"
        }
        // Same port and protocol as push, on a separate crypto host.
        cryptoPush = Push().apply {
            port = 8883
            protocol = "ssl"
            host = "qa-crypto-live.broker-internal.example"
        }

        membership = "https://dev.web-portal.example"

        campaign = "https://dev.web-portal.example"
        scoreMall = "https://static.web-portal.example"
        stockTheme = "https://stock-theme-dev.fintech-app.example"
        brokerOauth = "https://baas-auth-qa16.test.broker-internal.example"
        // A path under the same cms host used by college and liveList.
        live = "https://cms-dev.fintech-app.example/ipo_message"
        upgrade = "https://up-dev.analytics-platform.example"
        virtualTrade = "https://virtual-trade-test.fintech-app.example"
        virtualAccount = "https://ams-account-hk-qa16.broker-internal.example"

        /** 社区域名  **/
        communityList = RegionUri().apply {
            commonUrl = "https://stock-community-frontend.community-intl.example"
            put("CHN", "https://test-frontend-community.community-cn.example")
        }
        crypto = "https://qa-crypto.fintech-app.example"
        ticket = LicenseUri().apply {
            commonUrl = "https://ticket-dev.fintech-app.example"
        }
        community = "https://test-frontend-community.community-cn.example"
        greyQuote = "https://hq-dev.fintech-app.example"
        esopWebApi = RegionUri().apply {
            commonUrl = "https://esop-test.fintech-app.example"
        }
        marketing = "https://test-marketing.fintech-app.example"
        spacePay = "https://pay-dev.payment-site.example"
        depth = "https://hq-depth-dev.fintech-app.example"
        // The query selects project=default, while the online configuration uses
        // project=production.
        sensors = "https://da.fintech-app.example/sa?project=default"

        // Five license keys. TBKIWI, AFSL and TBNZ map to the commonUrl host, while TBSG and TBAU
        // each have their own host.
        trade = LicenseUri().apply {
            commonUrl = "https://trade-test.web-portal.example"
            put("TBKIWI", "https://trade-test.web-portal.example")
            put("TBSG", "https://trade-test-sg.fintech-app.example")
            put("TBAU", "https://trade-test-au.fintech-app.example")
            put("AFSL", "https://trade-test.web-portal.example")
            put("TBNZ", "https://trade-test.web-portal.example")
        }
        newsList = RegionUri().apply {
            commonUrl = "https://stock-news-dev.fintech-app.example"
            put("CHN", "https://stock-news-dev.fintech-app.example")
        }
        sspWeb = "https://ssp-web-test.web-portal.example"
        // Seven license keys, including TBHK and TBMS; AFSL and TBNZ repeat the commonUrl host.
        customer = LicenseUri().apply {
            commonUrl = "https://test-customer.fintech-app.example"
            put("TBKIWI", "https://customer-kiwi-test.fintech-app.example")
            put("TBSG", "https://customer-sg-test.fintech-app.example")
            put("TBAU", "https://customer-au-test.fintech-app.example")
            put("AFSL", "https://test-customer.fintech-app.example")
            put("TBNZ", "https://test-customer.fintech-app.example")
            put("TBHK", "https://ams-customer-hk-test.broker-internal.example")
            put("TBMS", "https://ams-customer-ms-test.broker-internal.example")
        }
        // The commonUrl equals the TBNZ entry. Unlike trade and customer, this map has no AFSL
        // key.
        account = LicenseUri().apply {
            commonUrl = "https://ams-account-nz-test.broker-internal.example"
            put("TBKIWI", "https://ams-account-kiwi-test.broker-internal.example")
            put("TBSG", "https://ams-account-sg-test.broker-internal.example")
            put("TBAU", "https://ams-account-au-test.broker-internal.example")
            put("TBNZ", "https://ams-account-nz-test.broker-internal.example")
            put("TBHK", "https://ams-account-hk-test.broker-internal.example")
            put("TBMS", "https://ams-account-ms-test.broker-internal.example")
        }
        // An infobase path under the same host as customer's commonUrl.
        customerInfobase = "https://test-customer.fintech-app.example/infobase"
        report = "https://mnt-report.qa.broker-internal.example"
        fund = LicenseUri().apply {
            commonUrl = "https://cash-plus-api-test.fintech-app.example"
        }
        fa = LicenseUri().apply {
            commonUrl = "https://fa-test.qa.broker-internal.example"
        }
        bffApiHub = "https://api-hub-test.qa.broker-internal.example"
        webCommunity2 = "https://dev2.community-cn.example"
        gm = "https://gm-test.web-portal.example"
        // A full request URL whose query already carries the project-key parameter, so callers do
        // not add one.
        abTest = "http://abtest-tx-beijing-01.saas.sensorsdata.cn/api/v2/abtest/online/results?project-key=YOUR_TEST_PROJECT_KEY"
        wechatChannel = "https://channel-dev.fintech-app.example"
        // Identical to the online configuration's logan value.
        logan = "https://logan.fintech-app.example"
    }
}
