/*
 * Header for a stock share image, showing the region icon, name and symbol, price line and
 * status/time, all taken from a StockDetail. init() inflates the layout into this view and gives
 * it the theme's item background. setStockDetail fills all four fields, while updateTime
 * overwrites only the time field with the current clock formatted in Asia/Shanghai time. Because
 * both write the same TextView, whichever is called last decides what it shows.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;

import com.quaroza.common.ui.R;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.stock.utils.UIUtils;

public class ShareStockHeaderView extends RelativeLayout {

    private TextView textNameCode;
    private TextView textQuote;
    private TextView textTime;
    private ImageView imageRegion;

    public ShareStockHeaderView(Context context) {
        super(context);
        init();
    }

    public ShareStockHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShareStockHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View contentView = View.inflate(getContext(), com.quaroza.common.ui.R.layout.view_share_stock_header, this);
        imageRegion = contentView.findViewById(com.quaroza.common.ui.R.id.image_stock_region);
        textNameCode = contentView.findViewById(com.quaroza.common.ui.R.id.text_name_code);
        textQuote = contentView.findViewById(com.quaroza.common.ui.R.id.text_quote);
        textTime = contentView.findViewById(com.quaroza.common.ui.R.id.text_time);
        contentView.setBackgroundColor(ResourceUtil.getColorFromTheme(contentView.getContext(), com.quaroza.common.ui.R.attr.itemBgColor));
    }

    /**
     * Replaces the quote's status/time text with a plain clock string.
     */
    public void updateTime() {
        if (textTime != null) {
            textTime.setText(TimeUtil.toString(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss", "Asia/Shanghai"));
        }
    }

    /**
     * A null detail leaves every field as it was.
     */
    public void setStockDetail(StockDetail stockDetail) {
        if(stockDetail != null){
            // The region icon is chosen by UIUtils from the detail's region value.
            UIUtils.setRegionIcon(imageRegion, stockDetail.getRegion());
            textNameCode.setText(stockDetail.getNameAndSymbol());
            textQuote.setText(stockDetail.getPriceInfoString());
            textQuote.setText(stockDetail.getPriceInfoString());
            textTime.setText(stockDetail.getStatusAndTime());
        }
    }
}
