/*
 * Persists whether the option indicator charts are expanded, as one boolean preference.
 */
package com.quaroza.quote;

import base.stock.tools.io.PrefUtil;

public class QuoteUIPrefs {

  private static final String PREF_KEY_OPTION_INDEX_CHARTS = "option_index_charts";

  /**
   * False until setOptionIndexExpand stores a value under the same generated key.
   */
  public static boolean isOptionIndexExpanded() {
    return PrefUtil.getBoolean(
        PrefUtil.genKey("stock_chart__",
            PREF_KEY_OPTION_INDEX_CHARTS), false);
  }

  public static void setOptionIndexExpand(boolean expand) {
    PrefUtil.putBoolean(PrefUtil.genKey("stock_chart__",
        PREF_KEY_OPTION_INDEX_CHARTS), expand);
  }
}
