/*
 * String constants naming preference files and preference keys. Most values that end in one or two
 * underscores form a stem for a longer name, and the rest are complete names. Because each
 * constant is a compile-time String literal, its value is copied into the classes that use it, and
 * changing a value changes every name built from it.
 */
package base.stock.tools.io;

/**
 * Holds only constants, with no state or methods.
 */
public class PrefNames {

    /**
     * 数据迁移成功标记
     */
    public static final String PREF_MIGRATED = "migrated";
    public static final String PREF_NAME_DATA_CACHE = "data_cache";
    public static final String PREF_NAME = "tiger_brokers";
    /**
     * Stems differ in their trailing underscores ("pref_trade__" with two, "calendar_" with one),
     * so each must be used exactly as written.
     */
    public static final String PREF_TRADE = "pref_trade__";
    // 版本更新
    public static final String PREF_NAME_UPDATE_PREFIX = "app_update__";
    // 证券开户
    public static final String PREF_NAME_OPEN_ACCOUNT_PREFIX = "open_account__";
    // 单股详情相关
    public static final String PREF_NAME_STOCK_DETAIL_PREFIX = "stock_detail__";
    // 系统设置相关
    public static final String PREF_NAME_SETTING_PREFIX = "setting__";
    public static final String PREF_NAME_TOOLS_PREFIX = "tools__";
    public static final String PREF_NAME_STOCK_CHART_PREFIX = "stock_chart__";
    // Firebase上次上传时间
    public static final String PREF_NAME_FIREBASE_UPLOAD_TIME = "last_firebase_upload_time";
    /**
     * This value is a prefix of nothing else here, but "calendar_" and "economy_calendar" differ,
     * so a search for "calendar" matches both.
     */
    public static final String PREF_NAME_CALENDAR = "calendar_";

    public static final String PREF_NAME_ACCOUNT_PREFIX = "account__";
    public static final String PREF_NAME_DOT_STATUS = "dot__";

    public static final String PREF_NAME_SHARE_MATERIAL = "share_material__";

    public static final String PREF_NAME_CACHE = "cache__";

    public static final String PREF_NAME_ANIMATION_PREFIX = "animation__";

    public static final String PREF_NAME_ECONOMY_CALENDAR = "economy_calendar";

    /**
     * Unlike the other values it is upper case, so lookups must match that case exactly.
     */
    public static final String PREF_NAME_MATERIAL_INFO = "NAME_MATERIAL_INFO";
    public static final String PREF_NAME_CREATION_KEY = "creation_center_";

    public static final String PREF_NAME_ENTRUST = "entrust__";
    public static final String PREF_NAME_POSITION = "position__";
    public static final String PREF_NAME_PNL = "pnl__";
    public static final String PREF_NAME_CHART_INDEX = "chart_index_";
    public static final String PREF_NAME_DISCOVERY = "discovery__";
    // 游客模式
    public static final String PREF_NAME_TOURIST_PREFIX = "tourist__";

    public static final String PREF_NAME_SSO_TOKEN_PREFIX = "sso_token__";

    public static final String PREF_NAME_COMMUNITY_PREFIX = "community__";

    //消息
    public static final String PREF_NAME_MESSAGES_PREFIX = "messages__";

    /**
     * "cash_plus_" is a prefix of the two limit names below, so a startsWith check on it also
     * matches those.
     */
    public static final String PREF_NAME_CASH_PLUS = "cash_plus_";
    public static final String PREF_NAME_CASH_PLUS_LIMIT_DEPOSIT = "cash_plus_limit_deposit";
    public static final String PREF_NAME_CASH_PLUS_LIMIT_OVERVIEW = "cash_plus_limit_overview";

    //GPT
    public static final String PREF_NAME_GPT = "name_gpt_";

    public static final String PREF_NAME_CLOSE_STATE = "close_state__";

    // bbf setting
    public static final String PREF_NAME_BBF_SETTING_PREFIX = "bbf_setting__";

    public static final String PREF_NAME_BROWSER_HIDDEN = "browser_hidden";

    // 首页新功能提示
    public static final String PREF_NAME_HOME_NEW_FUNC = "home_new_func";

    /**
     * The PREF_KEY_ values with a trailing underscore are stems; the other PREF_KEY_ values are
     * complete key names.
     */
    public static final String PREF_KEY_HOME_LEARN_BASICS = "pref_key_home_learn_basics_";
    public static final String PREF_KEY_CONTRA = "pref_key_contra_";

    public static final String PREF_KEY_FRACTIONAL_SHARES = "pref_fractional_shares";

    /**
     * Five related share keys with one shared "pref_key_share_" start, each naming its own key.
     */
    public static final String PREF_KEY_SHARE_CHANNEL_SEQUENCE = "pref_key_share_channel";
    public static final String PREF_KEY_SHARE_TEXT = "pref_key_share_text";
    public static final String PREF_KEY_SHARE_LINK = "pref_key_share_link";
    public static final String PREF_KEY_SHARE_IMAGE = "pref_key_share_image";
    public static final String PREF_KEY_SHARE_EMOJI = "pref_key_share_emoji";


    //隐私政策
    public static final String PREF_KEY_PRIVACY_POLICY = "pref_key_privacy_policy";

}
