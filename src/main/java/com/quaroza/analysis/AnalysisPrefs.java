/*
 * Static getters and setters that store three analysis-screen settings through PrefUtil under
 * fixed keys. When nothing has been stored, reads return null for the search history, true for the
 * forward-PE flag and 0 for the chosen tab.
 */
package com.quaroza.analysis;

import base.stock.tools.io.PrefUtil;

public class AnalysisPrefs {

    public static final String PREF_KEY_VALUATION_SEARCH_HISTORY = "valuation_search_history";
    public static final String PREF_KEY_IS_FORWARD_PE = "is_forward_pe";
    public static final String PREF_KEY_TAB_CHOOSE = "tab_choose";

    /**
     * The whole history is kept as one string, so any splitting or joining of entries is up to the
     * caller.
     */
    public static void setValuationSearchHistory(String value) {
        PrefUtil.putString(PREF_KEY_VALUATION_SEARCH_HISTORY, value);
    }

    public static String getValuationSearchHistory() {
        return PrefUtil.getString(PREF_KEY_VALUATION_SEARCH_HISTORY, null);
    }

    public static void setIsForwardPe(Boolean value) {
        PrefUtil.putBoolean(PREF_KEY_IS_FORWARD_PE, value);
    }

    public static Boolean getIsForwardPe() {
        return PrefUtil.getBoolean(PREF_KEY_IS_FORWARD_PE, true);
    }

    public static void setTabChoose(int value) {
        PrefUtil.putInt(PREF_KEY_TAB_CHOOSE, value);
    }

    public static int getTabChoose() {
        return PrefUtil.getInt(PREF_KEY_TAB_CHOOSE, 0);
    }

}
