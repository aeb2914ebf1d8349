/*
 * Stores and reads the app's UI preferences through PrefUtil: theme choice and scheduled night
 * switching, edition (Pro or Lite), search history, one-time tips and guide counters, calendar
 * filters, A/B test groups and chart or logo display switches. Most methods are a getter and
 * setter pair over one key built with PrefUtil.genKey, and several keys append the account uuid so
 * each logged-in account keeps its own value. Two in-memory caches, indexCurrentTheme and
 * showStockLogoCache, front stored values. They stay in step only when their own setters are used.
 * The shimmer colours are cached lazily from the current theme and the red-down setting.
 */
package com.quaroza.stock;

import android.app.UiModeManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import base.stock.Contexts;
import base.stock.tools.GsonHelper;
import base.stock.tools.ResourceUtil;
import base.stock.tools.Volatiles;
import base.stock.tools.io.PrefUtil;

import com.google.gson.reflect.TypeToken;
import com.quaroza.common.ui.R;
import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.Api;
import com.quaroza.kernel.data.config.EconomicCalendarRegion;
import com.quaroza.kernel.data.quote.BaseQuoteTime;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.stock.data.ExtremeScenarioRead;
import com.quaroza.stock.ui.ThemeManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * 基础 UI 偏好设置.
 */

public class BaseUIPrefs {

    private static final String PREF_KEY_SETTING_PRO_LITE = "setting_pro_lite";
    /**
     * Legacy account-wide flag, read only as a fallback by getConfigVersionSynced when no
     * per-account version has been stored.
     */
    private static final String PREF_KEY_SETTING_PRO_LITE_SYNC = PrefUtil.genKey("account__", "setting_config_synced");
    private static final String PREF_KEY_CONFIG_VERSION_SYNCED = "config_version_synced";

    private static final String PREF_KEY_SETTING_THEME = "pref_setting_theme";
    private static final String PREF_KEY_FOLLOW_SYSTEM_THEME = "follow_system_theme";             // 是否跟随系统主题

    private static final String PREF_KEY_AUTO_CHANGE_SKIN = "auto_change_skin";                   // 是否定时切换主题
    private static final String PREF_KEY_CHANGE_SKIN_PERIOD = "change_skin_period";               // 定时切换主题时设置的时间段
    private static final String PREF_KEY_NIGHT_SKIN_INDEX = "night_skin_index";                   // 定时切换主题时使用的夜间主题

    private static final String PREF_KEY_AUTO_SET_LANGUAGE = "notice_auto_set_language";
    private static final String PREF_KEY_NEW_COMER_WELFARE_DIALOG = "new_comer_welfare_dialog";
    private static final String PREF_KEY_NEW_COMER_WELFARE_CLOSE = "new_comer_welfare_close";
    private static final String PREF_KEY_STOCK_DETAIL_COMPANY_ACTION_ALARMED = "stock_detail_company_action_alarmed";
    private static final String PREF_KEY_STOCK_DETAIL_COMPANY_ACTION_CLOSED = "stock_detail_company_action_closed";
    private static final String PREF_KEY_STOCK_DETAIL_CHART_PRICE_LINE = "setting_stock_detail_chart_price_line_";

    private static final String PREF_KEY_CALENDAR_FILTER = "pref_filter";
    private static final String PREF_KEY_FILTER_DATA = "pref_filter_data";
    private static final String PREF_KEY_PERIOD_DATA = "pref_period";

    private static final String PREF_KEY_ABTEST_PREFIX = "abtest_";
    private static final String PREF_KEY_ABTEST_PREFIX_ON_TEST = "abtest_test_";
    private static final String PREF_KEY_RI_GUIDE_TIMES = "pref_ri_guide_times";
    private static final String PREF_KEY_SHOW_FRACTIONAL_SHARES = "pref_fractional_shares_show_popwindow";
    private static final String PREF_KEY_SHOW_STOCK_LOGO = "show_stock_logo";
    private static final String PREF_KEY_PORTFOLIO_NEWER_GUIDE_STATE = "portfolio_newer_guide_state";
    private static final String PREF_KEY_EXTREME_SCENARIO_READ = "extreme_scenario_read";

    public static final String CONFIG_EDITION_PRO = "Pro";
    public static final String CONFIG_EDITION_LITE = "Lite";
    public static final String PREF_KEY_IPO_WECHAT_TIP = "ipo_wechat_tip";
    private static final String PREF_KEY_SEARCH_HISTORY = "pref_key_search_history";

    /**
     * Stored in the same comma-separated hour,minute,hour,minute form that saveChangeSkinPeriod
     * writes: night starts at 23:00 and ends at 08:00.
     */
    private static final String DEFAULT_NIGHT_SKIN_PERIOD = "23,00,08,00";
    /**
     * Lazily filled shimmer colours; 0 means not yet computed, see getPortfolioShimmerColor.
     */
    @ColorInt
    private static int riseShimmer;
    @ColorInt
    private static int downShimmer;

    /**
     * The key carries the account uuid, so each account has a separate history string; the value
     * is stored as given, without parsing.
     */
    public static void setSearchHistory(String history) {
        PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_SEARCH_HISTORY + AccountKernelModel.getUuid()), history);
    }

    public static String getSearchHistory() {
        return PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_SEARCH_HISTORY + AccountKernelModel.getUuid()), "");
    }

    @Deprecated
    public static boolean isConfigSynced() {
        return PrefUtil.getBoolean(PREF_KEY_SETTING_PRO_LITE_SYNC, false);
    }

    @Deprecated
    public static void setConfigSynced() {
        PrefUtil.putBoolean(PREF_KEY_SETTING_PRO_LITE_SYNC, true);
    }

    /**
     * A stored 0 with the legacy flag set is reported as version 1, so accounts marked synced
     * before per-account versions existed are treated as already at version 1.
     */
    public static int getConfigVersionSynced() {
        int version = PrefUtil.getInt(PrefUtil.genKey("account__", PREF_KEY_CONFIG_VERSION_SYNCED + AccountKernelModel.getUuid()), 0);
        if (version == 0 && isConfigSynced()) {
            return 1;
        }
        return version;
    }

    public static void setConfigVersionSynced(int version) {
        PrefUtil.putInt(PrefUtil.genKey("account__", PREF_KEY_CONFIG_VERSION_SYNCED + AccountKernelModel.getUuid()), version);
    }

    public static void setProLite(boolean isPro) {
        PrefUtil.putBoolean(PrefUtil.genKey("account__", PREF_KEY_SETTING_PRO_LITE), isPro);
    }

    /**
     * When nothing has been stored, the default is Pro for the CHN app or the SGP or CHN region,
     * and Lite otherwise.
     */
    public static boolean isProVersion() {
        return PrefUtil.getBoolean(
                PrefUtil.genKey("account__", PREF_KEY_SETTING_PRO_LITE),
                KernelService.getAndroidService().isCHNApp() || Volatiles.isSgpRegion() || Volatiles.isCHNRegion());
    }

    /**
     * 新手礼包
     */
    public static void setNewComerWelfareDialogShown() {
        String sharedKey = PrefUtil.genKey("open_account__", PREF_KEY_NEW_COMER_WELFARE_DIALOG + AccountKernelModel.getUuid());
        PrefUtil.putBoolean(sharedKey, true);
    }

    public static boolean isNewComerWelfareDialogShown() {
        return PrefUtil.getBoolean(PrefUtil.genKey("open_account__", PREF_KEY_NEW_COMER_WELFARE_DIALOG + AccountKernelModel.getUuid()), false);
    }

    /**
     * Returns -1 when this account has never stored a state, so callers can tell unset from any
     * saved value.
     */
    public static int getNewGuideShowState() {
        return PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_PORTFOLIO_NEWER_GUIDE_STATE + getUserName()), -1);
    }

    public static void setNewGuideShowState(int isShow) {
        PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_PORTFOLIO_NEWER_GUIDE_STATE + getUserName()), isShow);
    }

    /**
     * 新股VIP 公众号
     */
    public static void closeIpoWechatTip() {
        PrefUtil.putLong(PrefUtil.genKey("account__", PREF_KEY_IPO_WECHAT_TIP + getUserName()), BaseQuoteTime.serverTime);
    }

    /**
     * True when the tip was closed more than three days ago by server time; 24 * 3600 * 1000 * 3 =
     * 259,200,000 ms, which fits in an int. Never closed leaves 0 stored, so the tip shows as soon
     * as serverTime passes that span.
     */
    public static boolean isShowIpoWechatTip() {
        long l = PrefUtil.getLong(PrefUtil.genKey("account__", PREF_KEY_IPO_WECHAT_TIP + getUserName()), 0L);
        return (l + (24 * 3600 * 1000 * 3)) < BaseQuoteTime.serverTime;
    }

    /**
     * 判断系统是否是深色主题
     */
    public static boolean isSystemDarkTheme() {
        // Reads the system UI mode, not the app setting; any mode other than MODE_NIGHT_YES,
        // including auto, counts as not dark.
        UiModeManager uiModeManager = (UiModeManager) Contexts.getContext().getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    /**
     * 是否跟随系统主题
     */
    public static boolean isFollowSystemTheme() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_FOLLOW_SYSTEM_THEME), false);
    }

    public static void setFollowSystemTheme(boolean follow) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_FOLLOW_SYSTEM_THEME), follow);
    }

    /**
     * 定时切换主题
     */
    public static boolean isOpenAutoChangeSkin() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_AUTO_CHANGE_SKIN), false);
    }

    public static void setAutoChangeSkin(boolean autoChange) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_AUTO_CHANGE_SKIN), autoChange);
    }

    /**
     * Any stored value other than 1 is returned as 1, as is the default, so callers always receive
     * 1 whatever setNightSkin wrote.
     */
    public static int getNightSkinIndex() {
        int index = PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_NIGHT_SKIN_INDEX), 1);
        if (index != 1) {
            return 1;
        }
        return index;
    }

    public static void setNightSkin(int themeIndex) {
        PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_NIGHT_SKIN_INDEX), themeIndex);
    }

    /**
     * 当前显示主题
     */
    private static int indexCurrentTheme = computeCurrentTheme();

    public static int getCurrentDisplayTheme() {
        return indexCurrentTheme;
    }

    /**
     * Only resets the in-memory cache; the saved preference is untouched, so the next
     * computeAndSetCurrentTheme reports a change if the saved value differs from the default.
     */
    public static void resetIndexCurrentTheme() {
        indexCurrentTheme = ThemeManager.PREF_VALUE_THEME_DEFAULT;
    }

    /**
     * 获取保存的主题
     */
    public static int getCurrentSavedTheme() {
        return PrefUtil.getInt(
                PrefUtil.genKey("setting__", PREF_KEY_SETTING_THEME),
                ThemeManager.PREF_VALUE_THEME_DEFAULT
        );
    }

    public static int computeCurrentTheme() {
        return getCurrentSavedTheme();
    }

    /**
     * Compares the saved theme with the cached one before writing it back. Example: cache 0, saved
     * 2 gives true and the cache becomes 2. A saved value outside 0 to 2 is ignored by
     * setCurrentDisplayTheme, so the cache keeps its old value.
     */
    public static boolean computeAndSetCurrentTheme() {
        int currentTheme = computeCurrentTheme();
        boolean changeTheme = !(currentTheme == indexCurrentTheme);
        setCurrentDisplayTheme(currentTheme);
        return changeTheme;
    }

    public static void setCurrentDisplayTheme(int useTheme) {
        // Only theme values 0, 1 and 2 are accepted; anything else leaves the preference, the
        // cache and the night mode unchanged.
        if (useTheme == 0 ||
                useTheme == 1 ||
                useTheme == 2) {
            PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_SETTING_THEME), useTheme);
            // Choosing 0 or 1 by hand turns off scheduled switching; only value 2 keeps it on.
            if (useTheme != 2) {
                // 改变独立开关暗/亮模式时
                setAutoChangeSkin(false);
            }
            // The cache is re-read from the preference just written, not taken from the argument,
            // so it always matches storage.
            indexCurrentTheme = computeCurrentTheme();
            // Only in the TradeUp build is AppCompat's process-wide night mode set, following
            // whatever ThemeManager.isLightMode reports after the new theme is stored.
            if (KernelService.getAndroidService().isTradeUp()) { // trade up 的逻辑
                if (ThemeManager.isLightMode()) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                }
            }
        }
    }

    public static boolean isAutoSetLanguage() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_AUTO_SET_LANGUAGE), true);
    }

    public static void autoSetLanguage(boolean autoSetLanguage) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_AUTO_SET_LANGUAGE), autoSetLanguage);
    }

    private static String getUserName() {
        return AccountKernelModel.getUuid();
    }

    /**
     * Pads each part to two digits. Example: "8", "5" gives "08:05". Non-numeric text makes
     * Integer.parseInt throw NumberFormatException.
     */
    private static String convert24Format(String hour, String min) {
        int nHour = Integer.parseInt(hour);
        int nMin = Integer.parseInt(min);
        String strHour, strMin;
        strHour = nHour <= 9 ? "0" + nHour : Integer.toString(nHour);
        strMin = nMin <= 9 ? "0" + nMin : Integer.toString(nMin);
        return strHour + ":" + strMin;
    }

    public static void saveChangeSkinPeriod(int hourStart, int minStart, int hourEnd, int minEnd) {
        String value = TextUtils.join(",", new String[]{String.valueOf(hourStart), String.valueOf(minStart), String.valueOf(hourEnd), String.valueOf(minEnd)});
        PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_CHANGE_SKIN_PERIOD), value);
    }

    /**
     * Example: stored "23,0,8,0" gives "23:00-08:00". A value that does not split into exactly
     * four parts falls back to the same default text.
     */
    public static String getChangeSkinPeriodString() {
        String value = PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_CHANGE_SKIN_PERIOD), DEFAULT_NIGHT_SKIN_PERIOD);
        if (!TextUtils.isEmpty(value)) {
            String[] changePeriod = value.split(",");
            if (changePeriod.length == 4) {
                return convert24Format(changePeriod[0], changePeriod[1]) + "-" + convert24Format(changePeriod[2], changePeriod[3]);
            }
        }
        return "23:00-08:00";
    }

    /**
     * When the stored value does not have four parts the array stays {0, 0, 0, 0}; non-numeric
     * parts throw from Integer.parseInt.
     */
    public static int[] getChangeSkinPeriod() {
        int[] period = new int[4];
        String value = PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_CHANGE_SKIN_PERIOD), DEFAULT_NIGHT_SKIN_PERIOD);
        if (!TextUtils.isEmpty(value)) {
            String[] changePeriod = value.split(",");
            if (changePeriod.length == 4) {
                for (int idx = 0; idx < 4; idx++) {
                    period[idx] = Integer.parseInt(changePeriod[idx]);
                }
            }
        }
        return period;
    }

    /**
     * The first pair is the night start, named stop, and the second the night end, named start,
     * both as hour*100+minute. With the default 2300 and 800, stop > start, so the window wraps
     * midnight: 23:30 and 07:59 are inside, 12:00 is not. A period like 01:00 to 05:00 uses the
     * plain range, 100 to 499. An all-zero period is never night.
     */
    public static boolean isDuringNightPeriod() {
        int[] changePeriod = getChangeSkinPeriod();
        boolean isDuringNightTime = false;
        if (changePeriod.length == 4) {
            int stop = changePeriod[0] * 100 + changePeriod[1];
            int start = changePeriod[2] * 100 + changePeriod[3];
            // Uses the device's default time zone, so the window follows local wall-clock time.
            DateTime dateTime = DateTime.now(DateTimeZone.forID(TimeZone.getDefault().getID()));
            int currentTime = dateTime.getHourOfDay() * 100 + dateTime.getMinuteOfHour();
            if (stop > start) {
                isDuringNightTime = (currentTime >= stop && currentTime <= 2400) || (currentTime >= 0 && currentTime < start);
            } else {
                isDuringNightTime = currentTime >= stop && currentTime < start;
            }
        }
        return isDuringNightTime;
    }

    public static boolean isCompanyActionAlarmed(String symbol) {
        return PrefUtil.getBoolean(PrefUtil.genKey("stock_detail__", PREF_KEY_STOCK_DETAIL_COMPANY_ACTION_ALARMED + symbol), false);
    }

    public static void putCompanyActionAlarmed(String symbol) {
        PrefUtil.putBoolean(PrefUtil.genKey("stock_detail__", PREF_KEY_STOCK_DETAIL_COMPANY_ACTION_ALARMED + symbol), true);
    }

    public static boolean isCompanyActionClosed(String symbol) {
        return PrefUtil.getBoolean(PrefUtil.genKey("stock_detail__", PREF_KEY_STOCK_DETAIL_COMPANY_ACTION_CLOSED + symbol), false);
    }

    public static void putCompanyActionClosed(String symbol) {
        PrefUtil.putBoolean(PrefUtil.genKey("stock_detail__", PREF_KEY_STOCK_DETAIL_COMPANY_ACTION_CLOSED + symbol), true);
    }

    /**
     * Writes false to the same key putCompanyActionClosed sets, undoing it for that symbol only.
     */
    public static void putCompanyActionOpen(String symbol) {
        PrefUtil.putBoolean(PrefUtil.genKey("stock_detail__", PREF_KEY_STOCK_DETAIL_COMPANY_ACTION_CLOSED + symbol), false);
    }

    public static void setExtremeScenarioRead(List<ExtremeScenarioRead> extremeScenarioReadList) {
        // A null list is stored as an empty string, which getExtremeScenarioRead turns back into
        // null.
        PrefUtil.putString(PREF_KEY_EXTREME_SCENARIO_READ, extremeScenarioReadList == null ? "" : GsonHelper.toJson(extremeScenarioReadList));
    }

    public static List<ExtremeScenarioRead> getExtremeScenarioRead() {
        String json = PrefUtil.getString(PREF_KEY_EXTREME_SCENARIO_READ, "");
        if (!TextUtils.isEmpty(json)) {
            // TypeToken keeps the ArrayList element type that Gson needs to build
            // ExtremeScenarioRead objects rather than generic maps.
            Type listType = new TypeToken<ArrayList<ExtremeScenarioRead>>() {
            }.getType();
            return GsonHelper.fromJson(json, listType);
        }
        return null;
    }

    public static void setAbtestGroup(String token, String group) {
        // Test and production APIs use separate key prefixes, so groups fetched in one environment
        // never answer lookups in the other.
        PrefUtil.putString((Api.isTest() ? PREF_KEY_ABTEST_PREFIX_ON_TEST : PREF_KEY_ABTEST_PREFIX) + token, group);
    }

    @Nullable
    public static String getAbtestGroup(String token) {
        // Returns null when no group has been stored for the token.
        return PrefUtil.getString(
                (Api.isTest() ? PREF_KEY_ABTEST_PREFIX_ON_TEST : PREF_KEY_ABTEST_PREFIX) + token, null);
    }

    public static boolean showStockDetailChartPriceLine() {
        return showStockDetailChartPriceLine(isProVersion() ? CONFIG_EDITION_PRO : CONFIG_EDITION_LITE);
    }

    /**
     * An empty edition means the current edition; any other text is used as given in the key.
     * Missing values default to showing the line.
     */
    public static boolean showStockDetailChartPriceLine(String edition) {
        if (TextUtils.isEmpty(edition)) {
            edition = isProVersion() ? CONFIG_EDITION_PRO : CONFIG_EDITION_LITE;
        }
        return PrefUtil.getBoolean(
                PrefUtil.genKey("stock_chart__", PREF_KEY_STOCK_DETAIL_CHART_PRICE_LINE + edition),
                true
        );
    }

    public static void putStockDetailChartPriceLine(String edition, boolean show) {
        // Unlike the getter, any value other than "Pro" or "Lite" is replaced by the current
        // edition, so writes only ever reach the two edition keys.
        if (TextUtils.isEmpty(edition) || !(CONFIG_EDITION_PRO.equals(edition) || CONFIG_EDITION_LITE.equals(edition))) {
            edition = isProVersion() ? CONFIG_EDITION_PRO : CONFIG_EDITION_LITE;
        }
        PrefUtil.putBoolean(
                PrefUtil.genKey("stock_chart__", PREF_KEY_STOCK_DETAIL_CHART_PRICE_LINE + edition),
                show
        );
    }

    public static List<EconomicCalendarRegion> getCalendarFilterRegions() {
        // This key is built by plain concatenation rather than PrefUtil.genKey, unlike the other
        // calendar keys below.
        String json = PrefUtil.getString("calendar_" + PREF_KEY_CALENDAR_FILTER, "");
        return GsonHelper.listFromJson(json, EconomicCalendarRegion.class);
    }

    public static void setCalendarFilterRegions(List<EconomicCalendarRegion> cities) {
        // A null list is stored as an empty string.
        PrefUtil.putString("calendar_" + PREF_KEY_CALENDAR_FILTER, cities == null ? "" :
                GsonHelper.toJson(cities));
    }

    public static void setCalendarFilterData(String filterData) {
        PrefUtil.putString(PrefUtil.genKey("calendar_", PREF_KEY_FILTER_DATA), filterData);
    }

    public static String getCalendarFilterData() {
        return PrefUtil.getString(PrefUtil.genKey("calendar_", PREF_KEY_FILTER_DATA), "");
    }

    public static void setCalendarPeriodData(String filterData) {
        PrefUtil.putString(PrefUtil.genKey("calendar_", PREF_KEY_PERIOD_DATA), filterData);
    }

    public static String getCalendarPeriodData() {
        // Defaults to "week" when no period has been stored.
        return PrefUtil.getString(PrefUtil.genKey("calendar_", PREF_KEY_PERIOD_DATA), "week");
    }

    private static int getRIGuideTimes() {
        return PrefUtil.getInt(
                PrefUtil.genKey("guide_", PREF_KEY_RI_GUIDE_TIMES), 0);
    }

    public static boolean shouldRIGuideShown() {
        // The guide is shown until setRIGuideTimesAutoAdd has been called three times, counts 0, 1
        // and 2.
        return getRIGuideTimes() < 3;
    }

    /**
     * Read-then-write increment of the stored count; two callers racing can both write the same
     * value.
     */
    public static void setRIGuideTimesAutoAdd() {
        int times = getRIGuideTimes();
        PrefUtil.putInt(
                PrefUtil.genKey("guide_", PREF_KEY_RI_GUIDE_TIMES),
                (times + 1)
        );
    }

    /**
     * Each call adds one to the stored count of times the fractional-shares window was shown;
     * getFractionalSharesPopWindow returns 0 before the first call.
     */
    public static void setFractionalSharesPopWindow() {
        int num = getFractionalSharesPopWindow();
        PrefUtil.putInt(PrefUtil.genKey("stock_detail__", PREF_KEY_SHOW_FRACTIONAL_SHARES), num + 1);
    }

    public static int getFractionalSharesPopWindow() {
        return PrefUtil.getInt(PrefUtil.genKey("stock_detail__", PREF_KEY_SHOW_FRACTIONAL_SHARES), 0);
    }

    /**
     * 股票logo的显示和隐藏开关
     */
    public static Boolean showStockLogoCache = null;

    public static void setShowStockLogo(boolean show) {
        // The cache is updated before the preference, so isShowStockLogo sees the new value at
        // once.
        showStockLogoCache = show;
        PrefUtil.putBoolean(
                PrefUtil.genKey("stock_detail__", PREF_KEY_SHOW_STOCK_LOGO),
                show
        );
    }

    /**
     * Loads the stored switch once, defaulting to shown, and after that answers from the cache.
     */
    public static boolean isShowStockLogo() {
        if (showStockLogoCache == null) {
            showStockLogoCache = PrefUtil.getBoolean(
                    PrefUtil.genKey("stock_detail__", PREF_KEY_SHOW_STOCK_LOGO),
                    true
            );
        }
        return showStockLogoCache;
    }

    /**
     * 获取股票涨跌闪动的颜色
     */
    public static int getPortfolioShimmer(Context context, boolean isUp) {
        // The colour follows the price colour scheme: when isUp equals isRedDown the move is shown
        // green, otherwise red. Example: red-down on and a rise gives green; red-down off and a
        // rise gives red. Light mode uses alpha-30 variants, dark mode alpha-40.
        boolean isLight = ThemeManager.isLightMode(context);
        if (isUp == KernelPrefs.isRedDown()) {
            return ResourceUtil.getColor(context, isLight ? R.color.green_07_alpha_30 : R.color.green_34_alpha_40);
        } else {
            return ResourceUtil.getColor(context, isLight ? R.color.red_fd_alpha_30 : R.color.red_ff_alpha_40);
        }
    }

    public static int getPortfolioShimmerColor(boolean isUp) {
        // Both colours are computed together with the application context and recomputed only
        // while one of them is still 0, so later theme or colour-scheme changes do not reach the
        // cached pair.
        if (riseShimmer == 0 || downShimmer == 0) {
            riseShimmer = getPortfolioShimmer(Contexts.getContext(), true);
            downShimmer = getPortfolioShimmer(Contexts.getContext(), false);
        }
        return isUp ? riseShimmer : downShimmer;
    }
}
