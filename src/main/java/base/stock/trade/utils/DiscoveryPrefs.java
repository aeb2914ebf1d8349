/*
 * Reads and writes saved discovery, calendar and screener settings through PrefUtil, and keeps no
 * state of its own. Each getter and setter pair builds its key the same way, by passing a group
 * prefix and a name constant to PrefUtil.genKey, so the setter's value is read back by the
 * matching getter. If the two ever built different keys, reads would quietly fall back to the
 * default. Unset keys read as false for the calendar filters, 0 for the indexes and tabs, true for
 * pro mode and an empty string for the hotspot radar entries.
 */
package base.stock.trade.utils;

import base.stock.tools.io.PrefUtil;

import com.quaroza.kernel.oauth.AccountKernelModel;

public class DiscoveryPrefs {

    /**
     * Built with the account__ group here, then given to genKey again with the discovery__ group
     * in isProMode and setProMode. Both accessors must keep this same two-step construction to
     * address one stored value.
     */
    private static final String PREF_KEY_DISCOVERY_PRO_LITE = PrefUtil.genKey("account__", "discovery_pro_lite");
    private static final String PREF_KEY_PERIODICAL_RANK_INDEX = "pref_periodical_rank_period_index";
    private static final String PREF_KEY_ECONOMY_DATA_FILER = "pref_economy_data_filter";
    private static final String PREF_KEY_IMPORTANT_DATA_FILER = "pref_important_data_filter";
    private static final String PREF_KEY_OPPORTUNITY_POSITION = "pref_opportunity_position";
    private static final String PREF_KEY_OPTION_SCREENER_LIST_TAB = "pref_option_screener_list_tab";
    private static final String PREF_KEY_STOCK_SCREENER_LIST_TAB = "pref_stock_screener_list_tab";
    private static final String PREF_KEY_HOTSPOT_RADAR_PRE_CONTENT = "pref_hotspot_radar_pre_content";
    private static final String PREF_KEY_HOTSPOT_RADAR_PRE_CONTENT_SHOW_POPUP = "pref_hotspot_radar_pre_content_show_popup";

    private static final String PREF_KEY_UNUSUAL_STOCK_SETTINGS = "pref_key_unusual_stock_settings";
    private static final String PREF_KEY_PERIODICAL_STOCK_SETTINGS = "pref_key_periodical_stock_settings";

    /*
     * Calendar
     */
    public static boolean isFilterCalendarImportant() {
        // Unset means the important-only filter is off. The economy filter below shares the
        // economy_calendar group and differs only in its name constant.
        return PrefUtil.getBoolean(PrefUtil.genKey("economy_calendar", PREF_KEY_IMPORTANT_DATA_FILER), false);
    }

    public static void setFilterCalendarImportant(boolean enable) {
        PrefUtil.putBoolean(PrefUtil.genKey("economy_calendar", PREF_KEY_IMPORTANT_DATA_FILER), enable);
    }

    public static boolean isFilterCalendarEconomy() {
        return PrefUtil.getBoolean(PrefUtil.genKey("economy_calendar", PREF_KEY_ECONOMY_DATA_FILER), false);
    }

    public static void setFilterCalendarEconomy(boolean enable) {
        PrefUtil.putBoolean(PrefUtil.genKey("economy_calendar", PREF_KEY_ECONOMY_DATA_FILER), enable);
    }

    public static int getPeriodicalRankIndex() {
        // Returns 0 when nothing was saved. The setter stores any int as given, with no check
        // against the number of periods, so callers must keep it in range.
        return PrefUtil.getInt(PrefUtil.genKey("discovery__", PREF_KEY_PERIODICAL_RANK_INDEX), 0);
    }

    public static void setPeriodicalRankIndex(int index) {
        PrefUtil.putInt(PrefUtil.genKey("discovery__", PREF_KEY_PERIODICAL_RANK_INDEX), index);
    }

    public static boolean isProMode() {
        // Defaults to true, so a fresh install or cleared preferences start in pro mode until
        // setProMode(false) is stored.
        return PrefUtil.getBoolean(PrefUtil.genKey("discovery__", PREF_KEY_DISCOVERY_PRO_LITE), true);
    }

    public static void setProMode(boolean isProMode) {
        PrefUtil.putBoolean(PrefUtil.genKey("discovery__", PREF_KEY_DISCOVERY_PRO_LITE), isProMode);
    }

    public static int getOpportunityPosition() {
        // The opportunity position and both screener tab indexes live in the setting__ group,
        // default to 0 and are stored without bounds checks.
        return PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_OPPORTUNITY_POSITION), 0);
    }

    public static void setOpportunityPosition(int position) {
        PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_OPPORTUNITY_POSITION), position);
    }

    public static int getOptionScreenerListTab() {
        return PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_OPTION_SCREENER_LIST_TAB), 0);
    }

    public static void setOptionScreenerListTab(int pos) {
        PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_OPTION_SCREENER_LIST_TAB), pos);
    }

    public static int getStockScreenerListTab() {
        return PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_STOCK_SCREENER_LIST_TAB), 0);
    }

    public static void setStockScreenerListTab(int pos) {
        PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_STOCK_SCREENER_LIST_TAB), pos);
    }

    public static void setHotspotRadarPreContent(String key) {
        // The current account uuid is appended to the name before genKey, so each account gets its
        // own entry. A value saved under one uuid is not seen after switching to another, which
        // reads the default empty string instead.
        PrefUtil.putString(PrefUtil.genKey("discovery__", PREF_KEY_HOTSPOT_RADAR_PRE_CONTENT + AccountKernelModel.getUuid()), key);
    }

    public static String getHotspotRadarPreContent() {
        return PrefUtil.getString(PrefUtil.genKey("discovery__", PREF_KEY_HOTSPOT_RADAR_PRE_CONTENT + AccountKernelModel.getUuid()), "");
    }

    public static void setHotspotRadarPreShowPopup(String key) {
        // Held as a string in its own per-account key, separate from the pre-content value; an
        // empty result means nothing was saved for the current account.
        PrefUtil.putString(PrefUtil.genKey("discovery__", PREF_KEY_HOTSPOT_RADAR_PRE_CONTENT_SHOW_POPUP + AccountKernelModel.getUuid()), key);
    }

    public static String getHotspotRadarPreShowPopup() {
        return PrefUtil.getString(PrefUtil.genKey("discovery__", PREF_KEY_HOTSPOT_RADAR_PRE_CONTENT_SHOW_POPUP + AccountKernelModel.getUuid()), "");
    }
}
