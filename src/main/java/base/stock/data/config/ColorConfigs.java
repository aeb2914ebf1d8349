/*
 * Keeps static, process-wide color and background strategies and exposes shorthand lookups over
 * them. The rise, drop and neutral helpers feed the fixed values 1, -1 and 0 into the main
 * ColorConfig, so the installed strategy decides every one of those colors. A separate dialog
 * strategy and a drawable strategy follow the same pattern. Until a setter runs, colors fall back
 * to white and drawables to 0.
 */
package base.stock.data.config;

import android.graphics.Color;

import base.stock.R;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;

public class ColorConfigs {
    public static final int DEFAULT_COLOR = Color.WHITE;
    private static ColorConfig colorConfig, dialogColorConfig;
    private static DrawableConfig bgBlockConfig;

    public static void setColorConfig(ColorConfig config) {
        colorConfig = config;
    }

    /**
     * riseColor and dropColor are color resource ids resolved on each call. NaN, or a change
     * NumberUtil treats as too small, gets the tertiary text color; a positive change gets rise,
     * and anything else gets drop.
     */
    public static void setColorConfig(int riseColor, int dropColor) {
        colorConfig = change -> {
            if (NumberUtil.isPriceChangeTooSmall(change) || Double.isNaN(change))
                return ResourceUtil.getColor(R.color.text_tertiary_white);

            if (change > 0) return ResourceUtil.getColor(riseColor);
            else return ResourceUtil.getColor(dropColor);
        };
    }

    public static void setDialogColorConfig(ColorConfig config) {
        dialogColorConfig = config;
    }

    public static void setBgBlockConfig(DrawableConfig config) {
        bgBlockConfig = config;
    }

    public static int getColor(double x) {
        return colorConfig != null ? colorConfig.getColor(x) : DEFAULT_COLOR;
    }

    public static int getColor(int x) {
        return getColor((double) x);
    }

    public static int getColor(float x) {
        return getColor((double) x);
    }

    public static int getColor(boolean isPriceIncrease) {
        return isPriceIncrease ? getRiseColor() : getDownColor();
    }

    public static int getRiseColor() {
        return colorConfig != null ? colorConfig.getColor(1) : DEFAULT_COLOR;
    }

    public static int getDownColor() {
        return colorConfig != null ? colorConfig.getColor(-1) : DEFAULT_COLOR;
    }

    public static int getDefaultColor() {
        return colorConfig != null ? colorConfig.getColor(0) : DEFAULT_COLOR;
    }

    public static int getDialogColor(double x) {
        return dialogColorConfig != null ? dialogColorConfig.getColor(x) : DEFAULT_COLOR;
    }

    public static int getDrawableRes(double x) {
        return bgBlockConfig != null ? bgBlockConfig.getDrawableRes(x) : 0;
    }
}
