/*
 * Changes an activity window's status bar through system UI visibility flags and window flags.
 * Each method returns early when the activity or its window is null. setTranslucentStatus (when
 * translucent) and setStatusBarColor both set the bar colour, so the later call decides it.
 */
package base.stock.tools.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of an activity: its colour, translucency and whether its icons are dark.
 */
public class StatusBarUtil {

    /** darkIcons: dark status-bar text and icons, for a light bar. */
    @SuppressWarnings("deprecation")
    public static void setStatusBarDarkTheme(Activity activity, boolean darkIcons) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Reading the current flags first keeps the bits set elsewhere and changes only the
        // light-status-bar bit.
        int flags = decor.getSystemUiVisibility();
        flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        // The window paints the status bar colour only while it draws system bar backgrounds and
        // the translucent flag is off, so both flags are set before the colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Lets the content draw under a transparent status bar, or gives the bar its own space back. */
    @SuppressWarnings("deprecation")
    public static void setTranslucentStatus(Activity activity, boolean translucent) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (translucent) {
            // LAYOUT_STABLE keeps the reported insets as if the bar were shown, so content laid
            // out under it does not shift when the bar changes.
            decor.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        } else {
            // Only the fullscreen-layout bit is cleared; LAYOUT_STABLE and the transparent colour
            // remain until changed elsewhere.
            decor.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // The framework's status_bar_height dimension is looked up by name; when it is not found
        // the id is 0 and the height returned is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
