/*
 * Converts packed ARGB colour ints to CSS rgba strings, builds colours with a new alpha, adds
 * colours channel by channel and converts colours to weighted greys.
 */
package base.stock.tools;

import android.graphics.Color;

import java.util.Locale;

/**
 * 颜色工具集合
 */
public class ColorUtil {
    /**
     * 颜色值转换为可用于 Web 的 css 的格式
     */
    public static String intToCssRgba(int value) {
        int alpha = Color.alpha(value);
        int rgb = value & 0x00FFFFFF;
        int r = Color.red(rgb);
        int g = Color.green(rgb);
        int b = Color.blue(rgb);
        // Alpha is written with two decimals using Locale.US so the separator is always a dot; for
        // example, 0x80FF0000 gives "rgba(255, 0, 0, 0.50)".
        return new StringBuilder(24)
                .append("rgba(").append(r)
                .append(", ").append(g)
                .append(", ").append(b)
                .append(", ").append(String.format(Locale.US, "%.2f", alpha / 255f))
                .append(")").toString();
    }

    /**
     * 创建一个相同色调，不同透明度的颜色值
     */
    public static int getAlphaColor(int alpha, int base) {
        int red = Color.red(base);
        int green = Color.green(base);
        int blue = Color.blue(base);
        return argb(alpha, red, green, blue);
    }


    /**
     * 创建一个相同色调，不同透明度的颜色值
     */
    public static int getAlphaColor(float alphaPercent, int base) {
        // The product is truncated, so 0.5 gives alpha 127, not 128.
        int alpha = (int) (alphaPercent * 255);
        int red = Color.red(base);
        int green = Color.green(base);
        int blue = Color.blue(base);
        return argb(alpha, red, green, blue);
    }

    /**
     * Pure white gives grey 255 and returns true. Pure red gives 76, since 255 × 0.3 = 76.5 is
     * truncated, and returns false.
     */
    public static boolean isPreferWhite(int color) {
        int grey = convertColorToGrey(color);
        return (grey & 0x000000FF) > 100;
    }

    public static String getCssColor(int color) {
        StringBuilder colorString = new StringBuilder();
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);
        // Unlike intToCssRgba, alpha is appended unrounded (0x80 gives 0.5019608) and the parts
        // have no spaces.
        colorString.append("rgba(")
                .append(red)
                .append(",")
                .append(green)
                .append(",")
                .append(blue)
                .append(",")
                .append(alpha / 255.0F)
                .append(")");
        return colorString.toString();
    }

    public static int parseColor(String colorString) {
        // An unparsable string yields 0, fully transparent black.
        int color = 0X00000000;
        try {
            color = Color.parseColor(colorString);
        } catch (Exception e) {
        }
        return color;
    }

    public static int addColor(int a, int b) {
        int aMaskA = a & 0xFF000000;
        int aMaskR = a & 0x00FF0000;
        int aMaskG = a & 0x0000FF00;
        int aMaskB = a & 0x000000FF;

        int bMaskA = b & 0xFF000000;
        int bMaskR = b & 0x00FF0000;
        int bMaskG = b & 0x0000FF00;
        int bMaskB = b & 0x000000FF;

        // The unsigned shift is needed for alpha because a set top bit would sign-extend with >>.
        // Each sum is capped at 255, so 0x80 + 0x90 gives 255 rather than 0x110.
        int rA = Math.min((aMaskA >>> 24) + (bMaskA >>> 24), 255);
        int rR = Math.min((aMaskR >> 16) + (bMaskR >> 16), 255);
        int rG = Math.min((aMaskG >> 8) + (bMaskG >> 8), 255);
        int rB = Math.min(aMaskB + bMaskB, 255);

        return argb(rA, rR, rG, rB);
    }

    /**
     * Channels are shifted without masking, so each argument must be within 0 to 255 or it spills
     * into the neighbouring channel.
     */
    public static int argb(int alpha, int red, int green, int blue) {
        return (alpha << 24) |
                (red << 16) |
                (green << 8) |
                (blue);
    }

    public static int convertColorToGrey(int color) {
        int mask_red = 0x00FF0000;
        int mask_green = 0x0000FF00;
        int mask_blue = 0x000000FF;
        // Weights red, green and blue by 0.3, 0.59 and 0.11, truncates the sum, copies it into all
        // three channels and forces alpha to fully opaque.
        int avg = (int) (((color & mask_red) >> 16) * 0.3
                + ((color & mask_green) >> 8) * 0.59
                + (color & mask_blue) * 0.11);
        return 0xFF000000 | (avg << 16) | (avg << 8) | avg;
    }
}
