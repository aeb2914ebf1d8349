/*
 * Node ids for the red-dot tree; they only take effect when the config defines them. Id 0 is
 * reserved for the root in DotHelperImpl, which also looks up 1 directly for the mine tab.
 */
package com.quaroza.stock.ui.reddot;

public class RedDotConst {
    public static final int ID_DOT_MINE_TAB = 1;
    public static final int ID_DOT_SETTING = 2;
    public static final int ID_DOT_SETTING_ABOUT = 3;
    public static final int ID_DOT_SETTING_NEW_VERSION = 4;
    public static final int ID_DOT_EMAIL_MASSAGE = 5;
    public static final int ID_DOT_NEWS_LETTER_TIPS = 7;
    public static final int ID_DOT_IPO_TIPS = 10;
    public static final int ID_DOT_IPO_CALENDAR_TIPS = 11;
    public static final int ID_DOT_STOCK_SELECT = 14;
    public static final int ID_DOT_SETTING_DEFAULT_HOME = 15;
    public static final int ID_DOT_SETTING_EDIT_HOME = 16;

    public static final int ID_DOT_SETTING_EDIT_PRO_LITE = 17;


    public static final int ID_DOT_SETTING_GPT = 18;
}
