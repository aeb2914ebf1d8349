/*
 * Assigns the inherited endpoint properties to the online production hosts when the object is
 * constructed. Every RegionUri and LicenseUri here gets only a commonUrl, with no region- or
 * license-keyed entries. oauthlist is a fixed string rather than a choice made through isCHNApp.
 * It also sets alert, securities, communityVideoUpload, hqlist, omnibuslist and optionlist, which
 * TestServerUri does not assign. It leaves properties such as mqttRequest, virtualAccount, fund
 * and bffApiHub untouched, so those keep whatever ServerUri gives them. The class is open, and a
 * subclass's init runs after this block.
 */
package com.quaroza.kernel.data.network

open class TradeUPOnlineServerUri : ServerUri() {
    /**
     * Runs after ServerUri's initialization, so only the properties assigned here are replaced.
     */
    init {
        bff = "https://bff-mobile.tradeapp.example"
        college = "https://college.forum-site.example"
        oauth = "https://oauth.tradeapp.example"
        webCommunity = "https://www.community-cn.example"
        optionDepth = "https://option-depth.tradeapp.example"
        itiger = "https://www.growth-portal.example"
        webAms = "https://www.securities-web.example"
        api = "https://api.tradeapp.example"
        // portalServer and portal share one commonUrl but are built as separate RegionUri
        // instances.
        portalServer = RegionUri().apply {
            commonUrl = "https://www.tradeapp.example"
        }
        portal = RegionUri().apply {
            commonUrl = "https://www.tradeapp.example"
        }
        stock = "https://www.tradeapp.example"
        communityService = "https://community-service.community-cn.example"
        biStream = "https://ms.tradeapp.example"
        econdata = "https://econdata.tradeapp.example"
        cashPlus = "https://cash-plus-api.tradeapp.example"
        analytics = "https://analytics.community-cn.example/analytics.gif"
        pdfReader = "https://pdfjs.fintech-app.example"
        // Port 8883 with "ssl", matching the test push settings apart from the host.
        push = Push().apply {
            port = 8883
            protocol = "ssl"
            host = "live.tradeapp.example"
        }
        esopApi = RegionUri().apply {
            commonUrl = "https://api.esop-platform.example"
        }
        webCommunityList = RegionUri().apply {
            commonUrl = "https://social-finance.example"
        }
        push2 = "https://push.tradeapp.example"
        alert = "https://alert.tradeapp.example"
        communityBroadcast = "https://frontend-broadcast.community-cn.example"
        futureContract = "https://contract-tb.tradeapp.example"
        hqPermission = "https://hq-perm.tradeapp.example"
        option = "https://option.tradeapp.example"
        tipRanks = "https://tipranks.fintech-app.example"
        futureQuote = "https://quotes-tb.futures-fast.example"
        backendActivity = "https://www.growth-portal.example"
        liveList =  RegionUri().apply {
            commonUrl = "https://live.community-cn.example"
        }
        webIpo =  RegionUri().apply {
            commonUrl = "https://www.growth-portal.example"
        }

        tokenApp = "http://app.mi.com/details?id=com.quaroza.security"
        news2 = "https://stock-news.community-cn.example"
        // Holds the same value as oauth, with no CHN or global path split.
        oauthlist = "https://oauth.tradeapp.example"
        securities = "https://securities-web.example"
        stockOption = "https://optionsgeek.tradeapp.example"
        tigerCommunityList = RegionUri().apply {
            commonUrl = "https://community-service.tradeapp.example"
        }
        quote = "https://hq.tradeapp.example"
        watchlist = "https://hq.tradeapp.example"
        status = "https://tesseract.tradeapp.example"
        stockGame = "https://stockgame.tradeapp.example"
        communityPushList = RegionUri().apply {
            commonUrl = "https://community-push.tradeapp.example"
        }
        communityVideoUpload = "https://news-service.community-cn.example"
        // Three hosts separated by ';', in the same format as the test apilist.
        apilist = "https://api.tradeapp.example;https://api2.tradeapp.example;https://api3.tradeapp.example"
        newsList =  RegionUri().apply {
            commonUrl = "https://stock-news.community-cn.example"
        }
        gcs = LicenseUri().apply {
            commonUrl = "https://gcs-sg-chat.fintech-app.example"
        }
        // Uses port 8893, unlike push's 8883, even though both set "ssl".
        cryptoPush = Push().apply {
            port = 8893
            protocol = "ssl"
            host = "crypto-live.tradeapp.example"
        }
        brokerOauth = "https://baas-auth-sandbox.baas-platform.example"
        membership = "https://marketing.tradeapp.example"
        // Two quote hosts separated by ';'; omnibuslist and optionlist below use the same
        // separator with three hosts each.
        hqlist = "https://hq.tradeapp.example;https://hq2.tradeapp.example"
        omnibuslist = "https://trade.tradeapp.example;https://trade2.tradeapp.example;https://trade3.tradeapp.example"
        campaign = "https://marketing.tradeapp.example"
        scoreMall = "https://s.fintech-app.example"
        stockTheme = "https://stock-theme.community-cn.example"
        live = "https://live.community-cn.example/ipo_message"
        upgrade = "https://up.analytics-platform.example"
        virtualTrade = "https://virtual-trade.tradeapp.example"
        communityList = RegionUri().apply {
            commonUrl = "https://stock-community-frontend.tradeapp.example"
        }
        crypto = "https://crypto.tradeapp.example"
        ticket = LicenseUri().apply {
            commonUrl = "https://ticket.fintech-app.example"
        }
        community = "https://frontend-community.community-cn.example"
        greyQuote = "https://hq-grey.tradeapp.example"
        esopWebApi = RegionUri().apply {
            commonUrl = "https://www.esop-platform.example"
        }
        marketing = "https://marketing.tradeapp.example"
        spacePay = "https://pay.payment-site.example"
        depth = "https://hq-depth.tradeapp.example"
        // The query selects project=production, whereas the test configuration selects
        // project=default.
        sensors = "https://da.fintech-app.example/sa?project=production"
        // Only a commonUrl is set, so no license code such as TBSG gets its own host here.
        trade = LicenseUri().apply {
            commonUrl = "https://trade.tradeapp.example"
        }
        customer = LicenseUri().apply {
            commonUrl = "https://customer.tradeapp.example"
        }
        account =  LicenseUri().apply {
            commonUrl = "https://account.tradeapp.example"
        }
        // An infobase path under the same host as customer's commonUrl.
        customerInfobase = "https://customer.tradeapp.example/infobase"
        report = "https://mnt-report.infra-cn.example"
        sspWeb = "https://ssp-web.infra-cn.example"
        optionlist = "https://option.tradeapp.example;https://option2.tradeapp.example;https://option3.tradeapp.example"
        webCommunity2 = "https://www.community-cn.example"
        gm = "https://gm.game-admin.example"
        // A full request URL carrying its own project-key query parameter.
        abTest = "http://abtest-tx-beijing-01.saas.sensorsdata.cn/api/v2/abtest/online/results?project-key=YOUR_PROJECT_KEY"
        wechatChannel = "https://channel.infra-cn.example"
        logan = "https://logan.fintech-app.example"
    }
}
