/*
 * Stores the discovery screens' user choices in preferences through PrefUtil, with one static
 * getter and setter pair per setting and no in-memory state. Each pair builds its key the same
 * way: a group prefix and one of the constant names are passed to PrefUtil.genKey, so a getter
 * only finds what its matching setter wrote. Simple values are kept as booleans, ints or strings.
 * Filter settings are kept as JSON through GsonHelper, and the getters fall back to defaults when
 * parsing yields null. Hotspot radar values append the account UUID to the key, so each account
 * keeps its own copy.
 */
package base.stock.discovery;

import base.stock.data.Currency;
import base.stock.data.Region;
import base.stock.discovery.data.StockFilter;
import base.stock.discovery.data.StockFilterSetting;
import base.stock.tools.GsonHelper;
import base.stock.tools.io.PrefUtil;

import com.google.gson.reflect.TypeToken;
import com.quaroza.kernel.oauth.AccountKernelModel;

import java.util.Map;

public class DiscoveryPrefs {
    private static final String PREF_KEY_PERIODICAL_RANK_INDEX = "pref_periodical_rank_period_index";
    /**
     * This constant has already been through genKey with the "account__" prefix, and the pro-mode
     * accessors pass it through genKey again with "discovery__", so the stored key carries both
     * prefixes.
     */
    private static final String PREF_KEY_DISCOVERY_PRO_LITE = PrefUtil.genKey("account__", "discovery_pro_lite");
    private static final String PREF_KEY_PERIODICAL_STOCK_SETTINGS = "pref_key_periodical_stock_settings";
    private static final String PREF_KEY_OPPORTUNITY_POSITION = "pref_opportunity_position";
    private static final String PREF_KEY_UNUSUAL_STOCK_SETTINGS = "pref_key_unusual_stock_settings";
    private static final String PREF_KEY_IMPORTANT_DATA_FILER = "pref_important_data_filter";
    private static final String PREF_KEY_ECONOMY_DATA_FILER = "pref_economy_data_filter";
    private static final String PREF_KEY_OPTION_SCREENER_LIST_TAB = "pref_option_screener_list_tab";//选股器当前tab
    private static final String PREF_KEY_STOCK_SCREENER_LIST_TAB = "pref_stock_screener_list_tab";//选股器当前tab

    private static final String PREF_KEY_HOTSPOT_RADAR_PRE_CONTENT = "pref_hotspot_radar_pre_content";
    private static final String PREF_KEY_HOTSPOT_RADAR_PRE_CONTENT_SHOW_POPUP = "pref_hotspot_radar_pre_content_show_popup";


    /**
     * Both calendar filter flags share the "economy_calendar" prefix and read as false until
     * something has been saved.
     */
    public static boolean isFilterCalendarImportant() {
        return PrefUtil.getBoolean(PrefUtil.genKey("economy_calendar", PREF_KEY_IMPORTANT_DATA_FILER), false);
    }

    public static void setFilterCalendarImportant(boolean isFilter) {
        PrefUtil.putBoolean(PrefUtil.genKey("economy_calendar", PREF_KEY_IMPORTANT_DATA_FILER), isFilter);
    }

    public static boolean isFilterCalendarEconomy() {
        return PrefUtil.getBoolean(PrefUtil.genKey("economy_calendar", PREF_KEY_ECONOMY_DATA_FILER), false);
    }

    public static void setFilterCalendarEconomy(boolean isFilter) {
        PrefUtil.putBoolean(PrefUtil.genKey("economy_calendar", PREF_KEY_ECONOMY_DATA_FILER), isFilter);
    }

    /**
     * Returns 0 when no index has been saved. The stored value is returned without any range
     * check, so callers must keep it within their own list of periods.
     */
    public static int getPeriodicalRankIndex() {
        return PrefUtil.getInt(PrefUtil.genKey("discovery__", PREF_KEY_PERIODICAL_RANK_INDEX), 0);
    }

    public static void setPeriodicalRankIndex(int rank) {
        PrefUtil.putInt(PrefUtil.genKey("discovery__", PREF_KEY_PERIODICAL_RANK_INDEX), rank);
    }

    /**
     * Defaults to true, so pro mode counts as on until setProMode(false) has been called.
     */
    public static boolean isProMode() {
        return PrefUtil.getBoolean(PrefUtil.genKey("discovery__", PREF_KEY_DISCOVERY_PRO_LITE), true);
    }

    public static void setProMode(boolean pro) {
        PrefUtil.putBoolean(PrefUtil.genKey("discovery__", PREF_KEY_DISCOVERY_PRO_LITE), pro);
    }


    /**
     * Reads the JSON written by setPeriodicalStockSettings. When the stored string parses to null,
     * StockFilterSetting.DEFAULT is returned instead, so callers never receive null here.
     */
    public static StockFilterSetting getPeriodicalStockSettings() {
        StockFilterSetting setting = GsonHelper.fromJson(PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_PERIODICAL_STOCK_SETTINGS), ""),
                StockFilterSetting.class);
        return setting == null ? StockFilterSetting.DEFAULT : setting;
    }

    public static void setPeriodicalStockSettings(StockFilterSetting data) {
        PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_PERIODICAL_STOCK_SETTINGS), GsonHelper.toJson(data));
    }

    public static int getOpportunityPosition() {
        return PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_OPPORTUNITY_POSITION), 0);
    }

    public static void setOpportunityPosition(int index) {
        PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_OPPORTUNITY_POSITION), index);
    }

    /**
     * The TypeToken gives Gson the generic key and value types of the map. When parsing yields
     * null, StockFilter.getDefaultSetting() supplies the map instead.
     */
    public static Map<Region, StockFilter> getUnusualStockSettings() {
        Map<Region, StockFilter> unusualStockSettings =
                (Map<Region, StockFilter>) GsonHelper.fromJson(PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_UNUSUAL_STOCK_SETTINGS), ""),
                        new TypeToken<Map<Region, StockFilter>>() {
                        }.getType());
        return unusualStockSettings == null ? StockFilter.getDefaultSetting() : unusualStockSettings;
    }

    /**
     * Works as a read-modify-write: it loads the current map or the default, picks a region from
     * the filter's currency unit, replaces only that region's entry, and saves the whole map back
     * as JSON. For example, a filter in HKD replaces the HK entry and leaves the other regions
     * unchanged.
     */
    public static void setUnusualStockSettings(StockFilter filter) {
        Map<Region, StockFilter> unusualStockSettings = getUnusualStockSettings();
        // CNH maps to CN, GBP to UK, HKD to HK and SGD to SI. Any other currency falls through to
        // US.
        unusualStockSettings.put(
                filter.getCurrencyUnit().isSameName(Currency.CNH) ? Region.CN :
                        filter.getCurrencyUnit().isSameName(Currency.GBP) ? Region.UK :
                                filter.getCurrencyUnit().isSameName(Currency.HKD) ? Region.HK :
                                        filter.getCurrencyUnit().isSameName(Currency.SGD) ? Region.SI : Region.US, filter);
        PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_UNUSUAL_STOCK_SETTINGS), GsonHelper.toJson(unusualStockSettings));
    }

    /**
     * 每次进入选股器，要显示上次离开时的标签
     */
    public static int getOptionScreenerListTab() {
        // Reads as 0 when no tab has been saved.
        return PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_OPTION_SCREENER_LIST_TAB), 0);
    }

    /**
     * The option screener and the stock screener keep their tab indices under different keys, so
     * setting one leaves the other unchanged.
     */
    public static void setOptionScreenerListTab(int tabIndex) {
        PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_OPTION_SCREENER_LIST_TAB), tabIndex);
    }

    /**
     * 每次进入选股器，要显示上次离开时的标签
     */
    public static int getStockScreenerListTab() {
        return PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_STOCK_SCREENER_LIST_TAB), 0);
    }

    public static void setStockScreenerListTab(int tabIndex) {
        PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_STOCK_SCREENER_LIST_TAB), tabIndex);
    }

    /**
     * Store Previous Hotspot Radar Current Content
     *
     * @param value The Current Content
     */
    public static void setHotspotRadarPreContent(String value) {
        // The current account UUID is appended to the constant before genKey. After an account
        // switch, the getter therefore finds only what that account stored, or an empty string.
        PrefUtil.putString(PrefUtil.genKey("discovery__", PREF_KEY_HOTSPOT_RADAR_PRE_CONTENT + AccountKernelModel.getUuid()), value);
    }

    /**
     * Get Previous Hotspot Radar Current Content
     *
     * @return The Current Content
     */
    public static String getHotspotRadarPreContent() {
        return PrefUtil.getString(PrefUtil.genKey("discovery__", PREF_KEY_HOTSPOT_RADAR_PRE_CONTENT + AccountKernelModel.getUuid()), "");
    }


    /**
     * Set Previous Hotspot Radar current ShowPopup Info
     *
     * @param value The Show Popup Info
     */
    public static void setHotspotRadarPreShowPopup(String value) {
        // Uses the same per-account keying as the content value, but a separate constant, so the
        // two strings never overwrite each other.
        PrefUtil.putString(PrefUtil.genKey("discovery__", PREF_KEY_HOTSPOT_RADAR_PRE_CONTENT_SHOW_POPUP + AccountKernelModel.getUuid()), value);
    }

    /**
     * Get Previous Hotspot Radar current ShowPopup Info
     *
     * @return The Show Popup Info
     */
    public static String getHotspotRadarPreShowPopup() {
        return PrefUtil.getString(PrefUtil.genKey("discovery__", PREF_KEY_HOTSPOT_RADAR_PRE_CONTENT_SHOW_POPUP + AccountKernelModel.getUuid()), "");
    }
}
