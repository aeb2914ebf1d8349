/*
 * Resolves a set of theme colors into hex strings for styling HTML text, choosing resources by a
 * theme index of 0, 1 or 2. A shared instance is created lazily from ThemeManager's current index.
 * invalidStyle discards that instance, so the next getInstance builds one for whatever theme is
 * current then. The replace methods substitute a brace placeholder with one of these hex strings
 * and parse the result through HtmlUtils.fromHtml, so callers get Spanned text colored for the
 * active theme.
 */
package com.quaroza.stock.utils;

import android.text.Spanned;

import base.stock.tools.ResourceUtil;

import com.quaroza.common.ui.R;
import com.quaroza.stock.ui.ThemeManager;

public class CSSStyleManager {
    /**
     * Callers read these public fields directly; they hold whatever updateColorByStyleId last
     * wrote.
     */
    public String hrefColor;
    public String backgroundColor;
    public String cardColorSecondary;
    // text first,text,text second,text third
    public String titleColor;
    public String contentColor;
    public String valueColor;
    public String quoteColor;
    public String solidColor;
    public String mutedColor;
    /* video */
    public String videoColor;
    public String videoBgColor;
    public String dialogColorB7;
    /**
     * Shared instance; it is null until the first getInstance call and again after invalidStyle.
     */
    private static CSSStyleManager instance;
    /**
     * Zero-length array used only as the lock object when creating the shared instance.
     */
    private static final byte[] slock = new byte[0];

    /**
     * Recognized values are 0, 1 and 2; any other value leaves every color field except
     * dialogColorB7 as it was, which is null on a new object.
     */
    private int themeIndex;

    // 0: black theme, 2: white theme, 1: blue theme
    private void updateColorByStyleId() {
        // The black and blue branches share the same grey, value and video resources and differ in
        // link, background, card, title and quote colors.
        if (themeIndex == 0) {
            hrefColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.href_color_normal_black));
            backgroundColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.bg_global_black));
            cardColorSecondary = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.small_card_color_black));
            contentColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.color_b1_blue));
            titleColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.text_primary_black));
            quoteColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.text_tertiary_black));
            solidColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.grey_a));
            mutedColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.grey_7e));
            valueColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.base));
            videoColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.grey_7e));
            videoBgColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.black_2a));
        } else if (themeIndex == 2) {
            hrefColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.href_color_normal_white));
            backgroundColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.bg_global_white));
            cardColorSecondary = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.small_card_color_white));
            contentColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.color_b1_white));
            titleColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.text_primary_white));
            quoteColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.text_tertiary_white));
            solidColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.grey_3));
            mutedColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.grey_9));
            valueColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.text_primary_white));
            videoColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.grey_9));
            videoBgColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.grey_f6));
        } else if (themeIndex == 1) {
            hrefColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.href_color_normal_blue));
            backgroundColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.bg_global_blue));
            cardColorSecondary = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.small_card_color_blue));
            contentColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.color_b1_blue));
            titleColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.text_primary_blue));
            quoteColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.text_tertiary_blue));
            solidColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.grey_a));
            mutedColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.grey_7e));
            valueColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.base));
            videoColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.grey_7e));
            videoBgColor = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.black_2a));
        }
        // Set outside the branches, so the dialog color comes from one resource whatever the theme
        // index.
        dialogColorB7 = ResourceUtil.getHexColor(ResourceUtil.getColor(R.color.dialog_text_color_b7));
    }

    /**
     * Objects already obtained keep their colors; only later getInstance calls see a rebuilt
     * instance.
     */
    public static void invalidStyle() {
        instance = null;
    }

    public static CSSStyleManager getInstance() {
        synchronized (slock) {
            if (instance == null) {
                instance = new CSSStyleManager();
            }
        }
        return instance;
    }

    /**
     * Reads the theme index at construction time, so the shared instance reflects the theme that
     * was current when it was first requested.
     */
    private CSSStyleManager() {
        this(ThemeManager.getCurrentThemeIndex());
    }

    /**
     * Lets a caller build a separate manager for a given theme without touching the shared
     * instance.
     */
    public CSSStyleManager(int themeIndex) {
        this.themeIndex = themeIndex;
        updateColorByStyleId();
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Returns true only when the index changed and the colors were recomputed. For example, on
     * index 2, updateThemePref(2) returns false and changes nothing, while updateThemePref(0)
     * switches every themed field to the black set and returns true.
     */
    public boolean updateThemePref(int themeIndex) {
        if (this.themeIndex != themeIndex) {
            this.themeIndex = themeIndex;
            updateColorByStyleId();
            return true;
        }
        return false;
    }

    /**
     * String.replace substitutes every occurrence, so a font color attribute written as
     * {primary_color} receives titleColor's hex value before the text is parsed.
     */
    public Spanned replaceTextPrimaryColor(String text) {
        return HtmlUtils.fromHtml(text.replace("{primary_color}", titleColor));
    }

    /**
     * The secondary placeholder maps to contentColor.
     */
    public Spanned replaceTextSecondaryColor(String text) {
        return HtmlUtils.fromHtml(text.replace("{secondary_color}", contentColor));
    }

    /**
     * The tertiary placeholder maps to quoteColor.
     */
    public Spanned replaceTextTertiaryColor(String text) {
        return HtmlUtils.fromHtml(text.replace("{tertiary_color}", quoteColor));
    }

    public Spanned replaceTextValueColor(String text) {
        return HtmlUtils.fromHtml(text.replace("{value_color}", valueColor));
    }

    public Spanned replaceTextDialogColorB7(String text) {
        return HtmlUtils.fromHtml(text.replace("{dialog_color_b7}", dialogColorB7));
    }
}
