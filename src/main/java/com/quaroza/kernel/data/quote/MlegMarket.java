package com.quaroza.kernel.data.quote;

import base.stock.data.config.ColorConfigs;
import base.stock.tools.NumberUtil;

/**
 * Adds a mid price, NaN until set, to a StockMarket and formats its change against the inherited
 * preClose.
 */
public class MlegMarket extends StockMarket {

    double midPrice = Double.NaN;

    public double getMidPrice() {
        return midPrice;
    }

    public void setMidPrice(double midPrice) {
        this.midPrice = midPrice;
    }

    public String getMidPriceString() {
        return formatPrice(midPrice);
    }

    /**
     * A preClose of 0 yields NaN rather than the raw mid price; the color method below uses the
     * plain difference.
     */
    public double getMidChange() {
        if (preClose == 0) {
            return Double.NaN;
        }
        return midPrice - preClose;
    }

    public String getMidChangeString() {
        int accuracy = getPriceAccuracy(midPrice);
        return NumberUtil.formatPriceWithSign(getMidChange(), accuracy, accuracy);
    }

    public String getMidChangeRatioString() {
        return NumberUtil.calcRatioString(midPrice, preClose);
    }

    public int getMidChangeColor() {
        return ColorConfigs.getColor(midPrice - preClose);
    }

}
