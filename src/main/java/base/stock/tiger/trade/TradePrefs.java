/*
 * Stores trade, P&L, portfolio, lock and display preferences as typed static getters and setters
 * over PrefUtil. Each method passes a namespace prefix and a key name to PrefUtil.genKey. Most key
 * names carry the login identity: getUserId adds "_" plus the AccountKernelModel uuid, getUserName
 * adds the bare uuid, and a few use TigerAccountModel's customer or account id. As a result, a
 * value saved under one login is not read under another. Many alert getters return false while
 * TradeKtxKt.tradeSettingInterceptor() holds and leave the stored choice as it is. Lists are
 * stored as GsonHelper JSON, and enums are stored by name.
 */
package base.stock.tiger.trade;

import android.text.TextUtils;

import base.stock.data.Currency;
import base.stock.data.PnlPeriod;
import base.stock.data.SegType;
import base.stock.tiger.trade.data.OrderLimit;
import base.stock.tiger.trade.model.AssetCurrencyModel;
import base.stock.tiger.trade.model.PositionSettingsModel;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tiger.trade.utils.TradeKtxKt;
import base.stock.tools.GsonHelper;
import base.stock.tools.TimeUtil;
import base.stock.tools.io.PrefUtil;

import com.google.gson.reflect.TypeToken;
import com.quaroza.kernel.data.PositionCostType;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.config.ConvertConfig;
import com.quaroza.kernel.data.config.CurrencyConfig;
import com.quaroza.kernel.data.config.Module;
import com.quaroza.kernel.data.config.ModuleRule;
import com.quaroza.kernel.data.config.ModuleRuleListItem;
import com.quaroza.kernel.data.config.PortfolioCostAlgo;
import com.quaroza.kernel.data.config.PortfolioDataField;
import com.quaroza.kernel.data.trade.OrderType;
import com.quaroza.kernel.data.trade.OrderValidTime;
import com.quaroza.kernel.oauth.AccountKernelModel;

import java.util.Collections;
import java.util.List;

/**
 * There are no instance fields, and every method reads or writes PrefUtil directly, so each change
 * is visible to all callers at once. A getter and its setter must build exactly the same key, with
 * the same prefix, the same constant and the same identity helper. If they differ, the getter
 * silently returns its default and the setter's value is never seen.
 */
public class TradePrefs {

    /**
     * The sound and vibrate keys get no user suffix, so one choice applies to every login on the
     * device. Sound defaults to off and vibrate to on.
     */
    private static final String PREF_KEY_OPEN_ORDER_ALERT_SOUND = "open_order_alert_sound";
    private static final String PREF_KEY_OPEN_ORDER_ALERT_VIBRATE = "open_order_alert_vibrate";
    /**
     * This key holds a string, not a boolean. setValidTimeGTC writes OrderValidTime.GTC.name() or
     * OrderValidTime.DAY.name(), which are "GTC" and "DAY" by Java enum naming, and isValidTimeGTC
     * compares the stored text with "GTC".
     */
    private static final String KEY_VALIDTIME_GTC = "key_validtime_str";

    /**
     * The risk and assets notice and hide keys are all suffixed with getUserId, so each login
     * keeps its own flags. Every one defaults to false.
     */
    private static final String KEY_NOTICE_RISK = "notice_risk";
    private static final String KEY_NOTICE_ASSETS = "notice_assets";
    private static final String KEY_HIDE_RISK_NOTICE = "hide_risk_notice";
    private static final String KEY_HIDE_ASSETS_NOTICE = "hide_assets_notice";
    private static final String KEY_HIDE_DAY_TRADE = "hide_day_trade";
    private static final String KEY_NOTICE_DAY_TRADE = "notice_day_trade";
    private static final String KEY_HAS_DAY_TRADE_DROP = "has_day_trade_drop";
    /**
     * hasTraded and setHasTraded use this key without a user suffix, so one stored value covers
     * all logins on the device.
     */
    private static final String KEY_HAS_TRADED = "key_has_traded";
    private static final String KEY_FINGERPRINT_SHOW = "fingerprint_show";
    private static final String KEY_FINGERPRINT_ENABLE = "fingerprint_enable";
    private static final String KEY_FINGERPRINT_LOCK = "fingerprint_lock";
    private static final String PREF_KEY_IS_OPEN_ENTRUST = "pref_key_entrust_is_open";
    /**
     * This is used as a prefix. isShowPositionData appends "_" plus the uuid and then the caller's
     * position name, which gives one flag per position name per login, defaulting to shown.
     */
    private static final String KEY_HIDE_POSITION_DATA = "hide_position_data";
    public static final String HK_ODD_ORDER_TYPE_KEY = "hk_odd_order_type_key";

    private static final String KEY_STOCK_RISK_ALERT = "key_stock_risk_alert";

    private static final String KEY_DAY_TRADE_ALERT = "key_day_trades_remaining";

    /**
     * KEY_OUTSIDE_RTH and KEY_OUTSIDE_RTH_ADDI are independent per-user flags with opposite
     * defaults when unset: false for the first and true for the ADDI one.
     */
    private static final String KEY_OUTSIDE_RTH = "key_outside_rth";
    private static final String KEY_OUTSIDE_RTH_ADDI = "key_outside_rth_ADDI";
    private static final String KEY_OUTSIDE_RTH_ALERT = "key_outside_rth_alert";

    /**
     * The key name says "hide", and the stored boolean is exactly what setHideLimitAccountWarning
     * receives. It is kept in the account__ namespace and suffixed with getUserId.
     */
    private static final String KEY_LIMIT_ACCOUNT_WARNING = "hide_limit_account_warning";

    private static final String KEY_SHORT_RISK_ALERT = "key_short_risk_alert";
    private static final String KEY_OPTION_SHORT_RISK_ALERT = "key_option_short_risk_alert";
    private static final String KEY_ORDER_PREVIEW = "key_order_preview";
    private static final String KEY_TRADE_PRO_MODE = "key_trade_pro_mode";
    private static final String KEY_PORTFOLIO_PRO_MODE = "key_portfolio_pro_mode";  //组合品牌，pro,lite等
    private static final String KEY_PRE_ON_ORDER_REMINDER = "key_pre_on_order_reminder";
    private static final String KEY_STOCK_RSP_MARGIN = "key_stock_rsp_margin";
    private static final String KEY_AUTO_EXIT_AFTER_TRADE = "key_auto_exit_after_trade";
    private static final String KEY_QUICK_ORDER_PREVIEW = "key_quick_order_preview";
    private static final String KEY_PENDING_ORDER_REMINDER = "key_pending_order_reminder";
    private static final String KEY_GRAY_MARKET_SIGNED = "key_gray_market_signed";
    private static final String PREF_KEY_FUT_TRANSFER_FUND = "pref_key_fut_transfer_fund";
    private static final String PREF_KEY_TRADE_ADAPTER_ORDER_TAB = "pref_key_trade_adapter_order_tab";
    /**
     * There is one time-zone string per market. Each is suffixed with the bare uuid from
     * getUserName, and every getter returns "" when nothing is stored.
     */
    private static final String KEY_TIME_ZONE_US = "pref_key_time_zone_us";
    private static final String KEY_TIME_ZONE_UK = "pref_key_time_zone_uk";
    private static final String KEY_TIME_ZONE_HK = "pref_key_time_zone_hk";
    private static final String KEY_TIME_ZONE_CN = "pref_key_time_zone_cn";

    private static final String KEY_TIME_ZONE_SI = "pref_key_time_zone_si";

    private static final String KEY_TIME_ZONE_AU = "pref_key_time_zone_au";
    private static final String KEY_TIME_ZONE_NZ = "pref_key_time_zone_nz";
    /**
     * The P&L asset flag and the home-tab card flags are device-wide. KEY_TRADE_TAB_EXPAND is
     * suffixed with the current account customer id instead of a user id. All four default to
     * visible.
     */
    private static final String KEY_TRADE_PNL_ASSET_VISIBLE = "trade_pnl_asset_visible";
    private static final String KEY_TRADE_TAB_EXPAND = "trade_tab_expand";
    private static final String PREF_KEY_HOME_TAB_TRADE_ASSETS_CARD_ASSETS_VISIBLE = "pref_key_home_tab_trade_assets_card_asset_visible";
    private static final String PREF_KEY_HOME_TAB_DEBIT_CARD_ASSETS_VISIBLE = "pref_key_home_tab_debit_cardasset_visible";
    private static final String KEY_TRADE_CATEGORY_ORDINAL = "pref_key_trade_category_ordinal";
    private static final String PREF_KEY_OPTION_COMBO_PERMISSION = "option_combo_permission";
    private static final String PREF_KEY_OPTION_COMBO_PERMISSION_NONE = "option_combo_permission_none";
    private static final String OPT_PNL_CURVE = "opt_pnl_curve";
    /**
     * This is a suffix, not a whole key. isOrderTypeAnimShown puts orderType.getValue() in front
     * of it for every order type except STP_LMT, which uses TRADE_STOP_LMT_ANIM_SHOWN instead.
     */
    private static final String TRADE_ORDER_TYPE_ANIM_SHOWN = "_anim_shown";
    private static final String TRADE_STOP_LMT_ANIM_SHOWN = "stop_lmt_anim_shown";
    private static final String TRADE_ORDER_PREVIEW_TAB_POS = "order_preview_tab_pos";
    private static final String OPTION_MVP_ENTRY_CLOSE = "option_mvp_entry_close";
    /**
     * These four list settings are stored as JSON text under getUserId-suffixed names. Each getter
     * returns null when nothing was ever written.
     */
    private static final String PORTFOLIO_COST_ALGOS = "portfolio_cost_algos";
    private static final String PORTFOLIO_DATA_FIELDS = "portfolio_data_fields";
    private static final String POSITION_DATA_FIELDS = "position_data_fields";
    private static final String ASSET_CURRENCY_CONFIG = "asset_currency_config";
    private static final String COST_TYPE_GUIDE_SHOWN = "cost_type_guide_shown";
    private static final String IS_HOME_PORTFOLIO_EXPAND = "is_home_portfolio_expand";
    private static final String PREF_KEY_ALL_FUN_RI_RED_DOT = "all_fun_ri_red_dot";
    private static final String PREF_KEY_ALL_FUN_PRICING_PLAN_RED_DOT = "all_fun_pricing_plan_red_dot";
    private static final String PREF_KEY_PORTFOLIO_FUN_MORE_RED_DOT = "portfolio_fun_more_red_dot";
    /**
     * This public prefix is combined with the integer convert direction, so each direction keeps
     * its own list. For example, direction 2 gives the name "convert_config2". No user suffix is
     * added.
     */
    public static final String PREF_KEY_CONVERT_CONFIG = "convert_config";
    private static final String PREF_KEY_TOGGLE_QUANTITY_AMOUNT_HINT = "toggle_shares_dollars_hint";
    private static final String PREF_KEY_PLACE_ORDER_LITE_TYPE = "place_order_lite_type";
    private static final String PREF_KEY_PLACE_ORDER_LITE_QUANTITY_MODE = "place_order_lite_quantity_mode";
    /**
     * The full holding-item name is this prefix, plus the normalized group type from
     * fixPortfolioLiteHoldingItemSecGroupType, plus "_" and the uuid, plus the group name.
     */
    public static final String PORTFOLIO_LITE_HOLDING_ITEM = "portfolio_lite_holding_item";
    public static final String PORTFOLIO_LITE_CASH_ITEM = "portfolio_lite_cash_item";
    /**
     * keyPortfolioLiteSectionExpand inserts the currency id only when it is non-zero, so sections
     * without a currency keep the shorter name.
     */
    public static final String PORTFOLIO_LITE_SECTION_EXPAND = "portfolio_lite_section_expand";
    public static final String PORTFOLIO_LITE_HOLDING_TAB = "portfolio_lite_holding_tab";
    public static final String PORTFOLIO_LITE_HINT = "portfolio_lite_hint";
    /**
     * These are intended values for the holding-tab preference. setPortfolioLiteHoldingTab stores
     * any string, so nothing here enforces them.
     */
    public static final String PORTFOLIO_LITE_HOLDING_TAB_HOLDING = "holding";
    public static final String PORTFOLIO_LITE_HOLDING_TAB_CURRENCY = "currency";
    public static final String PORTFOLIO_LITE_HINT_ASSET = "portfolio_lite_hint_asset";
    public static final String PORTFOLIO_LITE_HOLDING_COLUMN_RED_DOT = "portfolio_lite_holding_column_red_dot";
    public static final String TRADE_LITE_MORE_SETTINGS_EXPAND = "trade_lite_more_settings_expand";
    public static final String TRADE_CASH_INSUFFICIENT_NOT_SHOWN_MARGIN = "trade_cash_insufficient_not_shown_margin";

    /**
     * The auto-repay hint, the cash-insufficient margin hint and the lite hint keys have no user
     * suffix and default to false.
     */
    public static final String PLACE_ORDER_AUTO_REPAY_HINT = "place_order_auto_repay_hint";
    private static final String PREF_KEY_PORTFOLIO_ADD_ENABLE = "portfolio_add_enable";  //组合添加权限

    /*----------------------交易设置项---------------------*/
    public static final String COMMON_TRUE = "1";
    /**
     * These are string flag values for the generic getCommon and setCommon store. isCommonTrue
     * matches only COMMON_TRUE (case-insensitively), so COMMON_FALSE, any other text and an absent
     * value all read as false.
     */
    public static final String COMMON_FALSE = "0";

    /**
     * The duration and last-background-time keys get no user suffix, so they are per device.
     * PREF_KEY_FINGER_LOCK2_STATE is handed to PrefUtil as a raw key, with no genKey prefix.
     */
    private static final String PREF_KEY_LAST_LOCK_FOR_BACKGROUND = "pref_key_last_lock_for_background";
    private static final String PREF_KEY_FINGER_LOCK_DURATION = "pref_finger_lock_duration";
    private static final String PREF_KEY_FINGER_LOCK2_STATE = "pref_key_finger_lock2_state";

    /**
     * setTradeProMode writes these values through setTradeProModeNet. getTradeProModeNet returns
     * them exactly as stored, or null when unset.
     */
    public static final String TRADE_MODE_LITE = "Lite";
    public static final String TRADE_MODE_PRO = "Pro";
    private static final String PNL_CLICK_FOLD = "pnl_click_fold";
    private static final String PNL_DETAIL_SEC_CLICK_FOLD = "pnl_detail_sec_click_fold";
    private static final String PNL_DETAIL_OPT_CLICK_FOLD = "pnl_detail_opt_click_fold";
    private static final String PNL_DETAIL_WI_CLICK_FOLD = "pnl_detail_wi_click_fold";
    private static final String PNL_DETAIL_LIST_CLICK_FOLD = "pnl_detail_list_click_fold";
    private static final String PNL_SELETED_TAB = "pnl_seleted_tab";
    private static final String PNL_CURRENT_POSITION_PNL_VIEW_EXPAND = "pnl_current_position_pnl_view_expand";
    private static final String PNL_CUMULATIVE_VIEW_EXPAND = "pnl_cumulative_view_expand";
    /**
     * The plain period, start and end keys are shared by every user on the device. The _SEC period
     * and the lite-asset period append getUserId. The _SEC start and end keys, however, are shared
     * again.
     */
    private static final String PREF_KEY_ACCOUNT_PNL_PERIOD = "account_pnl_period";
    private static final String PREF_KEY_ACCOUNT_PNL_CALENDAR = "account_pnl_calendar";
    private static final String PREF_KEY_ACCOUNT_PNL_PERIOD_END = "account_pnl_period_end";
    private static final String PREF_KEY_ACCOUNT_PNL_PERIOD_START = "account_pnl_period_start";
    private static final String PREF_KEY_ACCOUNT_PNL_PERIOD_END_SEC = "account_pnl_period_end_sec";
    private static final String PREF_KEY_ACCOUNT_PNL_PERIOD_START_SEC = "account_pnl_period_start_sec";
    /**
     * The lite asset period defaults to TODAY when unset, while both account periods default to
     * FIVE_DAYS.
     */
    private static final String PREF_KEY_LITE_ASSET_PERIOD_SEC = "lite_asset_period_sec";
    private static final String PREF_KEY_ACCOUNT_PNL_PERIOD_SEC = "account_pnl_period_sec";

    //收益分析页面PnL tab内的 简单收益率/时间加权收益率/两种收益率显示情况
    private static final String PREF_KEY_PNL_ANALYSIS_RORTYPE = "pref_pnl_analysis_rortype";

    //交易设置-trade Settings 保存的key
    public static final String CDP_SELL_ACKNOWLEDGE = "cdp_sell_acknowledge";
    private static final String PREF_KEY_MKT_ORDER_TIPS = "pref_key_mkt_order_tips";
    public static final String PLACE_ORDER_LITE_AMOUNT = "place_order_lite_dollars";
    public static final String PLACE_ORDER_LITE_QUANTITY = "place_order_lite_quantity";
    private static final String KEY_HIDE_HOME_PORTFOLIO = "hide_home_portfolio";
    /**
     * This flag is suffixed with the current account customer id, like the trade-tab asset
     * visibility, and defaults to visible.
     */
    private static final String PREF_KEY_CONTRA_TRADE_LIMIT_VISIBLE = "contra_trade_limit_visible";

    /**
     * This is used directly as the key name, with getUserId appended, by getPositionCalculation
     * and setPositionCalculation. In the setter a parameter of the same name hides this field, so
     * the code qualifies it with TradePrefs.
     */
    public static final String positionCalculation = "positionCalculationUS-APP";
    /**
     * These are public value strings for the position-calculation setting. The setter stores
     * whatever string it receives without checking it against them.
     */
    public static final String positionCalculationPreandPost = "PreandPost";
    public static final String positionCalculationOvernight = "Overnight";

    private static final String UPDATE_HOME_PAGE_ADS = "update_home_page_ads";  // app底部tab上的更新展示
    private static final String UPDATE_TRADE_POSITION_ADS = "update_trade_position_ads"; // app底部tab上的更新展示
    private static final String UPDATE_MINE_ADS = "update_mine_ads"; // app底部tab上的更新展示

    /**
     * The sort field is stored per user, but the sort direction in FUND_POSITION_SORT_STATE is
     * device-wide and defaults to true.
     */
    private static final String FUND_POSITION_SORT_FIELD = "fund_position_sort_field";
    private static final String FUND_POSITION_SORT_STATE = "fund_position_sort_state";
    /**
     * For the omnibus, IB, lite-entry and digital-entry lists, getUserId is appended to the string
     * genKey returns rather than to the name passed into it, unlike most keys here.
     * ALL_FUNCTION_SHORT_CUT gets no suffix at all.
     */
    private static final String ALL_FUNCTION_OMNIBUS = "all_function_omnibus";
    private static final String ALL_FUNCTION_IB = "all_function_ib";
    private static final String LITE_PORTFOLIO_ENTRY = "lite_portfolio_entry";
    private static final String PRO_PORTFOLIO_DIGI_ENTRY = "pro_portfolio_digi_entry";
    private static final String ALL_FUNCTION_SHORT_CUT = "all_function_shortcut";
    private static final String MAX_OPTIONS_QTY_SHOW = "max_options_qty_show";
    private static final String MAX_OPTIONS_QTY_SWITCH = "max_options_qty_switch";
    /**
     * When unset, the limit getter returns 4000 and the quantity getter returns -1. The show and
     * switch getters return true.
     */
    private static final String MAX_OPTIONS_QTY_LIMIT = "max_options_qty_limit";
    private static final String MAX_OPTIONS_QTY = "max_options_qty";
    private static final String OPTIONS_SMART_SORTING_P = "options_smart_sorting_p";
    /**
     * The AU HIN prompt time is stored per user in the pnl__ namespace as a long, and reads 0 when
     * it was never written.
     */
    private static final String AU_HIN_PROMPT = "au_hin_prompt";
    private static final String KEY_DOT_VIRTUAL_REWARD = "dot_virtual_reward";
    private static final String PREF_KEY_EXPIRE_FUTURE_NOTICE = "pref_notice_expire_future";
    private static final String PREF_KEY_FCN_QUOTE_SELECTED_TAB = "fcn_quote_selected_tab";
    private static final String ORDER_LIST_SELECTED_STATUS = "order_list_selected_status";
    private static final String ORDER_LIST_SELECTED_TYPE = "order_list_selected_type";
    private static final String FUND_ORDER_LIST_SELECTED_STATUS = "fund_order_list_selected_status";
    private static final String FUND_ORDER_LIST_SELECTED_SIDE = "fund_order_list_selected_side";
    /**
     * getAssetCurrency(Account) builds the name from this constant, plus the bare uuid, plus the
     * account type, or plus nothing when the account is null.
     */
    private static final String PREF_KEY_ASSET_CURRENCY = "pref_key_asset_currency";
    /**
     * The order limit is stored as JSON per uuid. Writing it also triggers setOptionLimitToBFF,
     * and reading it triggers getOptionLimitFromBFF.
     */
    private static final String PREF_KEY_ORDER_LIMIT_SETTING = "pref_key_order_limit_setting";
    private static final String PREF_KEY_CONTRA_AUTO_CONVERT = "contra_auto_convert";

    /**
     * This is written and read only by the deprecated cost-type methods, with no user suffix.
     */
    private static final String POSITION_COST_TYPE = "position_cost_type";

    /**
     * This grouping flag is device-wide and defaults to false.
     */
    private static final String HOLDING_GROUP_BY_CURRENCY = "holding_group_by_currency";

    private static final String PORTFOLIO_MODE = "portfolio_mode";
    public static final String ContraOpeningPopUp = "ContraOpeningPopUp";
    public static final String Contra20KSGDGuide = "Contra20KSGDGuide";
    public static final String Contra20KSGDGuideAllFunction = "Contra20KSGDGuideAllFunction";
    public static final String ContraCDPSellTest = "ContraCDPSellTest";
    public static final String OverNightPopupTry = "OverNightPopupTry";
    public static final String ContraOpeningGuide = "ContraOpeningGuide";
    public static final String OverNightRiskAlertPopup = "OverNightRiskAlertPopup";
    /**
     * These are the state values for the lock2 key. getFingerLock2State returns 0, which equals
     * FINGER_LOCK_STATE_IDLE, until a state is stored.
     */
    public static final int FINGER_LOCK_STATE_IDLE = 0;
    public static final int FINGER_LOCK_STATE_ENTER = 1;
    public static final int FINGER_LOCK_STATE_LOCKED = 2;
    /**
     * These are the selectable lock durations. fingerLockDurationDefault is 30, one of the
     * entries, and getFingerLockDuration returns it until another value is stored.
     * setFingerLockDuration does not check its argument against this array.
     */
    public static final int[] fingerLockDurationArray = new int[]{5, 15, 30, 0};
    public static final int fingerLockDurationDefault = 30;
    public static final String displayZeroPosition = "displayZeroPosition";

    /**
     * The FCN total-asset flag is device-wide and defaults to shown (true).
     */
    private static final String FCN_SHOW_TOTAL_ASSET = "fcn_show_total_asset";
    public static final String STOCK_DETAIL_ORDERS_FIRST_ACTION_EXPAND = "stock_detail_orders_first_action_expand";
    public static final String STOCK_DETAIL_HOLDING_ACTION_EXPAND = "stock_detail_holding_action_expand";
    public static final String STOCK_DETAIL_HOLDING_AND_ORDERS_MODULE_EXPAND = "stock_detail_holding_and_orders_module_expand";
    private static final String STRUCT_NOTES_PLACE_ORDER_AGREEMENT_CHECK = "struct_notes_place_order_agreement_check";

    /**
     * The agreement check is stored per login through getUserId and reads false until the user's
     * own setter call stores true.
     */
    public static Boolean isStructNotesPlaceOrderAgreementCheck() {
        return PrefUtil.getBoolean(PrefUtil.genKey("pref_trade__", STRUCT_NOTES_PLACE_ORDER_AGREEMENT_CHECK + getUserId()), false);
    }

    public static void setStructNotesPlaceOrderAgreementCheck(Boolean value) {
        PrefUtil.putBoolean(PrefUtil.genKey("pref_trade__", STRUCT_NOTES_PLACE_ORDER_AGREEMENT_CHECK + getUserId()), value);
    }

    /**
     * The three ads flags have no user suffix and default to false, so nothing reports an update
     * until a setter stores true.
     */
    public static Boolean isUpdateHomePageAds() {
        return PrefUtil.getBoolean(PrefUtil.genKey("pref_trade__", UPDATE_HOME_PAGE_ADS), false);
    }

    public static void setUpdateHomePageAds(Boolean updateHomePageAds) {
        PrefUtil.putBoolean(PrefUtil.genKey("pref_trade__", UPDATE_HOME_PAGE_ADS), updateHomePageAds);
    }

    public static Boolean isUpdateTradePositionAds() {
        return PrefUtil.getBoolean(PrefUtil.genKey("pref_trade__", UPDATE_TRADE_POSITION_ADS), false);
    }

    /**
     * Despite its parameter name, this setter writes UPDATE_TRADE_POSITION_ADS, the key
     * isUpdateTradePositionAds reads.
     */
    public static void setUpdateTradePositionAds(Boolean updateHomePageAds) {
        PrefUtil.putBoolean(PrefUtil.genKey("pref_trade__", UPDATE_TRADE_POSITION_ADS), updateHomePageAds);
    }
    /**
     * The "mine" ads flag follows the same device-wide pattern as the other two ads flags, with a
     * default of false.
     */
    public static Boolean isUpdateMineAds() {
        return PrefUtil.getBoolean(PrefUtil.genKey("pref_trade__", UPDATE_MINE_ADS), false);
    }

    public static void setUpdateMineAds(Boolean updateMineAds) {
        PrefUtil.putBoolean(PrefUtil.genKey("pref_trade__", UPDATE_MINE_ADS), updateMineAds);
    }

    /**
     * The current-position P&L view defaults to expanded (true) for each login.
     */
    public static Boolean isPnlCurrentPositionPnlViewExpand() {
        return PrefUtil.getBoolean(PrefUtil.genKey("pnl__", PNL_CURRENT_POSITION_PNL_VIEW_EXPAND + getUserId()), true);
    }

    /**
     * This must use the same pnl__ prefix and getUserId suffix as the getter above, or the stored
     * expand state is never read back.
     */
    public static void setPnlCurrentPositionPnlViewExpand(Boolean isExpand) {
        PrefUtil.putBoolean(PrefUtil.genKey("pnl__", PNL_CURRENT_POSITION_PNL_VIEW_EXPAND + getUserId()), isExpand);
    }

    /**
     * The order-list status defaults to "FILLED", while the type and both fund-order filters
     * default to "ALL". Strings come back exactly as stored, with no check against known values.
     */
    public static String getOrderListSelectedStatus() {
        return PrefUtil.getString(PrefUtil.genKey("trade_settings__", ORDER_LIST_SELECTED_STATUS + getUserId()), "FILLED");
    }

    /**
     * Any string is accepted, including null. The stored value is returned unchanged by
     * getOrderListSelectedStatus.
     */
    public static void setOrderListSelectedStatus(String status) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", ORDER_LIST_SELECTED_STATUS + getUserId()), status);
    }

    /**
     * The type filter is keyed separately from the status filter, so the two selections persist
     * independently per login.
     */
    public static String getOrderListSelectedType() {
        return PrefUtil.getString(PrefUtil.genKey("trade_settings__", ORDER_LIST_SELECTED_TYPE + getUserId()), "ALL");
    }

    public static void setOrderListSelectedType(String status) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", ORDER_LIST_SELECTED_TYPE + getUserId()), status);
    }

    /**
     * Fund-order status and side filters are separate per-user keys from the stock order filters,
     * so changing one list leaves the other untouched.
     */
    public static String getFundOrderListSelectedStatus() {
        return PrefUtil.getString(PrefUtil.genKey("trade_settings__", FUND_ORDER_LIST_SELECTED_STATUS + getUserId()), "ALL");
    }

    public static void setFundOrderListSelectedStatus(String status) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", FUND_ORDER_LIST_SELECTED_STATUS + getUserId()), status);
    }

    /**
     * The fund-order side defaults to "ALL" when nothing is stored.
     */
    public static String getFundOrderListSelectedSide() {
        return PrefUtil.getString(PrefUtil.genKey("trade_settings__", FUND_ORDER_LIST_SELECTED_SIDE + getUserId()), "ALL");
    }

    public static void setFundOrderListSelectedSide(String status) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", FUND_ORDER_LIST_SELECTED_SIDE + getUserId()), status);
    }

    //是否展开pnl中，累计收益模块
    public static Boolean isPnlCumulativeViewExpand() {
        // The result has three states. containsKey separates "never set", returned as null so the
        // caller can pick its own default, from a stored true or false. The true passed to
        // getBoolean matters only if the key disappears between the two calls.
        String key = PrefUtil.genKey("pnl__", PNL_CUMULATIVE_VIEW_EXPAND + getUserId());
        if (PrefUtil.containsKey(key)) {
            return PrefUtil.getBoolean(key, true);
        } else {
            return null;
        }
    }

    /**
     * Once this runs, isPnlCumulativeViewExpand stops returning null for this login.
     */
    public static void setPnlCumulativeViewExpand(Boolean isExpand) {
        PrefUtil.putBoolean(PrefUtil.genKey("pnl__", PNL_CUMULATIVE_VIEW_EXPAND + getUserId()), isExpand);
    }

    /**
     * The stock-detail expand states are keyed with getUserName (the bare uuid) rather than
     * getUserId, and all three default to expanded.
     */
    public static boolean isStockDetailOrdersFirstActionExpand() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", TradePrefs.STOCK_DETAIL_ORDERS_FIRST_ACTION_EXPAND+ getUserName()), true);
    }
    //Holding and Action section的展开收起状态
    public static void setStockDetailHoldingActionExpand(boolean status) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", TradePrefs.STOCK_DETAIL_HOLDING_ACTION_EXPAND+ getUserName()), status);
    }

    /**
     * This pairs with setStockDetailHoldingActionExpand above. Both use
     * STOCK_DETAIL_HOLDING_ACTION_EXPAND plus the bare uuid.
     */
    public static boolean isStockDetailHoldingActionExpand() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", STOCK_DETAIL_HOLDING_ACTION_EXPAND+ getUserName()), true);
    }

    /**
     * This is the setter for isStockDetailOrdersFirstActionExpand, despite the "setis" spelling.
     * It builds the same key with getUserName.
     */
    public static void setisStockDetailOrdersFirstActionExpand(boolean status) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", TradePrefs.STOCK_DETAIL_ORDERS_FIRST_ACTION_EXPAND+ getUserName()), status);
    }
    //Holding and Action module竖着展开收起状态
    public static void setStockDetailHoldingAndOrdersModuleExpand(boolean status) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", TradePrefs.STOCK_DETAIL_HOLDING_AND_ORDERS_MODULE_EXPAND+ getUserName()), status);
    }

    /**
     * The module-level expand state is separate from the section-level one and also defaults to
     * true.
     */
    public static boolean isStockDetailHoldingAndOrdersModuleExpand() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", STOCK_DETAIL_HOLDING_AND_ORDERS_MODULE_EXPAND+ getUserName()), true);
    }

    /**
     * Stores the current wall-clock milliseconds per uuid. isNoticeExpireFutures compares this
     * stamp with the current time to decide whether to notice again.
     */
    public static void setNoticeExpireFutures() {
        long now = System.currentTimeMillis();
        PrefUtil.putLong(PrefUtil.genKey("account__", PREF_KEY_EXPIRE_FUTURE_NOTICE + getUserName()), now);
    }

    public static boolean isNoticeExpireFutures() {
        // A value of -1 means no stamp was ever stored and returns true at once. Otherwise the
        // method returns true only when TimeUtil.daysBetween between now and the stamp is greater
        // than 0, so a gap of 0 days keeps the notice off.
        long lastNoticeTime = PrefUtil.getLong(PrefUtil.genKey("account__", PREF_KEY_EXPIRE_FUTURE_NOTICE + getUserName()), -1);
        return lastNoticeTime == -1 || (TimeUtil.daysBetween(System.currentTimeMillis(), lastNoticeTime) > 0);
    }

    /**
     * Any int is stored. The value is not checked against fingerLockDurationArray, and the key is
     * device-wide.
     */
    public static void setFingerLockDuration(int durationHour) {
        PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_FINGER_LOCK_DURATION), durationHour);
    }

    public static int getFingerLockDuration() {
        return PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_FINGER_LOCK_DURATION), fingerLockDurationDefault);
    }

    public static void setLastLockForBackGroundTime(long lockLastTime) {
        PrefUtil.putLong(PrefUtil.genKey("setting__", PREF_KEY_LAST_LOCK_FOR_BACKGROUND), lockLastTime);
    }

    /**
     * Returns 0 when no background lock time was ever recorded.
     */
    public static long getLastLockForBackGroundTime() {
        return PrefUtil.getLong(PrefUtil.genKey("setting__", PREF_KEY_LAST_LOCK_FOR_BACKGROUND), 0);
    }

    /**
     * Unlike the neighboring lock keys, no genKey prefix is applied; the raw constant is the
     * stored key.
     */
    public static void setFingerLock2State(int state) {
        PrefUtil.putInt(PREF_KEY_FINGER_LOCK2_STATE, state);
    }

    public static int getFingerLock2State() {
        return PrefUtil.getInt(PREF_KEY_FINGER_LOCK2_STATE, 0);
    }

    /**
     * The P&L tab index defaults to 1 when no tab was saved for this login.
     */
    public static void setPnlSelectedTab(int selected) {
        PrefUtil.putInt(PrefUtil.genKey("pnl__", PNL_SELETED_TAB + getUserId()), selected);
    }

    public static int getPnlSelectedTab() {
        return PrefUtil.getInt(PrefUtil.genKey("pnl__", PNL_SELETED_TAB + getUserId()), 1);
    }

    /**
     * The FCN quote tab defaults to -1, which lets callers tell "never chosen" apart from any real
     * index of 0 or more.
     */
    public static void setFCNQuoteSelectedTab(int selected) {
        PrefUtil.putInt(PrefUtil.genKey("pref_trade__", PREF_KEY_FCN_QUOTE_SELECTED_TAB + getUserId()), selected);
    }

    public static int getFCNQuoteSelectedTab() {
        return PrefUtil.getInt(PrefUtil.genKey("pref_trade__", PREF_KEY_FCN_QUOTE_SELECTED_TAB + getUserId()), -1);
    }

    /**
     * Stores period.name(). getAccountPnlPeriod maps the name back through PnlPeriod.fromString,
     * using FIVE_DAYS as the default name. A null period throws NullPointerException on name().
     */
    public static void setAccountPnlPeriod(PnlPeriod period) {
        PrefUtil.putString(PrefUtil.genKey("pnl__", PREF_KEY_ACCOUNT_PNL_PERIOD), period.name());
    }

    public static PnlPeriod getAccountPnlPeriod() {
        return PnlPeriod.fromString(PrefUtil.getString(PrefUtil.genKey("pnl__", PREF_KEY_ACCOUNT_PNL_PERIOD), PnlPeriod.FIVE_DAYS.name()));
    }


    /**
     * This is the per-user counterpart of setAccountPnlPeriod, with the same enum-name round trip
     * and the same FIVE_DAYS default in its getter.
     */
    public static void setAccountPnlPeriodSec(PnlPeriod period) {
        PrefUtil.putString(PrefUtil.genKey("pnl__", PREF_KEY_ACCOUNT_PNL_PERIOD_SEC + getUserId()), period.name());
    }

    public static PnlPeriod getAccountPnlPeriodSec() {
        return PnlPeriod.fromString(PrefUtil.getString(PrefUtil.genKey("pnl__", PREF_KEY_ACCOUNT_PNL_PERIOD_SEC + getUserId()), PnlPeriod.FIVE_DAYS.name()));
    }

    /**
     * The lite asset period uses the same name round trip, but its getter defaults to TODAY.
     */
    public static void setLiteAssetPeriodSec(PnlPeriod period) {
        PrefUtil.putString(PrefUtil.genKey("pnl__", PREF_KEY_LITE_ASSET_PERIOD_SEC + getUserId()), period.name());
    }

    public static PnlPeriod getLiteAssetPeriodSec() {
        return PnlPeriod.fromString(PrefUtil.getString(PrefUtil.genKey("pnl__", PREF_KEY_LITE_ASSET_PERIOD_SEC + getUserId()), PnlPeriod.TODAY.name()));
    }


    /**
     * The custom-range bounds are longs that default to 0 when unset and are shared by all users.
     * The _SEC start and end form a second, independent pair with the same rules.
     */
    public static long getAccountPnlPeriodStart() {
        return PrefUtil.getLong(PrefUtil.genKey("pnl__", PREF_KEY_ACCOUNT_PNL_PERIOD_START), 0);
    }

    public static void setAccountPnlPeriodStart(long time) {
        PrefUtil.putLong(PrefUtil.genKey("pnl__", PREF_KEY_ACCOUNT_PNL_PERIOD_START), time);
    }

    public static long getAccountPnlPeriodStartSec() {
        return PrefUtil.getLong(PrefUtil.genKey("pnl__", PREF_KEY_ACCOUNT_PNL_PERIOD_START_SEC), 0);
    }

    public static void setAccountPnlPeriodStartSec(long time) {
        PrefUtil.putLong(PrefUtil.genKey("pnl__", PREF_KEY_ACCOUNT_PNL_PERIOD_START_SEC), time);
    }

    public static long getAccountPnlPeriodEnd() {
        return PrefUtil.getLong(PrefUtil.genKey("pnl__", PREF_KEY_ACCOUNT_PNL_PERIOD_END), 0);
    }


    public static void setAccountPnlPeriodEnd(long time) {
        PrefUtil.putLong(PrefUtil.genKey("pnl__", PREF_KEY_ACCOUNT_PNL_PERIOD_END), time);
    }

    public static long getAccountPnlPeriodEndSec() {
        return PrefUtil.getLong(PrefUtil.genKey("pnl__", PREF_KEY_ACCOUNT_PNL_PERIOD_END_SEC), 0);
    }


    public static void setAccountPnlPeriodEndSec(long time) {
        PrefUtil.putLong(PrefUtil.genKey("pnl__", PREF_KEY_ACCOUNT_PNL_PERIOD_END_SEC), time);
    }

    /**
     * The calendar mode string defaults to "" and is kept per login.
     */
    public static String getAccountPnlCalendarMode() {
        return PrefUtil.getString(PrefUtil.genKey("pnl__", PREF_KEY_ACCOUNT_PNL_CALENDAR + getUserId()), "");
    }

    public static void setAccountPnlCalendarMode(String mode) {
        PrefUtil.putString(PrefUtil.genKey("pnl__", PREF_KEY_ACCOUNT_PNL_CALENDAR + getUserId()), mode);
    }

    /**
     * The list fold flag is device-wide. The detail fold flags below use the bare uuid. All of
     * them default to unfolded (false).
     */
    public static void setPnlListClickFold(boolean isFold) {
        PrefUtil.putBoolean(PrefUtil.genKey("pnl__", PNL_CLICK_FOLD), isFold);
    }

    public static boolean getPnlListClickFold() {
        return PrefUtil.getBoolean(PrefUtil.genKey("pnl__", PNL_CLICK_FOLD), false);
    }

    /**
     * STK in the method name and SEC in the key refer to the same flag. The STK setter writes
     * PNL_DETAIL_SEC_CLICK_FOLD.
     */
    public static void setPnlDetailSTKClickFold(boolean isFold) {
        PrefUtil.putBoolean(PrefUtil.genKey("pnl__", PNL_DETAIL_SEC_CLICK_FOLD + getUserName()), isFold);
    }

    public static boolean getPnlDetailSTKClickFold() {
        return PrefUtil.getBoolean(PrefUtil.genKey("pnl__", PNL_DETAIL_SEC_CLICK_FOLD + getUserName()), false);
    }

    /**
     * Each detail fold flag (STK, Opt, WI, List) has its own key, so folding one section leaves
     * the others alone.
     */
    public static void setPnlDetailOptClickFold(boolean isFold) {
        PrefUtil.putBoolean(PrefUtil.genKey("pnl__", PNL_DETAIL_OPT_CLICK_FOLD + getUserName()), isFold);
    }

    public static boolean getPnlDetailOptClickFold() {
        return PrefUtil.getBoolean(PrefUtil.genKey("pnl__", PNL_DETAIL_OPT_CLICK_FOLD + getUserName()), false);
    }

    public static void setPnlDetailWIClickFold(boolean isFold) {
        PrefUtil.putBoolean(PrefUtil.genKey("pnl__", PNL_DETAIL_WI_CLICK_FOLD + getUserName()), isFold);
    }

    public static boolean getPnlDetailWIClickFold() {
        return PrefUtil.getBoolean(PrefUtil.genKey("pnl__", PNL_DETAIL_WI_CLICK_FOLD + getUserName()), false);
    }

    public static void setPnlDetailListClickFold(boolean isFold) {
        PrefUtil.putBoolean(PrefUtil.genKey("pnl__", PNL_DETAIL_LIST_CLICK_FOLD + getUserName()), isFold);
    }

    public static boolean getPnlDetailListClickFold() {
        return PrefUtil.getBoolean(PrefUtil.genKey("pnl__", PNL_DETAIL_LIST_CLICK_FOLD + getUserName()), false);
    }


    /*----------------------组合添加---------------------*/
    public static void setHoldingGroupByCurrency(boolean isGroup) {
        // Whether holdings are grouped by currency is one device-wide flag, defaulting to false.
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", HOLDING_GROUP_BY_CURRENCY), isGroup);
    }

    public static boolean isHoldingGroupByCurrency() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", HOLDING_GROUP_BY_CURRENCY), false);
    }

    /**
     * The virtual-reward dot is a per-uuid boolean that defaults to false.
     */
    public static void setNewVirtualReward(boolean isNew) {
        PrefUtil.putBoolean(PrefUtil.genKey("dot__", KEY_DOT_VIRTUAL_REWARD + getUserName()), isNew);
    }

    public static boolean hasNewVirtualReward() {
        return PrefUtil.getBoolean(PrefUtil.genKey("dot__", KEY_DOT_VIRTUAL_REWARD + getUserName()), false);
    }

    /**
     * Reads the time readGameRedDot last stored for this username, or 0 if never. Returns true
     * when TimeUtil.daysBetween from that time to now is at least 1. The username comes from the
     * caller, not from the current login.
     */
    public static boolean hasGameRedDot(String username) {
        long now = System.currentTimeMillis();
        long checkRedDot = PrefUtil.getLong(PrefUtil.genKey("dot__", KEY_DOT_VIRTUAL_REWARD + username), 0);

        return TimeUtil.daysBetween(now, checkRedDot) >= 1;
    }

    /**
     * Stamps the current milliseconds under the caller's username. hasGameRedDot measures the day
     * gap against this stamp.
     */
    public static void readGameRedDot(String username) {
        long now = System.currentTimeMillis();
        PrefUtil.putLong(PrefUtil.genKey("dot__", KEY_DOT_VIRTUAL_REWARD + username), now);
    }

    /**
     * Only the getter is gated by tradeSettingInterceptor, so this write always reaches storage.
     */
    public static void enablePortfolioAdd(boolean isEnable) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_PORTFOLIO_ADD_ENABLE), isEnable);
    }

    /**
     * Returns false while the interceptor holds. Otherwise it returns the stored device-wide flag,
     * which defaults to true.
     */
    public static boolean isPortfolioAddEnable() {
        if (TradeKtxKt.tradeSettingInterceptor()) {
            return false;
        }
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_PORTFOLIO_ADD_ENABLE), true);
    }

    /**
     * The time-zone setters and getters use getUserName on both sides, so a zone saved for one
     * login is not seen by another.
     */
    public static void setTimeZoneUK(String timeZone) {
        PrefUtil.putString(PrefUtil.genKey("account__", KEY_TIME_ZONE_UK + getUserName()), timeZone);
    }

    public static String getTimeZoneUK() {
        return PrefUtil.getString(PrefUtil.genKey("account__", KEY_TIME_ZONE_UK + getUserName()), "");
    }

    public static void setTimeZoneUS(String timeZone) {
        PrefUtil.putString(PrefUtil.genKey("account__", KEY_TIME_ZONE_US + getUserName()), timeZone);
    }

    public static String getTimeZoneUS() {
        return PrefUtil.getString(PrefUtil.genKey("account__", KEY_TIME_ZONE_US + getUserName()), "");
    }

    public static void setTimeZoneHK(String timeZone) {
        PrefUtil.putString(PrefUtil.genKey("account__", KEY_TIME_ZONE_HK + getUserName()), timeZone);
    }

    public static String getTimeZoneHK() {
        return PrefUtil.getString(PrefUtil.genKey("account__", KEY_TIME_ZONE_HK + getUserName()), "");
    }

    public static void setTimeZoneCN(String timeZone) {
        PrefUtil.putString(PrefUtil.genKey("account__", KEY_TIME_ZONE_CN + getUserName()), timeZone);
    }

    public static String getTimeZoneCN() {
        return PrefUtil.getString(PrefUtil.genKey("account__", KEY_TIME_ZONE_CN + getUserName()), "");
    }

    public static void setTimeZoneSI(String timeZone) {
        PrefUtil.putString(PrefUtil.genKey("account__", KEY_TIME_ZONE_SI + getUserName()), timeZone);
    }

    public static String getTimeZoneSI() {
        return PrefUtil.getString(PrefUtil.genKey("account__", KEY_TIME_ZONE_SI + getUserName()), "");
    }

    public static void setTimeZoneAU(String timeZone) {
        PrefUtil.putString(PrefUtil.genKey("account__", KEY_TIME_ZONE_AU + getUserName()), timeZone);
    }

    public static String getTimeZoneAU() {
        return PrefUtil.getString(PrefUtil.genKey("account__", KEY_TIME_ZONE_AU + getUserName()), "");
    }

    public static void setTimeZoneNZ(String timeZone) {
        PrefUtil.putString(PrefUtil.genKey("account__", KEY_TIME_ZONE_NZ + getUserName()), timeZone);
    }

    public static String getTimeZoneNZ() {
        return PrefUtil.getString(PrefUtil.genKey("account__", KEY_TIME_ZONE_NZ + getUserName()), "");
    }

    /*----------------------交易紧记事项---------------------*/
    public static void setTradeAssetVisible(boolean visible) {
        // Keyed by the current account customer id, not the login uuid, so the value follows
        // whichever account TigerAccountModel reports as current.
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", KEY_TRADE_TAB_EXPAND + TigerAccountModel.getCurrentAccountCustomerId()), visible);
    }

    /**
     * Flips the stored value by reading it and writing it back. With nothing stored, the read
     * gives true and the first toggle writes false.
     */
    public static void toggleTradeAssetVisible() {
        setTradeAssetVisible(!getTradeAssetVisible());
    }

    public static boolean getTradeAssetVisible() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", KEY_TRADE_TAB_EXPAND + TigerAccountModel.getCurrentAccountCustomerId()), true);
    }

    /**
     * The home trade-assets card visibility is device-wide and defaults to true, so its first
     * toggle writes false.
     */
    public static void setHomeTradeAssetsCardAssetVisible(boolean visible) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_HOME_TAB_TRADE_ASSETS_CARD_ASSETS_VISIBLE), visible);
    }

    public static void toggleHomeTradeAssetsCardAssetVisible() {
        setHomeTradeAssetsCardAssetVisible(!getHomeTradeAssetsCardAssetVisible());
    }

    public static boolean getHomeTradeAssetsCardAssetVisible() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_HOME_TAB_TRADE_ASSETS_CARD_ASSETS_VISIBLE), true);
    }

    //DEBIT_CARD
    public static void setHomeDebitCardAssetVisible(boolean visible) {
        // The debit-card asset visibility follows the same device-wide read-flip-write pattern as
        // the trade-assets card, defaulting to visible.
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_HOME_TAB_DEBIT_CARD_ASSETS_VISIBLE), visible);
    }

    public static void toggleHomeDebitCardAssetVisible() {
        setHomeDebitCardAssetVisible(!getHomeDebitCardAssetVisible());
    }

    public static boolean getHomeDebitCardAssetVisible() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_HOME_TAB_DEBIT_CARD_ASSETS_VISIBLE), true);
    }

    /**
     * Forwards to AssetCurrencyModel's companion object. Nothing is written to PrefUtil by this
     * class here.
     */
    @Deprecated
    public static void setAssetCurrency(Currency currency) {
        AssetCurrencyModel.Companion.setAssetCurrency(currency);
    }

    @Deprecated
    public static Currency getAssetCurrency() {
        return AssetCurrencyModel.Companion.getAssetCurrency();
    }

    /**
     * The stored currency name, or null when absent, is passed to Currency.getCurrencyByName with
     * Currency.NULL as the second argument. A null account drops the type part, so it shares the
     * name of an account whose type concatenates to "".
     */
    public static Currency getAssetCurrency(Account account) {
        return Currency.getCurrencyByName(PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_ASSET_CURRENCY + getUserName() + (account == null ? "" : account.getType())), null), Currency.NULL);
    }

    /**
     * Null limits are ignored. The JSON is written before setOptionLimitToBFF runs, so the local
     * copy is already saved even if that call throws.
     */
    public static void setOrderLimit(OrderLimit orderLimit) {
        if (orderLimit == null) return;
        PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_ORDER_LIMIT_SETTING + getUserName()), orderLimit.toJsonString());
        orderLimit.setOptionLimitToBFF();
    }

    /**
     * A missing setting is parsed from "{}". getOptionLimitFromBFF is then called on the parsed
     * object before it is returned, so callers always get the object after that step.
     */
    public static OrderLimit getOrderLimit() {
        final String s = PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_ORDER_LIMIT_SETTING + getUserName()), "{}");
        OrderLimit orderLimit = OrderLimit.Companion.fromJsonString(s);
        orderLimit.getOptionLimitFromBFF();
        return orderLimit;
    }

    /**
     * The entrust status is a per-uuid boolean in the entrust__ namespace, defaulting to false.
     */
    public static void saveEntrustAccountStatus(boolean isOpenEntrust) {
        PrefUtil.putBoolean(PrefUtil.genKey("entrust__", PREF_KEY_IS_OPEN_ENTRUST + getUserName()), isOpenEntrust);
    }

    public static boolean isOpenEntrust() {
        return PrefUtil.getBoolean(PrefUtil.genKey("entrust__", PREF_KEY_IS_OPEN_ENTRUST + getUserName()), false);
    }

    /**
     * Returns false while the interceptor holds, whatever the device-wide stored value is.
     */
    public static boolean isOpenOrderAlertSound() {
        if (TradeKtxKt.tradeSettingInterceptor()) {
            return false;
        }
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_OPEN_ORDER_ALERT_SOUND), false);
    }

    public static void openOrderAlertSound(boolean open) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_OPEN_ORDER_ALERT_SOUND), open);
    }

    /**
     * Vibrate defaults to true, unlike sound, but the interceptor forces it to false in the same
     * way.
     */
    public static boolean isOpenOrderAlertVibrate() {
        if (TradeKtxKt.tradeSettingInterceptor()) {
            return false;
        }
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_OPEN_ORDER_ALERT_VIBRATE), true);
    }

    public static void openOrderAlertVibrate(boolean open) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_OPEN_ORDER_ALERT_VIBRATE), open);
    }

    //--------------- 交易紧记事项 -----------------
    private static String getUserId() {
        // Returns "_" plus the uuid, while getUserName returns the uuid with no underscore. Keys
        // built with one helper cannot be read with the other, so each getter/setter pair must
        // share a helper. A null uuid concatenates to "_null", so every read without a uuid shares
        // one key.
        return "_" + AccountKernelModel.getUuid();
    }

    /**
     * positionName is appended after the user id, so each position name gets its own flag. The
     * default is to show the data.
     */
    public static boolean isShowPositionData(String positionName) {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_HIDE_POSITION_DATA + getUserId() + positionName), true);
    }

    public static void setShowPositionData(String positionName, boolean isShow) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_HIDE_POSITION_DATA + getUserId() + positionName), isShow);
    }

    //DayTrade
    public static boolean isHideDayTradeNotice() {
        // The day-trade, risk and assets notice and hide flags are all per login and all default
        // to false.
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_HIDE_DAY_TRADE + getUserId()), false);
    }

    public static void setHideDayTradeNotice(boolean isHide) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_HIDE_DAY_TRADE + getUserId()), isHide);
    }

    public static boolean isNoticeDayTrade() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_NOTICE_DAY_TRADE + getUserId()), false);
    }

    public static void setNoticeDayTrade(boolean isNotice) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_NOTICE_DAY_TRADE + getUserId()), isNotice);
    }

    /**
     * This per-user boolean defaults to false. It is read back by
     * hasDayTradeDropFromUnlimitedToLimited under the same key.
     */
    public static void setDayTradeDropFromUnlimitedToLimited(boolean isDrop) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_HAS_DAY_TRADE_DROP + getUserId()), isDrop);
    }

    public static boolean hasDayTradeDropFromUnlimitedToLimited() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_HAS_DAY_TRADE_DROP + getUserId()), false);
    }

    /**
     * This flag is device-wide and false until setHasTraded(true) is called.
     */
    public static boolean hasTraded() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_HAS_TRADED), false);
    }

    public static void setHasTraded(boolean hasTraded) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_HAS_TRADED), hasTraded);
    }

    public static boolean isHideRiskNotice() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_HIDE_RISK_NOTICE + getUserId()), false);
    }

    public static void setHideRiskNotice(boolean isHide) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_HIDE_RISK_NOTICE + getUserId()), isHide);
    }

    public static boolean isNoticeRisk() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_NOTICE_RISK + getUserId()), false);
    }

    public static void setNoticeRisk(boolean isNotice) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_NOTICE_RISK + getUserId()), isNotice);
    }

    public static boolean isNoticeAssets() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_NOTICE_ASSETS + getUserId()), false);
    }

    public static void setNoticeAssets(boolean isNotice) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_NOTICE_ASSETS + getUserId()), isNotice);
    }

    public static boolean isHideAssetsNotice() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_HIDE_ASSETS_NOTICE + getUserId()), false);
    }

    public static void setHideAssetsNotice(boolean isHide) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_HIDE_ASSETS_NOTICE + getUserId()), isHide);
    }

    /**
     * Stored in the account__ namespace but suffixed with getUserId, so it is kept per login.
     */
    public static void setHideLimitAccountWarning(boolean isHide) {
        PrefUtil.putBoolean(PrefUtil.genKey("account__", KEY_LIMIT_ACCOUNT_WARNING + getUserId()), isHide);
    }

    public static boolean isHideLimitAccountWarning() {
        return PrefUtil.getBoolean(PrefUtil.genKey("account__", KEY_LIMIT_ACCOUNT_WARNING + getUserId()), false);
    }

    //----------------- 指纹相关 -------------------
    public static boolean isFingerprintEnable() {
        // Fingerprint enable and fingerprint lock default to false. "Show first" defaults to true
        // and stays true until setFingerprintShowFirst(false) is stored.
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_FINGERPRINT_ENABLE + getUserId()), false);
    }

    public static void setFingerprintEnable(boolean isEnable) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_FINGERPRINT_ENABLE + getUserId()), isEnable);
    }

    public static boolean isFingerprintShowFirst() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_FINGERPRINT_SHOW + getUserId()), true);
    }

    public static void setFingerprintShowFirst(boolean isShowFirst) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_FINGERPRINT_SHOW + getUserId()), isShowFirst);
    }

    /**
     * Writes are not intercepted. isPlaceMktOrderTipsEnable returns false under the interceptor
     * and otherwise the per-user flag, which defaults to true.
     */
    public static void enablePlaceMktOrderTips(boolean isEnable) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_MKT_ORDER_TIPS + getUserId()), isEnable);
    }

    public static boolean isPlaceMktOrderTipsEnable() {
        if (TradeKtxKt.tradeSettingInterceptor()) {
            return false;
        }
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_MKT_ORDER_TIPS + getUserId()), true);
    }

    public static void setFingerprintLockEnable(boolean isEnable) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_FINGERPRINT_LOCK + getUserId()), isEnable);
    }

    public static boolean isFingerprintLockEnable() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_FINGERPRINT_LOCK + getUserId()), false);
    }

    //-------------- 交易设置项 -----------------
    public static void setValidTimeGTC(boolean isGTC) {
        // true stores "GTC" and false stores "DAY". Both are non-empty, so after any call
        // isValidTimeGTC(next) ignores its next argument.
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", KEY_VALIDTIME_GTC + getUserId()), (isGTC ? OrderValidTime.GTC : OrderValidTime.DAY).name());
    }

    /**
     * Uses false as the fallback, so a login with no stored choice reads DAY.
     */
    public static boolean isValidTimeGTC() {
        return isValidTimeGTC(false);
    }

    public static boolean isValidTimeGTC(boolean next) {
        // An absent or empty string returns the caller's next. Any other stored text is compared
        // with "GTC". For example, stored "DAY" with next=true gives false, and nothing stored
        // with next=true gives true.
        String validTime = PrefUtil.getString(PrefUtil.genKey("trade_settings__", KEY_VALIDTIME_GTC + getUserId()), null);
        return TextUtils.isEmpty(validTime) ? next : OrderValidTime.GTC.name().equals(validTime);
    }

    public static void setOutsideRthEnable(boolean isEnable) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_OUTSIDE_RTH + getUserId()), isEnable);
    }

    public static boolean isOutsideRthEnable() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_OUTSIDE_RTH + getUserId()), false);
    }

    /**
     * The ADDI outside-RTH flag defaults to true when unset, the opposite of isOutsideRthEnable.
     */
    public static void setAddiOutsideRthEnable(boolean isEnable) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_OUTSIDE_RTH_ADDI + getUserId()), isEnable);
    }

    public static boolean isAddiOutsideRthEnable() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_OUTSIDE_RTH_ADDI + getUserId()), true);
    }

    public static void setOutsideRthAlert(boolean isOpen) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_OUTSIDE_RTH_ALERT + getUserId()), isOpen);
    }

    /**
     * The outside-RTH alert, the stock risk alert and the day-trade-remaining alert all default to
     * true, but report false while the interceptor holds.
     */
    public static boolean isOutsideRthAlert() {
        if (TradeKtxKt.tradeSettingInterceptor()) {
            return false;
        }
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_OUTSIDE_RTH_ALERT + getUserId()), true);
    }

    public static boolean isStockRiskAlert() {
        if (TradeKtxKt.tradeSettingInterceptor()) {
            return false;
        }
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_STOCK_RISK_ALERT + getUserId()), true);
    }

    public static void setStockRiskAlert(boolean isOpen) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_STOCK_RISK_ALERT + getUserId()), isOpen);
    }

    public static boolean isDayTradeRemainingRiskAlert() {
        if (TradeKtxKt.tradeSettingInterceptor()) {
            return false;
        }
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_DAY_TRADE_ALERT + getUserId()), true);
    }

    public static void setDayTradeRemainingRiskAlert(boolean isOpen) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_DAY_TRADE_ALERT + getUserId()), isOpen);
    }

    /**
     * The "hidden" getters default to false (not hidden), and the interceptor also forces false,
     * so the preview is treated as shown in both cases.
     */
    public static boolean getOrderPreviewHidden() {
        if (TradeKtxKt.tradeSettingInterceptor()) {
            return false;
        }
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_ORDER_PREVIEW + getUserId()), false);
    }

    public static void setOrderPreviewHidden(boolean isHidden) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_ORDER_PREVIEW + getUserId()), isHidden);
    }

    public static boolean getQuickOrderPreviewHidden() {
        if (TradeKtxKt.tradeSettingInterceptor()) {
            return false;
        }
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_QUICK_ORDER_PREVIEW + getUserId()), false);
    }

    public static void setQuickOrderPreviewHidden(boolean isHidden) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_QUICK_ORDER_PREVIEW + getUserId()), isHidden);
    }

    public static boolean getPreOnOrderReminderHidden() {
        if (TradeKtxKt.tradeSettingInterceptor()) {
            return false;
        }
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_PRE_ON_ORDER_REMINDER + getUserId()), false);
    }

    public static void setPreOnOrderReminderHidden(boolean isHidden) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_PRE_ON_ORDER_REMINDER + getUserId()), isHidden);
    }

    /**
     * Unlike its neighbors, the RSP margin flag has no user suffix and applies to the whole
     * device.
     */
    public static boolean getStockRspMarginHidden() {
        if (TradeKtxKt.tradeSettingInterceptor()) {
            return false;
        }
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_STOCK_RSP_MARGIN), false);
    }

    public static void setStockRspMarginHidden(boolean isHidden) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_STOCK_RSP_MARGIN), isHidden);
    }

    /**
     * The interceptor check runs first, so even a stored true reads false while it holds.
     * containsKey then separates "never chosen" from an explicit false.
     */
    public static boolean getAutoExitAfterTrade() {
        if (TradeKtxKt.tradeSettingInterceptor()) {
            return false;
        }
        String key = PrefUtil.genKey("trade_settings__", KEY_AUTO_EXIT_AFTER_TRADE + getUserId());
        if (PrefUtil.containsKey(key)) {
            return PrefUtil.getBoolean(key, false);
        }
        // Without a stored choice, accounts registered before this cutoff default to auto exit
        return AccountKernelModel.getInstance().getRegisterTimestamp() < 1665936001000L;
    }

    /**
     * Once a value is written, getAutoExitAfterTrade stops using the registration-time fallback
     * for this login.
     */
    public static void setAutoExitAfterTrade(boolean value) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_AUTO_EXIT_AFTER_TRADE + getUserId()), value);
    }

    /**
     * The pending-order reminder is device-wide, defaults to true and is forced to false under the
     * interceptor.
     */
    public static boolean getPendingOrderReminder() {
        if (TradeKtxKt.tradeSettingInterceptor()) {
            return false;
        }
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_PENDING_ORDER_REMINDER), true);
    }

    public static void setPendingOrderReminder(boolean isPending) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_PENDING_ORDER_REMINDER), isPending);
    }

    /**
     * Always returns false. The mode written by setTradeProMode can only be read through
     * getTradeProModeNet.
     */
    public static boolean getTradeProMode() {
        return false;
    }

    /**
     * Returns the raw stored mode string, or null when no mode was saved for this login.
     */
    public static String getTradeProModeNet() {
        return PrefUtil.getString(PrefUtil.genKey("trade_settings__", KEY_TRADE_PRO_MODE + getUserId()), null);
    }

    public static void setTradeProModeNet(String mode) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", KEY_TRADE_PRO_MODE + getUserId()), mode);
    }

    /**
     * Maps true to TRADE_MODE_PRO ("Pro") and false to TRADE_MODE_LITE ("Lite") before storing.
     */
    public static void setTradeProMode(boolean isPro) {
        setTradeProModeNet(isPro ? TRADE_MODE_PRO : TRADE_MODE_LITE);
    }

    /**
     * The portfolio mode string is separate from the trade mode key and is null when unset.
     */
    public static String getPortfolioProMode() {
        return PrefUtil.getString(PrefUtil.genKey("trade_settings__", KEY_PORTFOLIO_PRO_MODE + getUserId()), null);
    }

    public static void setPortfolioProMode(String mode) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", KEY_PORTFOLIO_PRO_MODE + getUserId()), mode);
    }

    /**
     * The short-sale and option short-sale risk alerts default to true and are forced to false
     * under the interceptor.
     */
    public static boolean isShortRiskAlert() {
        if (TradeKtxKt.tradeSettingInterceptor()) {
            return false;
        }
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_SHORT_RISK_ALERT + getUserId()), true);
    }

    public static void setShortRiskAlert(boolean isEnable) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_SHORT_RISK_ALERT + getUserId()), isEnable);
    }

    public static boolean isOptionShortRiskAlert() {
        if (TradeKtxKt.tradeSettingInterceptor()) {
            return false;
        }
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_OPTION_SHORT_RISK_ALERT + getUserId()), true);
    }

    public static void setOptionShortRiskAlert(boolean isEnable) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_OPTION_SHORT_RISK_ALERT + getUserId()), isEnable);
    }

    /**
     * The grey-market signed flag is per login and defaults to false.
     */
    public static boolean isGreyMarketSigned() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", KEY_GRAY_MARKET_SIGNED + getUserId()), false);
    }

    public static void setGreyMarketSigned(boolean isSigned) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", KEY_GRAY_MARKET_SIGNED + getUserId()), isSigned);
    }

    /**
     * segmentType is appended after the uuid, so each segment keeps its own flag, defaulting to
     * true.
     */
    public static boolean isShowFutTransferFund(String segmentType) {
        return PrefUtil.getBoolean(PrefUtil.genKey("account__", PREF_KEY_FUT_TRANSFER_FUND + getUserName() + segmentType), true);
    }

    public static void setShowFutTransferFund(String segmentType, boolean isShowFund) {
        PrefUtil.putBoolean(PrefUtil.genKey("account__", PREF_KEY_FUT_TRANSFER_FUND + getUserName() + segmentType), isShowFund);
    }

    /**
     * The order tab string is per uuid, and its getter returns null when unset.
     */
    public static void setTradeAdapterOrderTab(String orderTab) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", PREF_KEY_TRADE_ADAPTER_ORDER_TAB + getUserName()), orderTab);
    }

    public static String getTradeAdapterOrderTab() {
        return PrefUtil.getString(PrefUtil.genKey("trade_settings__", PREF_KEY_TRADE_ADAPTER_ORDER_TAB + getUserName()), null);
    }

    /**
     * Returns the bare uuid with no underscore, so keys built here differ from getUserId keys for
     * the same login.
     */
    private static String getUserName() {
        return AccountKernelModel.getUuid();
    }

    /**
     * The caller supplies the key name. The quantity string is stored per uuid, and the getter
     * returns "" when nothing was saved.
     */
    public static void setTradeQuantityShortcut(String shortcutKey, String quantity) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", shortcutKey + getUserName()), quantity);
    }

    public static String getTradeQuantityShortcut(String shortcutKey) {
        return PrefUtil.getString(PrefUtil.genKey("trade_settings__", shortcutKey + getUserName()), "");
    }

    /**
     * The rate-of-return display string is per uuid, and its getter defaults to "SIMPLE".
     */
    public static void setPnlAnalysisRortype(String mode) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", PREF_KEY_PNL_ANALYSIS_RORTYPE + getUserName()), mode);
    }

    public static String getPnlAnalysisRortype() {
        return PrefUtil.getString(PrefUtil.genKey("trade_settings__", PREF_KEY_PNL_ANALYSIS_RORTYPE + getUserName()), "SIMPLE");
    }

    /**
     * This flag is device-wide. Toggling from the unset default (true) writes false.
     */
    public static void toggleTradePnlAssetVisible() {
        setTradePnlAssetVisible(!getTradePnlAssetVisible());
    }

    public static void setTradePnlAssetVisible(boolean visible) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", KEY_TRADE_PNL_ASSET_VISIBLE), visible);
    }

    public static boolean getTradePnlAssetVisible() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", KEY_TRADE_PNL_ASSET_VISIBLE), true);
    }

    /**
     * This flips the value keyed by the current account customer id, so each customer id toggles
     * separately.
     */
    public static void toggleContraTradeLimitVisible() {
        setContraTradeLimitVisible(!getContraTradeLimitVisible());
    }

    public static void setContraTradeLimitVisible(boolean visible) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_CONTRA_TRADE_LIMIT_VISIBLE + TigerAccountModel.getCurrentAccountCustomerId()), visible);
    }

    public static boolean getContraTradeLimitVisible() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_CONTRA_TRADE_LIMIT_VISIBLE + TigerAccountModel.getCurrentAccountCustomerId()), true);
    }

    /**
     * The stored boolean is exactly the visibility passed in, and the getter's default of true
     * reads as visible, even though the key constant mentions hiding.
     */
    public static void setHomePortfolioVisibleToUser(boolean visible) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", KEY_HIDE_HOME_PORTFOLIO), visible);
    }

    public static boolean isHomePortfolioVisibleToUser() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", KEY_HIDE_HOME_PORTFOLIO), true);
    }

    /**
     * 成本类型持久化
     */
    @Deprecated
    public static void setPositionCostType(String positionCostType) {
        // Stores the raw cost-type string device-wide, with no user suffix.
        PrefUtil.putString(PrefUtil.genKey("setting__", POSITION_COST_TYPE), positionCostType);
    }

    /**
     * Returns null when no cost type was ever stored.
     */
    @Deprecated
    public static String getPositionCostType() {
        return PrefUtil.getString(PrefUtil.genKey("setting__", POSITION_COST_TYPE), null);
    }

    /**
     * Both conversions call PositionCostType.Companion.from on the stored string. The nullable
     * variant passes null as an explicit second argument, while this one uses the one-argument
     * form.
     */
    @Deprecated
    public static PositionCostType getPositionCostTypeNonNull() {
        return PositionCostType.Companion.from(getPositionCostType());
    }

    @Deprecated
    public static PositionCostType getPositionCostTypeBeanNullable() {
        return PositionCostType.Companion.from(getPositionCostType(), null);
    }


    /**
     * Only omnibus accounts store an ordinal; for any other account the call does nothing. The key
     * uses the current account id, not the login.
     */
    public static void setTradeCategoryOrdinal(int ordinal) {
        if (!TigerAccountModel.isUsingOmnibus()) return;
        PrefUtil.putInt(PrefUtil.genKey("trade_settings__", KEY_TRADE_CATEGORY_ORDINAL + TigerAccountModel.getCurrentAccountId()), ordinal);
    }

    /**
     * Non-omnibus accounts always get 0, even if an ordinal was stored while an omnibus account
     * was current.
     */
    public static int getTradeCategoryOrdinal() {
        if (!TigerAccountModel.isUsingOmnibus()) return 0;
        return PrefUtil.getInt(PrefUtil.genKey("trade_settings__", KEY_TRADE_CATEGORY_ORDINAL + TigerAccountModel.getCurrentAccountId()), 0);
    }

    /**
     * The option combo permission and combo-none flags are separate per-uuid booleans, both
     * defaulting to false.
     */
    public static void setOptionComboPermission(boolean allowed) {
        PrefUtil.putBoolean(PrefUtil.genKey("account__", PREF_KEY_OPTION_COMBO_PERMISSION + getUserName()), allowed);
    }

    public static boolean getOptionComboPermission() {
        return PrefUtil.getBoolean(PrefUtil.genKey("account__", PREF_KEY_OPTION_COMBO_PERMISSION + getUserName()), false);
    }

    public static void setOptionComboPermissionNone(boolean allowed) {
        PrefUtil.putBoolean(PrefUtil.genKey("account__", PREF_KEY_OPTION_COMBO_PERMISSION_NONE + getUserName()), allowed);
    }

    public static boolean getOptionComboPermissionNone() {
        return PrefUtil.getBoolean(PrefUtil.genKey("account__", PREF_KEY_OPTION_COMBO_PERMISSION_NONE + getUserName()), false);
    }


    /**
     * The option P&L curve flag is per login and defaults to closed (false).
     */
    public static boolean isOptPnlCurveOpen() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", OPT_PNL_CURVE + getUserId()), false);
    }

    public static void setOptPnlCurveOpen(boolean opt) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", OPT_PNL_CURVE + getUserId()), opt);
    }

    /**
     * STP_LMT uses TRADE_STOP_LMT_ANIM_SHOWN. Any other type uses getValue() plus "_anim_shown".
     * Both then get the user id. A null orderType throws on getValue(), because only the STP_LMT
     * comparison runs first.
     */
    public static boolean isOrderTypeAnimShown(OrderType orderType) {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", (orderType == OrderType.STP_LMT ? TRADE_STOP_LMT_ANIM_SHOWN : orderType.getValue() + TRADE_ORDER_TYPE_ANIM_SHOWN) + getUserId()), false);
    }

    /**
     * Must build the key exactly as isOrderTypeAnimShown does, including the STP_LMT special case,
     * or the shown flag is never found.
     */
    public static void setOrderTypeAnimShown(OrderType orderType, boolean shown) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", (orderType == OrderType.STP_LMT ? TRADE_STOP_LMT_ANIM_SHOWN : orderType.getValue() + TRADE_ORDER_TYPE_ANIM_SHOWN) + getUserId()), shown);
    }

    public static void setOrderPreviewTabPos(int pos) {
        PrefUtil.putInt(PrefUtil.genKey("trade_settings__", TRADE_ORDER_PREVIEW_TAB_POS + getUserId()), pos);
    }

    /**
     * The order-preview tab position defaults to 0 per login.
     */
    public static int getOrderPreviewTabPos() {
        return PrefUtil.getInt(PrefUtil.genKey("trade_settings__", TRADE_ORDER_PREVIEW_TAB_POS + getUserId()), 0);
    }

    /**
     * The option MVP entry closed flag is per login and defaults to false (open).
     */
    public static boolean isOptionMVPEntryClosed() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", OPTION_MVP_ENTRY_CLOSE + getUserId()), false);
    }

    public static void setOptionMVPEntryClosed(boolean closed) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", OPTION_MVP_ENTRY_CLOSE + getUserId()), closed);
    }

    //持仓分析成本算法
    public static void setPortfolioCostAlgos(List<PortfolioCostAlgo> list) {
        // A null list stores null. A non-null list is serialized to JSON by GsonHelper.
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", PORTFOLIO_COST_ALGOS + getUserId()), list != null ? GsonHelper.toJson(list) : null);
    }

    public static List<PortfolioCostAlgo> getPortfolioCostAlgos() {
        // Returns null when nothing was stored. Otherwise Gson parses the text using a TypeToken
        // for List<PortfolioCostAlgo>, which keeps the element type that erasure would lose.
        String s = PrefUtil.getString(PrefUtil.genKey("trade_settings__", PORTFOLIO_COST_ALGOS + getUserId()), null);
        if (s != null) {
            return GsonHelper.fromJson(s, new TypeToken<List<PortfolioCostAlgo>>() {
            }.getType());
        }
        return null;
    }

    //全功能持仓列表风险指标设置
    public static void setPortfolioDataField(List<PortfolioDataField> list) {
        // Follows the same JSON round trip as the cost algorithms: a null list stores null, and
        // the getter returns null for it.
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", PORTFOLIO_DATA_FIELDS + getUserId()), list != null ? GsonHelper.toJson(list) : null);
    }

    public static List<PortfolioDataField> getPortfolioDataField() {
        // The TypeToken subclass fixes the element type as PortfolioDataField, so the parsed list
        // holds typed objects instead of generic maps.
        String s = PrefUtil.getString(PrefUtil.genKey("trade_settings__", PORTFOLIO_DATA_FIELDS + getUserId()), null);
        if (s != null) {
            return GsonHelper.fromJson(s, new TypeToken<List<PortfolioDataField>>() {
            }.getType());
        }
        return null;
    }

    //个股详情页期权仓位风险指标设置
    public static void setPositionDataField(List<ModuleRuleListItem> list) {
        // The stock-detail option position fields are stored as a JSON list of ModuleRuleListItem
        // per login.
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", POSITION_DATA_FIELDS + getUserId()), list != null ? GsonHelper.toJson(list) : null);
    }

    public static List<ModuleRuleListItem> getPositionDataField() {
        // Returns null when unset, so callers must handle null rather than an empty list.
        String s = PrefUtil.getString(PrefUtil.genKey("trade_settings__", POSITION_DATA_FIELDS + getUserId()), null);
        if (s != null) {
            return GsonHelper.fromJson(s, new TypeToken<List<ModuleRuleListItem>>() {
            }.getType());
        }
        return null;
    }

    //多币种组合持仓（新）多币种配置
    public static void setCurrencyConfig(List<CurrencyConfig> list) {
        // The multi-currency config is stored as a JSON list of CurrencyConfig per login, with
        // null written for a null list.
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", ASSET_CURRENCY_CONFIG + getUserId()), list != null ? GsonHelper.toJson(list) : null);
    }

    public static List<CurrencyConfig> getCurrencyConfig() {
        // Parsed with a TypeToken for List<CurrencyConfig>. Returns null when nothing was stored.
        String s = PrefUtil.getString(PrefUtil.genKey("trade_settings__", ASSET_CURRENCY_CONFIG + getUserId()), null);
        if (s != null) {
            return GsonHelper.fromJson(s, new TypeToken<List<CurrencyConfig>>() {
            }.getType());
        }
        return null;
    }

    /**
     * The cost-type guide flag is per login and defaults to not shown.
     */
    public static boolean isCostTypeGuideShown() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", COST_TYPE_GUIDE_SHOWN + getUserId()), false);
    }

    public static void setCostTypeGuideShown(boolean shown) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", COST_TYPE_GUIDE_SHOWN + getUserId()), shown);
    }

    /**
     * The home portfolio expand state is device-wide and defaults to collapsed.
     */
    public static boolean isHomePortfolioExpand() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", IS_HOME_PORTFOLIO_EXPAND), false);
    }

    public static void setHomePortfolioExpand(boolean expand) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", IS_HOME_PORTFOLIO_EXPAND), expand);
    }

    /**
     * The red-dot flags default to true (shown) per login until a setter writes false.
     */
    public static boolean showAllFunRIRedDot() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", PREF_KEY_ALL_FUN_RI_RED_DOT + getUserId()), true);
    }

    public static void setShowAllFunRIRedDot(boolean isShow) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", PREF_KEY_ALL_FUN_RI_RED_DOT + getUserId()), isShow);
    }

    public static boolean showAllFunPricingPlanRedDot() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", PREF_KEY_ALL_FUN_PRICING_PLAN_RED_DOT + getUserId()), true);
    }

    public static void setShowAllFunPricingPlanRedDot(boolean isShow) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", PREF_KEY_ALL_FUN_PRICING_PLAN_RED_DOT + getUserId()), isShow);
    }

    public static boolean showPortfolioFunMoreRedDot() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", PREF_KEY_PORTFOLIO_FUN_MORE_RED_DOT + getUserId()), true);
    }

    public static void setShowPortfolioFunMoreRedDot(boolean isShow) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", PREF_KEY_PORTFOLIO_FUN_MORE_RED_DOT + getUserId()), isShow);
    }

    /**
     * This hint-shown flag is device-wide and defaults to false.
     */
    public static boolean isToggleQuantityAmountHintShown() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", PREF_KEY_TOGGLE_QUANTITY_AMOUNT_HINT), false);
    }

    public static void setToggleQuantityAmountHintShown(boolean shown) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", PREF_KEY_TOGGLE_QUANTITY_AMOUNT_HINT), shown);
    }

    /**
     * Compares the account registration time with a fixed cutoff and returns true for
     * registrations at or after it. Unlike getAutoExitAfterTrade, no stored value overrides this
     * result.
     */
    public static boolean isNewUserInDollarsMode() {
        return AccountKernelModel.getInstance().getRegisterTimestamp() >= 1669132800000L;
    }

    /**
     * The lite order type string is per login, and the getter returns null when unset.
     */
    public static String getPlaceOrderLiteType() {
        return PrefUtil.getString(PrefUtil.genKey("trade_settings__", PREF_KEY_PLACE_ORDER_LITE_TYPE + getUserId()), null);
    }

    public static void setPlaceOrderLiteType(String type) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", PREF_KEY_PLACE_ORDER_LITE_TYPE + getUserId()), type);
    }

    /**
     * MKT uses the bare prefix, and every other type appends its enum name. For example, STP_LMT
     * gives "place_order_lite_quantity_modeSTP_LMT" plus "_" and the uuid. A null orderType throws
     * on name().
     */
    public static String getPlaceOrderLiteQuantityMode(OrderType orderType) {
        return PrefUtil.getString(PrefUtil.genKey("trade_settings__", PREF_KEY_PLACE_ORDER_LITE_QUANTITY_MODE + (orderType == OrderType.MKT ? "" : orderType.name()) + getUserId()), null);
    }

    /**
     * Must match the getter's MKT special case, or a mode stored for MKT would be read under a
     * different name.
     */
    public static void setPlaceOrderLiteQuantityMode(OrderType orderType, String mode) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", PREF_KEY_PLACE_ORDER_LITE_QUANTITY_MODE + (orderType == OrderType.MKT ? "" : orderType.name()) + getUserId()), mode);
    }

    /**
     * Collapses null, empty and "SECURITY" in any case to "", so those group types share one key;
     * other types are kept exactly as given. For example, "security" becomes "".
     */
    private static String fixPortfolioLiteHoldingItemSecGroupType(String groupType) {
        return TextUtils.isEmpty(groupType) || "SECURITY".equalsIgnoreCase(groupType) ? "" : groupType;
    }

    /**
     * Returns null when unset. A null groupName is appended as the text "null" by string
     * concatenation.
     */
    public static String getPortfolioLiteHoldingItem(String groupType, String groupName) {
        return PrefUtil.getString(PrefUtil.genKey("trade_settings__", PORTFOLIO_LITE_HOLDING_ITEM + fixPortfolioLiteHoldingItemSecGroupType(groupType) + getUserId() + groupName), null);
    }

    public static void setPortfolioLiteHoldingItem(String item, String groupType, String groupName) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", PORTFOLIO_LITE_HOLDING_ITEM + fixPortfolioLiteHoldingItemSecGroupType(groupType) + getUserId() + groupName), item);
    }

    /**
     * The lite cash item string is per login, and the getter returns null when unset.
     */
    public static String getPortfolioLiteCashItem() {
        return PrefUtil.getString(PrefUtil.genKey("trade_settings__", PORTFOLIO_LITE_CASH_ITEM + getUserId()), null);
    }

    public static void setPortfolioLiteCashItem(String item) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", PORTFOLIO_LITE_CASH_ITEM + getUserId()), item);
    }

    /**
     * Returns type alone when currencyId is 0, and "id_type" otherwise. For example, type "X" with
     * id 7 gives "7_X".
     */
    private static String keyPortfolioLiteSectionExpand(String type, long currencyId) {
        return 0L == currencyId ? type : currencyId + "_" + type;
    }

    /**
     * Sections default to expanded (true) per login, type and currency.
     */
    public static boolean getPortfolioLiteSectionExpand(String type, long currencyId) {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", PORTFOLIO_LITE_SECTION_EXPAND + keyPortfolioLiteSectionExpand(type, currencyId) + getUserId()), true);
    }

    public static void setPortfolioLiteSectionExpand(boolean expand, String type, long currencyId) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", PORTFOLIO_LITE_SECTION_EXPAND + keyPortfolioLiteSectionExpand(type, currencyId) + getUserId()), expand);
    }

    /**
     * The lite holding tab string is per login, and the getter returns null when unset.
     */
    public static String getPortfolioLiteHoldingTab() {
        return PrefUtil.getString(PrefUtil.genKey("trade_settings__", PORTFOLIO_LITE_HOLDING_TAB + getUserId()), null);
    }

    public static void setPortfolioLiteHoldingTab(String tab) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", PORTFOLIO_LITE_HOLDING_TAB + getUserId()), tab);
    }

    /**
     * The lite hint, hint-asset and holding-column red dot flags are device-wide and default to
     * false.
     */
    public static boolean getPortfolioLiteHint() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", PORTFOLIO_LITE_HINT), false);
    }

    public static void setPortfolioLiteHint(boolean hint) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", PORTFOLIO_LITE_HINT), hint);
    }

    public static boolean getPortfolioLiteHintAsset() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", PORTFOLIO_LITE_HINT_ASSET), false);
    }

    public static void setPortfolioLiteHintAsset(boolean hint) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", PORTFOLIO_LITE_HINT_ASSET), hint);
    }

    public static boolean getPortfolioLiteHoldingColumnRedDot() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", PORTFOLIO_LITE_HOLDING_COLUMN_RED_DOT), false);
    }

    public static void setPortfolioLiteHoldingColumnRedDot(boolean showable) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", PORTFOLIO_LITE_HOLDING_COLUMN_RED_DOT), showable);
    }

    /**
     * The lite more-settings expand state is device-wide and defaults to collapsed.
     */
    public static boolean getTradeLiteMoreSettingsExpand() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", TRADE_LITE_MORE_SETTINGS_EXPAND), false);
    }

    public static void setTradeLiteMoreSettingsExpand(boolean expand) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", TRADE_LITE_MORE_SETTINGS_EXPAND), expand);
    }

    /**
     * The name is PREF_KEY_CONVERT_CONFIG plus the direction number. A missing value reads as "",
     * and blank text returns null; otherwise Gson parses a List<ConvertConfig>.
     */
    public static List<ConvertConfig> getConvertConfigs(int convertDirection) {
        String s = PrefUtil.getString(PrefUtil.genKey("trade_settings__", PREF_KEY_CONVERT_CONFIG + convertDirection), "");
        if (s != null && !s.isBlank()) {
            return GsonHelper.fromJson(s, new TypeToken<List<ConvertConfig>>() {
            }.getType());
        }
        return null;
    }

    /**
     * A null list stores "" rather than null, which getConvertConfigs turns back into null through
     * its blank check.
     */
    public static void setConvertConfigs(List<ConvertConfig> list, int convertDirection) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", PREF_KEY_CONVERT_CONFIG + convertDirection), null == list ? "" : GsonHelper.toJson(list));
    }

    //Contra的trade Pro mode不勾选 margin 的时候的提示
    public static boolean getTradeCashInsufficientNotShownMargin() {
        // The cash-insufficient margin hint flag is device-wide and defaults to false.
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", TRADE_CASH_INSUFFICIENT_NOT_SHOWN_MARGIN), false);
    }

    public static void setTradeCashInsufficientNotShownMargin(boolean hint) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", TRADE_CASH_INSUFFICIENT_NOT_SHOWN_MARGIN), hint);
    }

    /**
     * The auto-repay hint is device-wide and defaults to false.
     */
    public static boolean getPlaceOrderAutoRepayHint() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", PLACE_ORDER_AUTO_REPAY_HINT), false);
    }

    public static void setPlaceOrderAutoRepayHint(boolean hint) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", PLACE_ORDER_AUTO_REPAY_HINT), hint);
    }

    /**
     * The portfolio mode string is per login, and the getter returns null when unset.
     */
    public static String getPortfolioMode() {
        return PrefUtil.getString(PrefUtil.genKey("trade_settings__", PORTFOLIO_MODE + getUserId()), null);
    }

    public static void setPortfolioMode(String mode) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", PORTFOLIO_MODE + getUserId()), mode);
    }

    //配置到期优先排序
    public static boolean getOptionsSmartSortingP() {
        // When expire-prioritize sorting is unsupported for SegType.SEC, returns false without
        // reading storage.
        if (PositionSettingsModel.Companion.isOptionsExpirePrioritizeSupported(SegType.SEC)) {
            return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", OPTIONS_SMART_SORTING_P + getUserId()), false);
        }
        return false;
    }

    public static void setOptionsSmartSortingP(boolean enable) {
        // Writes are dropped while the feature is unsupported, so an earlier stored value survives
        // unchanged.
        if (PositionSettingsModel.Companion.isOptionsExpirePrioritizeSupported(SegType.SEC)) {
            PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", OPTIONS_SMART_SORTING_P + getUserId()), enable);
        }
    }

    /**
     * getUserId is appended after genKey returns, not inside its name argument.
     * getAllFunctionBsBff builds the same form, and the two must stay matched.
     */
    public static void setAllFunctionBsBff(List<Module> bspModuleList) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", ALL_FUNCTION_OMNIBUS) + getUserId(), GsonHelper.toJson(bspModuleList));
    }

    public static List<Module> getAllFunctionBsBff() {
        // A missing value passes "" to listFromJson, whereas the shortcut list below defaults to
        // "[]".
        return GsonHelper.listFromJson(PrefUtil.getString(PrefUtil.genKey("trade_settings__", ALL_FUNCTION_OMNIBUS) + getUserId(), ""), Module.class);
    }

    /**
     * The shortcut list has no user suffix and is shared by every login on the device.
     */
    public static void setAllFunctionShortCut(List<ModuleRule> shortCutList) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", ALL_FUNCTION_SHORT_CUT), GsonHelper.toJson(shortCutList));
    }

    public static List<ModuleRule> getAllFunctionShortCut() {
        return GsonHelper.listFromJson(PrefUtil.getString(PrefUtil.genKey("trade_settings__", ALL_FUNCTION_SHORT_CUT), "[]"), ModuleRule.class);
    }

    /**
     * Uses the same post-genKey user suffix as the omnibus list but a separate key name, so the
     * two module lists never overwrite each other.
     */
    public static void setAllFunctionIbBff(List<Module> ibModuleList) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", ALL_FUNCTION_IB) + getUserId(), GsonHelper.toJson(ibModuleList));
    }

    public static List<Module> getAllFunctionIbBff() {
        return GsonHelper.listFromJson(PrefUtil.getString(PrefUtil.genKey("trade_settings__", ALL_FUNCTION_IB)+ getUserId(), ""), Module.class);
    }

    public static void setLitePortfolioEntryBff(List<String> ibModuleList) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", LITE_PORTFOLIO_ENTRY) + getUserId(), GsonHelper.toJson(ibModuleList));
    }

    /**
     * A null parse result is replaced with Collections.emptyList(), which is immutable, so callers
     * must copy it before adding.
     */
    public static List<String> getLitePortfolioEntryBff() {
        List<String> entrys = GsonHelper.listFromJson(PrefUtil.getString(PrefUtil.genKey("trade_settings__", LITE_PORTFOLIO_ENTRY) + getUserId(), ""), String.class);
        return entrys == null ? Collections.emptyList() : entrys;
    }

    public static void setProPortfolioDigiccyEntryBff(List<String> entryList) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", PRO_PORTFOLIO_DIGI_ENTRY) + getUserId(), GsonHelper.toJson(entryList));
    }

    /**
     * Same null-to-empty-list rule as the lite entry list, under its own user-suffixed key.
     */
    public static List<String> getProPortfolioDigiccyEntryBff() {
        List<String> entrys = GsonHelper.listFromJson(PrefUtil.getString(PrefUtil.genKey("trade_settings__", PRO_PORTFOLIO_DIGI_ENTRY) + getUserId(), ""), String.class);
        return entrys == null ? Collections.emptyList() : entrys;
    }

    /**
     * The FCN total-asset flag is device-wide and defaults to true.
     */
    public static boolean getFCNShowTotalAsset() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", FCN_SHOW_TOTAL_ASSET), true);
    }

    public static void setFCNShowTotalAsset(boolean expand) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", FCN_SHOW_TOTAL_ASSET), expand);
    }

    /**
     * The fund sort field is per login, and the getter returns "" when unset.
     */
    public static String getFundSortField() {
        return PrefUtil.getString(PrefUtil.genKey("trade_settings__", FUND_POSITION_SORT_FIELD + getUserId()), "");
    }

    public static void setFundSortField(String sortField) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", FUND_POSITION_SORT_FIELD + getUserId()), sortField);
    }

    //通用
    public static String getCommon(String key) {
        // A generic per-user string store for callers that supply their own key name. Returns null
        // when unset.
        return PrefUtil.getString(PrefUtil.genKey("trade_settings__", key + getUserId()), null);
    }

    /**
     * Calls equalsIgnoreCase on the constant, so a null stored value returns false instead of
     * throwing. "1" matches, and anything else is false.
     */
    public static boolean isCommonTrue(String key) {
        return COMMON_TRUE.equalsIgnoreCase(getCommon(key));
    }

    /**
     * Any string can be stored. Only values equal to COMMON_TRUE (ignoring case) make isCommonTrue
     * return true.
     */
    public static void setCommon(String key, String value) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", key + getUserId()), value);
    }

    /**
     * The fund sort direction is device-wide and defaults to true.
     */
    public static boolean getFundSortState() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", FUND_POSITION_SORT_STATE), true);
    }

    public static void setFundSortState(boolean positive) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", FUND_POSITION_SORT_STATE), positive);
    }

    /**
     * Returns null when no position calculation was stored for this login.
     */
    public static String getPositionCalculation() {
        return PrefUtil.getString(PrefUtil.genKey("trade_settings__", positionCalculation + getUserId()), null);
    }

    /**
     * The parameter hides the static field of the same name, so the key is built from
     * TradePrefs.positionCalculation. Without the qualifier, the stored value itself would become
     * the key name.
     */
    public static void setPositionCalculation(String positionCalculation) {
        PrefUtil.putString(PrefUtil.genKey("trade_settings__", TradePrefs.positionCalculation + getUserId()), positionCalculation);
    }

    /**
     * The max option quantity show and switch flags are per login and both default to true.
     */
    public static void setMaxOptionQtyShow(boolean isMaxOptionQty) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", MAX_OPTIONS_QTY_SHOW + getUserId()), isMaxOptionQty);
    }

    public static boolean isMaxOptionQtyShow() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", MAX_OPTIONS_QTY_SHOW + getUserId()), true);
    }

    public static void setMaxOptionQtyEnable(boolean enable) {
        PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", MAX_OPTIONS_QTY_SWITCH + getUserId()), enable);
    }

    public static boolean isMaxOptionQtyEnable() {
        return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", MAX_OPTIONS_QTY_SWITCH + getUserId()), true);
    }

    public static void setMaxOptionQtyLimit(int limitValue) {
        PrefUtil.putInt(PrefUtil.genKey("trade_settings__", MAX_OPTIONS_QTY_LIMIT + getUserId()), limitValue);
    }

    /**
     * Returns 4000 when no limit was stored for this login.
     */
    public static int getMaxOptionQtyLimit() {
        return PrefUtil.getInt(PrefUtil.genKey("trade_settings__", MAX_OPTIONS_QTY_LIMIT + getUserId()), 4000);
    }

    public static void setMaxOptionQty(int maxOptionQty) {
        PrefUtil.putInt(PrefUtil.genKey("trade_settings__", MAX_OPTIONS_QTY + getUserId()), maxOptionQty);
    }

    /**
     * Returns -1 when no quantity was stored, which separates "unset" from any stored non-negative
     * quantity.
     */
    public static int getMaxOptionQty() {
        return PrefUtil.getInt(PrefUtil.genKey("trade_settings__", MAX_OPTIONS_QTY + getUserId()), -1);
    }

    /**
     * Stored per login in the pnl__ namespace. The getter returns 0 when it was never set.
     */
    public static void setAuHinPromptTime(long auHinPromptTime) {
        PrefUtil.putLong(PrefUtil.genKey("pnl__", AU_HIN_PROMPT + getUserId()), auHinPromptTime);
    }

    public static long getAuHinPromptTime() {
        return PrefUtil.getLong(PrefUtil.genKey("pnl__", AU_HIN_PROMPT + getUserId()), 0);
    }
}
