/*
 * Maps price changes to theme-dependent text colors, block drawables and bar-chart colors, and
 * wraps a few preference flags and language checks. Each rise/fall choice compares the direction
 * with KernelPrefs.isRedDown(): when they match, the green resource is used, otherwise the red
 * one. Row colors and blocks are cached in static fields that updateDisplayColor fills. The
 * getters refill a cache only while it still holds 0, so after the theme or the red-down setting
 * changes, updateDisplayColor must be called again or the old values stay in use.
 */
package com.quaroza.stock.model;

import android.content.Context;

import androidx.core.content.ContextCompat;

import base.stock.Contexts;
import base.stock.tools.LanguageUtil;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.io.PrefUtil;

import com.quaroza.common.ui.R;
import com.quaroza.stock.ui.ThemeManager;

public class CommonPrefs extends Contexts {

    /**
     * Keys are stored through PrefUtil.genKey with an "account__" or "community__" prefix, except
     * the one-key-pop flag, which uses its bare key.
     */
    private static final String PREF_KEY_STORAGE_POLICY = "pref_key_storage_policy";
    private static final String PREF_KEY_KSNAPSHOT_REVERSE_TIPS = "ksnapshot_reverse_tips";
    private static final String PREF_KEY_ONE_KEY_FIRST_POP = "one_key_first_pop";

    /**
     * Defaults to false, so this reports false until setStoragePermissionShowed stores true under
     * the same generated key.
     */
    public static boolean isShowStoragePermission() {
        return PrefUtil.getBoolean(PrefUtil.genKey("account__", PREF_KEY_STORAGE_POLICY), false);
    }

    public static void setStoragePermissionShowed() {
        PrefUtil.putBoolean(PrefUtil.genKey("account__", PREF_KEY_STORAGE_POLICY), true);
    }

    /**
     * The int literal 0 widens to double, so this resolves to getDisplayColor(double) with a
     * change of 0.0, not to the boolean overload.
     */
    public static int getDefaultColor() {
        return getDisplayColor(0);
    }

    public static int getDisplayColor(boolean isRise) {
        // Zero marks an empty cache. If the theme index is outside 0..2, the refill stores 0 again
        // and every call recomputes.
        if (riseColor == 0 || downColor == 0) {
            updateDisplayColor();
        }
        return isRise ? riseColor : downColor;
    }

    public static int getDisplayColor(double change) {
        // NaN, and any change NumberUtil treats as too small, get the theme's tertiary text color.
        // An index not covered by the switch falls through to 0.
        if (NumberUtil.isPriceChangeTooSmall(change) || Double.isNaN(change)) {
            // theme index: 0 black, 1 blue, 2 white
            switch (ThemeManager.getCurrentThemeIndex()) {
                case 0:
                    return ResourceUtil.getColor(com.quaroza.common.ui.R.color.text_tertiary_black);
                case 1:
                    return ResourceUtil.getColor(com.quaroza.common.ui.R.color.text_tertiary_blue);
                case 2:
                    return ResourceUtil.getColor(com.quaroza.common.ui.R.color.text_tertiary_white);
            }
            return 0;
        } else {
            return getDisplayColor(change > 0);
        }
    }


    /**
     * Cached color ints and drawable ids, where 0 means not loaded yet.
     */
    private static int riseColor;
    private static int downColor;
    private static int riseBlock;
    private static int downBlock;
    private static int noChangeBlock;

    public static int getDisplayBlock(double change) {
        if (riseBlock == 0 || downBlock == 0 || noChangeBlock == 0) {
            updateDisplayColor();
        }
        // The flat check runs after the refill, so a NaN or tiny change still triggers a refill
        // while any of the three blocks is 0.
        if (NumberUtil.isPriceChangeTooSmall(change) || Double.isNaN(change)) {
            return noChangeBlock;
        }
        return change > 0 ? riseBlock : downBlock;
    }

    /**
     * Reads the current theme and red-down setting once and stores the results. The two colors are
     * resolved against the static context.
     */
    public static void updateDisplayColor() {
        riseColor = getDisplayColor(context, true);
        downColor = getDisplayColor(context, false);
        riseBlock = getDisplayBlock(true);
        downBlock = getDisplayBlock(false);
        noChangeBlock = ThemeManager.isLightMode() ? R.drawable.bg_block_no_change_white : R.drawable.bg_block_no_change_blue;
    }

    /**
     * Ignores the current theme and uses the white palette. Example: with isRedDown() true, a
     * change of +1.5 gives (true == true), so green; with it false, the same change gives red.
     */
    public static int getDisplayColorInDialog(double change) {
        if (NumberUtil.isPriceChangeTooSmall(change) || Double.isNaN(change)) {
            return ResourceUtil.getColor(com.quaroza.common.ui.R.color.text_secondary_white);
        } else if ((change > 0) == com.quaroza.kernel.KernelPrefs.isRedDown()) {
            return ResourceUtil.getColor(com.quaroza.common.ui.R.color.rise_down_green_white);
        } else {
            return ResourceUtil.getColor(com.quaroza.common.ui.R.color.rise_down_red_white);
        }
    }

    /**
     * Follows the same rule as the colors: isRise true with isRedDown() false gives the red block.
     */
    public static int getDisplayBlock(boolean isRise) {
        if (isRise == com.quaroza.kernel.KernelPrefs.isRedDown()) {
            return R.drawable.bg_block_change_green;
        }
        return R.drawable.bg_block_change_red;
    }

    /**
     * Resolves colors with the context argument rather than the static one. An unknown theme index
     * yields 0 in either branch.
     */
    public static int getDisplayColor(Context context, boolean isRise) {
        if (isRise == com.quaroza.kernel.KernelPrefs.isRedDown()) {
            switch (ThemeManager.getCurrentThemeIndex()) {
                case 0:
                    return ResourceUtil.getColor(context, com.quaroza.common.ui.R.color.rise_down_green_black);
                case 1:
                    return ResourceUtil.getColor(context, com.quaroza.common.ui.R.color.rise_down_green_blue);
                case 2:
                    return ResourceUtil.getColor(context, com.quaroza.common.ui.R.color.rise_down_green_white);
                default:
                    return 0;
            }
        } else {
            switch (ThemeManager.getCurrentThemeIndex()) {
                case 0:
                    return ResourceUtil.getColor(context, com.quaroza.common.ui.R.color.rise_down_red_black);
                case 1:
                    return ResourceUtil.getColor(context, com.quaroza.common.ui.R.color.rise_down_red_blue);
                case 2:
                    return ResourceUtil.getColor(context, com.quaroza.common.ui.R.color.rise_down_red_white);
                default:
                    return 0;
            }
        }
    }

    /**
     * Applies the same mapping as getDisplayBlock(boolean), written as nested branches: with
     * isRedDown() true, a rise is green and a fall is red.
     */
    public static int getBarChartColor(boolean isRise) {
        if (com.quaroza.kernel.KernelPrefs.isRedDown()) {
            if (isRise) {
                return ResourceUtil.getColor(com.quaroza.common.ui.R.color.bar_chart_green);
            } else {
                return ResourceUtil.getColor(com.quaroza.common.ui.R.color.bar_chart_red);
            }
        } else {
            if (isRise) {
                return ResourceUtil.getColor(com.quaroza.common.ui.R.color.bar_chart_red);
            } else {
                return ResourceUtil.getColor(com.quaroza.common.ui.R.color.bar_chart_green);
            }
        }
    }

    public static void setKSnapshotTipsShown(boolean shown) {
        PrefUtil.putBoolean(PrefUtil.genKey("community__", PREF_KEY_KSNAPSHOT_REVERSE_TIPS), shown);
    }

    public static boolean isKSnapshotTipsShown() {
        return PrefUtil.getBoolean(PrefUtil.genKey("community__", PREF_KEY_KSNAPSHOT_REVERSE_TIPS), false);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static boolean isSimplifiedChinese() {
        return LanguageUtil.isSimplifiedChinese(LanguageUtil.getAppLanguage());
    }

    public static boolean isTraditionalChinese() {
        return LanguageUtil.isTraditionalChinese(LanguageUtil.getAppLanguage());
    }

    /**
     * Uses the bare key without genKey. Because isShowOneKeyFistPop defaults to true, the pop
     * counts as pending until this stores false.
     */
    public static void setOneKeyFistPop(boolean b){
        PrefUtil.putBoolean(PREF_KEY_ONE_KEY_FIRST_POP, b);
    }


    public static boolean isShowOneKeyFistPop(){
        return PrefUtil.getBoolean(PREF_KEY_ONE_KEY_FIRST_POP, true);
    }
}
