/*
 * A WebView that passes its context through getFixedContext, which returns it unchanged, and then
 * reapplies the app language to the Activity behind that context, if one is found.
 */
package base.stock.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import base.stock.tools.LanguageUtil;
import base.stock.tools.ViewUtilKt;

public class WebViewFix_LOLLIPOP extends WebView
{
    public WebViewFix_LOLLIPOP(Context context) {
        this(context, null);
    }

    public WebViewFix_LOLLIPOP(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewFix_LOLLIPOP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
        // When the context does not resolve to an Activity, the language step is skipped.
        Activity activity = ViewUtilKt.contextToActivity(context);
        if (activity != null)
            LanguageUtil.initAppLanguageForActivity(activity);
    }
    public static Context getFixedContext(Context context) {
        return context;
    }
}
