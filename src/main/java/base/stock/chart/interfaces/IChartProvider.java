/*
 * Supplies chart code with market state, prices, share counts and theme colors that it cannot
 * compute itself. Some queries take a contract and others a bare symbol string. Color queries take
 * an Android Context or a default color. Every method is abstract, so behavior rests wholly on the
 * implementation.
 */
package base.stock.chart.interfaces;

import android.content.Context;

import base.stock.data.IContract;

public interface IChartProvider {

    boolean isShowMinorChart();

    boolean isDuringMarket(IContract contract);

    boolean isSupportOvernight(IContract contract);

    double getAdjClosePrice(String symbol);

    double getPreClosePrice(IContract contract);

    double getLatestPricePrePost(String symbol);

    double getLatestPriceAllDay(String symbol);

    double getLatestPrice(IContract contract);

    double getTotalShares(String symbol);

    boolean isRedDown();

    int getDisplayColor(int defaultColor);

    int getChartBgColor(Context context);

    int getDisplayColor(Context context, boolean isRasing);

    int getTextColorPrimary(Context context);

    int getTextColorSecondary(Context context);

    int getCurrentTheme();

    int getMinHourLineColor(Context context);

    int getLatestChangeColor(String symbol);

    String getTimeZone(IContract contract);

}
