/*
 * Header strip for share images: it inflates a title layout into itself and paints it with the
 * current theme's item background color. setTitle ignores null or empty titles, so the layout's
 * own text stays in place.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.stock.tools.ResourceUtil;

import com.quaroza.common.ui.R;

public class ShareHeaderView extends RelativeLayout {

    private TextView title;

    public ShareHeaderView(Context context) {
        super(context);
        init();
    }

    public ShareHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShareHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View contentView = View.inflate(getContext(), com.quaroza.common.ui.R.layout.view_share_header, this);
        title = contentView.findViewById(com.quaroza.common.ui.R.id.text_title);
        // The color is resolved from a theme attribute of the view's context, so it follows
        // whichever theme inflated this view.
        contentView.setBackgroundColor(ResourceUtil.getColorFromTheme(contentView.getContext(), com.quaroza.common.ui.R.attr.itemBgColor));
    }

    /**
     * A null or empty title leaves the previous text unchanged rather than clearing it.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title.setText(title);
        }
    }

}
