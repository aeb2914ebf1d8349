/*
 * Converts lengths between dp, sp, px and centimetres from the display density, and answers
 * screen-size questions such as width, fold-display and wide-screen checks. Most methods read the
 * static context inherited from Contexts; overloads taking a Context or a font-scale type use that
 * density source instead.
 */
package base.stock.tools.hardware;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import base.stock.Contexts;
import base.stock.tools.FontScaleType;
import base.stock.tools.FontScaleUtil;
import base.stock.tools.component.AndroidUtil;

/**
 *  尺寸相关转换
 */

public class DensityUtil extends Contexts {

    /**
     * 160 dp make one inch and an inch is 2.54 cm, so one centimetre is about 62.99 dp.
     */
    private static final double ONE_CM_IN_DP = 160.0 / 2.54;

    /**
     * 根据手机的分辨率从dp 的单位 转成为px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        // Truncates instead of adding 0.5 like the other converters, so 10 dp at density 2.75
        // gives 27 here but 28 from dp2px(float).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从dp 的单位 转成为px(像素)
     */
    public static int dp2px(float dpValue) {
        // Without a context the density is taken as 3.
        if (context == null) {
            return (int) (dpValue * 3.0f);
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2pxForChart(float dpValue) {
        final float scale = FontScaleUtil.getNormalDensity();
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(FontScaleType type, float dpValue) {
        final float scale = FontScaleUtil.getDensityByType(type);
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 转换sp
     */
    public static int sp2px(float spValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (spValue * scale + 0.5f);
    }

    public static float px2dp(float pxValue) {
        if (context == null) {
            return pxValue / 3.0f;
        }
        return px2dp(context, pxValue);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static float px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (pxValue / scale);
    }

    /**
     * 转换sp
     */
    public static float px2sp(float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (pxValue / fontScale);
    }

    /**
     * 厘米->px
     */
    public static float cm2px(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The input is in centimetres: 1 cm at density 2 gives about 62.99 x 2 = 126 px.
        return (float) (pxValue * ONE_CM_IN_DP * scale);
    }

    /**
     * px->厘米
     */
    public static float px2cm(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (float) (pxValue / ONE_CM_IN_DP / scale);
    }

    public static int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isFoldScreen(Context ctx) {
        // Counts as a fold screen only when AndroidUtil.isViviXFold() holds and the width exceeds
        // 420 dp.
        return AndroidUtil.isViviXFold() && px2dp(getScreenWidth(ctx)) > 420;
    }

    public static boolean isInvalidConfiguration(Context ctx, Configuration configuration) {
        // True when the configuration reports over 420 dp of width yet the screen is not counted
        // as a fold screen.
        return configuration.screenWidthDp > 420 && !isFoldScreen(ctx);
    }

    public static int getScreenPortraitHeight() {
        // Takes the longer edge, so the result does not depend on orientation.
        return Math.max(getScreenHeight(), getScreenWidth());
    }

    public static boolean isFoldDisplay(Activity activity) {
        // The API check guards Activity.getDisplay(), available from API 30; the physical mode
        // width in pixels is converted to dp before the 420 dp test.
        return AndroidUtil.isViviXFold() && Build.VERSION.SDK_INT >= 30
                && px2dp(activity.getDisplay().getMode().getPhysicalWidth()) > 420;
    }

    public static boolean isSpitInFoldDisplay(Activity activity) {
        int screenLayout = activity.getResources().getConfiguration().screenLayout;
        return isFoldDisplay(activity) && ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                != Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public static boolean isWideScreen(Context ctx, int specWidth) {
        // specWidth is in pixels, compared with 500 dp at Normal font-scale density; past that,
        // the screen is wide when height over width is below 1.5, e.g. 2400/1800 = 1.33.
        if (specWidth <= dp2px(FontScaleType.Normal, 500)) {
            return false;
        }
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return ((double) dm.heightPixels / dm.widthPixels) < 1.5;
    }
}
