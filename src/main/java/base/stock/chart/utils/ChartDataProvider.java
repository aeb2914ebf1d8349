/*
 * Gives chart code prices, market state, theme settings and colours through one shared instance
 * that forwards most calls to a statically registered IChartProvider. registerColorProvider must
 * run before getInstance, which logs an error and throws a RuntimeException while no provider is
 * set. The instance holds no state of its own, so registering another provider redirects every
 * later call. Four line, grid and highlight colour methods instead read theme attributes from the
 * given Context.
 */
package base.stock.chart.utils;

import android.content.Context;
import android.util.Log;

import base.stock.chart.interfaces.IChartProvider;
import base.stock.data.IContract;
import base.stock.tools.ResourceUtil;

import com.github.mikephil.charting.mod.R;

public class ChartDataProvider implements IChartProvider {
    /**
     * Created lazily by the first getInstance call that finds a provider.
     */
    private static ChartDataProvider chartDataProvider;
	/**
	 * Target of every delegated call, set only through registerColorProvider.
	 */
	private static IChartProvider    provider;

    public static ChartDataProvider getInstance() {
        // Checked on every call, so a missing provider fails here rather than inside a later
        // delegated call.
        if(provider == null){
            Log.e("StockChart", "==============没有注册 IChartIndexDataProvider,使用图表库必须先注册dataProvider和colorProvider====================");
	        throw new RuntimeException("没有注册 IChartIndexDataProvider");
        }
        if (null == chartDataProvider) {
            chartDataProvider = new ChartDataProvider();
        }
        return chartDataProvider;
    }

	@Override
	public double getPreClosePrice(IContract contract) {
		return provider.getPreClosePrice(contract);
	}

	@Override
	public double getAdjClosePrice(String symbol) {
		return provider.getAdjClosePrice(symbol);
	}

	@Override
	public double getTotalShares(String symbol) {
		return provider.getTotalShares(symbol);
	}

	@Override
	public boolean isDuringMarket(IContract contract) {
		return provider.isDuringMarket(contract);
	}

	@Override
	public String getTimeZone(IContract contract) {
		return provider.getTimeZone(contract);
	}

	@Override
	public int getDisplayColor(int change) {
		return provider.getDisplayColor(change);
	}

	@Override
	public int getChartBgColor(Context context) {
		return provider.getChartBgColor(context);
	}

	@Override
	public int getMinHourLineColor(Context context) {
		return provider.getMinHourLineColor(context);
	}

	/**
	 * Read from the given Context's theme rather than from the registered provider.
	 */
	public int getNormalLineChartColor(Context context) {
		return ResourceUtil.getColorFromTheme(context, R.attr.normalChartLineColor);
	}

	public int getNormalLineChartColor2(Context context) {
        return ResourceUtil.getColorFromTheme(context, R.attr.normalChartLineColor2);
    }

	public int getGridLineColor(Context context) {
        return ResourceUtil.getColorFromTheme(context, R.attr.chartGridLineColor);
    }

	public int getHighlightLineColor(Context context) {
        return ResourceUtil.getColorFromTheme(context, R.attr.chartHighlightLineColor);
    }

	@Override
	public int getTextColorPrimary(Context context) {
		return provider.getTextColorPrimary(context);
	}

	@Override
	public double getLatestPricePrePost(String symbol) {
		return provider.getLatestPricePrePost(symbol);
	}

	@Override
	public double getLatestPrice(IContract contract) {
		return provider.getLatestPrice(contract);
	}

	@Override
	public double getLatestPriceAllDay(String symbol) {
		return provider.getLatestPriceAllDay(symbol);
	}

	@Override
	public int getLatestChangeColor(String symbol) {
		return provider.getLatestChangeColor(symbol);
	}

	@Override
	public int getTextColorSecondary(Context context) {
		return provider.getTextColorSecondary(context);
	}

	@Override
	public int getCurrentTheme() {
		return provider.getCurrentTheme();
	}

	@Override
	public boolean isShowMinorChart() {
		return provider.isShowMinorChart();
	}

	@Override
	public boolean isRedDown() {
		return provider.isRedDown();
	}

	@Override
	public int getDisplayColor(Context context, boolean financialColor) {
		return provider.getDisplayColor(context, financialColor);
	}

	/**
	 * Replaces any earlier provider; the existing instance keeps working and forwards to the new
	 * one.
	 */
	public static void registerColorProvider(IChartProvider _provider) {
		provider = _provider;
	}

	@Override
	public boolean isSupportOvernight(IContract contract) {
		return provider.isSupportOvernight(contract);
	}
}
