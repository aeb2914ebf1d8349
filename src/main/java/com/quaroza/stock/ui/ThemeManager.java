/*
 * Picks and applies Android theme styles to activities from the stored display theme index, where
 * 0 is golden, 1 is dark and 2 is light. The apply methods share one sequence: return if the
 * activity already reports a theme applied, return if the index is outside 0..2, set the style,
 * mark the activity applied, then set the status bar from the light flag and whether the
 * activity's class name is registered in the list. Most style ids come from a static provider, so
 * setThemeStyleProvider must run before any call that uses it, or that call throws a
 * NullPointerException. Display names come from string-array resources indexed by theme index.
 */
package com.quaroza.stock.ui;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.StyleRes;

import base.stock.app.BasicActivity;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StatusBarUtil;
import base.stock.tools.component.AndroidUtil;

import com.quaroza.common.ui.R;
import com.quaroza.kernel.KernelService;
import com.quaroza.stock.BaseUIPrefs;

import java.util.ArrayList;
import java.util.List;

public class ThemeManager {

    public static final int PREF_VALUE_THEME_GOLDEN = 0;
    public static final int PREF_VALUE_THEME_DARK = 1;
    public static final int PREF_VALUE_THEME_LIGHT = 2;
    /**
     * Computed once when the class loads: dark when AndroidUtil.isViviXFold() is false and
     * isCHNApp() is true, otherwise light.
     */
    public static final int PREF_VALUE_THEME_DEFAULT = !AndroidUtil.isViviXFold() && KernelService.getAndroidService().isCHNApp() ? PREF_VALUE_THEME_DARK : PREF_VALUE_THEME_LIGHT;
    /**
     * Shared by every caller and null until setThemeStyleProvider is called; the last call
     * replaces any earlier provider.
     */
    private static ThemeStyleProvider themeStyleProvider;

    /**
     * Fully qualified class names whose status bar is set with the virtual flag; matched against
     * the activity's runtime class.
     */
    private static final List<String> accountActivities = new ArrayList<>();

    public static void setThemeStyleProvider(ThemeStyleProvider themeStyleProvider) {
        ThemeManager.themeStyleProvider = themeStyleProvider;
    }

    public static int getDialogThemeStyle() {
        return themeStyleProvider.getDialogThemeStyle();
    }

    public interface ThemeStyleProvider {

        void onLoadTheme();

        int getStartUpTheme();

        int getTransparentTheme();

        int getBottomSheetTheme(int index);

        /**
         * 带appbar的theme
         *
         * @param index theme index
         * @return theme
         */
        int getThemeStyleRes(int index);

        /**
         * 不带appbar的theme
         *
         * @param index theme index
         * @return theme
         */
        int getThemeStyleNoActionBarRes(int index);

        /**
         * 全屏：不带appbar和statusbar的theme
         *
         * @param index theme index
         * @return theme
         */
        int getThemeStyleFullScreenRes(int index);

        int getTransparentTheme(int index);

        int getDialogThemeStyle();

    }

    public static void addVirtualTradeActivityClassName(String className) {
        // The contains check keeps each name at most once, so a single remove call is enough to
        // drop it.
        if (!accountActivities.contains(className)) {
            accountActivities.add(className);
        }
    }

    public static void removeVirtualTradeActivityClassName(String className) {
        if (accountActivities.contains(className)) {
            accountActivities.remove(className);
        }
    }

    private static boolean interceptVirtual(Activity activity) {
        // Compares the exact runtime class name, so a subclass of a registered activity needs its
        // own entry.
        return accountActivities.contains(activity.getClass().getName());
    }

    /**
     * 金色VIP模式val: PREF_VALUE_THEME_GOLDEN = 0;
     * 深色模式val: PREF_VALUE_THEME_DARK = 1;
     * 日间模式val:  PREF_VALUE_THEME_LIGHT = 2;
     * 参考{@link BaseUIPrefs}
     *
     * @param index theme index
     * @param hasActionBar whether the theme has an action bar
     * @param isPro whether the pro theme is used
     * @return theme
     */
    public static int getThemeStyleRes(int index, boolean hasActionBar, boolean isPro) {
        // Resolves styles from R without the provider. Example: index 2, hasActionBar false, isPro
        // false gives StockTheme_White_NoActionBar; an index such as 7 falls to the default branch
        // and gets the Blue styles.
        switch (index) {
            case PREF_VALUE_THEME_LIGHT:
                if (isPro) {
                    return hasActionBar ? R.style.StockThemePro_White : R.style.StockThemePro_White_NoActionBar;
                } else {
                    return hasActionBar ? R.style.StockTheme_White : R.style.StockTheme_White_NoActionBar;
                }
            case PREF_VALUE_THEME_GOLDEN:
                if (isPro) {
                    return hasActionBar ? R.style.StockThemePro : R.style.StockThemePro_NoActionBar;
                } else {
                    return hasActionBar ? R.style.StockTheme : R.style.StockTheme_NoActionBar;
                }
            case PREF_VALUE_THEME_DARK:
            default:
                if (isPro) {
                    return hasActionBar ? R.style.StockThemePro_Blue : R.style.StockThemePro_Blue_NoActionBar;
                } else {
                    return hasActionBar ? R.style.StockTheme_Blue : R.style.StockTheme_Blue_NoActionBar;
                }
        }
    }

    public static void applyProLiteTheme(BasicActivity activity, boolean hasActionBar) {
        applyProLiteTheme(activity, hasActionBar, BaseUIPrefs.isProVersion());
    }

    public static void applyProLiteTheme(BasicActivity activity, boolean hasActionBar, boolean isPro) {
        // The first apply call that gets past the checks marks the activity, so every later apply
        // call on it returns here without changing the theme.
        if (activity.isThemeApplied()) {
            return;
        }
        int currentId = getCurrentThemeIndex();
        // An out-of-range index returns before the applied flag is set, so a later apply call on
        // the same activity can still succeed.
        if (currentId < PREF_VALUE_THEME_GOLDEN || currentId > PREF_VALUE_THEME_LIGHT) {
            return;
        }
        boolean isInterceptVirtual = interceptVirtual(activity);
        int themeId = getThemeStyleRes(currentId, hasActionBar, isPro);
        // A zero id is not passed to setTheme, yet the activity is still marked applied below.
        if (themeId != 0) {
            activity.setTheme(themeId);
        }
        activity.setThemeApplied(true);
        // The light flag is true only for index 2; golden and dark both count as not light.
        activity.setStatusBarAfterTheme(currentId == PREF_VALUE_THEME_LIGHT, isInterceptVirtual);
    }

    public static void disableActionBar(BasicActivity activity) {
        int currentId = getCurrentThemeIndex();
        // Uses the no-action-bar style, not the full-screen one.
        applyNoActionBarTheme(activity, currentId);
    }

    public static void disableActionBar(BasicActivity activity, boolean isFullScreen) {
        int currentId = getCurrentThemeIndex();
        applyNoActionBarTheme(activity, currentId, isFullScreen);
    }

    public static void applyTheme(BasicActivity activity, @StyleRes int themeId) {
        if (activity.isThemeApplied()) {
            return;
        }
        // Sets the given style with no index check and no status bar update.
        activity.setTheme(themeId);
        activity.setThemeApplied(true);
    }

    public static void applyTheme(BasicActivity activity) {
        applyActionBarTheme(activity, getCurrentThemeIndex());
    }

    public static void applyNoActionBarTheme(BasicActivity activity, int themeIndex) {
        applyNoActionBarTheme(activity, themeIndex, false);
    }

    public static void applyNoActionBarTheme(BasicActivity activity, int themeIndex, boolean isFullScreen) {
        if (activity.isThemeApplied()) {
            return;
        }
        if (themeIndex < PREF_VALUE_THEME_GOLDEN || themeIndex > PREF_VALUE_THEME_LIGHT) {
            return;
        }
        boolean isVirtual = interceptVirtual(activity);
        // The full-screen style comes from the provider's full-screen getter, otherwise from its
        // no-action-bar getter, both for the same index.
        int themeStyleRes = isFullScreen ? themeStyleProvider.getThemeStyleFullScreenRes(themeIndex) : themeStyleProvider.getThemeStyleNoActionBarRes(themeIndex);
        if (themeStyleRes != 0) {
            activity.setTheme(themeStyleRes);
        }
        activity.setThemeApplied(true);
        activity.setStatusBarAfterTheme(themeIndex == PREF_VALUE_THEME_LIGHT, isVirtual);
    }


    /**
     * 带ActionBar的主题
     *
     * @param activity
     */
    public static void applyActionBarTheme(BasicActivity activity, int themeIndex) {
        if (activity.isThemeApplied()) {
            return;
        }
        if (themeIndex < PREF_VALUE_THEME_GOLDEN || themeIndex > PREF_VALUE_THEME_LIGHT) {
            return;
        }
        boolean isVirtual = interceptVirtual(activity);
        // Unlike the no-action-bar path, this id is passed to setTheme even if the provider
        // returns 0.
        int themeId = themeStyleProvider.getThemeStyleRes(themeIndex);
        activity.setTheme(themeId);
        activity.setThemeApplied(true);
        activity.setStatusBarAfterTheme(themeIndex == PREF_VALUE_THEME_LIGHT, isVirtual);
    }

    public static void applyStatusBarAfterTheme(BasicActivity activity, boolean isVirtual) {
        // Reads the stored preference rather than the theme the activity actually resolved.
        activity.setStatusBarAfterTheme(BaseUIPrefs.getCurrentDisplayTheme() == PREF_VALUE_THEME_LIGHT, isVirtual);
    }


    public static boolean isLightMode(Context context) {
        TypedValue attr = ResourceUtil.getTypedValue(context,com.quaroza.common.ui.R.attr.isLightTheme);
        // Resolves isLightTheme from the context's current theme, so it follows whatever style was
        // applied; any non-zero data counts as light.
        return attr.data != 0;
    }

    /**
     * @deprecated 现在都以日间模式为白色, 其他设置为深色
     * {@link ThemeManager#isLightMode(Context)}
     */
    @Deprecated
    public static boolean isLightMode() {
        // Only index 2 counts as light here; golden and dark both return false.
        return BaseUIPrefs.getCurrentDisplayTheme() == PREF_VALUE_THEME_LIGHT;
    }

    public static int getThemeStyleRes(int index) {
        return themeStyleProvider.getThemeStyleRes(index);
    }

    public static boolean isGoldenVIP() {
        return BaseUIPrefs.getCurrentDisplayTheme() == PREF_VALUE_THEME_GOLDEN;
    }

    public static int getNightThemeIndex() {
        return BaseUIPrefs.getNightSkinIndex();

    }

    public static int getCurrentThemeIndex() {
        return BaseUIPrefs.getCurrentDisplayTheme();
    }

    public static String getAppSkin() {
        if (BaseUIPrefs.isOpenAutoChangeSkin()) {
            // The auto-change preference takes precedence over the stored index.
            return "智能换肤";
        }
        switch (getCurrentThemeIndex()) {
            case ThemeManager.PREF_VALUE_THEME_LIGHT:
                return "白";
            case ThemeManager.PREF_VALUE_THEME_GOLDEN:
                return "黑";
            // Default is placed before the dark case, so any index other than 0 or 2 returns the
            // same name as dark.
            default:
            case ThemeManager.PREF_VALUE_THEME_DARK:
                return "蓝";
        }
    }

    /**
     * isInitTheme is not used; the call only forwards to the provider, which must be set.
     */
    public static void loadTheme(boolean isInitTheme) {
        themeStyleProvider.onLoadTheme();
    }

    public static String getCurrentThemeNameText() {
        return getThemeNameTextByIndex(BaseUIPrefs.getCurrentDisplayTheme());
    }

    public static String getThemeNameTextByIndex(int currentThemeIndex) {
        List<String> themeStringArrays = getColorKeys();
        // An index outside the array is replaced by the default. Example: index 5 with a
        // three-entry array becomes PREF_VALUE_THEME_DEFAULT, 1 or 2.
        currentThemeIndex = currentThemeIndex < 0 || currentThemeIndex >= themeStringArrays.size() ? PREF_VALUE_THEME_DEFAULT : currentThemeIndex;
        return themeStringArrays.get(currentThemeIndex);
    }

    public static List<String> getColorKeys() {
        return ResourceUtil.getStringList(com.quaroza.common.ui.R.array.skins);
    }

    public static List<String> getNightColorKeys() {
        return ResourceUtil.getStringList(com.quaroza.common.ui.R.array.skins_night);
    }

    public static String getNightThemeName() {
        // Caps the night index at 2 so values above it map to the light entry; a negative index is
        // not clamped.
        return getColorKeys().get(Math.min(BaseUIPrefs.getNightSkinIndex(), 2));
    }

    public static String getDayThemeName() {
        // Relies on the skins array holding the light name at position 2.
        return getColorKeys().get(PREF_VALUE_THEME_LIGHT);
    }

    public static int getThemeIndex(int index) {
        // Returns its argument unchanged.
        return index;
    }

    public static void applyStartUpTheme(BasicActivity activity) {
        // No index check and no status bar update, unlike the other provider-backed apply methods.
        if (activity.isThemeApplied()) return;
        activity.setTheme(themeStyleProvider.getStartUpTheme());
        activity.setThemeApplied(true);
    }

    public static void applyTransparentTheme(BasicActivity activity) {
        if (activity.isThemeApplied()) {
            return;
        }
        int themeIndex = getCurrentThemeIndex();
        if (themeIndex < PREF_VALUE_THEME_GOLDEN || themeIndex > PREF_VALUE_THEME_LIGHT) {
            return;
        }
        boolean isVirtual = interceptVirtual(activity);
        // The provider's indexed transparent theme is used here, not its no-argument
        // getTransparentTheme().
        activity.setTheme(themeStyleProvider.getTransparentTheme(themeIndex));
        activity.setThemeApplied(true);
        activity.setStatusBarAfterTheme(themeIndex == PREF_VALUE_THEME_LIGHT, isVirtual);
    }

    public static void applyBottomSheetTheme(BasicActivity activity) {
        if (activity.isThemeApplied()) {
            return;
        }
        int themeIndex = getCurrentThemeIndex();
        if (themeIndex < PREF_VALUE_THEME_GOLDEN || themeIndex > PREF_VALUE_THEME_LIGHT) {
            return;
        }
        boolean isVirtual = interceptVirtual(activity);
        activity.setTheme(themeStyleProvider.getBottomSheetTheme(themeIndex));
        activity.setThemeApplied(true);
        // Sets the status bar to a fixed share background color instead of using the light flag,
        // still passing the virtual flag.
        StatusBarUtil.setStatusBar(activity, ResourceUtil.getColor(R.color.color_share_bkg), isVirtual);
    }

}
