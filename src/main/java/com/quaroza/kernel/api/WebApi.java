/*
 * Builds the absolute web links the app opens, from the base addresses held in Api plus fixed
 * paths and query strings. update() fills most public static fields from those bases at the moment
 * it runs, so it must run before any field or field-based getter is read, and again whenever the
 * bases change; until then those fields are null and concatenation yields text starting with
 * "null". The getters either append caller values to those fields or read Api's bases directly on
 * each call, so they follow the current base without update(). Many help-page getters return a
 * link only while the trade service reports an omnibus or virtual account and the current region
 * is on a fixed list, and null otherwise.
 */
package com.quaroza.kernel.api;

import android.text.TextUtils;

import base.stock.data.Region;
import base.stock.data.config.SkinConfigs;
import base.stock.tools.LanguageUtil;
import base.stock.tools.Volatiles;
import base.stock.tools.component.AndroidUtil;

import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.network.OnlineTestConfig;
import com.quaroza.kernel.data.network.ServerUri;
import com.quaroza.kernel.model.FeaturesConfigModel;
import com.quaroza.kernel.utils.UrlUtils;

/**
 * Has only static members, so every caller in the process reads and writes the same set of link
 * fields.
 */
public class WebApi {
    /**
     * From here down to the initialized fields, each field starts as null and gets its value only
     * inside update(); reading one earlier gives null, not a default link.
     */
    public static String URL_BANK_ACCOUNT;
    public static String URL_ACCOUNT_SETTING;
    public static String URL_WEB_FUNDING_RECORD;
    public static String URL_WEB_DEPOSIT;
    public static String URL_WEB_WITHDRAW;
    public static String URL_WEB_WITHDRAW_INTERNAL;
    public static String URL_WEB_INCOME_WITHDRAW;
    public static String URL_WEB_TRANSFER_ACCOUNT;
    public static String URL_COMPANY_ACTION;
    public static String URL_COMPANY_ACTION_VIRTUAL;
    public static String URL_ASSETS_PROOF;
    public static String URL_ACCOUNT_LOGOFF;
    public static String URL_TUP_ACCOUNT_CLOSE;
    public static String URL_TUP_ACCOUNT_LOGOFF;
    public static String URL_RESET_EMAIL;
    public static String URL_RESET_PHONE;
    public static String URL_SET_SECURITY_QUESTION;
    public static String URL_RESET_SECURITY_QUESTION;
    public static String URL_QUALIFICATION;
    public static String URL_CUSTOMER_SERVICE;
    public static String URL_A_TRADE_TRADE;
    public static String URL_WHY_TIGER;
    public static String URL_OPEN_MORE_DETAIL;
    public static String URL_FINANCE_CALENDAR;
    public static String URL_NEWS_LETTER;
    public static String URL_FINANCE_CALENDAR_DATA;
    public static String URL_MOBILE_HELP;
    public static String URL_OMNIBUS_HELP;
    public static String URL_MOBILE_HELP_TRADE;
    public static String URL_MOBILE_HELP_TRADE_HK;
    public static String URL_COMMUNITY_AGREEMENT;
    public static String URL_PERSONAL;
    public static String URL_WATCHLIST_ICON_INTRODUCTION;
    public static String URL_GCS;
    public static String URL_OFFICIAL_SITE;
    public static String URL_JOIN_US;
    public static String URL_NEW_FEATURE_INTRO;
    public static String URL_CLIENT_AGREEMENT;
    public static String URL_CLIENT_AGREEMENT_FUNDAMENTAL;
    /**
     * Set at declaration and never reassigned by update(), so it keeps this fixed host even after
     * the base addresses change; getUrlForShareQrLink returns it when its flag is set.
     */
    public static String URL_SHARE_QR_LINK_FUNDAMENTAL = "https://www.site-two.example/activity/market/2022/welcome-sgp/?template=AC1665389958774ybmreB&adcode=AC1665389958774ybmreB";
    public static String URL_PRODUCT_AGREEMENT;
    public static String URL_DISCLAIMER;
    public static String URL_HK_MARKET_DATA_DISCLAIMER;
    public static String URL_US_MARKET_DATA_DISCLAIMER;
    public static String URL_US_EQUITY_FINANCE_DISCLAIMER;
    public static String URL_IPO;
    public static String URL_PDF_READER;
    public static String URL_BIOMETRIC_RULES;
    public static String URL_FIND_PASSWORD;
    public static String URL_FIND_PASSWORD_TRADE_UP;
    public static String URL_PRODUCT_AGREEMENT_TRADE_UP;
    public static String URL_PRIVACY_POLICY_TRADE_UP;
    public static String URL_APPLY_RIGHTS_ISSUE;
    public static String URL_SECURITY_DISCLAIMER;
    public static String URL_INVITE_QR;
    public static String URL_QUOTE_LEVEL;
    public static String URL_IPO_OVERVIEW;
    public static String URL_IPO_LISTING;
    public static String URL_IPO_UNLISTED;
    public static String URL_IPO_LISTED;
    public static String URL_IPO_MY_LIST;
    public static String URL_IPO_ISSUE;
    public static String URL_IPO_SIGN;
    public static String URL_SCREENER;
    public static String URL_SCREENER_OPTION;
    public static String URL_FUND_TRADE_RULE;
    public static String URL_CHIPS_DISTRIBUTION_EXPLAIN;
    public static String URL_THEME_INVEST_LIST;
    public static String URL_RECAPTCHA_CHECKBOX;
    public static String URL_IPO_COUPON_DESC;
    public static String URL_DAY_TRADE_REMAINING;
    public static String URL_TRADE_SEASON;
    public static String URL_AGREEMENT_PAY_POST;
    public static String URL_AGREEMENT_PUBLISH_POST;
    public static String URL_CREDIT_TASK;
    public static String URL_OPTION_TRADE_COLLEGE;

    /**
     * The qualified-investor link built by update() ends in an empty "skin=" parameter that
     * getFfaQualifiedInvestorUrl completes with the current skin.
     */
    public static String URL_FFA_SERVICE_DECLARATION;
    public static String URL_FFA_QUALIFIED_INVESTOR;
    public static String URL_OPTION_RISK_EXAM;

    public static String URL_CLOSE_TWO_STEP;

    public static String URL_AGREEMENT_RECOMMEND;
    public static String URL_TIGER_COMMUNITY_RULES;
    public static String URL_TRADER_LEVEL;
    public static String URL_TIGER_GPT_AGREEMENT;
    public static String URL_MAGIC_POINT;

    public static String URL_PLEDGE_FINANCING;
    /**
     * Private format template with one "%s" slot, filled by update() and read only through
     * getCommunityUserLevelIntroduce, which substitutes the level number.
     */
    private static String URL_TIGER_COMMUNITY_USER_LEVEL;

    public static String URL_MARKET_BUY_FEE_ONLINE;
    public static String URL_MARKET_BUY_FEE_DESC;
    public static String URL_MARKET_BUY_FEE_DESC_HK;
    public static String URL_PRIVACY_POLICY;
    public static String URL_PRIVACY_SUMMARY;
    public static String URL_PERSONAL_INFO_LIST;
    public static String URL_PERSONAL_INFO_SDK_LIST;

    public static String URL_COMPLEX_OPEN_TRADE_TBNZ;
    public static String URL_COMPLEX_OPEN_TRADE_TBHK;
    public static String URL_COMPLEX_OPEN_TRADE_TBSG;
    public static String URL_COMPLEX_OPEN_TRADE_OYHER;

    public static String URL_TIGER_COMMUNITY_RULES1_CHN;
    public static String URL_TIGER_COMMUNITY_RULES2_CHN;
    public static String URL_TIGER_COMMUNITY_RULES3_CHN;

    public static String URL_FUND_STARTER_PACK;
    public static String URL_FUND_BUYING_POWER;

    public static String URL_MARKET_ARCA_LV2;
    public static String URL_SIMILAR_STOCK_EXPLANATION;
    public static String URL_STOCK_PREDICTION_EXPLANATION;

    public static String URL_CLASSIC_FORM_DETAIL;
    public static String URL_CLASSIC_FORM_EXPLANATION;
    public static String URL_STOCK_RI_RULE;

    public static String URL_PUSH_SETTING_WECHAT;

    public static String URL_CUSTOMER_MANAGER;

    public static String URL_OPTION_GET_LV2;

    public static String URL_CASH_PLUS_SEE_MORE;
    public static String URL_FUND_MALL_INTRODUCE;

    /**
     * These three agreement links are fixed at declaration and are not touched by update(), so
     * they do not follow the configured web base.
     */
    public static String URL_OUTSIDERTH_AGREEMENT_CN = "https://www.site-one.example/agreement/Pre%20and%20After%20Market%202";
    public static String URL_OUTSIDERTH_AGREEMENT_TW = "https://www.site-one.example/agreement/Pre%20and%20After%20Market%201";
    public static String URL_OUTSIDERTH_AGREEMENT_EN = "https://www.site-one.example/agreement/Pre%20and%20After%20Market%203";
    public static String URL_COUPON_DETAIL;

    public static String URL_HOTSPOT_RADAR;

    public static String URL_DOWNLOAD_TRADE_UP;
    public static String URL_REWARD;
    public static String URL_PNLR_EXPLAIN_URL;
    public static String URL_MY_ACTIVITIES;
    public static String URL_INVITATION;

    public static String URL_GREY_MARKET_AGREEMENT;
    public static String URL_GREY_MARKET_RISK_DISCLOSURE;


    public static String URL_FUND_TSP;
    public static String URL_ASSOCIATE_KEY_AGAIN;
    public static String URL_ACCOUNT_TRANSFER_SUBSIDIES;
    public static String URL_ACCOUNT_TRANSFER_HELP;
    public static String URL_ACCOUNT_TRANSFER_SCOTT;
    public static String URL_ACCOUNT_TRANSFER_FIRST;
    public static String URL_ACCOUNT_TRANSFER_JIMU;
    public static String URL_ACCOUNT_TRANSFER_BOCI;
    public static String URL_ACCOUNT_TRANSFER_FUTU;
    public static String URL_ACCOUNT_TRANSFER_SOGOTRADE;
    public static String URL_ACCOUNT_TRANSFER_IB;
    public static String URL_ACCOUNT_TRANSFER_SNOW;

    /**
     * Both transfer links below are built by update() from the AMS base.
     */
    public static String URL_MULTI_ACCOUNT_TRANSFER;//内部间账户转账
    public static String URL_ND_TO_PRIME;//免佣账户转入正常账户

    public static String URL_INSTITUTION_PRODUCT_AGREEMENT;
    public static String URL_INSTITUTION_PRIVACY_POLICY;

    public static String URL_AGREEMENT_TBNZ_OTC;
    public static String URL_CASH_BOOST_ACCOUNT;
    public static String URL_DEBIT_CARD_CASHBACK_SG;


    /**
     * Recomputes every base-derived link from the current Api base addresses and two runtime flags
     * (the trade-up build check and the test-server check). The results are plain snapshots: if a
     * base in Api changes later, the fields keep the old strings until update() is called again.
     * Hard-coded absolute links assigned here are reset to the same text on every call, so calling
     * update() twice is harmless.
     */
    public static void update() {
        // The bases are copied into locals once, so every link in one call is built from one
        // consistent set of values even if Api changes meanwhile.
        String serverUrl = Api.BASE_STOCK_WEB_ACTIVITY_URL;
        String webUrl = Api.BASE_STOCK_WEB_URL;
        String ipoUrl = Api.BASE_STOCK_WEB_IPO_URL;
        String amsUrl = Api.BASE_STOCK_WEB_AMS_URL;
        String communityUrl = Api.BASE_WEB_COMMUNITY_URL;
        String pdfReaderUrl = Api.BASE_PDF_READER;
        String gcsUrl = Api.BASE_GCS_URL;

        // Paths appended to webUrl start with a slash, so the bases are expected to carry no
        // trailing slash; a base ending in "/" would give a double slash.
        URL_WATCHLIST_ICON_INTRODUCTION = webUrl + "/info/watchlist-icon-introduction";

        // getGcsUrlByCgPlay appends this same chat suffix to a platform-specific host and falls
        // back to this field when none is found, so the suffix must change in both places
        // together.
        URL_GCS = gcsUrl + "/chat/?custRes=app";
        URL_QUALIFICATION = serverUrl + "/activity/forapp/ttsdk/qualification.html";
        URL_FUND_TSP = serverUrl + "/activity/forapp/stock-docs/#/fixedinvest";

        // Ends with an open "pdf=" parameter; getPdfWebReaderUrl appends the document address
        // directly after it.
        URL_PDF_READER = pdfReaderUrl + "/reader/web/index.html?pdf=";
        URL_BIOMETRIC_RULES = webUrl + "/agreement/CHN-Biometric_rules";
        URL_MOBILE_HELP = webUrl + "/help?account_display=global";
        URL_OMNIBUS_HELP = webUrl + "/help?account_display=standard";
        // Both trade help roots end with "/" because the option, warrant and certificate help
        // getters append a bare page number plus query string to them.
        URL_MOBILE_HELP_TRADE = webUrl + "/help/trade/";
        URL_MOBILE_HELP_TRADE_HK = webUrl + "/help/tradehk/";
        URL_IPO_COUPON_DESC = webUrl + "/help/detail/01382326";
        URL_COMMUNITY_AGREEMENT = webUrl + "/agreement/CHN-01_TCSA";

        // URL_PERSONAL must be assigned before the next two lines, which build on it; moving it
        // below them would make those links start with the previous value, or with "null" on the
        // first call.
        URL_PERSONAL = webUrl + "/personal";
        URL_RESET_EMAIL = URL_PERSONAL + "/info/email?f=mobile";
        URL_RESET_PHONE = URL_PERSONAL + "/info/phone?f=mobile";
        URL_SET_SECURITY_QUESTION = webUrl + "/account/security/questions";
        URL_RESET_SECURITY_QUESTION = webUrl + "/account/security/questions/reset";
        // All the account-management links in this block use the AMS base rather than the general
        // web base.
        URL_ACCOUNT_LOGOFF = amsUrl + "/ams/logoff";
        URL_TUP_ACCOUNT_CLOSE = webUrl + "/help/detail?parentId=22&contentId=52&lan=en_US";
        URL_TUP_ACCOUNT_LOGOFF = webUrl + "/help/detail?parentId=22&contentId=49&lan=en_US";

        URL_WEB_FUNDING_RECORD = amsUrl + "/ams/funding-records";
        URL_WEB_DEPOSIT = amsUrl + "/ams/deposit";
        URL_WEB_WITHDRAW = amsUrl + "/ams/withdraw";
        // URL_MULTI_ACCOUNT_TRANSFER below carries the same inline note but a different path, so
        // the two are separate pages.
        URL_WEB_WITHDRAW_INTERNAL = amsUrl + "/ams/withdraw/internal";//内部账户转账
        URL_WEB_TRANSFER_ACCOUNT = amsUrl + "/ams/transfer";
        URL_COMPANY_ACTION_VIRTUAL = amsUrl + "/ams/virtual/corpaction";
        URL_COMPANY_ACTION = amsUrl + "/ams/corpaction";
        URL_BANK_ACCOUNT = amsUrl + "/ams/bankcards";
        URL_MULTI_ACCOUNT_TRANSFER = amsUrl + "/ams/internal-transfer";//内部账户转账
        URL_ND_TO_PRIME = amsUrl + "/ams/ndtransfer";
        URL_ACCOUNT_SETTING = amsUrl + "/ams/account";

        URL_ASSETS_PROOF = amsUrl + "/ams/report/asset";

        // Links built on serverUrl use the activity base, which Api keeps apart from the general
        // web base.
        URL_WEB_INCOME_WITHDRAW = serverUrl + "/activity/forapp/trade-share-withdraw";

        URL_SCREENER = serverUrl + "/activity/forapp/stock-docs/screener.html";
        URL_SCREENER_OPTION = serverUrl + "/activity/forapp/stock-docs/option-screener.html";
        URL_A_TRADE_TRADE = serverUrl + "/activity/zx-guide/";
        URL_WHY_TIGER = serverUrl + "/activity/forapp/advantage/";
        URL_OPEN_MORE_DETAIL = serverUrl + "/activity/forapp/why-quaroza/";
        URL_FINANCE_CALENDAR = serverUrl + "/activity/forapp/finance-calendar/";
        URL_FINANCE_CALENDAR_DATA = serverUrl + "/activity/forapp/finance-calendar/?#/detail/4";
        URL_NEWS_LETTER = serverUrl + "/activity/forapp/newsletter/";
        URL_IPO = webUrl + "/mi/ipo";

        URL_CREDIT_TASK = serverUrl + "/activity/forapp/task-exchange/index.html";

        // The first link forces an English language parameter and a hash route, the second
        // disables sharing through its query, and the third selects the HK type before its hash.
        URL_MARKET_BUY_FEE_ONLINE = serverUrl + "/activity/forapp/market-purchase/?lang=en_US#/my-quotes";
        URL_MARKET_BUY_FEE_DESC = serverUrl + "/activity/forapp/market-purchase/?share=false";
        URL_MARKET_BUY_FEE_DESC_HK = serverUrl + "/activity/forapp/market-purchase/?select_type=hk#/";

        // Trade-up builds get a fixed absolute level-2 link that ignores serverUrl; other builds
        // get the exam page under the activity base.
        if (KernelService.getAndroidService().isTradeUp()) {
            URL_MARKET_ARCA_LV2 = "https://www.site-three.example/activity/forapp/level2/#/";
        } else {
            URL_MARKET_ARCA_LV2 = serverUrl + "/activity/forapp/level2-exam/#/";
        }

        URL_CUSTOMER_SERVICE = serverUrl + "/activity/forapp/service-center/";

        // The transfer help pages differ only in the trailing page number, one to nine, after a
        // common help path.
        URL_ACCOUNT_TRANSFER_SUBSIDIES = webUrl + "/transfer-account#";
        URL_ACCOUNT_TRANSFER_HELP = webUrl + "/help/transfer/1";
        URL_ACCOUNT_TRANSFER_SCOTT = webUrl + "/help/transfer/2";
        URL_ACCOUNT_TRANSFER_FIRST = webUrl + "/help/transfer/3";
        URL_ACCOUNT_TRANSFER_JIMU = webUrl + "/help/transfer/4";
        URL_ACCOUNT_TRANSFER_BOCI = webUrl + "/help/transfer/5";
        URL_ACCOUNT_TRANSFER_FUTU = webUrl + "/help/transfer/6";
        URL_ACCOUNT_TRANSFER_SOGOTRADE = webUrl + "/help/transfer/7";
        URL_ACCOUNT_TRANSFER_IB = webUrl + "/help/transfer/8";
        URL_ACCOUNT_TRANSFER_SNOW = webUrl + "/help/transfer/9";

        URL_JOIN_US = webUrl + "/job?f=footerMenu";
        URL_OFFICIAL_SITE = webUrl + "/appsite";
        URL_NEW_FEATURE_INTRO = webUrl + "/forapp/update-blog-list";
        // Agreement links here address documents by a number or code after "/agreement/", the same
        // shape getAgreementUrl and getCommonAgreementUrl build from a caller-supplied record
        // number.
        URL_CLIENT_AGREEMENT = webUrl + "/agreement/8";
        // Fixed absolute link that ignores webUrl, so switching servers leaves it unchanged.
        URL_CLIENT_AGREEMENT_FUNDAMENTAL = "https://www.site-two.example/agreement/sg_1?lang=en_US";
        URL_PRODUCT_AGREEMENT = webUrl + "/agreement/12";
        URL_PRIVACY_POLICY = webUrl + "/agreement/15";
        URL_PRIVACY_SUMMARY = webUrl + "/agreement/SOPP";
        URL_PERSONAL_INFO_LIST = webUrl + "/agreement/PICL";
        URL_PERSONAL_INFO_SDK_LIST = webUrl + "/agreement/TPISL";

        URL_DISCLAIMER = webUrl + "/agreement/16";
        URL_HK_MARKET_DATA_DISCLAIMER = webUrl + "/agreement/10";
        URL_US_MARKET_DATA_DISCLAIMER = webUrl + "/agreement/22";
        URL_US_EQUITY_FINANCE_DISCLAIMER = webUrl + "/agreement/ciq_1";
        URL_SECURITY_DISCLAIMER = webUrl + "/agreement/security_tips";
        URL_AGREEMENT_PAY_POST = webUrl + "/agreement/pay_1";
        URL_AGREEMENT_PUBLISH_POST = webUrl + "/agreement/post";
        URL_AGREEMENT_RECOMMEND = webUrl + "/agreement/ALL-PCRAD";//全交易账户，推荐语协议

        URL_FIND_PASSWORD = webUrl + "/account/retrive";
        // The three trade-up links depend only on whether the stored connect server counts as a
        // test server, not on any Api base; when the stored server changes, update() must run
        // again for them to switch.
        if (OnlineTestConfig.isTest(KernelPrefs.getConnectServer())) {
            URL_FIND_PASSWORD_TRADE_UP = "https://dev.site-four.example/retrive/check?loginType=email";
            URL_PRODUCT_AGREEMENT_TRADE_UP = "https://dev.site-four.example/statement/signup_service";
            URL_PRIVACY_POLICY_TRADE_UP = "https://dev.site-four.example/statement/signup_privacy";
        } else {
            URL_FIND_PASSWORD_TRADE_UP = "https://www.site-three.example/retrive/check?loginType=email";
            URL_PRODUCT_AGREEMENT_TRADE_UP = "https://www.site-three.example/statement/signup_service";
            URL_PRIVACY_POLICY_TRADE_UP = "https://www.site-three.example/statement/signup_privacy";
        }

        URL_INVITE_QR = webUrl + "/api/v1/gen_qrcode";

        // Reads the theme base straight from Api instead of a local, since that base has no copy
        // above.
        URL_THEME_INVEST_LIST = Api.BASE_STOCK_THEME_URL + "/api/v1/portfolios";
        // Fixed absolute link on an external host, independent of all bases and of the test-server
        // check.
        URL_DAY_TRADE_REMAINING = "https://www.interactivebrokers.com.hk/cn/index.php?f=marginnew&p=daytrade";

        URL_CUSTOMER_MANAGER = serverUrl + "/activity/forapp/customer-manager";//客户经理h5

        // Left ending in "skin=" on purpose; read it through getFfaQualifiedInvestorUrl, which
        // appends the current skin value.
        URL_FFA_QUALIFIED_INVESTOR = webUrl + "/agreement/ffa_1?skin=";
        URL_FFA_SERVICE_DECLARATION = webUrl + "/agreement/ffa_2";

        URL_APPLY_RIGHTS_ISSUE = webUrl + "/mi/personal/portfolio";

        // All IPO links use their own IPO base; several end in "/" or an open query parameter so
        // callers can append an identifier.
        URL_IPO_OVERVIEW = ipoUrl + "/mi/ipo/overview";
        URL_IPO_ISSUE = ipoUrl + "/mi/ipo/purchase/";
        // Ends with an open "ipo_name=" parameter for the caller to complete.
        URL_IPO_SIGN = ipoUrl + "/mi/ipo/agreement?ipo_name=";
        URL_IPO_LISTING = ipoUrl + "/mi/ipo/listing/";
        URL_IPO_UNLISTED = ipoUrl + "/mi/ipo/unlisted/";
        URL_IPO_LISTED = ipoUrl + "/mi/ipo/listed/";
        URL_IPO_MY_LIST = ipoUrl + "/mi/ipo/mylist/";
        URL_OPTION_RISK_EXAM = serverUrl + "/activity/forapp/options-risk-exam";

        // The community agreement links use the community base rather than the web base.
        URL_TIGER_COMMUNITY_RULES1_CHN = communityUrl + "/agreement/CHN-ServiceAgreement";
        URL_TIGER_COMMUNITY_RULES2_CHN = communityUrl + "/agreement/CHN-TigerCommunityRules";
        URL_TIGER_COMMUNITY_RULES3_CHN = communityUrl + "/agreement/CHN-AccountManage";
        URL_TIGER_COMMUNITY_RULES = communityUrl + "/agreement/SGP-terms";

        URL_TRADER_LEVEL = webUrl + "/market/trader-privilege";
        URL_TIGER_GPT_AGREEMENT = "https://www.site-five.example/agreement/gpt";
        URL_PLEDGE_FINANCING = webUrl + "/mi/pledge";
        // The "%s" stays literal here; it is replaced only when getCommunityUserLevelIntroduce
        // formats the template.
        URL_TIGER_COMMUNITY_USER_LEVEL = communityUrl + "/m/level/%s/introduce";
        URL_OPTION_TRADE_COLLEGE = communityUrl + "/college/column/C20181129031512065?videoId=20181128065522736";

        // Fixed absolute download link that ignores all bases.
        URL_DOWNLOAD_TRADE_UP = "https://customer.site-six.example/support/api/v1/download/app?platform=android&app_name=TradeUP&lang=en_US";

        URL_FUND_STARTER_PACK = webUrl + "/activity/market/2023/starter-pack/";
        URL_FUND_TRADE_RULE = serverUrl + "/activity/forapp/trading-rule";

        URL_FUND_BUYING_POWER = serverUrl + "/activity/forapp/stock-docs/#/buying-power";
        URL_SIMILAR_STOCK_EXPLANATION = serverUrl + "/activity/forapp/stock-docs/#/candlestock";
        URL_STOCK_PREDICTION_EXPLANATION = serverUrl + "/activity/forapp/stock-docs/#/similarcandle";
        // The explanation and detail links are built from identical text; getClassicFormDetailUrl
        // appends a type segment to the detail one only.
        URL_CLASSIC_FORM_EXPLANATION = serverUrl + "/activity/forapp/stock-docs/#/klinestock";
        URL_CLASSIC_FORM_DETAIL = serverUrl + "/activity/forapp/stock-docs/#/klinestock";
        URL_MAGIC_POINT = serverUrl + "/activity/forapp/stock-docs/#/magicpoint";
        // Ends at the bare "#", so the page opens on its default hash route.
        URL_QUOTE_LEVEL = serverUrl + "/activity/forapp/market-purchase/#";

        URL_STOCK_RI_RULE = serverUrl + "/activity/forapp/stock-docs/auto-invest.html#/rule";
        URL_PUSH_SETTING_WECHAT = serverUrl + "/activity/forapp/push-setting/#/";
        URL_OPTION_GET_LV2 = serverUrl + "/activity/market/2020/options-lv2";
        URL_RECAPTCHA_CHECKBOX = serverUrl + "/activity/forapp/captcha/";
        // Ends in "#/detail/" so getCouponDetailUrl can append an id and type as further
        // hash-route segments.
        URL_COUPON_DETAIL = serverUrl + "/activity/forapp/reward/#/detail/";

        //热点雷达
        URL_HOTSPOT_RADAR = serverUrl + "/activity/forapp/hot-vane";
        URL_CASH_PLUS_SEE_MORE = serverUrl + "/activity/market/2019/cash-plus/";
        URL_FUND_MALL_INTRODUCE = serverUrl + "/activity/market/2020/fund-publicity/";

        //筹码分布
        URL_CHIPS_DISTRIBUTION_EXPLAIN = serverUrl + "/activity/forapp/stock-docs/#/chip";

        //盈亏分析
        URL_PNLR_EXPLAIN_URL = serverUrl + "/activity/forapp/stock-docs/#/pnl-calculation";

        //活动
        URL_MY_ACTIVITIES = serverUrl + "/activity";
        URL_INVITATION = serverUrl + "/activity/forapp/invitation";

        URL_REWARD = serverUrl + "/activity/forapp/reward/#/";//激励中心

        //美股灰盘
        URL_GREY_MARKET_AGREEMENT = webUrl + "/agreement/CHN-Grey_Agreement";
        URL_GREY_MARKET_RISK_DISCLOSURE = webUrl + "/agreement/CHN-Grey_Risk_Disclosure";

        URL_ASSOCIATE_KEY_AGAIN = webUrl + "/account/tigerkey";//re-associate
        // Although it sits under "/ams/", this path is appended to the web base, not the AMS base.
        URL_CLOSE_TWO_STEP = webUrl + "/ams/security/2fa/uninstall/risk-agreement";

        //机构户
        URL_INSTITUTION_PRODUCT_AGREEMENT = webUrl + "/agreement/UserAgreement";
        URL_INSTITUTION_PRIVACY_POLICY = webUrl + "/agreement/PrivacyPolicy-TF";

        URL_COMPLEX_OPEN_TRADE_TBNZ = "192936557563928";
        // These three are complete absolute links fixed here and not derived from any base.
        URL_COMPLEX_OPEN_TRADE_TBHK = "https://www.site-five.example/TW/192928486690912";
        URL_COMPLEX_OPEN_TRADE_TBSG = "https://www.site-five.example/TW/192938549973088";
        URL_COMPLEX_OPEN_TRADE_OYHER = "https://www.site-five.example/TW/192939509649440";

        URL_AGREEMENT_TBNZ_OTC = webUrl + "/agreement/TBNZ-OTC";

        URL_CASH_BOOST_ACCOUNT = webUrl + "/cash-boost-account";

        // Last assignment in update(); fields not set anywhere in this method keep their declared
        // value or stay null.
        URL_TRADE_SEASON = webUrl + "/earnseason";
    }


    /**
     * Looks up a chat host for the given platform id in the server descriptor saved in KernelPrefs
     * as JSON. When the saved text is empty, parses to null, has no gcs part or yields an empty
     * host, or when anything in the chain throws, it returns URL_GCS instead. For example, a saved
     * descriptor whose gcs entry maps the id to host H gives H followed by the chat suffix, while
     * an empty preference gives the value update() stored.
     */
    public static String getGcsUrlByCgPlay(String platId) {
        // Every failure, including a JSON parse error, is caught and ignored so the caller always
        // receives a string; the result is null only if URL_GCS itself is still null because
        // update() has not run.
        try {
            String severaUri = KernelPrefs.getServerUri();
            if (!TextUtils.isEmpty(severaUri)) {
                ServerUri serverUri = ServerUri.fromJson(severaUri);
                if (serverUri != null && serverUri.getGcs() != null) {
                    String url = serverUri.getGcs().getUrl(platId);
                    if (!TextUtils.isEmpty(url)) {
                        // Uses the same chat suffix as URL_GCS so both paths open the same page on
                        // different hosts.
                        return url + "/chat/?custRes=app";
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        return URL_GCS;
    }

    /**
     * Appends the document address unchanged to the reader link, which already ends in "pdf="; the
     * address is not encoded here, so any '&' or '#' in it becomes part of the reader's own query
     * or fragment.
     */
    public static String getPdfWebReaderUrl(String pdfUrl) {
        return URL_PDF_READER + pdfUrl;
    }


    /**
     * Picks a help page number by app language and appends it to the trade help root. The checks
     * run in order and the first match wins: traditional Chinese gives page 57, otherwise a
     * non-Chinese language gives 70, and everything else, such as simplified Chinese, gives 77;
     * each carries the same account_display query.
     */
    public static String getOptionHelpUrl() {
        if (LanguageUtil.isAppInTraditionalChinese()) {
            return URL_MOBILE_HELP_TRADE + "57?account_display=global";
        } else if (LanguageUtil.isNonChinese()) {
            return URL_MOBILE_HELP_TRADE + "70?account_display=global";
        } else {
            return URL_MOBILE_HELP_TRADE + "77?account_display=global";
        }
    }

    /**
     * Only two outcomes: traditional Chinese gets page 652 with lang=zh_tw, and every other
     * language, non-Chinese included, gets page 449 with lang=zh_cn.
     */
    public static String getWarrantHelpUrl() {
        if (LanguageUtil.isAppInTraditionalChinese()) {
            return URL_MOBILE_HELP_TRADE_HK + "652?account_display=global&lang=zh_tw";
        } else {
            return URL_MOBILE_HELP_TRADE_HK + "449?account_display=global&lang=zh_cn";
        }
    }

    /**
     * Same two-way split as getWarrantHelpUrl, with pages 653 and 450 under the HK trade help
     * root.
     */
    public static String getCBBCHelpUrl() {
        if (LanguageUtil.isAppInTraditionalChinese()) {
            return URL_MOBILE_HELP_TRADE_HK + "653?account_display=global&lang=zh_tw";
        } else {
            return URL_MOBILE_HELP_TRADE_HK + "450?account_display=global&lang=zh_cn";
        }
    }

    /**
     * Adds the short app version name as a "ver" query so the intro page can show entries for that
     * build; the base field has no query of its own, hence the "?".
     */
    public static String getNewFeatureIntroUrl() {
        return URL_NEW_FEATURE_INTRO + "?ver=" + AndroidUtil.getVersionNameShort();
    }

    /**
     * Returns the field as stored, so it is null until update() runs.
     */
    public static String getFfaServiceDeclaration() {
        return URL_FFA_SERVICE_DECLARATION;
    }

    /**
     * Completes the trailing "skin=" of the stored link with the string form of the current skin
     * configuration.
     */
    public static String getFfaQualifiedInvestorUrl() {
        return URL_FFA_QUALIFIED_INVESTOR + SkinConfigs.current();
    }

    /**
     * Encodes the account kind as a query value: true gives "account=bs", false gives
     * "account=ib"; no other value is possible.
     */
    public static String getUrlOptionRiskExam(boolean isBsAccount) {
        return URL_OPTION_RISK_EXAM + "?account=" + (isBsAccount ? "bs" : "ib");
    }

    /**
     * The stored link ends in a hash route, so the type becomes a further route segment: a type of
     * "abc" gives ".../#/klinestock/abc". The type is appended unencoded.
     */
    public static String getClassicFormDetailUrl(String type) {
        return URL_CLASSIC_FORM_DETAIL + "/" + type;
    }

    /**
     * Substitutes the level into the template's "%s"; level 3 gives ".../m/level/3/introduce". If
     * update() has not run the template is null and String.format throws a NullPointerException.
     */
    public static String getCommunityUserLevelIntroduce(long level) {
        return String.format(URL_TIGER_COMMUNITY_USER_LEVEL, level);
    }

    /**
     * With the flag set it returns the fixed link declared on the field; otherwise it asks the
     * share service for its link string on every call.
     */
    public static String getUrlForShareQrLink(boolean sgFundDelayTestUser) {
        if (sgFundDelayTestUser) {
            return URL_SHARE_QR_LINK_FUNDAMENTAL;
        } else {
            return KernelService.getShareService().getShareLinkString();
        }
    }

    /**
     * Builds the IPO rules help page from the market enum's constant name followed by "xgsg",
     * using "US" when no market is given. For example, a null market gives "/help/detail/USxgsg"
     * and Region.US gives the same. Reads the web base at call time, so it does not depend on
     * update().
     */
    public static String getIpoRuleUrl(Region market) {
        String seg = Region.US.name();
        if (market != null) {
            seg = market.name();
        }
        return Api.BASE_STOCK_WEB_URL + "/help/detail/" + seg + "xgsg";
    }

    /**
     * 现金增值计划 -- 开通
     *
     * @param cid 传给页面的 cid 参数
     */
    public static String getCashPlusOpenUrl(String cid) {
        // Only the redirect path is passed through UrlUtils.toUrlEncoded before it is placed in
        // the query; cid is inserted as given, so a cid containing '&' or '#' would split the
        // query.
        String completeRedirect = UrlUtils.toUrlEncoded("/cashplus");
        return Api.BASE_STOCK_WEB_URL + "/activity/market/2021/cash-plus/?cid=" + cid + "&completeRedirect=" + completeRedirect;
    }

    /**
     * Inserts the id as the "cid" query value, unencoded, under the activity base read at call
     * time.
     */
    public static String getSyepInfoUrl(String cashPlusId) {
        return Api.BASE_STOCK_WEB_ACTIVITY_URL + "/activity/forapp/syep/?cid=" + cashPlusId;
    }

    /*
     * 盘前盘后行情FAQ
     * **/
    public static String getUrlPrePostMarketNotice() {
        // The language query must come before "#/premarket": text after '#' is a fragment, so a
        // lang placed after it would not be part of the query string.
        return Api.BASE_STOCK_WEB_ACTIVITY_URL + "/activity/forapp/stock-docs/?lang=" + LanguageUtil.getAppLanguage() + "#/premarket";
    }

    /**
     * 获取基金交易 风险测评
     */
    public static String getFundCkaUrl(String accountId) {
        // Uses the general web base, while the capability and risk-assessment getters below use
        // the AMS base.
        return Api.BASE_STOCK_WEB_URL + "/accounts/update/" + accountId + "/cka";
    }

    /**
     * 基金风险测评C 获得基金OA测评
     */
    public static String getFundEvaluationAndOaUrl(String accountId) {
        // This and the following capability getters share one pattern: AMS base,
        // "/accounts/capability/", the account id unencoded, then a fixed suffix that selects the
        // product or assessment.
        return Api.BASE_STOCK_WEB_AMS_URL + "/accounts/capability/" + accountId + "/fund";
    }

    /**
     * 申请美债权限
     */
    public static String getTreasuryPermissionUrl(String accountId) {
        return Api.BASE_STOCK_WEB_AMS_URL + "/accounts/capability/" + accountId + "/treasury";
    }

    /**
     * 美债风险测评
     */
    public static String getTreasuryRiskAssessmentUrl(String accountId) {
        // The risk-assessment variants add "/risk-assessment/" and a product name, unlike the
        // plain capability links above.
        return Api.BASE_STOCK_WEB_AMS_URL + "/accounts/capability/" + accountId + "/risk-assessment/treasuries";
    }

    /**
     * 获取基金风险测评
     */
    public static String getFundEvaluationUrl(String accountId) {
        return Api.BASE_STOCK_WEB_AMS_URL + "/accounts/capability/" + accountId + "/risk-assessment/funds";
    }

    /**
     * 获取FCN风险测评自我声明题目
     */
    public static String getFcnQuestionnaireUrl(String accountId) {
        return Api.BASE_STOCK_WEB_AMS_URL + "/accounts/capability/" + accountId + "/risk-assessment/fcn-knowledge";
    }

    /**
     * FCN权限测评
     */
    public static String getFcnEvaluationUrl(String accountId) {
        return Api.BASE_STOCK_WEB_AMS_URL + "/accounts/capability/" + accountId + "/fcn";
    }


    /**
     * Builds exactly the same path as getFundEvaluationUrl, so both methods return equal strings
     * for the same account id.
     */
    public static String getRiskAssessmentUrl(String accountId) {
        return Api.BASE_STOCK_WEB_AMS_URL + "/accounts/capability/" + accountId + "/risk-assessment/funds";
    }

    /**
     * Uses the "/accounts/update/" path like getFundCkaUrl, but on the AMS base.
     */
    public static String verifyAddressUrl(String accountId) {
        return Api.BASE_STOCK_WEB_AMS_URL + "/accounts/update/" + accountId + "/address-verify";
    }

    /**
     * 现金增值计划开通协议
     */
    public static String getCashPlusOpenAgreementUrl() {
        // The choice depends only on Volatiles.isTBSG(); every other license, not just TBNZ, gets
        // the TBNZ agreement.
        if (Volatiles.isTBSG()) {
            return Api.BASE_STOCK_WEB_URL + "/agreement/TBSG-Cashplus-agreement";
        } else {
            return Api.BASE_STOCK_WEB_URL + "/agreement/TBNZ-Cash_Plus_2_Agreement";
        }
    }

    /**
     * 现金增值计划存款产品信息披露
     */
    public static String getCashPlusDepositAgreementUrl() {
        // Same Volatiles.isTBSG() split as the open agreement, here for the deposit disclosure
        // document.
        if (Volatiles.isTBSG()) {
            return Api.BASE_STOCK_WEB_URL + "/agreement/TBSG-cashplus-RDS";
        } else {
            return Api.BASE_STOCK_WEB_URL + "/agreement/TBNZ-Cash_Plus_2_Disclosure_Individual";
        }
    }

    /**
     * Reads the trade service's current account mode on each call: the global help link when it
     * reports FD or ND use, the standard help link otherwise. Both fields come from update().
     */
    public static String getMobileHelpUrl() {
        if (KernelService.getTradeService().isUsingFdOrNd()) {//免佣帮助中心
            return WebApi.URL_MOBILE_HELP;
        }
        return WebApi.URL_OMNIBUS_HELP;
    }

    /**
     * Region checks run in order and the first match wins. SGP and CHN, and any region not listed,
     * all get the plain "/help" page; only AUS and NZL get a specific help article.
     */
    public static String getHelpFaqUrl() {
        String baseUrl = Api.BASE_STOCK_WEB_URL;
        if (Volatiles.isSgpRegion() || Volatiles.isCHNRegion()) {
            return baseUrl + "/help";
        }
        if (Volatiles.isAusRegion()) {
            return baseUrl + "/help/detail/53942940";
        }
        if (Volatiles.isNZLRegion()) {
            return baseUrl + "/help/detail/79429840";
        }
        return baseUrl + "/help";
    }

    /**
     * Both values are appended unencoded, so a symbol containing '&' or '#' would change the
     * query.
     */
    public static String getOptionMVPUrl(String accountId, String symbol) {
        return Api.BASE_STOCK_WEB_ACTIVITY_URL + "/activity/forapp/option-mvp/?account_id=" + accountId + "&symbol=" + symbol;
    }

    /**
     * sg debit card cashback 开通产品活动链接
     */
    public static String getDebitCardCashbackSg(String accountId) {
        // Uses a fixed host instead of an Api base, so it does not move with the configured
        // server.
        return "https://www.site-two.example/activity/forapp/debit-card/?account_id=" + accountId;
    }

    /**
     * *
     * 根据记录号获取对应协议
     */
    public static String getCommonAgreementUrl(String recordNo) {
        // Returns the same string as getAgreementUrl for the same record number.
        return Api.BASE_STOCK_WEB_URL + "/agreement/" + recordNo;
    }

    /**
     * Appends id and type as two hash-route segments after "#/detail/"; id "7" and type "x" give
     * ".../#/detail/7/x".
     */
    public static String getCouponDetailUrl(String id, String type) {
        return URL_COUPON_DETAIL + id + "/" + type;
    }

    /**
     * *
     * asset
     */
    public static String getAssetDetailAccountTypeExplainUrl() {
        // Pattern shared by most help getters below: a link is returned only while the trade
        // service reports an omnibus or a virtual account, the region checks run in order with the
        // first match winning, and any other account mode or unlisted region falls through to
        // null. Callers must handle null.
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/18317202";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/account-types";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/36702532";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/23036624";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/56447120";
            }
            if (Volatiles.isAusRegion()) {
                return baseUrl + "/help/detail/56717261";
            }
        }
        return null;
    }

    /**
     * Not gated by account mode or region, so it always returns a link on the current web base.
     */
    public static String getDigiccyAssetDetailExplainUrl() {
        String baseUrl = Api.BASE_STOCK_WEB_URL;
        return baseUrl + "/help/detail/74055241";
    }

    /**
     * Same omnibus-or-virtual gate as the other help getters, but the feature flag is checked
     * first and overrides it.
     */
    public static String getRiskLearnMoreUrl() {
        // When the feature configuration turns on "ExplanationEntryHide", the method returns null
        // for every account and region.
        if (FeaturesConfigModel.isTrue("ExplanationEntryHide")) return null;
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            // Regions covered here are CHN, SGP, HKG, IDN and NZL; AUS falls through to null.
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/73691445";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/risk-management";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/94539474";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/94634140";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/10414810";
            }
        }
        return null;
    }

    /**
     * Margin-account security explanation: covers CHN, SGP, HKG, IDN and NZL; AUS and other
     * regions, or non-omnibus non-virtual accounts, give null. Its CHN, SGP, HKG and NZL articles
     * are the same literals as the cash-account security getter, so changing one does not change
     * the other.
     */
    public static String getSecMarginAccountAssetSecurityUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/10704094";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/80694218";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/69422061";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/97908460";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/59443982";
            }
        }
        return null;
    }

    /**
     * Margin daily P&L explanation with the usual gate and the five regions CHN, SGP, HKG, IDN and
     * NZL; several of these articles are repeated as literals in getSecCashAccountAssetDailyPNLUrl
     * and getLiteHoldingTodayPNLUrl.
     */
    public static String getSecMarginAccountAssetDailyPNLUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/54232710";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/29136754";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/90677480";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/33310024";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/93474964";
            }
        }
        return null;
    }

    /**
     * Margin P&L explanation, same gate and the same five regions; getLiteHoldingPNLUrl repeats
     * all five of these literals and adds AUS.
     */
    public static String getSecMarginAccountAssetPNLUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/88177645";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/14642826";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/61212790";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/98301540";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/60867705";
            }
        }
        return null;
    }

    /**
     * Margin unrealized P&L explanation, same gate and five regions;
     * getLiteHoldingUnrealizedPNLUrl calls this for non-cash accounts.
     */
    public static String getSecMarginAccountAssetUnrealizedPNLUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/81183693";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/34124194";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/09445925";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/13890782";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/50369147";
            }
        }
        return null;
    }

    /**
     * Margin realized P&L explanation with the same gate and the five regions CHN, SGP, HKG, IDN
     * and NZL.
     */
    public static String getSecMarginAccountAssetRealizedPNLUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/83605629";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/27248204";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/06816159";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/81908882";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/66696923";
            }
        }
        return null;
    }

    /**
     * Margin frozen-funds explanation with the same gate and five regions; the futures and fund
     * frozen-funds getters reuse some of the same literals.
     */
    public static String getSecMarginAccountAssetFrozenFundsUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/75729804";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/99094914";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/56351941";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/09603544";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/01298914";
            }
        }
        return null;
    }

    /**
     * Margin leverage explanation with the same gate and five regions; the fund margin leverage
     * getter repeats the CHN, SGP and HKG literals.
     */
    public static String getSecMarginAccountAssetLeverageUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/68352694";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/55667744";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/22388747";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/52614028";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/14341894";
            }
        }
        return null;
    }

    /**
     * Explanation for the remaining T+0 trades, with the same gate and the five regions CHN, SGP,
     * HKG, IDN and NZL.
     */
    public static String getSecMarginAccountAssetT0TradingLeftUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/87094344";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/49251055";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/70112442";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/77862444";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/73180541";
            }
        }
        return null;
    }

    /**
     * Estimated cash balance explanation: the same gate, but it covers AUS as well, six regions in
     * all, so an omnibus account in AUS gets a link here but null from most margin getters.
     */
    public static String getAssetEstCashBalanceUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/56580457";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/72885845";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/54531852";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/62099439";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/47937764";
            }
            if (Volatiles.isAusRegion()) {
                return baseUrl + "/help/detail/01349414";
            }
        }
        return null;
    }

    /**
     * Margin maximum buying power explanation with the same gate and the five regions CHN, SGP,
     * HKG, IDN and NZL.
     */
    public static String getSecMarginAccountAssetMaxBuyingPowerUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/79797429";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/19229580";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/32459242";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/92488451";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/34288630";
            }
        }
        return null;
    }

    /**
     * Margin available funds explanation with the same gate and five regions; the futures and fund
     * available-funds getters reuse the CHN, SGP and HKG literals.
     */
    public static String getSecMarginAccountAssetAvailableFundsUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/37413041";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/70748444";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/55060157";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/79161695";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/11030652";
            }
        }
        return null;
    }

    /**
     * Cash-account getters from here cover CHN, SGP, HKG, NZL and AUS but not IDN. For example, an
     * omnibus account in IDN gets null here but a link from the margin security getter.
     */
    public static String getSecCashAccountAssetSecurityUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/10704094";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/80694218";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/69422061";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/59443982";
            }
            if (Volatiles.isAusRegion()) {
                return baseUrl + "/help/detail/94412050";
            }
        }
        return null;
    }

    /**
     * The total securities value explanation shares its CHN, SGP, HKG and NZL articles with the
     * security getter above; only the AUS article differs.
     */
    public static String getSecCashAccountAssetTotalSecValueUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/10704094";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/80694218";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/69422061";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/59443982";
            }
            if (Volatiles.isAusRegion()) {
                return baseUrl + "/help/detail/17614531";
            }
        }
        return null;
    }

    /**
     * Cash daily P&L explanation; the first four regions match the margin variant, and the AUS
     * article is specific to cash accounts.
     */
    public static String getSecCashAccountAssetDailyPNLUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/54232710";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/29136754";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/90677480";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/93474964";
            }
            if (Volatiles.isAusRegion()) {
                return baseUrl + "/help/detail/10097440";
            }
        }
        return null;
    }

    /**
     * Cash P&L explanation with the cash-family regions; getLiteHoldingPNLUrl returns the same
     * six-region mapping together with IDN.
     */
    public static String getSecCashAccountAssetPNLUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/88177645";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/14642826";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/61212790";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/60867705";
            }
            if (Volatiles.isAusRegion()) {
                return baseUrl + "/help/detail/60697410";
            }
        }
        return null;
    }

    /**
     * Cash unrealized P&L explanation; getLiteHoldingUnrealizedPNLUrl calls this when the trade
     * service reports a cash account.
     */
    public static String getSecCashAccountAssetUnrealizedPNLUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/81183693";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/34124194";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/09445925";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/50369147";
            }
            if (Volatiles.isAusRegion()) {
                return baseUrl + "/help/detail/39564238";
            }
        }
        return null;
    }

    /**
     * Cash realized P&L explanation: the margin variant's articles for four regions plus a
     * cash-only AUS article.
     */
    public static String getSecCashAccountAssetRealizedPNLUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/83605629";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/27248204";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/06816159";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/66696923";
            }
            if (Volatiles.isAusRegion()) {
                return baseUrl + "/help/detail/62794019";
            }
        }
        return null;
    }

    /**
     * Cash buying power explanation with the same five cash-family regions and the usual gate.
     */
    public static String getSecCashAccountAssetBuyPowerUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/79797429";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/19229580";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/32459242";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/34288630";
            }
            if (Volatiles.isAusRegion()) {
                return baseUrl + "/help/detail/06778104";
            }
        }
        return null;
    }

    /**
     * Cash frozen-funds explanation with the same five cash-family regions and the usual gate.
     */
    public static String getSecCashAccountAssetFrozenFundsUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/75729804";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/99094914";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/56351941";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/01298914";
            }
            if (Volatiles.isAusRegion()) {
                return baseUrl + "/help/detail/52768994";
            }
        }
        return null;
    }

    /**
     * This getter and the four after it ignore the region: an omnibus or virtual account gets the
     * named help article on the current web base, and any other mode gets null.
     */
    public static String getSecNetCashBalanceUrl() {//现金差额
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            return baseUrl + "/help/detail/contra-cashbalance";
        } else {
            return null;
        }
    }

    public static String getSecSettledCashUrl() {//现金余额（可用）
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            return baseUrl + "/help/detail/contra-settledcashbalance";
        } else {
            return null;
        }
    }

    public static String getSecUnsettledCashUrl() {//未结算现金
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            return baseUrl + "/help/detail/contra-unsettledcashbalance";
        } else {
            return null;
        }
    }

    public static String getSecCreditLimitUrl() {//信用额度
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            return baseUrl + "/help/detail/contra-creditlimit";
        } else {
            return null;
        }
    }

    public static String getSecAccruedInterestUrl() { //应计利息
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            return baseUrl + "/help/detail/contra-accruedinterest";
        } else {
            return null;
        }
    }

    /**
     * Futures getters from here cover CHN, SGP, HKG and IDN only; NZL, AUS and other regions give
     * null even for omnibus or virtual accounts.
     */
    public static String getFutAssetEstTotalEquityUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/95941800";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/50405483";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/01062121";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/87385473";
            }
        }
        return null;
    }

    /**
     * Futures P&L explanation with the four futures regions and the usual gate.
     */
    public static String getFutAssetPNLUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/94273082";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/06907604";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/85888847";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/78326164";
            }
        }
        return null;
    }

    /**
     * Futures unrealized P&L explanation with the four futures regions and the usual gate.
     */
    public static String getFutAssetUnrealizedPNLUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/43119144";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/51686462";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/86407822";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/99099744";
            }
        }
        return null;
    }

    /**
     * Futures realized P&L explanation with the four futures regions and the usual gate.
     */
    public static String getFutAssetRealizedPNLUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/90895944";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/24842948";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/12736914";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/24868291";
            }
        }
        return null;
    }

    /**
     * Explanation for today's realized futures P&L, four futures regions, usual gate.
     */
    public static String getFutAssetTodayRealizedPNLUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/97846768";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/88080346";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/80789004";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/62942821";
            }
        }
        return null;
    }

    /**
     * The CHN, SGP and HKG articles are the ones the margin and fund available-funds getters use;
     * the IDN one is set separately here.
     */
    public static String getFutAssetAvailableFundsUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/37413041";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/70748444";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/55060157";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/11030652";
            }
        }
        return null;
    }

    /**
     * Futures frozen-funds explanation; the CHN, SGP and HKG literals match the margin
     * frozen-funds getter.
     */
    public static String getFutAssetFrozenFundsUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/75729804";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/99094914";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/56351941";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/01298914";
            }
        }
        return null;
    }

    /**
     * Futures cash explanation; the CHN, SGP and HKG literals match the estimated cash balance
     * getter.
     */
    public static String getFutAssetCashUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/56580457";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/72885845";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/54531852";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/47937764";
            }
        }
        return null;
    }

    /**
     * Fund getters from here cover only CHN, SGP and HKG; every other region gives null. This one
     * and getFundCashAccountAssetFundsUrl return identical mappings.
     */
    public static String getFundMarginAccountAssetFundsUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/91308322";
            }
            if (Volatiles.isSgpRegion()) {
                // This article number has seven digits while its neighbours have eight; it is the
                // text used as is.
                return baseUrl + "/help/detail/3754264";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/39760941";
            }
        }
        return null;
    }

    /**
     * Fund margin P&L explanation; getLiteHoldingYesterdayPNLUrl calls it for accounts the trade
     * service does not report as cash.
     */
    public static String getFundMarginAccountAssetPNLUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/24635794";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/45057597";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/43526027";
            }
        }
        return null;
    }

    /**
     * Fund margin estimated cash balance, reusing the CHN, SGP and HKG literals of
     * getAssetEstCashBalanceUrl.
     */
    public static String getFundMarginAccountAssetEstCashBalanceUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/56580457";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/72885845";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/54531852";
            }
        }
        return null;
    }

    /**
     * Fund margin frozen funds, reusing the CHN, SGP and HKG literals of the margin frozen-funds
     * getter.
     */
    public static String getFundMarginAccountAssetFrozenFundsUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/75729804";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/99094914";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/56351941";
            }
        }
        return null;
    }

    /**
     * Fund margin leverage, reusing the CHN, SGP and HKG literals of the margin leverage getter.
     */
    public static String getFundMarginAccountAssetLeverageUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/68352694";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/55667744";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/22388747";
            }
        }
        return null;
    }

    /**
     * Fund margin buying power, reusing the CHN, SGP and HKG literals of the margin maximum buying
     * power getter.
     */
    public static String getFundMarginAccountAssetBuyingPowerUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/79797429";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/19229580";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/32459242";
            }
        }
        return null;
    }

    /**
     * Fund margin available funds, reusing the CHN, SGP and HKG literals of the margin
     * available-funds getter.
     */
    public static String getFundMarginAccountAssetAvailableFundsUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/37413041";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/70748444";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/55060157";
            }
        }
        return null;
    }

    /**
     * Fund cash getters repeat their margin counterparts' CHN, SGP and HKG articles one for one.
     */
    public static String getFundCashAccountAssetFundsUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/91308322";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/3754264";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/39760941";
            }
        }
        return null;
    }

    /**
     * Fund cash P&L explanation; getLiteHoldingYesterdayPNLUrl calls it when the trade service
     * reports a cash account.
     */
    public static String getFundCashAccountAssetPNLUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/24635794";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/45057597";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/43526027";
            }
        }
        return null;
    }

    /**
     * Fund cash estimated cash balance, three fund regions, usual gate.
     */
    public static String getFundCashAccountAssetEstCashBalanceUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/56580457";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/72885845";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/54531852";
            }
        }
        return null;
    }

    /**
     * Fund cash buying power, three fund regions, usual gate.
     */
    public static String getFundCashAccountAssetBuyingPowerUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/79797429";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/19229580";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/32459242";
            }
        }
        return null;
    }

    /**
     * Fund cash frozen funds, three fund regions, usual gate.
     */
    public static String getFundCashAccountAssetFrozenFundsUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/75729804";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/99094914";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/56351941";
            }
        }
        return null;
    }

    /**
     * Covers all six regions the getters check (CHN, SGP, HKG, IDN, NZL, AUS); its articles match
     * the margin daily P&L getter for the first five and the cash one for AUS.
     */
    public static String getLiteHoldingTodayPNLUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/54232710";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/29136754";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/90677480";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/33310024";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/93474964";
            }
            if (Volatiles.isAusRegion()) {
                return baseUrl + "/help/detail/10097440";
            }
        }
        return null;
    }

    /**
     * Six regions again: the margin P&L articles for five regions plus the cash AUS article.
     */
    public static String getLiteHoldingPNLUrl() {
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            String baseUrl = Api.BASE_STOCK_WEB_URL;
            if (Volatiles.isCHNRegion()) {
                return baseUrl + "/help/detail/88177645";
            }
            if (Volatiles.isSgpRegion()) {
                return baseUrl + "/help/detail/14642826";
            }
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/61212790";
            }
            if (Volatiles.isIDNRegion()) {
                return baseUrl + "/help/detail/98301540";
            }
            if (Volatiles.isNZLRegion()) {
                return baseUrl + "/help/detail/60867705";
            }
            if (Volatiles.isAusRegion()) {
                return baseUrl + "/help/detail/60697410";
            }
        }
        return null;
    }

    /**
     * Chooses the cash or margin unrealized P&L getter by asking the trade service whether the
     * current account is a cash account, with false as its argument. The chosen getter still
     * applies its own gate and region list, so the result can be null; for example, a margin
     * account in AUS gets null because the margin list has no AUS.
     */
    public static String getLiteHoldingUnrealizedPNLUrl() {
        if (KernelService.getTradeService().isCashAccount(false)) {
            return getSecCashAccountAssetUnrealizedPNLUrl();
        } else {
            return getSecMarginAccountAssetUnrealizedPNLUrl();
        }
    }

    /**
     * Reuses the fund P&L getters rather than a separate yesterday article, so only CHN, SGP and
     * HKG with an omnibus or virtual account get a link; other cases give null.
     */
    public static String getLiteHoldingYesterdayPNLUrl() {//Yesterday's P&L
        if (KernelService.getTradeService().isCashAccount(false)) {
            return getFundCashAccountAssetPNLUrl();
        } else {
            return getFundMarginAccountAssetPNLUrl();
        }
    }

    /**
     * Not gated by account mode. CHN, SGP, AUS and NZL each get their own article on the current
     * web base; any other region asks Api for the "COMMON" web base and, if that is non-empty,
     * returns the CHN article on that base, otherwise the plain help page on the default base.
     */
    public static String getPositionCostTypeUrl() { //持仓成本类型
        String baseUrl = Api.BASE_STOCK_WEB_URL;
        if (Volatiles.isCHNRegion()) {
            return baseUrl + "/help/detail/17491617";
        } else if (Volatiles.isSgpRegion()) {
            return baseUrl + "/help/detail/30263632";
        } else if (Volatiles.isAusRegion()) {
            return baseUrl + "/help/detail/72416408";
        } else if (Volatiles.isNZLRegion()) {
            return baseUrl + "/help/detail/16947286";
        } else {
            // Overwrites the local base only in this fallback branch, so the region-specific
            // branches above always use the default web base.
            baseUrl = Api.getStockWebUrl("COMMON");
            if (!TextUtils.isEmpty(baseUrl)) {
                return baseUrl + "/help/detail/17491617";
            } else {
                return Api.BASE_STOCK_WEB_URL + "/help";
            }
        }
    }

    /**
     * Checks run in order and the first match wins: TBSG from the trade service, then a license or
     * hint equal to "TBHK" ignoring case, then TBKIWI from the trade service, and a default
     * article for everything else. The literal comes first in equalsIgnoreCase, so a null license
     * simply fails that check.
     */
    public static String getTigerVaultHelpUrl() {
        if (KernelService.getTradeService().isTBSG()) {
            return Api.BASE_STOCK_WEB_URL + "/help/detail/11549642";
        } else if ("TBHK".equalsIgnoreCase(Volatiles.getLicenseOrHint())) {
            return Api.BASE_STOCK_WEB_URL + "/help/detail/80349440";
        } else if (KernelService.getTradeService().isTBKIWI()) {
            return Api.BASE_STOCK_WEB_URL + "/help/detail/53510224";
        }
        return Api.BASE_STOCK_WEB_URL + "/help/detail/30183444";
    }

    /**
     * 定投规则
     *
     * @param market 市场
     */
    public static String getStockRIRulesUrl(Region market) {
        // With a market, its enum constant name goes into the "market" query; with null, the page
        // opens without that parameter.
        if (market != null) {
            return Api.BASE_STOCK_WEB_ACTIVITY_URL + "/activity/forapp/stock-docs/auto-invest.html?market=" + market.name();
        }
        return Api.BASE_STOCK_WEB_ACTIVITY_URL + "/activity/forapp/stock-docs/auto-invest.html";
    }

    /**
     * 定投Calculator说明
     */
    public static String getStockRICalculatorRulesUrl() {
        // Opens the same auto-invest page on its calculator hash route instead of the rules route
        // stored by update().
        return Api.BASE_STOCK_WEB_ACTIVITY_URL + "/activity/forapp/stock-docs/auto-invest.html#/calculator";
    }

    /**
     * AMS base read at call time; no account id is included in the path.
     */
    public static String getFaTransactionsUrl() {
        return Api.BASE_STOCK_WEB_AMS_URL + "/ams/fa/transactions";
    }

    public static String getPricingPlanUrl() {
        return Api.BASE_STOCK_WEB_ACTIVITY_URL + "/activity/forapp/pricing-plan";
    }

    /**
     * 定投退出说明
     */
    public static String getRICancelInterceptUrl(long combId) {
        // The id goes in the query before the hash so the page receives it; "#/cancel" then
        // selects the route.
        return Api.BASE_STOCK_WEB_ACTIVITY_URL + "/activity/forapp/stock-docs/auto-invest.html?id=" + combId + "#/cancel";
    }

    //碎股
    public static String getFractionalSharesHelpUrl() {
        // Single article for every region and account mode on the current web base.
        return Api.BASE_STOCK_WEB_URL + "/help/detail/19154664";
    }

    //融资融券和卖空
    public static String getMarginTradingHelpUrl() {
        // Returns a fixed absolute link per license, checked in order with the first match
        // winning: TBSG, TBHK, TBNZ, TBMS, then TBKIWI. None of these use the Api bases.
        if (KernelService.getTradeService().isTBSG()) {
            return "https://www.site-two.example/help/detail/margin-trading-n-short-selling";
        } else if (KernelService.getTradeService().isTBHK()) {
            return "https://www.site-seven.example/help/detail/93968636";
        } else if (KernelService.getTradeService().isTBNZ()) {
            return "https://www.site-eight.example/help/detail/22113424";
        } else if (KernelService.getTradeService().isTBMS()) {
            return "https://www.site-nine.example/help/detail/81734572";
        } else if (KernelService.getTradeService().isTBKIWI()) {
            return "https://www.site-ten.example/help/detail/76794701";
        }
        // With no matching license the result is an empty string, not null, so callers that test
        // only for null will still receive a value and must test for emptiness.
        return "";
    }

    /**
     * First match wins: TFNZ or TBKIWI open the Akahu deposit page, TBNZ or TBHK open the HKD
     * direct-debit page, and every other license gets the SGD direct-debit add page.
     */
    public static String getAddBankCardUrl() {
        if (KernelService.getTradeService().isTFNZ() || KernelService.getTradeService().isTBKIWI()) {//跳转Akahu链接
            return Api.BASE_STOCK_WEB_AMS_URL + "/ams/deposit/akahu";
        } else if (KernelService.getTradeService().isTBNZ()|| KernelService.getTradeService().isTBHK()) {
            return Api.BASE_STOCK_WEB_AMS_URL + "/ams/deposit/HKD/citic/dda";
        }
        return Api.BASE_STOCK_WEB_AMS_URL + "/ams/deposit/SGD/dda/add";
    }

    /**
     * 闲钱理财链接
     */
    public static String getIdleCashUrl() {
        // Activity base read at call time; the path ends with "/".
        return Api.BASE_STOCK_WEB_ACTIVITY_URL + "/activity/forapp/idle-cash/";
    }

    /**
     * 授信额度详情
     */
    public static String getCreditLineUrl() {
        // Activity base read at call time; the page is a fixed document under the stock docs path.
        return Api.BASE_STOCK_WEB_ACTIVITY_URL + "/activity/forapp/stock-docs/credit-line.html";
    }

    /**
     * *
     * 根据记录号获取对应协议
     */
    public static String getAgreementUrl(String recordNo) {
        // Appends the record number unencoded after "/agreement/"; record "16" gives the same link
        // update() stores in URL_DISCLAIMER, as long as the web base has not changed since.
        return Api.BASE_STOCK_WEB_URL + "/agreement/" + recordNo;
    }

    /**
     * Account kind selects the path: true gives the dividend history page, false the dividend
     * apply page, each ending in the id as given.
     */
    public static String getDividendDetailUrl(String dividendId, boolean bsAccount) {
        return bsAccount ? Api.BASE_STOCK_WEB_AMS_URL + "/ams/corpaction/dividend/history/" + dividendId
                : Api.BASE_STOCK_WEB_AMS_URL + "/ams/corpaction/dividend/apply/" + dividendId;
    }

    /**
     * 活动中心
     */
    public static String getCampaignCenterUrl() {
        // The "?" before the hash leaves the query empty; the route after "#/" selects the
        // activity list.
        return Api.BASE_STOCK_WEB_ACTIVITY_URL + "/activity/forapp/reward/?#/activityList";
    }

    /*digicc 资产界面digicc计算总资产规则*/
    public static String getDigiAssetTotalAssetsUrl() {
        // The base is read before the gate but only used inside it; only an omnibus or virtual
        // account in HKG gets a link, every other case returns null.
        String baseUrl = Api.BASE_STOCK_WEB_URL;
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/75185609";
            }
        }
        return null;
    }

    /*digicc资产界面digicc浮动盈亏计算规则*/
    public static String getDigiAssetUnrealizedPNLUrl() {
        // Same HKG-only gate as the total-assets getter, for the unrealized P&L article.
        String baseUrl = Api.BASE_STOCK_WEB_URL;
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/41931634";
            }
        }
        return null;
    }

    /*digicc 资产界面digicc可用资金说明*/
    public static String getDigiAssetAvailableFundsUrl() {
        // Same HKG-only gate as the total-assets getter, for the available-funds article.
        String baseUrl = Api.BASE_STOCK_WEB_URL;
        if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
            if (Volatiles.isHkgRegion()) {
                return baseUrl + "/help/detail/47721762";
            }
        }
        return null;
    }
}
