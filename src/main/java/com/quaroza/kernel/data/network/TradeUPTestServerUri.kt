/*
 * Supplies one full set of service endpoints by assigning the address fields inherited from
 * ServerUri inside the constructor. Kotlin runs the ServerUri constructor first, so the values
 * here replace any that the base class set. Plain string fields take a base URL directly.
 * RegionUri and LicenseUri wrappers carry their URL in commonUrl. The two Push objects describe a
 * host, port and protocol instead of a URL.
 */
package com.quaroza.kernel.data.network

class TradeUPTestServerUri : ServerUri() {
    init {
        bff = "https://bff-mobile-test-qa.site-a.example"
        college = "https://cms-dev.site-b.example"
        // Only commonUrl is set on each RegionUri and LicenseUri built here; any other property
        // keeps the default its own class gives it.
        this.liveList = RegionUri().apply { commonUrl = "https://cms-dev.site-b.example" }
        this.webIpo = RegionUri().apply { commonUrl = "https://dev.site-c.example" }
        this.securities = "https://securities-dev.site-b.example" //测试域名
        tokenApp = "http://app.mi.com/details?id=com.quaroza.security"
        news2 = "https://stock-news-dev.site-b.example"
        // oauthlist and oauth hold the same address as two separate strings, so moving the login
        // service means editing both lines. quote and greyQuote, option and optionDepth, and
        // futureQuote and futureContract are paired the same way.
        oauthlist = "https://test-oauth.site-a.example" //登录服务
        this.oauth = "https://test-oauth.site-a.example" //登录服务
        this.stockOption = "https://stock-option-dev.site-d.example"

        webCommunity = "https://dev.site-e.example"
        tigerCommunityList = RegionUri().apply { commonUrl = "https://community-service.site-a.example" }
        optionDepth = "https://qa-option.site-b.example"
        quote = "https://hq-dev.site-b.example"
        status = "https://tesseract-dev.site-a.example"
        stockGame = "https://stockgame-dev.site-a.example"
        communityPushList = RegionUri().apply { commonUrl = "https://community-push.site-a.example" } //社区推送服务域名
        // itiger, webIpo, portal, portalServer, stock, backendActivity, membership and campaign
        // all point at one base address, but each is assigned on its own, so changing one leaves
        // the others as they are.
        itiger = "https://dev.site-c.example"
        webAms = "https://dev.site-f.example"
        api = "https://api-test.site-a.example"
        portalServer = RegionUri().apply { commonUrl = "https://dev.site-c.example" }
        portal = RegionUri().apply { commonUrl = "https://dev.site-c.example" }
        this.stock = "https://dev.site-c.example"
        this.communityService = "https://test-community-service.site-e.example"
        biStream = "https://test-ms.site-a.example"
        econdata = "https://econdata-dev.site-g.example"
        cashPlus = "https://cash-plus-api-test.site-b.example"
        // Unlike most entries, analytics and live include a path after the host, and sensors has a
        // query string, so each of these already names a specific resource.
        analytics = "https://analytics-dev.site-h.example/analytics.gif"
        pdfReader = "http://pdfjs.site-b.example"

        // Push endpoints are given as a host, port 8883 and protocol "ssl" rather than as a URL.
        // cryptoPush below uses the same port and protocol with its own host.
        push = Push().apply {
            port = 8883
            protocol = "ssl"
            host = "qa-live.site-d.example"
        }
        esopApi = RegionUri().apply { commonUrl = "https://esop-api-test.site-b.example" }
        webCommunityList = RegionUri().apply { commonUrl = "https://dev.site-i.example" }
        push2 = "https://eps-dev.site-a.example"
        alert = "https://push-dev.site-a.example"
        communityBroadcast = "https://test-frontend-broadcast.site-h.example"
        futureContract = "https://quotes-qa.site-g.example"
        hqPermission = "https://hq-perm-dev.site-b.example"
        option = "https://qa-option.site-b.example"
        tipRanks = "https://tipranks.site-b.example"
        futureQuote = "https://quotes-qa.site-g.example" //期货
        backendActivity = "https://dev.site-c.example" //活动
        gcs = LicenseUri().apply { commonUrl = "https://webchat-sit.site-d.example" }
        cryptoPush = Push().apply {
            port = 8883
            protocol = "ssl"
            host = "qa-crypto-live.site-b.example"
        }
        membership = "https://dev.site-c.example"
        campaign = "https://dev.site-c.example" //h5活动页
        scoreMall = "https://static.site-c.example" //积分商城
        stockTheme = "https://stock-theme-dev.site-b.example" //主题投资
        live = "https://cms-dev.site-b.example/ipo_message"
        upgrade = "https://up-dev.site-j.example"
        virtualTrade = "https://virtual-trade-test.site-b.example" //模拟交易

        communityList = RegionUri().apply { commonUrl = "https://stock-community-frontend.site-a.example" }
        crypto = "https://qa-crypto.site-b.example"
        ticket = LicenseUri().apply { commonUrl = "https://ticket-dev.site-b.example" }
        community = "https://test-frontend-community.site-e.example"
        greyQuote = "https://hq-dev.site-b.example"
        esopWebApi = RegionUri().apply { commonUrl = "https://esop-test.site-b.example" } //esop相关接口地址
        marketing = "https://test-marketing.site-b.example"
        spacePay = "https://pay-dev.site-k.example"
        depth = "https://hq-depth-dev.site-b.example"

        sensors = "https://da.site-b.example/sa?project=default"

        trade = LicenseUri().apply { commonUrl = "https://trade-us-test.qa.site-d.example" }
        newsList = RegionUri().apply { commonUrl = "https://stock-news-dev.site-b.example" }
        sspWeb = "https://ssp-web-test.site-c.example"

        customer = LicenseUri().apply { commonUrl = "https://test-customer.site-a.example" }
        account = LicenseUri().apply { commonUrl = "https://ams-account-us-test.site-d.example" }
        // customerInfobase is the customer address plus an extra path segment, written out in
        // full, so it does not follow changes to customer's commonUrl.
        customerInfobase = "https://test-customer.site-a.example/infobase"
        report = "https://mnt-report.qa.site-d.example"
        webCommunity2 = "https://dev2.site-e.example" //社区zhuanyongurl
        gm = "https://gm-test.site-c.example"

        abTest = "http://abtest-tx-beijing-01.saas.sensorsdata.cn/api/v2/abtest/online/results?project-key=YOUR_PROJECT_KEY" // AB 测试服务地址
        wechatChannel = "https://channel-dev.site-b.example"

        logan = "https://logan.site-b.example"
    }
}
