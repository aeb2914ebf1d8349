/*
 * Colors an activity's status bar and sets whether its icons are drawn for a light background.
 * setStatusBarAfterTheme picks the color from one of two theme attributes and passes it to
 * setStatusBar. setStatusBar changes window flags, makes the first content child fit system
 * windows, sets the color, and hands the icon style to the StatusBarUtil in the view package.
 */
package base.stock.tools;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;

import base.stock.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * Does nothing when the third argument is true. With colorModel the color comes from
     * actionBarVirtualColor and light mode is forced off; otherwise colorMainBackground is used
     * and lightMode is passed on unchanged.
     */
    public static void setStatusBarAfterTheme(Activity context, boolean lightMode, boolean forInteractiveInvestor, boolean colorModel) {
        if (forInteractiveInvestor) {
            return;
        }

        int color = colorModel ? ResourceUtil.getColorFromTheme(context, R.attr.actionBarVirtualColor) : ResourceUtil.getColorFromTheme(context, R.attr.colorMainBackground);
        setStatusBar(context, color, lightMode && !colorModel);
    }

    /**
     * The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, or
     * setStatusBarColor has no effect. Making the content frame's first child fit system windows
     * pads it below the status bar; an empty content frame skips that step.
     */
    public static void setStatusBar(Activity activity, @ColorInt int color, boolean lightMode) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        ViewGroup mContentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, true);
        }

        window.setStatusBarColor(color);
        base.stock.tools.view.StatusBarUtil.setStatusBarDarkTheme(activity, lightMode);
    }

    /**
     * Looks up a vendor-specific window flag and a setExtraFlags method by reflection, then sets
     * or clears that flag on the window. If the class, field or method is missing, the exception
     * is swallowed and the window is left as it was.
     */
    private static void MIUISetStatusBarLightMode(Activity activity, boolean darkmode) {
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                //只需要状态栏和导航栏字体颜色,所以只需要设置darkModeFlag相关区域
                extraFlagField.invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
            } catch (Exception ignore) {}
        }
    }
}
