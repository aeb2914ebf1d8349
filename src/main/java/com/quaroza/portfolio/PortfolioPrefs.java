/*
 * Reads and writes portfolio display settings, a tourist login tip time and the saved list of
 * portfolio column titles through PrefUtil, with setting keys under the "setting__" prefix and
 * account data under "account__". The color block and switch column flags are cached in public
 * static Boolean fields, where null means "not read yet", and their setters reset the cache so the
 * next getter reloads from storage. Column titles are stored as JSON. Reading them can patch the
 * stored list and write it back, and the selected titles are filtered from that list.
 */
package com.quaroza.portfolio;

import base.stock.tools.GsonHelper;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.io.PrefUtil;

import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.portfolio.ui.PortfolioTitle;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class PortfolioPrefs {

    private static final String PREF_KEY_PORTFOLIO_BOTTOM_CAROUSE = "portfolio_bottom_carouse";
    private static final String PREF_KEY_PORTFOLIO_LONG_PRESS_COLUMN = "portfolio_long_press_column";
    private static final String PREF_KEY_PORTFOLIO_SWITCH_COLUMN = "portfolio_switch_column";
    private static final String PREF_KEY_PORTFOLIO_STYLE_COLOR_BLOCK = "portfolio_style_color_block";


    /**
     * Cache for the color block flag: null until the getter first reads storage, and reset to null
     * by the setter.
     */
    public static Boolean isPortfolioColorBlockEnable;
    /**
     * 是否背景渐变，false则字体变色，true背景渐变，默认是字体变色
     */
    public static boolean isPortfolioColorBlockEnable() {
        if (isPortfolioColorBlockEnable == null) {
            isPortfolioColorBlockEnable = PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_PORTFOLIO_STYLE_COLOR_BLOCK), false);
        }
        return isPortfolioColorBlockEnable;
    }

    public static void enablePortfolioColorBlock(boolean isColorBlock) {
        // Clearing the cache means the next isPortfolioColorBlockEnable() call reads the newly
        // written value from storage instead of returning the old cached one.
        isPortfolioColorBlockEnable = null;
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_PORTFOLIO_STYLE_COLOR_BLOCK), isColorBlock);
    }


    public static Boolean isPortfolioSwitchColumnEnable;
    /**
     * 切换列表显示字段
     */
    public static boolean isSwitchColumnEnable() {
        if (isPortfolioSwitchColumnEnable == null) {
            isPortfolioSwitchColumnEnable = PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_PORTFOLIO_SWITCH_COLUMN), false);
        }
        return isPortfolioSwitchColumnEnable;
    }
    public static void enableSwitchColumn(boolean isEnable) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_PORTFOLIO_SWITCH_COLUMN), isEnable);
        // Resetting the cache makes isSwitchColumnEnable() reload the value just written.
        isPortfolioSwitchColumnEnable = null;
    }

    /**
     * 长按切换列表字段
     */
    public static boolean isLongPressColumnEnable() {
        // This flag is not cached, so each call reads storage; it is false when never set.
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_PORTFOLIO_LONG_PRESS_COLUMN), false);
    }
    public static void enableLongPressColumn(boolean isEnable) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_PORTFOLIO_LONG_PRESS_COLUMN), isEnable);
    }


    private static String getUserName() {
        return AccountKernelModel.getInstance().getUuid();
    }

    public static final String PREF_KEY_TOURIST_LOGIN_TIPS = "tourist_login_tips";

    public static void setTouristLoginTips(long time) {
        PrefUtil.putLong(PrefUtil.genKey("account__", PREF_KEY_TOURIST_LOGIN_TIPS), time);
    }

    public static long getTouristLoginTips() {
        // Returns 0 when no time has been stored yet.
        return PrefUtil.getLong(PrefUtil.genKey("account__", PREF_KEY_TOURIST_LOGIN_TIPS), 0);
    }

    public static Boolean isPortfolioShowPortfolioThumbChart;

    public static void showPortfolioCarouse(boolean show) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_PORTFOLIO_BOTTOM_CAROUSE), show);
    }

    public static boolean isShowPortfolioCarouse() {
        // Unlike the other flags, the carousel counts as shown (true) when never set.
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_PORTFOLIO_BOTTOM_CAROUSE), true);
    }

    private static final String PREF_KEY_PORTFOLIO_TITLES = "pref_key_portfolio_titles";
    public static void setAllPortfolioTitles(List<PortfolioTitle> list) {
        PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_PORTFOLIO_TITLES), GsonHelper.toJson(list));
    }

    public static List<PortfolioTitle> getAllPortfolioTitles() {
        String json = PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_PORTFOLIO_TITLES), "");
        List<PortfolioTitle> list = GsonHelper.listFromJson(json, PortfolioTitle.class);
        // When nothing is stored or the parse gives an empty list, the default titles are returned
        // without being saved.
        if (CollectionUtil.isEmpty(list)) {
            list = PortfolioTitle.Companion.getDefaultTitles();
        } else if (list.size() != PortfolioTitle.Companion.getDefaultTitles().size()) {
            List<PortfolioTitle> fromJosList = new ArrayList<>(list);
            int checkedRealCount = 0;
            for (PortfolioTitle t : list) {
                if (t.isChecked()) {
                    checkedRealCount += 1;
                }
            }
            fromJosList.add(checkedRealCount, new PortfolioTitle("ivPercentile", 23, true));
            fromJosList.add(checkedRealCount + 1, new PortfolioTitle("iv", 22, false));
            // The patched list is written back, so later reads load it as stored.
            setAllPortfolioTitles(fromJosList);
            return fromJosList;
        }
        return list;
    }

    public static List<PortfolioTitle> getSelectedPortfolioTitles() {
        List<PortfolioTitle> selectedList = StreamSupport.stream(getAllPortfolioTitles())
                .filter(PortfolioTitle::isChecked)
                .collect(Collectors.toList());
        // When isLess reports fewer than two checked titles, a checked "changeRatio" title is
        // appended. A list with one checked title therefore comes back with two.
        if (CollectionUtil.isLess(selectedList, 2)) {
            selectedList.add(new PortfolioTitle("changeRatio", 2, true));
        }
        return selectedList;
    }

}
