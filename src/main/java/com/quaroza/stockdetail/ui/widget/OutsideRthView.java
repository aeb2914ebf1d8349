/*
 * Fills a compact extended-hours row (tag, price, change, ratio, volume, amount) from a
 * StockDetail, picking overnight, A-share KCB after-close or US pre/post fields in that order of
 * precedence. The view is inflated with a context capped at the normal font scale. setData first
 * hides the arrow and each filled branch shows it again, so the arrow stays hidden only when
 * neither overnight nor hour trading applies; switchArrow lets the caller pick an up or down icon
 * from the theme.
 */
package com.quaroza.stockdetail.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import base.stock.tools.FontScaleType;
import base.stock.tools.FontScaleUtil;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.stockdetail.R;
import com.quaroza.stockdetail.ui.PrePostMarketInterface;

public class OutsideRthView extends FrameLayout implements PrePostMarketInterface {
    private TextView textTag;
    private TextView textTime;
    private ImageView imageUpDown;
    private TextView textPrice;
    private TextView textChangeValue;
    private TextView textChangeRatio;
    private TextView textVol;
    private TextView textAmount;
    private TextView textPremium;

    public OutsideRthView(Context context) {
        this(context, null);
    }

    public OutsideRthView(Context context, AttributeSet attrs) {
        // All inflation goes through getContext(), so every child view uses the wrapped context
        // with its capped font scale.
        super(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attrs);
        init(getContext());
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_outside_rth, this);
        textPrice = findViewById(R.id.text_stock_detail_pre_market_price);
        textChangeValue = findViewById(R.id.text_stock_detail_pre_market_change_value);
        textChangeRatio = findViewById(R.id.text_stock_detail_pre_market_change_ratio);
        textTag = findViewById(R.id.text_stock_detail_pre_market_tag);
        textTime = findViewById(R.id.text_stock_detail_pre_market_time);
        textVol = findViewById(R.id.text_volume);
        textAmount = findViewById(R.id.text_amount);
        textPremium = findViewById(R.id.text_stock_detail_ah_premium);
        imageUpDown = findViewById(R.id.ic_arrow_down);
    }

    /**
     * Measures text with a fresh Paint given only textTag's size, so it ignores typeface and
     * padding.
     */
    private float getWidth(String text) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(textTag.getTextSize());
        return textPaint.measureText(text);
    }

    public void setData(StockDetail stockDetail, Boolean isOvernight) {
        if (stockDetail == null) {
            return;
        }
        hideArrow();

        // When the stock has both an overnight and an hour-trading label, the tag is fixed to the
        // wider of the two plus 4 px, so the row keeps one width whichever label is shown; e.g.
        // widths 40.2 and 52.7 give 56.
        if (stockDetail.isOvernightTrading() && stockDetail.getHourTradingTagString() != null) {
            textTag.setWidth((int) (Math.max(getWidth(ResourceUtil.getString(R.string.mobile_comm_common_overnight)), getWidth(stockDetail.getHourTradingTagString())) + 4));
        }
        // The isOvernight argument takes precedence over stockDetail.isHourTrading(); a null
        // argument throws on unboxing.
        if (isOvernight) {
            ViewUtil.hideView(textTime);
            textPrice.setText(String.valueOf(stockDetail.getOvernightTradingPriceString()));
            textChangeValue.setText(stockDetail.getOvernightTradingChangeString());
            textChangeRatio.setText(stockDetail.getOvernightTradingChangeRatio());
            int color = stockDetail.getOvernightTradingChangeColor();

            textTag.setText(R.string.mobile_comm_common_overnight);
            textPrice.setTextColor(color);
            textChangeValue.setTextColor(color);
            textChangeRatio.setTextColor(color);
            textVol.setText(NumberUtil.integerToStringWithUnit(stockDetail.getOvernightTradingVolume()));
            textAmount.setText(stockDetail.getOvernightTradingAmount());
            ViewUtil.setVisibleOrGone(imageUpDown, true);
            ViewUtil.setVisibleOrGone(textPremium, false);
        } else if (stockDetail.isHourTrading()) {
            // KCB stocks show the regular change and ratio with the regular color next to the
            // after-close price, and show the trading time; volume and amount are left as they
            // were.
            if (stockDetail.isKCB()) {
                textTag.setText(R.string.common_post_1);
                textPrice.setText(stockDetail.getHourTradingPriceString());
                textChangeValue.setText(stockDetail.getChangeString());
                textChangeRatio.setText(stockDetail.getChangeRatioString());
                int color = stockDetail.getChangeColor();
                textTime.setText(stockDetail.getHourTradingTime());
                textPrice.setTextColor(color);
                textChangeValue.setTextColor(color);
                textChangeRatio.setTextColor(color);
                ViewUtil.setVisibleOrGone(imageUpDown, true);
                ViewUtil.setVisibleOrGone(textTime, true);
                ViewUtil.hideViews(textPremium);
            } else {
                ViewUtil.hideView(textTime);
                textPrice.setText(stockDetail.getHourTradingPriceString());
                textChangeValue.setText(stockDetail.getHourTradingChangeString());
                textChangeRatio.setText(stockDetail.getHourTradingChangeRatioString());
                int color = stockDetail.getHourTradingChangeColor();
                textTag.setText(stockDetail.getHourTradingTagString());
                textTime.setText(stockDetail.getHourTradingTime());
                textPrice.setTextColor(color);
                textChangeValue.setTextColor(color);
                textChangeRatio.setTextColor(color);
                textVol.setText(NumberUtil.integerToStringWithUnit(stockDetail.getHourTradingVolume()));
                textAmount.setText(stockDetail.getHourTradingAmountString());
                ViewUtil.setVisibleOrGone(imageUpDown, true);
                ViewUtil.setVisibleOrGone(textPremium, false);
            }
        }
    }

    @Override
    public void hideArrow() {
        ViewUtil.setVisibleOrGone(imageUpDown, false);
    }

    @Override
    public void switchArrow(boolean hide) {
        int id = hide ? R.attr.arrowDownIcon : R.attr.arrowUpIcon;
        imageUpDown.setImageDrawable(ResourceUtil.getDrawableFromTheme(getContext(), id));
        ViewUtil.setVisibleOrGone(imageUpDown, true);
    }
}
