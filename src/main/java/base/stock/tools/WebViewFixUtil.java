package base.stock.tools;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * WebView keeps its data per directory, and two processes can't share one. Processes other than
 * the main one get their own directory suffix.
 */
public class WebViewFixUtil {

    public static void handleWebviewDir(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        String processName = android.app.Application.getProcessName();
        if (processName != null && !processName.equals(context.getPackageName())) {
            try {
                WebView.setDataDirectorySuffix(processName.replace(context.getPackageName(), "").replace(":", ""));
            } catch (IllegalStateException ignored) {
                // already set, or a WebView was made first
            }
        }
    }
}
