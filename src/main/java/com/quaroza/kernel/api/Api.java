/*
 * Keeps the base URL of each backend service as a mutable static string that the whole app reads,
 * and fills these fields from a ServerUri host configuration. updateOnlineTest selects the
 * environment (online, test or QA) from a config key. It sets the config-service and share hosts,
 * clears the cached ServerUri, then applies a built-in ServerUri through updateBaseUrl.
 * updateBaseUrl copies each non-empty host into its field, resolving per-license or per-region
 * entries with the current Volatiles values, caches the ServerUri and finally notifies the one
 * registered listener. setLicenseAndRegion re-runs that step when license or region changes, and
 * the per-license getters read the cached ServerUri before falling back to the fields.
 */
package com.quaroza.kernel.api;

import android.text.TextUtils;

import base.stock.data.config.UriConfigs;
import base.stock.tools.L;
import base.stock.tools.StringUtil;
import base.stock.tools.Volatiles;

import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.network.GlobalOnlineServerUri;
import com.quaroza.kernel.data.network.OnlineTestConfig;
import com.quaroza.kernel.data.network.QAServerUri;
import com.quaroza.kernel.data.network.ServerUri;
import com.quaroza.kernel.data.network.TestServerUri;
import com.quaroza.kernel.data.network.TradeUPTestServerUri;

import java.net.URL;

/**
 * Every member is static, so all callers share one set of URLs; the BASE_ fields stay null until
 * updateBaseUrl first assigns them.
 */
public class Api {

    /**
     * updateOnlineTest sets this to the online or test config host, and switchBackupUrl later
     * swaps it between the primary and backup host of the same environment.
     */
    public static String SERVER_CONFIG_URL; // 配置服务
    public static String SERVER_CONFIG_OLD_URL; // 旧配置服务

    /**
     * In test environments switchBackupUrl alternates SERVER_CONFIG_URL between this primary and
     * the backup on the next line.
     */
    public static final String CONFIG_URL_TEST = "https://config-dev.service-one.example";
    public static final String CONFIG_URL_TEST_BACKUP = "https://config-dev.service-two.example";
    private static final String CONFIG_OLD_URL_TEST = "https://config-old-dev.service-one.example";
    /**
     * This default stays in test environments, because updateBaseUrl replaces it with the config's
     * value only when isTest() is false.
     */
    public static String LOGAN = "https://logan.logging.example"; // log服务
    /**
     * Not final: setConfigUrlOnline can replace it. updateOnlineTest copies it into
     * SERVER_CONFIG_URL on the online path, and switchBackupUrl compares against it.
     */
    public static String CONFIG_URL_ONLINE = "https://config.service-one.example";
    public static final String CONFIG_URL_ONLINE_BACKUP = "https://config.service-two.example";
    private static final String CONFIG_OLD_URL_ONLINE = "https://config-old.service-one.example";
    /**
     * updateOnlineTest copies one of these two share hosts into BASE_TIGER_TCP, depending on the
     * environment.
     */
    private static final String SHARE_SHORT_URL_ONLINE = "https://www.share-online.example";
    private static final String SHARE_SHORT_URL_TEST = "https://dev1.share-test.example";
    /**
     * For TradeUp builds getSensorsDataServerUrl returns one of these two fixed URLs and ignores
     * BASE_SENSORS_DATA.
     */
    private static final String SENSORS_DATA_TRADEUP_SERVER_URL_ONLINE = "https://analytics.service-three.example:8106/sa?project=production"; // 神策上报域名线上
    private static final String SENSORS_DATA_TRADEUP_SERVER_URL_DEBUG = "https://analytics.service-three.example:8106/sa?project=default"; // 神策上报域名测试

    /**
     * In TradeUp builds the value comes only from the push2 host. In other builds it comes from
     * eps, or from push2 when eps is empty.
     */
    public static String BASE_EPS_URL; // eps服务
    public static String BASE_QUOTE_URL; // 行情数据
    public static String BASE_BROKER_OAUTH_URL; // 境外交易登录
    public static String BASE_BROKER_TRADE_URL; // 境外交易
    public static String BASE_OAUTH_URL; // 证券登录注册
    public static String BASE_IB_TRADE_URL; // 境内交易
    public static String BASE_OMNIBUS_TRADE_URL; // 综合账户交易
    public static String BASE_OPTION_URL; // 期权接口URL
    public static String BASE_STOCK_OPTION_URL; // 股票期权
    public static String BASE_DEPATH; // 深度数据
    public static String BASE_CAMPAIGN_URL; // 转介绍活动地址
    public static String BASE_MEMBERSHIP_URL; // 权益
    /**
     * updateBaseUrl compares the new push host with this value before overwriting it, to decide
     * whether the listener gets mqttChanged true.
     */
    public static String BASE_MQTT_URL; // 行情MQTT地址
    public static String BASE_MQTT_URL_CRYPTO; // 数字货币行情MQTT地址
    public static String BASE_MQTT_REQUEST_URL; // MQTT请求地址
    public static String BASE_NEWS_URL; // 新闻
    public static String BASE_LIVE_URL; // 直播
    public static String BASE_ACCOUNT_STATUS_URL; // 账号状态
    public static String BASE_WATCH_LIST; // 自选股
    public static String BASE_GREY_QUOTE_URL; // 灰度行情域名
    public static String BASE_COMMUNITY_URL; // 社区域名
    public static String BASE_COMMUNITY_SCORE_MALL; // 社区积分域名
    public static String BASE_COMMUNITY_PUSH_URL; // 社区推送域名
    public static String BASE_COMMUNITY_SERVICE_URL; // 社区服务
    public static String BASE_BROADCAST_URL; // 社区广播
    public static String BASE_FUTURES_QUOTE_URL; // 期货行情
    public static String BASE_FUTURES_CONTRACT_URL; // 期货合约
    public static String BASE_OPTION_DEPTH; // 期权深度数据
    public static String BASE_WEB_COMMUNITY_URL; // 回复评论
    public static String BASE_WEB_COMMUNITY_2_URL;  // 社区webview域名
    public static String BASE_ESOP_API_URL; // 员工持股接口
    public static String BASE_ESOP_WEB_API_URL; // 员工持股web
    public static String BASE_STOCK_CONTEST_URL; // 股票大赛
    public static String BASE_STOCK_THEME_URL; // 股票详情主题域名
    public static String BASE_CUSTOMER_URL; // 返佣
    public static String BASE_STOCK_WEB_URL; // 股票web页面
    public static String BASE_STOCK_WEB_ACTIVITY_URL; // 活动页面

    public static String BASE_STOCK_WEB_IPO_URL; // IPO
    public static String BASE_NPS_URL; // 问卷调查
    public static String BASE_TICKET_URL; // Ticket
    public static String BASE_UPGRADE_URL; // 提额
    public static String BASE_SCORE_MALL_URL; // 积分商城
    public static String BASE_STOCK_WEB_AMS_URL; // AMS
    public static String BASE_PDF_READER; // API pdf的地址,用于在线渲染.
    public static String BASE_ECONDATA_URL; // 经济数据

    public static String BASE_FA_URL; // 跨境FA
    public static String BASE_FUND_MALL_URL; // 基金超市
    public static String BASE_VIRTUAL_ACCOUNT_URL; // 模拟账户地址
    public static String BASE_LOG_URL; // 点击埋点统计
    public static String BASE_PROMOTION_URL; // 营销相关
    public static String BASE_CASH_PLUS_URL; // 现金管家
    public static String BASE_VIRTUAL_TRADE_URL; // 嵌入式 模拟交易
    public static String BASE_LOCATION_URL; // 定位国家
    public static String BASE_SECURITIES; // 证券

    public static String BASE_HQ_PERMISSION_URL; // 行情权限

    /**
     * Assigned only together with BASE_OMNIBUS_TRADE_URL, so the two fields always hold the same
     * host after updateBaseUrl runs.
     */
    public static String BASE_ENTRUST_URL;

    /**
     * TradeUp builds fill this from the config's alert host. Other builds fill it from push2, so
     * there it matches the push2 fallback used for EPS.
     */
    public static String BASE_ALERT_URL; // 预警

    public static String BASE_INTERNAL_ACCOUNT_URL; // 内部账号

    public static String BASE_TOKEN_APP_URL; // token

    public static String BASE_GCS_URL; // Google Cloud Storage

    public static String BASE_MARKETING_URL; // 营销域名

    public static String BASE_CRYPTO_URL; // 数字货币

    // 微信综合账户渠道域名
    public static String BASE_WECHAT_DISTRIBUTE;

    public static String BASE_TIP_RANKS; // Tip ranks
    public static String BASE_SENSORS_DATA; // 神策
    public static String BASE_SENSORS_AB_TEST; // 神策

    public static String BASE_BI_STREAM_URL;// 行为建模域名

    public static String BASE_COMMUNITY_VIDEO_UPLOAD_URL;// 上传视频域名

    public static String BASE_ACCOUNT_URL;// 账号域名

    public static String BASE_COLLEGE_URL; //学院域名

    public static String BASE_SSP_WEB; // 面签H5URL

    /**
     * Set only by updateOnlineTest, from the share URL of the chosen environment. A ServerUri
     * never changes it.
     */
    public static String BASE_TIGER_TCP;

    public static String BASE_BFF_URL; // BFF

    public static String BASE_BACKEND_ACTIVITY; // activity webview

    public static String BASE_CUSTOMER_INFO_BASE; // 个人信息

    public static String BASE_ITIGER_URL;

    public static String BASE_REPORT_URL; // 站内信

    public static String BASE_COMMUNITY_PAY_URL; // 空间付费

    // 公共的customer地址
    public static String BASE_CUSTOMER_SUPPORT_URL;

    public static String BASE_HUB_URL; // API Hub

    /**
     * mqttChanged is true when the quote or crypto MQTT push host changed in the last update.
     * serverForced repeats the fromServer flag passed to updateBaseUrl.
     */
    public interface OnUpdateListener {
        void onUpdate(boolean mqttChanged, boolean serverForced);
    }

    /**
     * Single slot: setOnUpdateListener or a direct assignment replaces any earlier listener, and
     * null leaves updates unannounced.
     */
    public static OnUpdateListener onUpdateListener;
    /**
     * Environment key read by isTest, isTestQA and switchBackupUrl. updateOnlineTest overwrites it
     * with its argument, even when that argument is null.
     */
    private static String config = OnlineTestConfig.MAIN;
    /**
     * Holds the last ServerUri applied. The getters near the end of the class use it for lookups
     * by an explicit license or region, and isServerUriLoaded reports whether it is set.
     */
    private static ServerUri sServerUri = null; // 切换环境时置空

    /**
     * A value counts as changed only when it is non-empty and differs from the one in Volatiles,
     * so empty or null arguments never clear stored values. For example, with license "A" stored,
     * ("A", "") skips; ("B", null) goes on and refreshes the URLs.
     */
    public static void setLicenseAndRegion(String license, String region) {
        boolean licenseChanged = !TextUtils.isEmpty(license) && !TextUtils.equals(Volatiles.getLicense(), license);
        boolean regionChanged = !TextUtils.isEmpty(region) && !TextUtils.equals(Volatiles.getRegion(), region);
        if (!licenseChanged && !regionChanged) {
            L.codeWithLogcat("setLicenseAndRegion SKIP"
                    + " license=" + license
                    + ", region=" + region
                    + ", curLicense=" + Volatiles.getLicense()
                    + ", curRegion=" + Volatiles.getRegion()
                    + ", licenseChanged=" + licenseChanged
                    + ", regionChanged=" + regionChanged
                    + ", sServerUri=" + (sServerUri != null));
            return;
        }
        // When KernelPrefs holds a test license, the incoming license is not stored, yet the URL
        // refresh below still runs with the license already in Volatiles.
        if (!TextUtils.isEmpty(license) && TextUtils.isEmpty(KernelPrefs.getLicenseForTestTest())) {
            // 应用包内测试，固定license
            Volatiles.setLicense(license);
        }
        if(!TextUtils.isEmpty(region)){
            Volatiles.setRegion(region);
        }
        L.codeWithLogcat("setLicenseAndRegion"
                + " license=" + license
                + ", region=" + region
                + ", curLicense=" + Volatiles.getLicense()
                + ", sServerUri=" + (sServerUri != null));
        // Both branches notify the listener with serverForced false. The first branch re-resolves
        // the license- and region-keyed hosts, such as omnibus, ticket and portal, against the new
        // values.
        if (sServerUri != null) {
            // 如果获取到域名，根据license更新相关url
            updateBaseUrl(sServerUri);
        } else {
            // 没有获取到域名，按当前环境重新初始化
            updateOnlineTest(KernelPrefs.getConnectServer());
        }
    }

    public static ServerUri getServerUri() {
        return sServerUri;
    }

    /**
     * Shorthand used for locally built or cached configs; the listener receives serverForced
     * false.
     */
    public static void updateBaseUrl(ServerUri serverUri) {
        updateBaseUrl(serverUri, false);
    }

    /**
     * Each field changes only when the config gives a non-empty value for it, so a missing key
     * keeps the previous host instead of clearing it. A null serverUri is logged and ignored; the
     * fields and sServerUri stay as they were.
     */
    public static void updateBaseUrl(ServerUri serverUri, boolean fromServer) {
        L.codeWithLogcat("updateBaseUrl ENTER"
                + " fromServer=" + fromServer
                + ", serverUri=" + (serverUri != null)
                + ", caller=" + shortCallerTrace());
        if (serverUri == null) {
            L.exception("updateBaseUri serverUri is null!");
            return;
        }
        // The Android service is handed the new config before any field changes. Replacing
        // sServerUri here makes the per-license getters below use this config from now on.
        KernelService.getAndroidService().forceModifyUri(serverUri);
        sServerUri = serverUri;
        String oauth = serverUri.getOauth();
        String brokerOauth = serverUri.getBrokerOauth();
        String brokerTrade = serverUri.getBrokerTrade();
        String hqPermission = serverUri.getHqPermission();
        String status = serverUri.getStatus();
        String api = serverUri.getApi();
        // The omnibus host depends on the license in Volatiles at this moment. A later license
        // change needs another pass, which setLicenseAndRegion triggers.
        String omnibusTrade = serverUri.getOmnibus(Volatiles.getLicense());
        String virtualTrade = serverUri.getVirtualTrade();
        String quote = serverUri.getQuote();
        String watchlist = serverUri.getWatchlist();
        String greyQuote = serverUri.getGreyQuote();
        String push = serverUri.getPush();
        String cryptoPush = serverUri.getCryptoPush();
        String push2 = serverUri.getPush2();
        String mqttRequestUrl = serverUri.getMqttRequestUrl();
        String alert = serverUri.getAlert();
        String eps = serverUri.getEps();
        serverUri.getNews2();
        serverUri.getCommunity();
        String broadcast = serverUri.getCommunityBroadcast();
        String options = serverUri.getOption();
        String optionsElmeRio = serverUri.getStockOption();
        String membership = serverUri.getMembership();
        String campaign = serverUri.getCampaign();
        String depth = serverUri.getDepth();
        String futureContract = serverUri.getFutureContract();
        String futureQuote = serverUri.getFutureQuote();
        String tokenApp = serverUri.getTokenApp();
        String econdata = serverUri.getEcondata();
        String logUrl = serverUri.getAnalytics();
        serverUri.getCommunityService();
        serverUri.getLive();
        String securities = serverUri.getSecurities();
        String upgrade = serverUri.getUpgrade();
        String cashPlus = serverUri.getCashPlus();
        String scoreMall = serverUri.getScoreMall();
        String pdfReader = serverUri.getPdfReader();
        String biStream = serverUri.getBiStream();
        String gm = serverUri.getGm();
        String crypto = serverUri.getCrypto();
        String wechatChannel = serverUri.getWechatChannel();
        String tipRanks = serverUri.getTipRanks();
        String video = serverUri.getCommunityVideoUpload();
        String sensorsData = serverUri.getSensors();
        String sensorsABData = serverUri.getAbTest();
        String college = serverUri.getCollege();
        String spacePay = serverUri.getSpacePay();
        String sspWeb = serverUri.getSspWeb();
        String backendActivity = serverUri.getBackendActivity();
        String marketing = serverUri.getMarketing();
        String customerInfobase = serverUri.getCustomerInfobase();
        String bffHost = serverUri.getBff();
        String itigerUrl = serverUri.getItiger();
        String report = serverUri.getReport();
        String location = serverUri.getLocation();
        String bffApiHub = serverUri.getBffApiHub();

        if(!TextUtils.isEmpty(bffHost)) BASE_BFF_URL = bffHost;
        if(!TextUtils.isEmpty(sspWeb))BASE_SSP_WEB = sspWeb;
        if(!TextUtils.isEmpty(video))  BASE_COMMUNITY_VIDEO_UPLOAD_URL = video;
        if(!TextUtils.isEmpty(college))     BASE_COLLEGE_URL = college;
        if(!TextUtils.isEmpty(spacePay))    BASE_COMMUNITY_PAY_URL = spacePay;
        if(!TextUtils.isEmpty(backendActivity)) BASE_BACKEND_ACTIVITY = backendActivity;

        //基础交易信息
        if (!TextUtils.isEmpty(oauth)) BASE_OAUTH_URL = oauth;
        if (!TextUtils.isEmpty(brokerOauth)) BASE_BROKER_OAUTH_URL = brokerOauth;
        if (!TextUtils.isEmpty(brokerTrade)) BASE_BROKER_TRADE_URL = brokerTrade;
        if (!TextUtils.isEmpty(hqPermission)) BASE_HQ_PERMISSION_URL = hqPermission;
        if (!TextUtils.isEmpty(status)) BASE_ACCOUNT_STATUS_URL = status;
        if (!TextUtils.isEmpty(api)) BASE_IB_TRADE_URL = api;
        // An empty omnibus entry for the current license keeps both the omnibus and entrust hosts
        // from the previous pass, and the log records the value kept.
        if(!TextUtils.isEmpty(omnibusTrade)){
            BASE_OMNIBUS_TRADE_URL = omnibusTrade;
            // The advisor (entrust) account's calls answer as the omnibus trade server does
            // (EntrustModel parses them with parseOmnibusTrade), and the config names no host of their own.
            BASE_ENTRUST_URL = omnibusTrade;
        }else{
            L.codeWithLogcat("updateBaseUrl omnibusTrade EMPTY!"
                    + " license=" + Volatiles.getLicense()
                    + ", keep BASE_OMNIBUS_TRADE_URL=" + BASE_OMNIBUS_TRADE_URL);
        }
        if (!TextUtils.isEmpty(virtualTrade)) BASE_VIRTUAL_TRADE_URL = virtualTrade;
        if (!TextUtils.isEmpty(quote)) BASE_QUOTE_URL = quote;
        if (!TextUtils.isEmpty(watchlist)) BASE_WATCH_LIST = watchlist;
        if (!TextUtils.isEmpty(greyQuote)) BASE_GREY_QUOTE_URL = greyQuote;
        // Portal, activity, IPO, NPS and the list entries below are maps resolved by
        // Volatiles.getRegion(). The ticket entry on the following lines is resolved by license
        // instead.
        if (serverUri.getPortal() != null && !TextUtils.isEmpty(serverUri.getPortal().getUrl(Volatiles.getRegion()))) BASE_STOCK_WEB_URL = serverUri.getPortal().getUrl(Volatiles.getRegion());
        if (serverUri.getPortalActivity() != null && !TextUtils.isEmpty(serverUri.getPortalActivity().getUrl(Volatiles.getRegion()))) BASE_STOCK_WEB_ACTIVITY_URL = serverUri.getPortalActivity().getUrl(Volatiles.getRegion());
        if (serverUri.getWebIpo() != null && !TextUtils.isEmpty(serverUri.getWebIpo().getUrl(Volatiles.getRegion()))) BASE_STOCK_WEB_IPO_URL = serverUri.getWebIpo().getUrl(Volatiles.getRegion());
        if (serverUri.getPortalServer() != null && !TextUtils.isEmpty(serverUri.getPortalServer().getUrl(Volatiles.getRegion()))) BASE_NPS_URL = serverUri.getPortalServer().getUrl(Volatiles.getRegion());
        if (serverUri.getTicket() != null && !TextUtils.isEmpty(serverUri.getTicket().getUrl(Volatiles.getLicense())))BASE_TICKET_URL = serverUri.getTicket().getUrl(Volatiles.getLicense());
        if (!TextUtils.isEmpty(serverUri.getWebAms())) BASE_STOCK_WEB_AMS_URL = serverUri.getWebAms();
        if (!TextUtils.isEmpty(broadcast)) BASE_BROADCAST_URL = broadcast;

        // For example, in a non-TradeUp build with eps empty and push2 "p", both EPS and alert
        // become "p". In a TradeUp build with push2 "p" and alert "a", EPS becomes "p" and alert
        // "a".
        if (KernelService.getAndroidService().isTradeUp()) {
            if (!TextUtils.isEmpty(push2)) BASE_EPS_URL = push2;
            if (!TextUtils.isEmpty(alert)) BASE_ALERT_URL = alert;
        } else {
            if (!TextUtils.isEmpty(eps)) BASE_EPS_URL = eps;
            else if (!TextUtils.isEmpty(push2)) BASE_EPS_URL = push2;
            if (!TextUtils.isEmpty(push2)) BASE_ALERT_URL = push2;
        }

        if (!TextUtils.isEmpty(options)) BASE_OPTION_URL = options;
        if (!TextUtils.isEmpty(optionsElmeRio)) BASE_STOCK_OPTION_URL = optionsElmeRio;
        if (!TextUtils.isEmpty(membership)) BASE_MEMBERSHIP_URL = membership;
        if (!TextUtils.isEmpty(campaign)) BASE_CAMPAIGN_URL = campaign;
        if (!TextUtils.isEmpty(depth)) {
            BASE_DEPATH = depth;
        }
        // mqttChanged turns true only when a non-empty push or crypto push host differs from the
        // stored one. With BASE_MQTT_URL "x" and push "x", the quote part is false; a crypto push
        // "y" replacing "z" still makes the result true. On the first pass, when the fields are
        // null, any non-empty push host counts as a change.
        boolean mqttChanged = false;
        if (!TextUtils.isEmpty(push)) {
            mqttChanged = !push.equals(BASE_MQTT_URL);
            BASE_MQTT_URL = push;
        }
        if (!TextUtils.isEmpty(mqttRequestUrl)) {
            BASE_MQTT_REQUEST_URL = mqttRequestUrl;
        }
        if (!TextUtils.isEmpty(cryptoPush)) {
            mqttChanged = mqttChanged || !cryptoPush.equals(BASE_MQTT_URL_CRYPTO);
            BASE_MQTT_URL_CRYPTO = cryptoPush;
        }
        if (!TextUtils.isEmpty(futureContract)) BASE_FUTURES_CONTRACT_URL = futureContract;
        if (!TextUtils.isEmpty(futureQuote)) BASE_FUTURES_QUOTE_URL = futureQuote;
        if (!TextUtils.isEmpty(tokenApp)) BASE_TOKEN_APP_URL = tokenApp;
        if (!TextUtils.isEmpty(econdata)) BASE_ECONDATA_URL = econdata;
        if (!TextUtils.isEmpty(logUrl)) BASE_LOG_URL = logUrl;
        // The web community and community push hosts take the region lookup result without an
        // emptiness check, so an empty or null lookup replaces the previous value.
        if (serverUri.getWebCommunityList() != null) BASE_WEB_COMMUNITY_URL = serverUri.getWebCommunityList().getUrl(Volatiles.getRegion());
        if (serverUri.getNewsList() != null && !TextUtils.isEmpty(serverUri.getNewsList().getUrl(Volatiles.getRegion()))) BASE_NEWS_URL = serverUri.getNewsList().getUrl(Volatiles.getRegion());
        if (serverUri.getLiveList() != null && !TextUtils.isEmpty(serverUri.getLiveList().getUrl(Volatiles.getRegion())))BASE_LIVE_URL = serverUri.getLiveList().getUrl(Volatiles.getRegion());
        if (serverUri.getCommunityList() != null && !TextUtils.isEmpty(serverUri.getCommunityList().getUrl(Volatiles.getRegion()))){
            BASE_COMMUNITY_SCORE_MALL = serverUri.getCommunityList().getUrl(Volatiles.getRegion());
            BASE_COMMUNITY_URL = serverUri.getCommunityList().getUrl(Volatiles.getRegion());
        }
        if (serverUri.getTigerCommunityList()!= null && !TextUtils.isEmpty(serverUri.getTigerCommunityList().getUrl(Volatiles.getRegion())))BASE_COMMUNITY_SERVICE_URL = serverUri.getTigerCommunityList().getUrl(Volatiles.getRegion());
        if (serverUri.getCommunityPushList() !=null) BASE_COMMUNITY_PUSH_URL = serverUri.getCommunityPushList().getUrl(Volatiles.getRegion());
        if (!TextUtils.isEmpty(serverUri.getOptionDepth())) BASE_OPTION_DEPTH = serverUri.getOptionDepth();
        if (!TextUtils.isEmpty(serverUri.getWebCommunity2())) BASE_WEB_COMMUNITY_2_URL = serverUri.getWebCommunity2();
        // The ESOP entries use their common URL, with no license or region key, and are assigned
        // whenever the entry exists.
        if (serverUri.getEsopApi() != null) BASE_ESOP_API_URL = serverUri.getEsopApi().getCommonUrl();
        if (serverUri.getEsopWebApi() != null) BASE_ESOP_WEB_API_URL = serverUri.getEsopWebApi().getCommonUrl();
        if (!TextUtils.isEmpty(serverUri.getStockGame()))  BASE_STOCK_CONTEST_URL = serverUri.getStockGame();
        if (!TextUtils.isEmpty(serverUri.getStockTheme())) BASE_STOCK_THEME_URL = serverUri.getStockTheme();
        // One customer entry feeds two fields: the license-keyed rebate host and the common
        // customer-support host.
        if (serverUri.getCustomer() != null && !TextUtils.isEmpty(serverUri.getCustomer().getUrl(Volatiles.getLicense()))) BASE_CUSTOMER_URL = serverUri.getCustomer().getUrl(Volatiles.getLicense());
        if (serverUri.getCustomer() != null && !TextUtils.isEmpty(serverUri.getCustomer().getCommonUrl())) BASE_CUSTOMER_SUPPORT_URL = serverUri.getCustomer().getCommonUrl();
        if (serverUri.getAccount() != null && !TextUtils.isEmpty(serverUri.getAccount().getUrl(Volatiles.getLicense()))) BASE_ACCOUNT_URL = serverUri.getAccount().getUrl(Volatiles.getLicense());
        if (!TextUtils.isEmpty(serverUri.getVirtualAccount())) BASE_VIRTUAL_ACCOUNT_URL = serverUri.getVirtualAccount();
        if (!TextUtils.isEmpty(cashPlus)) BASE_CASH_PLUS_URL = cashPlus;
        // Fund and FA resolve with getLicenseOrHint, so they can get a host before a license is
        // set. The omnibus, ticket and account entries use getLicense only.
        if (serverUri.getFund() != null){
            String license = Volatiles.getLicenseOrHint();
            if(!TextUtils.isEmpty(serverUri.getFund().getUrl(license))) BASE_FUND_MALL_URL = serverUri.getFund().getUrl(license);
        }
        if (serverUri.getFa() != null) {
            String license = Volatiles.getLicenseOrHint();
            if(!TextUtils.isEmpty(serverUri.getFa().getUrl(license))) BASE_FA_URL = serverUri.getFa().getUrl(license);
        }
        if (!TextUtils.isEmpty(upgrade)) BASE_UPGRADE_URL = upgrade;
        if (!TextUtils.isEmpty(securities)) BASE_SECURITIES = securities;
        if (!TextUtils.isEmpty(scoreMall)) BASE_SCORE_MALL_URL = scoreMall;
        if (!TextUtils.isEmpty(pdfReader)) BASE_PDF_READER = pdfReader;
        if (!TextUtils.isEmpty(biStream)) BASE_BI_STREAM_URL = biStream;
        if (!TextUtils.isEmpty(gm)) BASE_PROMOTION_URL = gm;
        if (!TextUtils.isEmpty(crypto)) BASE_CRYPTO_URL = crypto;
        if (!TextUtils.isEmpty(wechatChannel)) BASE_WECHAT_DISTRIBUTE = wechatChannel;
        if (!TextUtils.isEmpty(tipRanks)) BASE_TIP_RANKS = tipRanks;
        if (!TextUtils.isEmpty(sensorsData)) BASE_SENSORS_DATA = sensorsData;
        if (!TextUtils.isEmpty(sensorsABData)) BASE_SENSORS_AB_TEST = sensorsABData;

        if(!TextUtils.isEmpty(customerInfobase)) BASE_CUSTOMER_INFO_BASE = customerInfobase;
        if(!TextUtils.isEmpty(itigerUrl)) BASE_ITIGER_URL = itigerUrl;
        if(!TextUtils.isEmpty(report)) BASE_REPORT_URL = report;
        if(!TextUtils.isEmpty(location)) BASE_LOCATION_URL = location;

        // The GCS key falls back in order: the license, then the license hint, then a fixed key
        // chosen by build type. For example, with no license, no hint, and neither a TradeUp nor a
        // CHN build, the lookup uses "TBSG".
        if (serverUri.getGcs() != null) {
            String license = Volatiles.getLicense();
            if(TextUtils.isEmpty(license)) {
                license = Volatiles.getLicenseHint();
                if(TextUtils.isEmpty(license)) {
                    if(KernelService.getAndroidService().isTradeUp()) {
                        license = "Marsco";
                    } else {
                        if (KernelService.getAndroidService().isCHNApp()) {
                            license = "TBNZ";
                        } else {
                            license = "TBSG";
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(serverUri.getGcs().getUrl(license))) BASE_GCS_URL = serverUri.getGcs().getUrl(license);
        }
        if (!TextUtils.isEmpty(marketing)) BASE_MARKETING_URL = marketing;
        if(!TextUtils.isEmpty(bffApiHub)) BASE_HUB_URL = bffApiHub;
        String logan = serverUri.getLogan();
        // The test check reads the environment key, not the kind of ServerUri passed in, so test
        // environments keep the default log host.
        if(!TextUtils.isEmpty(logan) && !isTest()){
            LOGAN = logan;
        }
        L.codeWithLogcat("updateBaseUrl DONE"
                + " fromServer=" + fromServer
                + ", SERVER_CONFIG_URL=" + SERVER_CONFIG_URL
                + ", BASE_OAUTH_URL=" + BASE_OAUTH_URL
                + ", BASE_IB_TRADE_URL=" + BASE_IB_TRADE_URL
                + ", BASE_OMNIBUS_TRADE_URL=" + BASE_OMNIBUS_TRADE_URL
                + ", BASE_QUOTE_URL=" + BASE_QUOTE_URL);
        // The listener runs only after every field is written, so it reads the complete new set of
        // hosts.
        updateApi(mqttChanged, fromServer);
    }

    /**
     * sServerUri is cleared before the new config is applied. Until updateBaseUrl caches the
     * replacement, the getters fall back to the static fields.
     */
    public static void updateOnlineTest(String which) {
        L.codeWithLogcat("updateOnlineTest ENTER which=" + which
                + ", thread=" + Thread.currentThread().getName()
                + ", caller=" + shortCallerTrace());
        config = which;
        sServerUri = null;
        if (which == null) {
            L.codeWithLogcat("updateOnlineTest which is NULL!");
        }
        // UriConfigs.isOnLine is kept in step with the choice, so code that reads that flag sees
        // the same environment as this class.
        if (!OnlineTestConfig.isTest(which)) {
            UriConfigs.isOnLine = true;
            SERVER_CONFIG_URL = CONFIG_URL_ONLINE;
            SERVER_CONFIG_OLD_URL = CONFIG_OLD_URL_ONLINE;
            BASE_TIGER_TCP = SHARE_SHORT_URL_ONLINE;
            updateBaseUrl(getOnlineServerUri());
        } else {
            UriConfigs.isOnLine = false;
            SERVER_CONFIG_URL = CONFIG_URL_TEST;
            SERVER_CONFIG_OLD_URL = CONFIG_OLD_URL_TEST;
            BASE_TIGER_TCP = SHARE_SHORT_URL_TEST;
            // Among test keys, only TEST loads the test config (the TradeUp variant in TradeUp
            // builds). Every other test key loads the QA config, which is what isTestQA reports.
            if (OnlineTestConfig.TEST.equals(which))
                updateBaseUrl(getTestServerUri());
            else
                updateBaseUrl(new QAServerUri());

        }
        L.codeWithLogcat("updateOnlineTest DONE which=" + which
                + ", SERVER_CONFIG_URL=" + SERVER_CONFIG_URL
                + ", BASE_OAUTH_URL=" + BASE_OAUTH_URL
                + ", BASE_IB_TRADE_URL=" + BASE_IB_TRADE_URL);
    }

    /**
     * Keeps the stack frames at indexes 3 to 6, at most four, each written as class.method:line
     * and joined with " <- ". Any Throwable while reading the stack gives "n/a" so that logging
     * never fails.
     */
    private static String shortCallerTrace() {
        try {
            StackTraceElement[] st = Thread.currentThread().getStackTrace();
            StringBuilder sb = new StringBuilder();
            for (int i = 3; i < st.length && i < 7; i++) {
                if (sb.length() > 0) sb.append(" <- ");
                sb.append(st[i].getClassName()).append('.').append(st[i].getMethodName()).append(':').append(st[i].getLineNumber());
            }
            return sb.toString();
        } catch (Throwable t) {
            return "n/a";
        }
    }

    /**
     * When config is null, the stored connect-server key is read first. Test environments toggle
     * between the test primary and backup; any other current value goes to the primary. The online
     * toggle runs only for the MAIN key; other non-test keys leave the URL alone. For example,
     * online at CONFIG_URL_ONLINE a call gives the backup, and a second call returns to
     * CONFIG_URL_ONLINE. SERVER_CONFIG_OLD_URL is never touched.
     */
    public static void switchBackupUrl() {
        if (config == null) config = KernelPrefs.getConnectServer();
        if (isTest()) {
            if (StringUtil.equals(SERVER_CONFIG_URL, CONFIG_URL_TEST)) {
                SERVER_CONFIG_URL = CONFIG_URL_TEST_BACKUP;
            } else {
                SERVER_CONFIG_URL = CONFIG_URL_TEST;
            }
        } else if (OnlineTestConfig.MAIN.equals(config)) {
            if (StringUtil.equals(SERVER_CONFIG_URL, CONFIG_URL_ONLINE)) {
                SERVER_CONFIG_URL = CONFIG_URL_ONLINE_BACKUP;
            } else {
                SERVER_CONFIG_URL = CONFIG_URL_ONLINE;
            }
        }
    }

    public static void updateApi(boolean mqttChanged, boolean serverForced) {
        // Reading the field once into a local means a listener cleared between the null check and
        // the call cannot lead to a call on null.
        OnUpdateListener listener = onUpdateListener;
        if (listener != null) {
            listener.onUpdate(mqttChanged, serverForced);
        }
    }

    public static void setOnUpdateListener(OnUpdateListener listener) {
        Api.onUpdateListener = listener;
    }

    // current environment is test
    public static boolean isTest() {
        return OnlineTestConfig.isTest(config);
    }

    // current environment is qa
    public static boolean isTestQA() {
        // True for every test key except TEST, which matches updateOnlineTest loading the QA
        // config for those keys.
        return OnlineTestConfig.isTest(config) && !StringUtil.equals(config, OnlineTestConfig.TEST);
    }

    public static boolean isAuth(URL url) {
        return url.getHost() != null && BASE_OAUTH_URL.endsWith(url.getHost());
    }

    public static String getConfig() {
        return config;
    }

    public static final String HEADER_TRADE = "TradeToken";

    /**
     * Builds a new test config on each call, choosing the TradeUp variant from the build type.
     */
    private static ServerUri getTestServerUri() {
        if (KernelService.getAndroidService().isTradeUp()) {
            return new TradeUPTestServerUri();
        }
        return new TestServerUri();
    }

    /**
     * Returns a new online config object on each call; nothing here caches it.
     */
    public static ServerUri getOnlineServerUri() {
        return new GlobalOnlineServerUri();
    }

    /**
     * Order of choice: a fixed TradeUp URL, then the value from the applied config, then the
     * sensors entry of a freshly built online or test config, chosen by isOnLine and not by the
     * current environment key.
     */
    public static String getSensorsDataServerUrl(boolean isOnLine) {
        if (KernelService.getAndroidService().isTradeUp()) {
            if (isOnLine) {
                return SENSORS_DATA_TRADEUP_SERVER_URL_ONLINE;
            } else {
                return SENSORS_DATA_TRADEUP_SERVER_URL_DEBUG;
            }
        }

        if (!TextUtils.isEmpty(BASE_SENSORS_DATA)) {
            L.d("getSensorsDataServerUrl: " + BASE_SENSORS_DATA);
            return BASE_SENSORS_DATA;
        }

        if (isOnLine) {
            return getOnlineServerUri().getSensors();
        } else {
            return getTestServerUri().getSensors();
        }
    }

    /**
     * Same lookup order as the sensors data URL, except that TradeUp builds get no fixed URL here.
     */
    public static String getSensorsABTestServerUrl(boolean isOnLine) {
        if (!TextUtils.isEmpty(BASE_SENSORS_AB_TEST)) {
            L.d("getSensorsABTestServerUrl: " + BASE_SENSORS_AB_TEST);

            return BASE_SENSORS_AB_TEST;
        }

        if (isOnLine) {
            return getOnlineServerUri().getAbTest();
        } else {
            return getTestServerUri().getAbTest();
        }
    }

    //股票转仓GuidePage
    public static String getShareChannelUrl() {
        // Appends a fixed path to the BI stream host. The host must already be set by
        // updateBaseUrl, or the string begins with "null".
        return BASE_BI_STREAM_URL + "/api/polaris/v1/guidance/share_channel_order";
    }

    public static final String URL_TIGER8_OPTION = "https://videos.example/VIDEO/C20181129031512065/20181128065522736";
    public static final String URL_TIGER8_WARRANT = "https://videos.example/VIDEO/C20181129023625336/20181128065523413";
    public static final String URL_TIGER8_CBBC = "https://videos.example/VIDEO/C20181129023625336/20181128065523438";

    /**
     * False between updateOnlineTest clearing the cache and the next updateBaseUrl call with a
     * non-null config.
     */
    public static boolean isServerUriLoaded() {
        return sServerUri != null;
    }

    /**
     * Looks up the given license in the cached config and falls back to BASE_OMNIBUS_TRADE_URL,
     * which holds the host for the license current at the last update. For example, with no cached
     * config the field is returned. Both the empty and the found result are logged.
     */
    public static String getOmnibusTradeUrl(String license) {
        String omnibusTrade = null;
        if(sServerUri != null) {
            omnibusTrade = sServerUri.getOmnibus(license);
        }
        String result = !TextUtils.isEmpty(omnibusTrade) ? omnibusTrade : BASE_OMNIBUS_TRADE_URL;
        if(TextUtils.isEmpty(result)) {
            L.codeWithLogcat("getOmnibusTradeUrl NULL!"
                    + " license=" + license
                    + ", sServerUri=" + (sServerUri != null)
                    + ", omnibusTrade=" + omnibusTrade
                    + ", BASE_OMNIBUS_TRADE_URL=" + BASE_OMNIBUS_TRADE_URL);
        }else{
            L.codeWithLogcat("getOmnibusTradeUrl license=" + license
                    + ", omnibusTrade=" + omnibusTrade
                    + ", BASE_OMNIBUS_TRADE_URL=" + BASE_OMNIBUS_TRADE_URL
                    + ", result=" + result);
        }
        return result;
    }

    /**
     * Same fallback pattern: the entry for the given license in the cached config, otherwise the
     * rebate host resolved for the current license.
     */
    public static String getCustomerUrl(String license) {
        String customUrl = null;
        if(sServerUri != null && sServerUri.getCustomer() != null) {
            customUrl = sServerUri.getCustomer().getUrl(license);
        }
        if(!TextUtils.isEmpty(customUrl)) {
            return customUrl;
        }
        return BASE_CUSTOMER_URL;
    }

    /**
     * The cached push entry is looked up with the given key, and BASE_COMMUNITY_PUSH_URL is
     * returned when the lookup yields nothing.
     */
    public static String getCommunityPushUrl(String license) {
        String communityPushUrl = null;
        if(sServerUri != null && sServerUri.getCommunityPushList() != null) {
            communityPushUrl = sServerUri.getCommunityPushList().getUrl(license);
        }
        if(!TextUtils.isEmpty(communityPushUrl)) {
            return communityPushUrl;
        }
        return BASE_COMMUNITY_PUSH_URL;
    }

    /**
     * Looks up the given region in the cached portal entry, otherwise returns the host resolved
     * for the current region.
     */
    public static String getStockWebUrl(String region) {
        String stockUrl = null;
        if(sServerUri != null && sServerUri.getPortal() != null) {
            stockUrl = sServerUri.getPortal().getUrl(region);
        }
        if(!TextUtils.isEmpty(stockUrl)) {
            return stockUrl;
        }
        return BASE_STOCK_WEB_URL;
    }

    /**
     * Same as the portal lookup, using the portal-activity entry and its field as the fallback.
     */
    public static String getStockWebActivityUrl(String region) {
        String stockActivityUrl = null;
        if(sServerUri != null && sServerUri.getPortalActivity() != null) {
            stockActivityUrl = sServerUri.getPortalActivity().getUrl(region);
        }
        if(!TextUtils.isEmpty(stockActivityUrl)) {
            return stockActivityUrl;
        }
        return BASE_STOCK_WEB_ACTIVITY_URL;
    }

    /**
     * Takes effect at the next online updateOnlineTest, or when switchBackupUrl next moves online
     * from the backup back to the primary.
     */
    public static void setConfigUrlOnline(String configUrlOnline){
        CONFIG_URL_ONLINE = configUrlOnline;
    }
}
