/*
 * Maps a theme index to style resources for ThemeManager: 2 selects the white styles, 0 the black
 * ones, and any other value the blue ones. When a theme loads, it also drops the cached CSS colors
 * and refreshes the display colors.
 */
package com.quaroza.stock.utils;

import com.quaroza.common.ui.R;
import com.quaroza.stock.model.CommonPrefs;
import com.quaroza.stock.ui.ThemeManager;

// theme index 0: black, 2: white, otherwise blue
public class ThemeProviderImpl implements ThemeManager.ThemeStyleProvider {
    @Override
    public int getThemeStyleRes(int themeIndex) {
        // Unlisted indexes such as 1, 3 or -1 all resolve to the blue style; the same fallback
        // holds in the other per-index methods.
        switch (themeIndex) {
            case 2:
                return R.style.StockTheme_White;
            case 0:
                return R.style.StockTheme;
            default:
                return R.style.StockTheme_Blue;
        }
    }

    @Override
    public int getThemeStyleFullScreenRes(int themeIndex) {
        switch (themeIndex) {
            case 2:
                return R.style.StockTheme_White_NoActionBar_FullScreen;
            case 0:
                return R.style.StockTheme_NoActionBar_FullScreen;
            default:
                return R.style.StockTheme_Blue_NoActionBar_FullScreen;
        }
    }

    @Override
    public int getThemeStyleNoActionBarRes(int themeIndex) {
        switch (themeIndex) {
            case 2:
                return R.style.StockTheme_White_NoActionBar;
            case 0:
                return R.style.StockTheme_NoActionBar;
            default:
                return R.style.StockTheme_Blue_NoActionBar;
        }
    }

    @Override
    public void onLoadTheme() {
        // Clearing the shared CSSStyleManager makes its next getInstance read the newly loaded
        // theme index.
        CSSStyleManager.invalidStyle();
        CommonPrefs.updateDisplayColor();
    }

    @Override
    public int getStartUpTheme() {
        return R.style.StockTheme_StartUp;
    }

    /**
     * Returns one transparent style regardless of theme; the overload below picks one per index.
     */
    @Override
    public int getTransparentTheme() {
        return R.style.StockTheme_Transparent;
    }

    @Override
    public int getTransparentTheme(int themeIndex) {
        switch (themeIndex) {
            case 2:
                return R.style.StockTheme_White_Transparent;
            case 0:
                return R.style.StockThemeTransparent;
            default:
                return R.style.StockTheme_Blue_Transparent;
        }
    }

    @Override
    public int getBottomSheetTheme(int themeIndex) {
        // Index 0 reuses the black transparent style rather than a bottom-sheet style.
        switch (themeIndex) {
            case 2:
                return R.style.StockTheme_White_NoActionBar_BottomSheet;
            case 0:
                return R.style.StockThemeTransparent;
            default:
                return R.style.StockTheme_Blue_NoActionBar_BottomSheet;
        }
    }

    @Override
    public int getDialogThemeStyle() {
        return R.style.AlertDialog;
    }
}
