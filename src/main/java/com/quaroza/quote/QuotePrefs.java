/*
 * Persists quote-screen preferences through PrefUtil. Each value sits under a key built by
 * PrefUtil.genKey from a section prefix such as "setting__" or "stock_detail__" and one of the
 * constants below. Some keys also get the account uuid or a caller-supplied suffix, so values are
 * kept per user, per page, per region or per security type. Most methods are get/set pairs that
 * return a fixed default when nothing is stored, with lists and objects kept as GsonHelper JSON or
 * delimited strings. A few settings are held in static fields, loaded on first read and refreshed
 * by their setters, and watchlist cache writes are throttled by a static timestamp and
 * fingerprint.
 */
package com.quaroza.quote;

import android.text.TextUtils;

import base.stock.data.ChartPeriod;
import base.stock.data.contract.SecType;
import base.stock.tools.GsonHelper;
import base.stock.tools.StringUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.io.PrefUtil;

import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.account.AccountPermission;
import com.quaroza.kernel.data.quote.EarningEstimatePeriod;
import com.quaroza.kernel.data.quote.PortfolioGroup;
import com.quaroza.kernel.data.quote.PortfolioGroupType;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.data.user.PushSetting;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.quote.data.UsLv2DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Quote preferences
 */
public class QuotePrefs {

  private static final String PREF_KEY_WATCH_LIST_CACHE = "watch_list_cache";// Cache watchlist

  /**
   * Used with the account uuid appended after genKey, so each signed-in user keeps an own list of
   * portfolio groups.
   */
  private static final String PREF_KEY_LAST_GROUPS = "pref_key_last_groups";

  private static final String PREF_KEY_LAST_GROUP_ITEM = "pref_key_last_group_item";

  private static final String PREF_KEY_MARKET_SORT_ENABLE = "market_sort_enable";

  private static final String PREF_KEY_IS_WITH_OVERNIGHT = "is_with_overnight";

  private static final String PREF_KEY_IS_WITH_HOURTRADING = "is_with_hourtrading";

  private static final String PREF_KEY_PORTFOLIO_SORT_STATE = "portfolio_sort_state";

  private static final String PREF_KEY_PORTFOLIO_SORT_INDEX = "portfolio_sort_index";

  private static final String PREF_KEY_NOTICE_HK_FINANCE_TIPS = "notice_hk_finance_tips";

  private static final String PREF_KEY_FINANCE_TABLE_FLAG = "finance_table_flag";

  private static final String PREF_KEY_FAVORED_BROKERS = "pref_key_favored_brokers";

  private static final String PREF_KEY_TOURIST_PORTFOLIO = "tourist_portfolio";

  private static final String PREF_KEY_NOTICE_OPTION_LAST_TRADING_DAY =
      "is_notice_option_last_trading_day";

  private static final String PREF_KEY_NOTICE_HK_QUOTE_LEVEL = "notice_hk_quote_level";

  private static final String PREF_KEY_HAS_SEEN_SELECT_STOCK_PAGE = "has_seen_select_stock_page";

  private static final String PREF_KEY_US_LV2_TAPE_SOURCE = "pref_key_us_lv2_tape_source";

  private static final String PREF_KEY_STOCK_ORDER_BOOK_SELECTED_PERMISSION =
      "pref_key_stock_order_book_permission_selected";

  private static final String PREF_KEY_LAST_SEARCH_SHORT_ANALYSIS =
      "pref_key_last_search_short_analysis";

  private static final String PREF_KEY_COMPARE_STOCK = "pref_key_compare_stock";

  private static final String PREF_KEY_OPTION_ESTIMATE = "pref_key_option_estimate";

  private static final String PREF_KEY_OPTION_CHAIN_SCROLLABLE = "option_chain_scrollable";

  private static final String PREF_KEY_SHOWN_ADD_PORTFOLIO_TIPS = "shown_add_portfolio_tips";

  private static final String PREF_KEY_SHOWN_PRICE_CHANGE_ANIMATE = "shown_price_change_animate";

  /**
   * Public so other classes can build or observe the same "setting__" key; showOptionGuideForecast
   * and isShowOptionGuideForecast read and write it here.
   */
  public static final String PREF_KEY_OPTION_CHAIN_FORECAST_SWITCH =
      "option_chain_forecast_switch";

  private static final String PREF_KEY_SHOW_PORTFOLIO_THUMB = "show_portfolio_thumb";

  private static final String PREF_KEY_STOCK_PERIOD_ORDER = "pref_key_stock_period_order";

  private static final String PREF_KEY_ASTOCK_PERIOD_ORDER = "pref_key_astock_period_order";

  private static final String PREF_KEY_FUTURE_PERIOD_ORDER = "pref_key_future_period_order";

  private static final String PREF_KEY_PERIOD_TIME_ORDER = "pref_key_period_time_order";

  private static final String PREF_KEY_SELECTED_PERIOD = "pref_key_selected_period";

  private static final String PREF_KEY_SELECTED_FUT_PERIOD = "pref_key_selected_fut_period";

  private static final String PREF_KEY_SELECTED_BOND_PERIOD = "pref_key_selected_bond_period";

  private static final String PREF_KEY_SELECTED_CRYPTO_PERIOD = "pref_key_selected_crypto_period";

  private static final String PREF_KEY_LARGE_SCREEN_GUIDE = "pref_key_large_screen_guide";

  /**
   * Public key for the option chain display type, stored as an int by setOptionChainShowType.
   */
  public static final String PREF_KEY_OPTION_CHAIN_type = "option_chain_type";

  private static final String PREF_KEY_CASH_PERIOD = "cash_period";

  private static final String PREF_KEY_BALANCE_PERIOD = "balance_period";

  private static final String PREF_KEY_INCOME_PERIOD = "income_period";

  private static final String PREF_KEY_FINANCE_ANALYSIS_PERIOD = "finance_analysis_period";

  private static final String PREF_KEY_MAIN_BUSINESS_PERIOD = "main_business_period";

  private static final String PREF_KEY_PRICE_FORMAT = "pref_key_price_format";

  /**
   * The three valuation chart style keys are public because callers pass them into
   * putValuationChartStyle and getValuationChartStyle. Any other key is refused there.
   */
  public static final String PREF_KEY_VALUATION_CHART_STYLE_STOCK =
      "valuation_chart_style_stock";

  public static final String PREF_KEY_VALUATION_CHART_STYLE_INDEX =
      "valuation_chart_style_index";

  public static final String PREF_KEY_VALUATION_CHART_STYLE_INDUSTRY =
      "valuation_chart_style_industry";

  private static final String PREF_KEY_ASK_BID_BROKER = "ask_bid_broker";

  private static final String PREF_KEY_EARNING_ESTIMATE_PERIOD = "earning_estimate_period2";

  private static final String PREF_KEY_EARNING_ESTIMATE_DETAIL_PERIOD =
      "earning_estimate_detail_period";

  private static final String PREF_KEY_EARNING_ESTIMATE_DETAIL_TAB =
      "earning_estimate_detail_tab";

  private static final String PREF_KEY_ALERT_WHEN_DELETE_ALIAS = "alert_when_delete_alias";

  private static final String PREF_KEY_SHOW_STOCK_NEW_FUNCTION_GUIDE =
      "show_stock_new_function_guide";

  private static final String PREF_KEY_QUOTE_CONFIG = "quote_config";

  private static final String PREF_KEY_HOME_STOCK_TAB = "home_stock_tab";

  private static final String PREF_KEY_OPTION_CHAIN_LEFT_DAYS_SHOW =
      "pref_key_option_chain_left_days_show";

  private static final String PREF_KEY_OPTION_CHAIN_OLD_HIDE = "pref_key_option_chain_old_hide";

  private static final String PREF_KEY_QUOTE_SWITCH_NAVIGATION = "quote_switch_navigation";

  private static final String PREF_KEY_SHOW_ALIAS = "show_alias";

  private static final String PREF_KEY_ETF_LEVERAGE_FILTER = "etf_leverage_filter";

  private static final String PREF_KEY_FILTER_PRICE = "filter_price";

  private static final String PREF_KEY_FILTER_MARKET_CAPITAL = "filter_market_capital";

  private static final String PREF_KEY_FUTURE_TIPS_CLOSED = "future_tips_closed";

  private static final String PREF_KEY_MY_PAGE_GUIDE = "pref_key_my_page_guide";

  private static final String PREF_KEY_OPTION_IV_HISTORY = "option_iv_history";

  /**
   * Public key for the option week-mark flag, which defaults to true when unset.
   */
  public static final String PREF_KEY_OPTION_WEEK_MARK = "pref_key_option_week_mark";

  private static final String PREF_KEY_SHOW_OPTION_TRADE_LEVEL_DIALOG =
      "pref_key_option_show_trade_level_dialog";

  private static final String PREF_KEY_WATCHLIST_SEARCH_HISTORY = "watchlist_search_history";

  private static final String PREF_KEY_WATCHLIST_ITEM_MODE = "watchlist_item_mode";

  private static final String PREF_KEY_WATCHLIST_SORT_BY_SYMBOL = "watchlist_sort_by_symbol";

  private static final String PREF_KEY_US_DEPTH_DATA_MERGE = "us_depth_data_merge";

  private static final String PREF_KEY_HOME_INVEST_MARKET = "home_invest_market";

  private static final String PREF_KEY_FCN_SYMBOLS = "fcn_symbols";

  private static final String PREF_KEY_WATCHLIST_RECOMMEND = "watchlist_recommend";

  private static final String PREF_KEY_CRYPTO_ACCURACY = "crypto_accuracy_list";

  private static final String PREF_KEY_SHOW_OPTION_VOLUME_DIALOG = "show_option_volume_dialog";

  public static boolean isWithOvernight() {
    return false;
  }

  public static boolean isWithHourtrading() {
    return false;
  }

  /**
   * Price alerts count as enabled only when the overall push switch and the stock-alert switch of
   * the stored push settings are both on.
   */
  public static boolean isAppPriceAlertEnable() {
    PushSetting pushSetting = KernelPrefs.getPushSettings();
    return pushSetting.isPushSwitchOpen() && pushSetting.getPcStockAlertSwitch();
  }

  /**
   * Parses the user-scoped JSON list of groups. When the result is empty, it returns a new
   * one-element list holding an ALL group built from PortfolioGroupType.ALL's id and name, so
   * callers always get at least one group.
   */
  public static List<PortfolioGroup> getLastGroups() {
    final List<PortfolioGroup> last_groups = GsonHelper
        .listFromJson(PrefUtil.getString(PrefUtil.genKey(
            "setting__",
            PREF_KEY_LAST_GROUPS) + getUserName(), ""), PortfolioGroup.class);
    if (CollectionUtil.isEmpty(last_groups)) {
      final List<PortfolioGroup> defaultGroup = new ArrayList<>();
      final PortfolioGroup defalutGroupItem = new PortfolioGroup(
          PortfolioGroupType.ALL.getGroupId(),
          PortfolioGroupType.ALL.getName());
      defaultGroup.add(defalutGroupItem);
      return defaultGroup;
    }
    return last_groups;
  }

  public static void setLastGroups(List<PortfolioGroup> groups) {
    // Only lists with two or more groups are written. An empty or single-group list leaves the
    // previous stored value untouched, so getLastGroups keeps returning it. The list itself must
    // be non-null because size() is called on it.
    if (groups.size() > 1) {
      PrefUtil.putString(
          PrefUtil.genKey("setting__", PREF_KEY_LAST_GROUPS) + getUserName(),
          GsonHelper.toJson(groups));
    }
  }

  /**
   * Unlike the group list, the selected group key has no uuid suffix, so the choice is shared by
   * every account on the device. The default ALL item is returned when nothing is stored or when
   * PortfolioGroup.fromJson yields null.
   */
  public static PortfolioGroup getLastGroupItem() {
    final String last_group = PrefUtil.getString(PrefUtil.genKey(
        "setting__", PREF_KEY_LAST_GROUP_ITEM),
        "");
    if (TextUtils.isEmpty(last_group)) {
      return PortfolioGroup.getDefaultGroupItemALL();
    }
    final PortfolioGroup portfolioGroup = PortfolioGroup.fromJson(last_group);
    if (null == portfolioGroup) {
      return PortfolioGroup.getDefaultGroupItemALL();
    }
    return portfolioGroup;
  }

  /**
   * Writes the PortfolioGroup string form that getLastGroupItem later reads back with fromJson, so
   * the two formats must stay compatible.
   */
  public static void switchPortfolioGroup(PortfolioGroup lastGroup) {
    final String lastGroupStr = PortfolioGroup.toString(lastGroup);
    PrefUtil.putString(PrefUtil.genKey(
        "setting__", PREF_KEY_LAST_GROUP_ITEM),
        lastGroupStr);
  }

  public static void enableMarketSort(boolean sortEnable) {
    PrefUtil.putBoolean(PrefUtil.genKey(
        "setting__",
        PREF_KEY_MARKET_SORT_ENABLE),
        sortEnable);
  }

  /**
   * Market sorting is off until enableMarketSort(true) has been stored.
   */
  public static boolean isMarketSortEnable() {
    return PrefUtil.getBoolean(PrefUtil.genKey(
        "setting__",
        PREF_KEY_MARKET_SORT_ENABLE),
        false);
  }

  public static void setWithOvernight(boolean enabled) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_IS_WITH_OVERNIGHT), enabled);
  }

  public static void setWithHourtrading(boolean enabled) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_IS_WITH_HOURTRADING), enabled);
  }

  /**
   * Sort state and sort index are plain ints that default to 0. What each number means is decided
   * by the callers.
   */
  public static int getPortfolioSortState() {
    return PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_PORTFOLIO_SORT_STATE), 0);
  }

  public static void setPortfolioSortState(int sortState) {
    PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_PORTFOLIO_SORT_STATE), sortState);
  }

  public static int getPortfolioSortIndex() {
    return PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_PORTFOLIO_SORT_INDEX), 0);
  }

  public static void setPortfolioSortIndex(int index) {
    PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_PORTFOLIO_SORT_INDEX), index);
  }

  /**
   * Here the uuid is joined inside the genKey argument rather than appended after genKey as in
   * getLastGroups. Both give one flag per account, but the key shapes differ, so a setting must
   * always be read and written with the same form.
   */
  public static boolean isNoticeHKFinanceTips() {
    return PrefUtil.getBoolean(
        PrefUtil.genKey("account__",
            PREF_KEY_NOTICE_HK_FINANCE_TIPS + getUserName()),
        false);
  }

  public static void setNoticeHKFinanceTips(boolean shown) {
    PrefUtil.putBoolean(
        PrefUtil.genKey("account__",
            PREF_KEY_NOTICE_HK_FINANCE_TIPS + getUserName()),
        shown);
  }

  /**
   * Reads the current set, adds the flag, and rewrites the whole ";"-joined string only when the
   * flag is new, so a repeated call writes nothing. Because the set is a HashSet, the stored order
   * follows its iteration order, not insertion order: adding "c" to stored "a;b" may store
   * "b;c;a".
   */
  public static void setFinanceTableFlag(final String financeFlag) {
    final Set<String> financeTableFlags = getFinanceTableFlags();
    if (!financeTableFlags.contains(financeFlag)) {
      financeTableFlags.add(financeFlag);
      PrefUtil.putString(
          PrefUtil.genKey("finance_table__", PREF_KEY_FINANCE_TABLE_FLAG),
          TextUtils.join(";", financeTableFlags));
    }
  }

  /**
   * Mirror of setFinanceTableFlag: the string is rewritten only when the flag was present, so
   * clearing an absent flag changes nothing.
   */
  public static void clearFinanceTableFlag(final String financeFlag) {
    final Set<String> financeTableFlags = getFinanceTableFlags();
    if (financeTableFlags.contains(financeFlag)) {
      financeTableFlags.remove(financeFlag);
      PrefUtil.putString(
          PrefUtil.genKey("finance_table__", PREF_KEY_FINANCE_TABLE_FLAG),
          TextUtils.join(";", financeTableFlags));
    }
  }

  /**
   * Finance table flags are shared across accounts, since the key has no uuid.
   */
  public static Set<String> getFinanceTableFlags() {
    final String flags = PrefUtil
        .getString(PrefUtil.genKey("finance_table__",
            PREF_KEY_FINANCE_TABLE_FLAG), "");
    // Splitting on ";" must match the delimiter used by both mutators. Duplicate entries in the
    // stored string collapse into one set element.
    final String[] financeTableFlagArr = flags.split(";");
    if (CollectionUtil.isEmpty(financeTableFlagArr)) {
      return new HashSet<>();
    }
    // Returns a fresh mutable HashSet. The set and clear methods modify it and join it again, so
    // an immutable view would break them.
    return new HashSet<>(Arrays.asList(financeTableFlagArr));
  }

  public static Set<String> getFavoredBrokerList() {
    final String brokers = PrefUtil.getString(
        PrefUtil.genKey("account__",
            PREF_KEY_FAVORED_BROKERS),
        "");
    // Empty pieces are filtered out, so an empty stored string gives an empty set and "12,,34"
    // gives {"12","34"}.
    return StreamSupport.stream(Arrays.asList(brokers.split(",")))
        .filter(brokerId -> !TextUtils.isEmpty(brokerId))
        .collect(Collectors.toSet());
  }

  /**
   * The joining delimiter must stay "," to match the split in getFavoredBrokerList. The key sits
   * under the account prefix but carries no uuid, so it is shared between users.
   */
  public static void setFavoredBrokerList(Set<String> brokerList) {
    PrefUtil.putString(
        PrefUtil.genKey("account__",
            PREF_KEY_FAVORED_BROKERS),
        StringUtil.concat(brokerList, ","));
  }

  public static void setOptionEstimateShow(boolean isShow) {
    PrefUtil.putBoolean(PrefUtil.genKey(
        "setting__", PREF_KEY_OPTION_ESTIMATE), isShow);
  }

  /**
   * The option estimate is shown by default until false has been stored.
   */
  public static boolean isOptionEstimateShow() {
    return PrefUtil.getBoolean(PrefUtil.genKey(
        "setting__", PREF_KEY_OPTION_ESTIMATE), true);
  }

  public static void setOptionChainShowType(int type) {
    PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_OPTION_CHAIN_type), type);
  }

  public static int getOptionChainShowType() {
    return PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_OPTION_CHAIN_type), 0);
  }

  public static void setOptionWeekMarkShow(boolean isShow) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_OPTION_WEEK_MARK), isShow);
  }

  public static boolean isShowOptionWeekMark() {
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_OPTION_WEEK_MARK), true);
  }

  public static void setShowOptionTradeLevelDialog(boolean isShow) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_SHOW_OPTION_TRADE_LEVEL_DIALOG), isShow);
  }

  public static boolean isShowOptionTradeLevelDialog() {
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_SHOW_OPTION_TRADE_LEVEL_DIALOG), true);
  }

  /**
   * Writes the forecast switch under the public PREF_KEY_OPTION_CHAIN_FORECAST_SWITCH key. The
   * paired reader defaults to false.
   */
  public static void showOptionGuideForecast(boolean isShow) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__",
        PREF_KEY_OPTION_CHAIN_FORECAST_SWITCH), isShow);
  }

  public static boolean isShowOptionGuideForecast() {
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__",
        PREF_KEY_OPTION_CHAIN_FORECAST_SWITCH), false);
  }

  public static void showPriceChangeAnimate(boolean isShow) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__",
        PREF_KEY_SHOWN_PRICE_CHANGE_ANIMATE), isShow);
  }

  /**
   * The price change animation is enabled when no value has been stored.
   */
  public static boolean isShowPriceChangeAnimate() {
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__",
        PREF_KEY_SHOWN_PRICE_CHANGE_ANIMATE), true);
  }

  public static void setOptionChainScrollable(boolean scrollable) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_OPTION_CHAIN_SCROLLABLE),
        scrollable);
  }

  /**
   * The option chain is scrollable by default.
   */
  public static boolean isOptionChainScrollable() {
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_OPTION_CHAIN_SCROLLABLE),
        true);
  }

  /**
   * The string is stored as given. getTouristPortfolio returns it unchanged in place of its
   * comma-separated default list.
   */
  public static void setTouristPortfolio(String portfolios) {
    PrefUtil.putString(PrefUtil.genKey("tourist__", PREF_KEY_TOURIST_PORTFOLIO),
        portfolios);
  }

  // Time of the last watchlist cache write
  private static long cacheLastTimeStamp = 0;

  // Within this interval a write only happens when the leading markets changed
  private static final long CACHE_INTERVAL = 10 * 60 * 1000;

  /**
   * The minimum gap between writes: a write within 1,000 ms of the last one (inclusive) is dropped
   * without comparing content.
   */
  private static final long CACHE_INTERVAL_MIN = 1 * 1000;

  private static final int CACHE_MARKET_LIMIT = 20;// Number of markets compared for changes

  public static String hashWatchListCache;// Fingerprint of the leading markets last cached

  /**
   * Writes the watchlist cache at most once a second, and inside a ten-minute window only when the
   * leading 20 markets changed. Trace: a write at t=0 sets the clock. A call at t=800 ms is
   * dropped by the gap check. A call at t=5,000 with the same fingerprint is dropped. A call at
   * t=5,000 with reordered markets writes and moves the clock to 5,000. Any call after t=605,000
   * writes without a fingerprint check.
   */
  public static void setWatchListCache(String fingerPrint, Collection<StockMarket> markets) {
    final long currentTime = System.currentTimeMillis();
    // CACHE_INTERVAL is 600,000 ms and the comparison is inclusive. Calls beyond the window skip
    // both checks and always write.
    if (currentTime <= cacheLastTimeStamp + CACHE_INTERVAL) {
      if (currentTime <= cacheLastTimeStamp + CACHE_INTERVAL_MIN) {
        return;
      }

      // The fingerprint joins fullSymbol + "-" + index for the first CACHE_MARKET_LIMIT markets in
      // the collection's iteration order, with no separator between entries. Changes after the
      // 20th market do not alter it.
      String fakeHashTxt = StreamSupport.stream(markets)
          .limit(CACHE_MARKET_LIMIT)
          .map(stockMarket -> stockMarket.getFullSymbol() + "-" + stockMarket.getIndex())
          .collect(Collectors.joining());
      // Skipped calls do not advance cacheLastTimeStamp, so the window is always measured from the
      // last real write.
      if (fakeHashTxt.equals(hashWatchListCache)) {
        return;
      } else {
        // The fingerprint is updated only inside the window. A write after the window leaves
        // hashWatchListCache as it was, so the next in-window call compares against an older
        // fingerprint.
        hashWatchListCache = fakeHashTxt;
      }
    }
    // The key is the cache prefix plus the caller's fingerPrint and the user uuid, giving each
    // list and user its own slot. The whole collection is serialized, not just the markets used
    // for the fingerprint.
    PrefUtil.putString(PrefUtil.genKey("cache__", PREF_KEY_WATCH_LIST_CACHE)
        + fingerPrint + getUserName(), GsonHelper.toJson(markets));
    // The clock advances only after a successful write.
    cacheLastTimeStamp = currentTime;
  }

  /**
   * Reads from the same composed key as setWatchListCache, so fingerPrint must match the value
   * used when writing. GsonHelper parses the stored JSON back into markets.
   */
  public static List<StockMarket> getWatchListCache(String fingerPrint) {
    final String result = PrefUtil.getString(PrefUtil.genKey("cache__", PREF_KEY_WATCH_LIST_CACHE)
        + fingerPrint + getUserName(), "");
    return GsonHelper.listFromJson(result, StockMarket.class);
  }

  /**
   * When nothing is stored, the default symbol list depends on the KernelService isTradeUp flag. A
   * stored value always wins over either default.
   */
  public static String getTouristPortfolio() {
    final String defaultTouristPortfolio = KernelService.getAndroidService().isTradeUp()
        ? ".IXIC,.DJI,SPY" : "AAPL,TSLA,NVDA,MSFT";
    return PrefUtil.getString(PrefUtil.genKey("tourist__", PREF_KEY_TOURIST_PORTFOLIO),
        defaultTouristPortfolio);
  }

  /**
   * The account uuid from AccountKernelModel is the suffix that scopes per-user keys throughout
   * this class.
   */
  private static String getUserName() {
    return AccountKernelModel.getInstance().getUuid();
  }

  /**
   * There is one flag per user and per id, both appended to the key. It stays false until
   * firedNoticeOptionLastTradingDay sets it true, and nothing here resets it.
   */
  public static boolean isNoticeOptionLastTradingDay(final String id) {
    return PrefUtil.getBoolean(
        PrefUtil.genKey("account__", PREF_KEY_NOTICE_OPTION_LAST_TRADING_DAY
            + getUserName() + id), false);
  }

  public static void firedNoticeOptionLastTradingDay(final String id) {
    PrefUtil.putBoolean(
        PrefUtil.genKey("account__", PREF_KEY_NOTICE_OPTION_LAST_TRADING_DAY
            + getUserName() + id), true);
  }

  /**
   * The HK quote level notice flag is per user and defaults to false.
   */
  public static boolean isNoticeHKQuoteLevel() {
    return PrefUtil.getBoolean(
        PrefUtil.genKey("account__", PREF_KEY_NOTICE_HK_QUOTE_LEVEL + getUserName()), false);
  }

  public static void setNoticeHKQuoteLevel(boolean isShow) {
    PrefUtil.putBoolean(
        PrefUtil.genKey("account__", PREF_KEY_NOTICE_HK_QUOTE_LEVEL + getUserName()), isShow);
  }

  /**
   * This key sits under the account prefix but has no uuid suffix, so the flag is shared by all
   * users on the device.
   */
  public static void setHasSeenSelectStockPage(boolean isShow) {
    PrefUtil.putBoolean(
        PrefUtil.genKey("account__", PREF_KEY_HAS_SEEN_SELECT_STOCK_PAGE), isShow);
  }

  public static boolean hasSeenSelectStockPage() {
    return PrefUtil
        .getBoolean(PrefUtil.genKey("account__", PREF_KEY_HAS_SEEN_SELECT_STOCK_PAGE), false);
  }

  public static void enableAddPortfolioTips(boolean isShow) {
    PrefUtil.putBoolean(PrefUtil.genKey("account__", PREF_KEY_SHOWN_ADD_PORTFOLIO_TIPS),
        isShow);
  }

  /**
   * The add-portfolio tip shows by default until false is stored, and is not per user.
   */
  public static boolean isShowAddPortfolioTips() {
    return PrefUtil.getBoolean(PrefUtil.genKey("account__", PREF_KEY_SHOWN_ADD_PORTFOLIO_TIPS),
        true);
  }

  /**
   * Stores the source's toParams form. getUsLv2DataSource rebuilds it with fromParams, so the two
   * must round-trip.
   */
  public static void setUsLv2DataSource(UsLv2DataSource usLv2DataSource) {
    PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_US_LV2_TAPE_SOURCE),
        usLv2DataSource.toParams());
  }

  /**
   * When nothing is stored, the default Arca params are parsed, so an unset preference resolves to
   * the Arca source.
   */
  public static UsLv2DataSource getUsLv2DataSource() {
    final String usLv2ParamsStr = PrefUtil.getString(
        PrefUtil.genKey("account__", PREF_KEY_US_LV2_TAPE_SOURCE),
        UsLv2DataSource.Arca.toParams());
    return UsLv2DataSource.fromParams(usLv2ParamsStr);
  }

  /**
   * Stores a small JSON map, {"permission": permission.toString(), "size": quoteSize as a string},
   * under a key suffixed by region. Each region, with options kept apart from other contracts,
   * remembers its own order book choice. Example: a quote size of 10 is stored as "10".
   */
  public static void setOrderBookSelectedPermission(IBContract contract,
      AccountPermission permission, int quoteSize) {
    String suffix = getOrderBookPrefSuffix(contract);
    HashMap<String, String> map = new HashMap<>();
    map.put("permission", permission.toString());
    map.put("size", String.valueOf(quoteSize));
    PrefUtil.putString(PrefUtil.genKey("stock_detail__",
        PREF_KEY_STOCK_ORDER_BOOK_SELECTED_PERMISSION + suffix), GsonHelper.toJson(map));
  }

  /**
   * US and HK options get the region name plus "_option", while every other contract gets only the
   * region name. For a region named HK, a stock uses suffix "HK" and an option uses "HK_option".
   * Contracts of other regions share one slot per region whatever their type.
   */
  private static String getOrderBookPrefSuffix(IBContract contract) {
    String suffix;
    if (contract.isUsOption() || contract.isHKOption()) {
      suffix = contract.getRegion().name() + "_option";
    } else {
      suffix = contract.getRegion().name();
    }
    return suffix;
  }

  /**
   * Gson reads an untyped HashMap. Because the setter wrote every value as a string, callers
   * receive "size" as text and must parse it themselves.
   */
  public static HashMap<String, String> getOrderBookSelectedPermission(IBContract contract) {
    String suffix = getOrderBookPrefSuffix(contract);
    final String mapStr = PrefUtil.getString(
        PrefUtil.genKey("stock_detail__",
            PREF_KEY_STOCK_ORDER_BOOK_SELECTED_PERMISSION + suffix),
        "");
    return GsonHelper.fromJson(mapStr, HashMap.class);
  }

  /**
   * Stored under the "trade_settings__" prefix and defaults to true, so leveraged ETF filtering is
   * on until it is turned off.
   */
  public static void setLeverageFilterEnable(boolean enable) {
    PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", PREF_KEY_ETF_LEVERAGE_FILTER),
        enable);
  }

  public static boolean isLeverageFilterEnable() {
    return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", PREF_KEY_ETF_LEVERAGE_FILTER),
        true);
  }

  /**
   * The caller's from string is appended to the key, so each calling screen keeps its own price
   * filter flag, off by default.
   */
  public static boolean isFilterPrice(String from) {
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_FILTER_PRICE + from),
        false);
  }

  public static void setFilterPrice(boolean isFilter, String from) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_FILTER_PRICE + from),
        isFilter);
  }

  /**
   * Kept per caller like the price filter, using the from suffix, and defaults to false.
   */
  public static boolean isFilterMarketCapital(String from) {
    return PrefUtil
        .getBoolean(PrefUtil.genKey("setting__", PREF_KEY_FILTER_MARKET_CAPITAL + from),
            false);
  }

  public static void setFilterMarketCapital(boolean isFilter, String from) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_FILTER_MARKET_CAPITAL + from),
        isFilter);
  }

  /**
   * Reads the stored next-show time as a long. The caller supplies the value returned when nothing
   * has been stored.
   */
  public static long getFutureTipsShowTime(long defaultValue) {
    return PrefUtil.getLong(PrefUtil.genKey("stock_detail__",
        PREF_KEY_FUTURE_TIPS_CLOSED), defaultValue);
  }

  /**
   * Overwrites the timestamp that getFutureTipsShowTime returns; the value's units are whatever
   * the caller uses when comparing.
   */
  public static void putFutureTipsNextShowTime(long nextShowTime) {
    PrefUtil.putLong(PrefUtil.genKey("stock_detail__",
        PREF_KEY_FUTURE_TIPS_CLOSED), nextShowTime);
  }

  /**
   * A null contract is ignored, so the previous per-user search is kept.
   */
  public static void setLastShortSearch(IBContract contract) {
    if (contract != null) {
      PrefUtil.putString(
          PrefUtil.genKey("account__",
              PREF_KEY_LAST_SEARCH_SHORT_ANALYSIS + getUserName()),
          IBContract.toString(contract));
    }
  }

  /**
   * Returns IBContract.DEFAULT_HK_00001 whenever the stored string cannot be turned into a
   * contract, including when nothing has been stored yet.
   */
  public static IBContract getLastShortSearch() {
    final String lastSearchShort = PrefUtil.getString(
        PrefUtil.genKey("account__",
            PREF_KEY_LAST_SEARCH_SHORT_ANALYSIS + getUserName()),
        "");
    final IBContract contract = IBContract.fromString(lastSearchShort);
    if (contract != null) {
      return contract;
    }
    return IBContract.DEFAULT_HK_00001;
  }

  /**
   * The caller's key is appended to the constant, so each comparison context has its own list. The
   * contracts are serialized with IBContract.toString(List).
   */
  public static void saveCompareStock(String key, List<IBContract> contracts) {
    PrefUtil.putString(PrefUtil.genKey("stock_detail__", PREF_KEY_COMPARE_STOCK+key),
        IBContract.toString(contracts));
  }

  /**
   * When parsing gives an empty list, this returns Collections.emptyList(), which is immutable, so
   * callers must copy it before adding items.
   */
  public static List<IBContract> getCompareStock(String key) {
    final String compareStock = PrefUtil
        .getString(PrefUtil.genKey("stock_detail__", PREF_KEY_COMPARE_STOCK+key), "");
    final List<IBContract> contracts = IBContract.listFromString(compareStock);
    return CollectionUtil.isEmpty(contracts) ? Collections.emptyList() : contracts;
  }

  /**
   * Only the three public valuation style keys are accepted. Any other key returns without
   * writing, so unknown keys can never create new preferences here.
   */
  public static void putValuationChartStyle(String key, boolean style) {
    if (!(PREF_KEY_VALUATION_CHART_STYLE_STOCK.equals(key) || PREF_KEY_VALUATION_CHART_STYLE_INDEX
        .equals(key) || PREF_KEY_VALUATION_CHART_STYLE_INDUSTRY.equals(key))) {
      return;
    }
    PrefUtil.putBoolean(PrefUtil.genKey("stock_detail__", key), style);
  }

  /**
   * Unknown keys return true, the same as the default for an unset known key.
   */
  public static boolean getValuationChartStyle(String key) {
    if (PREF_KEY_VALUATION_CHART_STYLE_STOCK.equals(key) || PREF_KEY_VALUATION_CHART_STYLE_INDEX
        .equals(key) || PREF_KEY_VALUATION_CHART_STYLE_INDUSTRY.equals(key)) {
      return PrefUtil.getBoolean(PrefUtil.genKey("stock_detail__", key), true);
    }
    return true;
  }

  public static boolean isShowAskBidBroker() {
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_ASK_BID_BROKER), true);
  }

  public static void setShowAskBidBroker(boolean show) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_ASK_BID_BROKER), show);
  }

  /**
   * The price format key holds the thousands-separator flag, which is on by default.
   */
  public static boolean isSeparateThousandsEnable() {
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_PRICE_FORMAT), true);
  }

  public static void setSeparateThousands(boolean enable) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_PRICE_FORMAT), enable);
  }

  /**
   * Maps the stockType code to a key: 1 uses the future order, 3 the A-share order, 4 the time
   * order, and every other value, for example 2, the general stock order. getPeriods uses an
   * identical switch, so the two must be changed together.
   */
  public static void setPeriods(List<ChartPeriod> periods, int stockType) {
    String key;
    switch (stockType) {
      case 1:
        key = PREF_KEY_FUTURE_PERIOD_ORDER;
        break;
      case 3:
        key = PREF_KEY_ASTOCK_PERIOD_ORDER;
        break;
      case 4:
        key = PREF_KEY_PERIOD_TIME_ORDER;
        break;
      default:
        key = PREF_KEY_STOCK_PERIOD_ORDER;
        break;
    }
    PrefUtil.putString(PrefUtil.genKey("setting__", key), GsonHelper.toJson(periods));
  }

  /**
   * Reads the JSON period list stored by setPeriods under the same stockType-to-key mapping.
   */
  public static List<ChartPeriod> getPeriods(int stockType) {
    String key;
    switch (stockType) {
      case 1:
        key = PREF_KEY_FUTURE_PERIOD_ORDER;
        break;
      case 3:
        key = PREF_KEY_ASTOCK_PERIOD_ORDER;
        break;
      case 4:
        key = PREF_KEY_PERIOD_TIME_ORDER;
        break;
      default:
        key = PREF_KEY_STOCK_PERIOD_ORDER;
        break;
    }
    String content = PrefUtil.getString(PrefUtil.genKey("setting__", key), "");
    return GsonHelper.listFromJson(content, ChartPeriod.class);
  }

  /**
   * FUT, BOND and CC each have their own key, and all other security types, including null, share
   * the general selected-period key.
   */
  public static void setSelectedPeriod(ChartPeriod period, SecType secType) {
    String key;
    if (secType == SecType.FUT) {
      key = PREF_KEY_SELECTED_FUT_PERIOD;
    } else if (secType == SecType.BOND) {
      key = PREF_KEY_SELECTED_BOND_PERIOD;
    } else if (secType == SecType.CC) {
      key = PREF_KEY_SELECTED_CRYPTO_PERIOD;
    } else {
      key = PREF_KEY_SELECTED_PERIOD;
    }
    String value = GsonHelper.toJson(period);
    PrefUtil.putString(PrefUtil.genKey("setting__", key), value);
  }

  /**
   * Uses the same key choice as setSelectedPeriod. When parsing yields null, FUT falls back to
   * ChartPeriod.FUThourMinute and every other type, bond and crypto included, to
   * ChartPeriod.hourMinute.
   */
  public static ChartPeriod getSelectedPeriod(SecType secType) {
    String key;
    if (secType == SecType.FUT) {
      key = PREF_KEY_SELECTED_FUT_PERIOD;
    } else if (secType == SecType.BOND) {
      key = PREF_KEY_SELECTED_BOND_PERIOD;
    } else if (secType == SecType.CC) {
      key = PREF_KEY_SELECTED_CRYPTO_PERIOD;
    } else {
      key = PREF_KEY_SELECTED_PERIOD;
    }
    String content = PrefUtil.getString(PrefUtil.genKey("setting__", key), "");
    ChartPeriod period = GsonHelper.fromJson(content, ChartPeriod.class);
    ChartPeriod defaultValue = secType == SecType.FUT ? ChartPeriod.FUThourMinute
        : ChartPeriod.hourMinute;
    if (period == null) {
      return defaultValue;
    }
    return period;
  }

  /**
   * This guide is one-shot: it reads true until seenLargeScreenGuide stores false, and nothing
   * here sets it back.
   */
  public static boolean showLargeScreenGuide() {
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_LARGE_SCREEN_GUIDE),
        true);
  }

  public static void seenLargeScreenGuide() {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_LARGE_SCREEN_GUIDE), false);
  }

  /**
   * The argument is stored exactly as given, and showAlertWhenDeleteAlias inverts it. Passing true
   * therefore stops the alert, and with nothing stored the alert shows.
   */
  public static void setNotAlertWhenDeleteAlias(boolean show) {
    PrefUtil
        .putBoolean(PrefUtil.genKey("tiger_brokers", PREF_KEY_ALERT_WHEN_DELETE_ALIAS + getUserName()),
            show);
  }

  public static boolean showAlertWhenDeleteAlias() {
    return !PrefUtil
        .getBoolean(PrefUtil.genKey("tiger_brokers", PREF_KEY_ALERT_WHEN_DELETE_ALIAS + getUserName()),
            false);
  }

  /**
   * A tri-state cache: null means not yet loaded, otherwise it mirrors the stored per-user flag.
   */
  private static Boolean showStockAlias;

  /**
   * Writes both the preference and the in-memory value, so later reads do not return to PrefUtil.
   */
  public static void setShowStockAlias(boolean show) {
    PrefUtil.putBoolean(PrefUtil.genKey("tiger_brokers", PREF_KEY_SHOW_ALIAS + getUserName()), show);
    showStockAlias = show;
  }

  /**
   * Loads from PrefUtil only on the first read, defaulting to true. After that the static value is
   * returned for the rest of the process.
   */
  private static boolean showStockAlias() {
    if (showStockAlias == null) {
      showStockAlias = PrefUtil
          .getBoolean(PrefUtil.genKey("tiger_brokers", PREF_KEY_SHOW_ALIAS + getUserName()), true);
    }
    return showStockAlias;
  }

  public static boolean isShowStockAlias() {
    return showStockAlias();
  }

  /**
   * Follows the same lazy cache pattern as showStockAlias. The key is not per user and defaults to
   * true, so old chains are hidden until turned off.
   */
  private static Boolean hideOldOptionChain;

  public static void setOldOptionChainHide(boolean hide) {
    PrefUtil
        .putBoolean(PrefUtil.genKey("setting__", PREF_KEY_OPTION_CHAIN_OLD_HIDE), hide);
    hideOldOptionChain = hide;
  }

  public static boolean isOldOptionChainHide() {
    if (hideOldOptionChain == null) {
      hideOldOptionChain = PrefUtil
          .getBoolean(PrefUtil.genKey("setting__", PREF_KEY_OPTION_CHAIN_OLD_HIDE), true);
    }
    return hideOldOptionChain;
  }

  /**
   * Follows the same lazy cache pattern, with the left-days column shown by default.
   */
  private static Boolean showLeftDaysOptionChain;

  public static void setLeftDaysOptionChainShow(boolean show) {
    PrefUtil.putBoolean(
        PrefUtil.genKey("setting__", PREF_KEY_OPTION_CHAIN_LEFT_DAYS_SHOW), show);
    showLeftDaysOptionChain = show;
  }

  public static boolean isLeftDaysOptionChainShow() {
    if (showLeftDaysOptionChain == null) {
      showLeftDaysOptionChain = PrefUtil
          .getBoolean(PrefUtil.genKey("setting__", PREF_KEY_OPTION_CHAIN_LEFT_DAYS_SHOW),
              true);
    }
    return showLeftDaysOptionChain;
  }

  /**
   * A one-shot guide flag that stays true until setMyPageGuideSeen stores false.
   */
  public static boolean showMyPageGuide() {
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_MY_PAGE_GUIDE), true);
  }

  public static void setMyPageGuideSeen() {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_MY_PAGE_GUIDE), false);
  }

  /**
   * The IV history selection defaults to false.
   */
  public static boolean isOptionIVHistorySelected() {
    return PrefUtil
        .getBoolean(PrefUtil.genKey("setting__", PREF_KEY_OPTION_IV_HISTORY), false);
  }

  public static void setOptionIVHistorySelectState(boolean isShow) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_OPTION_IV_HISTORY),
        isShow);
  }

  /**
   * Stores the raw string per user. Its format is defined entirely by the callers.
   */
  public static void setSearchHistory(String input) {
    PrefUtil.putString(PrefUtil
        .genKey("account__", PREF_KEY_WATCHLIST_SEARCH_HISTORY + getUserName()), input);
  }

  public static String getSearchHistory() {
    return PrefUtil.getString(PrefUtil
            .genKey("account__", PREF_KEY_WATCHLIST_SEARCH_HISTORY + getUserName()),
        "");
  }

  public static void setShowStockNewFuncGuide(boolean show) {
    PrefUtil.putBoolean(
        PrefUtil.genKey("stock_detail__", PREF_KEY_SHOW_STOCK_NEW_FUNCTION_GUIDE), show);
  }

  /**
   * The new-function guide shows by default.
   */
  public static boolean isShowStockNewFuncGuide() {
    return PrefUtil.getBoolean(
        PrefUtil.genKey("stock_detail__", PREF_KEY_SHOW_STOCK_NEW_FUNCTION_GUIDE), true);
  }

  public static void setQuoteConfig(String value) {
    PrefUtil.putString(PrefUtil.genKey("stock_detail__", PREF_KEY_QUOTE_CONFIG), value);
  }

  /**
   * When nothing is stored, the default is a JSON array of home tab entries, each with name,
   * visible and removable fields.
   */
  public static String getQuoteConfig() {
    return PrefUtil.getString(PrefUtil.genKey("stock_detail__", PREF_KEY_QUOTE_CONFIG),
        "[{\"name\":\"Discover\",\"visible\":true,\"removable\":false},{\"name\":\"Watchlist\",\"visible\":true,\"removable\":false},{\"name\":\"Stocks\",\"visible\":true,\"removable\":true},{\"name\":\"Futures\",\"visible\":true,\"removable\":true},{\"name\":\"Funds\",\"visible\":true,\"removable\":true},{\"name\":\"Global\",\"visible\":true,\"removable\":true}]");
  }

  public static void setHomeStockTab(String value) {
    PrefUtil.putString(PrefUtil.genKey("stock_detail__", PREF_KEY_HOME_STOCK_TAB), value);
  }

  /**
   * Returns "US" when no home stock tab has been stored.
   */
  public static String getHomeStockTab() {
    return PrefUtil.getString(PrefUtil.genKey("stock_detail__", PREF_KEY_HOME_STOCK_TAB),
        "US");
  }

  public static void setQuoteSwitchNavigation(boolean show) {
    PrefUtil
        .putBoolean(PrefUtil.genKey("stock_detail__", PREF_KEY_QUOTE_SWITCH_NAVIGATION),
            show);
  }

  public static boolean isQuoteSwitchNavigation() {
    return PrefUtil
        .getBoolean(PrefUtil.genKey("stock_detail__", PREF_KEY_QUOTE_SWITCH_NAVIGATION),
            true);
  }

  /**
   * Stores the period's key string rather than its id. The getter converts the key back to an int
   * id.
   */
  public static void setEarningEstimatePeriod(String keyId) {
    PrefUtil
        .putString(PrefUtil.genKey("stock_detail__", PREF_KEY_EARNING_ESTIMATE_PERIOD),
            keyId);
  }

  /**
   * Falls back to the key for id 0 from EarningEstimatePeriod, then converts whatever key was read
   * to an id with getIdByKey.
   */
  public static int getEarningEstimatePeriod() {
    final String key = PrefUtil
        .getString(PrefUtil.genKey("stock_detail__", PREF_KEY_EARNING_ESTIMATE_PERIOD),
            EarningEstimatePeriod.Companion.getKeyByID(0));
    return EarningEstimatePeriod.Companion.getIdByKey(key);
  }

  public static void setEarningEstimateDetailPeriod(String keyId) {
    PrefUtil.putString(
        PrefUtil.genKey("stock_detail__", PREF_KEY_EARNING_ESTIMATE_DETAIL_PERIOD),
        keyId);
  }

  /**
   * Uses the same key-to-id conversion as getEarningEstimatePeriod, under a separate preference
   * for the detail view.
   */
  public static int getEarningEstimateDetailPeriod() {
    final String key = PrefUtil.getString(
        PrefUtil.genKey("stock_detail__",
            PREF_KEY_EARNING_ESTIMATE_DETAIL_PERIOD),
        EarningEstimatePeriod.Companion.getKeyByID(0));
    return EarningEstimatePeriod.Companion.getIdByKey(key);
  }

  /**
   * The income, finance analysis, balance and cash period ids are plain ints. Each getter returns
   * -1 when nothing has been stored.
   */
  public static void setIncomePeriodId(int id) {
    PrefUtil
        .putInt(PrefUtil.genKey("stock_detail__", PREF_KEY_INCOME_PERIOD),
            id);
  }

  public static int getIncomePeriodId() {
    return PrefUtil
        .getInt(PrefUtil.genKey("stock_detail__", PREF_KEY_INCOME_PERIOD),
            -1);
  }

  public static void setFinanceAnalysisPeriodId(int id) {
    PrefUtil
        .putInt(PrefUtil.genKey("stock_detail__", PREF_KEY_FINANCE_ANALYSIS_PERIOD),
            id);
  }

  public static int getFinanceAnalysisPeriodId() {
    return PrefUtil
        .getInt(PrefUtil.genKey("stock_detail__", PREF_KEY_FINANCE_ANALYSIS_PERIOD),
            -1);
  }

  public static void setBalancePeriodId(int id) {
    PrefUtil
        .putInt(PrefUtil.genKey("stock_detail__", PREF_KEY_BALANCE_PERIOD),
            id);
  }

  public static int getBalancePeriodId() {
    return PrefUtil
        .getInt(PrefUtil.genKey("stock_detail__", PREF_KEY_BALANCE_PERIOD),
            -1);
  }

  public static void setCashPeriodId(int id) {
    PrefUtil
        .putInt(PrefUtil.genKey("stock_detail__", PREF_KEY_CASH_PERIOD),
            id);
  }

  public static int getCashPeriodId() {
    return PrefUtil
        .getInt(PrefUtil.genKey("stock_detail__", PREF_KEY_CASH_PERIOD),
            -1);
  }

  /**
   * Stores the segment string as given, and the getter returns "" when it is unset.
   */
  public static void setMainBusinessPeriod(String segmentValue) {
    PrefUtil.putString(
        PrefUtil.genKey("stock_detail__", PREF_KEY_MAIN_BUSINESS_PERIOD),
        segmentValue);
  }

  public static String getMainBusinessPeriod() {
    return PrefUtil.getString(
        PrefUtil.genKey("stock_detail__", PREF_KEY_MAIN_BUSINESS_PERIOD),
        "");
  }

  /**
   * A public Integer cache that is null until the first read or write of the watchlist item mode.
   */
  public static Integer watchlistItemModeCache;

  /**
   * The cache is updated together with the stored value, so getWatchlistItemMode sees the new mode
   * at once.
   */
  public static void setWatchlistItemMode(int mode) {
    watchlistItemModeCache = mode;
    PrefUtil.putInt(PrefUtil.genKey("stock_detail__", PREF_KEY_WATCHLIST_ITEM_MODE), mode);
  }

  /**
   * Loads once with a default of -1, then serves the cached value.
   */
  public static int getWatchlistItemMode() {
    if (watchlistItemModeCache == null) {
      watchlistItemModeCache = PrefUtil.getInt(
          PrefUtil.genKey("stock_detail__", PREF_KEY_WATCHLIST_ITEM_MODE), -1);
    }
    return watchlistItemModeCache;
  }

  /**
   * The symbol sort mode is a plain int that defaults to 0.
   */
  public static void setWatchlistSortBySymbol(int sort) {
    PrefUtil.putInt(
        PrefUtil.genKey("stock_detail__", PREF_KEY_WATCHLIST_SORT_BY_SYMBOL), sort);
  }

  public static int getWatchlistSortBySymbol() {
    return PrefUtil
        .getInt(PrefUtil.genKey("stock_detail__", PREF_KEY_WATCHLIST_SORT_BY_SYMBOL), 0);
  }

  /**
   * The Boolean argument is unboxed for putBoolean, so passing null throws a NullPointerException.
   */
  public static void setUSDepthDataMerge(Boolean merge) {
    PrefUtil
        .putBoolean(PrefUtil.genKey("stock_detail__", PREF_KEY_US_DEPTH_DATA_MERGE), merge);
  }

  public static Boolean getUSDepthDataMerge() {
    return PrefUtil
        .getBoolean(PrefUtil.genKey("stock_detail__", PREF_KEY_US_DEPTH_DATA_MERGE), false);
  }

  /**
   * The home invest market and FCN symbols are stored as raw strings that default to "".
   */
  public static void setHomeInvestMarket(String value) {
    PrefUtil.putString(PrefUtil.genKey("stock_detail__", PREF_KEY_HOME_INVEST_MARKET),
        value);
  }

  public static String getHomeInvestMarket() {
    return PrefUtil.getString(PrefUtil.genKey("stock_detail__", PREF_KEY_HOME_INVEST_MARKET), "");
  }

  public static void setFCNSymbols(String value) {
    PrefUtil.putString(PrefUtil.genKey("stock_detail__", PREF_KEY_FCN_SYMBOLS), value);
  }

  public static String getFCNSymbols() {
    return PrefUtil.getString(PrefUtil.genKey("stock_detail__", PREF_KEY_FCN_SYMBOLS), "");
  }

  /**
   * A consume-once flag per user: the first call returns true and at once stores false, so every
   * later call returns false. Example: a new user gets true once, and the recommendation is never
   * offered again.
   */
  public static boolean newUserRecommendWatchList() {
    String key = PrefUtil.genKey("stock_detail__", PREF_KEY_WATCHLIST_RECOMMEND + getUserName());
    boolean isNewUser = PrefUtil.getBoolean(key, true);
    if (isNewUser) {
      PrefUtil.putBoolean(key, false);
    }
    return isNewUser;
  }

  /**
   * Stores false directly, so a later newUserRecommendWatchList call returns false without ever
   * offering the recommendation.
   */
  public static void ignoreRecommendWatchList() {
    String key = PrefUtil.genKey("stock_detail__", PREF_KEY_WATCHLIST_RECOMMEND + getUserName());
    PrefUtil.putBoolean(key, false);
  }

  /**
   * The crypto accuracy list is stored as a raw string that defaults to "".
   */
  public static void setCryptoAccuracyList(String value) {
    PrefUtil
        .putString(PrefUtil.genKey("stock_detail__", PREF_KEY_CRYPTO_ACCURACY), value);
  }

  public static String getCryptoAccuracyList() {
    return PrefUtil.getString(PrefUtil.genKey("stock_detail__", PREF_KEY_CRYPTO_ACCURACY), "");
  }

  /**
   * The setter and getter names differ, but both use the same key. The getter defaults to false.
   */
  public static void setShowOptionVolumeDialog(boolean isShow) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_SHOW_OPTION_VOLUME_DIALOG), isShow);
  }

  public static boolean isOptionVolumeDialogShown() {
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_SHOW_OPTION_VOLUME_DIALOG), false);
  }

  /** Stores a page's extra int setting under its own key, e.g. the finance table's selected product. */
  public static void setExt(String key, int value) {
    // The caller's key goes under the "setting__" prefix with no uuid suffix, so it must not
    // collide with any of the setting keys above.
    PrefUtil.putInt(PrefUtil.genKey("setting__", key), value);
  }

}
