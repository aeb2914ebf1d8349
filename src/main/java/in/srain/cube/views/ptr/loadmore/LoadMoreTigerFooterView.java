package in.srain.cube.views.ptr.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import base.stock.tools.ResourceUtil;

/**
 * The SDK's footer: the default footer's lines in the small, tertiary text of the app's lists.
 */
public class LoadMoreTigerFooterView extends LoadMoreDefaultFooterView {

    public LoadMoreTigerFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreTigerFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary));
    }
}
