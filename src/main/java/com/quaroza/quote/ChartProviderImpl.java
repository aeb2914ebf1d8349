/*
 * Supplies the chart library with colors, prices, trading state and time zones, reading theme
 * values from the given context and quote values from the quote models. Lookups by contract go
 * through getQuoteDetail, which picks the option, WI or stock model by contract kind, while
 * lookups by key read only QuoteModel's stock detail. When no detail is cached, price and share
 * methods return Double.NaN, getLatestChangeColor returns 0 and isSupportOvernight returns false.
 */
package com.quaroza.quote;

import android.content.Context;

import androidx.annotation.Nullable;

import base.stock.chart.interfaces.IChartProvider;
import base.stock.data.IContract;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.ResourceUtil;

import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.data.quote.BaseQuoteTime;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.quote.model.FutureQuoteModel;
import com.quaroza.quote.model.OptionModel;
import com.quaroza.quote.model.QuoteModel;
import com.quaroza.quote.model.WIModel;
import com.quaroza.quotechart.ChartPrefs;
import com.quaroza.stock.ui.ThemeManager;

public class ChartProviderImpl implements IChartProvider {

  @Override
  public int getDisplayColor(Context ctx, boolean isRiseColor) {
    return ColorConfigs.getColor(isRiseColor);
  }

  @Override
  public int getDisplayColor(int color) {
    return ColorConfigs.getColor(color);
  }

  /**
   * Resolved from the given context's theme attribute, so the result follows whatever theme that
   * context carries.
   */
  @Override
  public int getChartBgColor(Context ctx) {
    return ResourceUtil.getColorFromTheme(ctx, R.attr.colorA1);
  }

  @Override
  public int getMinHourLineColor(Context ctx) {
    return ResourceUtil.getColorFromTheme(ctx, R.attr.minHourLineColor);
  }

  @Override
  public int getTextColorPrimary(Context ctx) {
    return ResourceUtil.getColorFromTheme(ctx, android.R.attr.textColorPrimary);
  }

  @Override
  public int getTextColorSecondary(Context ctx) {
    return ResourceUtil.getColorFromTheme(ctx, android.R.attr.textColorSecondary);
  }

  @Override
  public int getCurrentTheme() {
    return ThemeManager.getCurrentThemeIndex();
  }

  @Override
  public boolean isShowMinorChart() {
    return ChartPrefs.isShowMinorChart();
  }

  @Override
  public boolean isRedDown() {
    return KernelPrefs.isRedDown();
  }

  @Override
  public double getPreClosePrice(IContract contract) {
    StockMarket market = getQuoteDetail(contract);
    return market == null ? Double.NaN : market.getPreClose();
  }

  /**
   * The stock detail is fetched for every contract but used only for plain ones; option and isMLEG
   * contracts read OptionModel and isWI contracts read WIModel, and a null result makes each
   * caller fall back.
   */
  @Nullable
  private StockMarket getQuoteDetail(IContract contract) {
    StockDetail quoteDetail = QuoteModel.getStockDetail(contract.getKey());
    StockMarket market;
    if (contract.isOption() || contract.isMLEG()) {
      market = OptionModel.getOptionDetail(contract.getKey());
    } else if (contract.isWI()) {
      market = WIModel.getWIDetail(contract.getKey());
    } else {
      market = quoteDetail;
    }
    return market;
  }

  /**
   * Key-based lookups always read QuoteModel's stock detail, whatever kind of contract the key
   * belongs to.
   */
  @Override
  public double getAdjClosePrice(String key) {
    StockDetail quoteDetail = QuoteModel.getStockDetail(key);
    return quoteDetail == null ? Double.NaN : quoteDetail.getAdjPreClose();
  }

  @Override
  public double getLatestPricePrePost(String key) {
    StockDetail quoteDetail = QuoteModel.getStockDetail(key);
    return quoteDetail == null ? Double.NaN : quoteDetail.getHourTradingPrice();
  }

  @Override
  public double getLatestPrice(IContract contract) {
    StockMarket market = getQuoteDetail(contract);
    return market == null ? Double.NaN : market.getLatestPrice();
  }

  @Override
  public double getLatestPriceAllDay(String key) {
    StockDetail market = QuoteModel.getStockDetail(key);
    return market == null ? Double.NaN : market.getRealLatestPrice();
  }

  @Override
  public int getLatestChangeColor(String key) {
    StockDetail market = QuoteModel.getStockDetail(key);
    return market == null ? 0 : market.getRealChangeColor();
  }

  @Override
  public double getTotalShares(String identifier) {
    StockDetail quoteDetail = QuoteModel.getStockDetail(identifier);
    return quoteDetail == null ? Double.NaN : quoteDetail.getFloatShares();
  }

  /**
   * Only stocks in the US, HK or CN markets are checked against BaseQuoteTime for their region;
   * every other contract, and null, gives false.
   */
  @Override
  public boolean isDuringMarket(IContract contract) {
    if (contract != null && (contract.isUs() || contract.isHk() || contract.isCn()) && contract
        .isStock()) {
      return BaseQuoteTime.isDuringMarketWithOutLevel(contract.getRegion());
    }
    return false;
  }

  /**
   * Fallback order: no contract gives America/New_York; a future with cached detail uses
   * FutureQuoteModel's zone; other contracts use the detail's zone, or the contract's own zone
   * when nothing is cached.
   */
  @Override
  public String getTimeZone(IContract contract) {
    if (contract == null) {
      return "America/New_York";
    }
    StockDetail quoteDetail = QuoteModel.getStockDetail(contract.getKey());
    if (quoteDetail != null && contract.isFuture()) {
      return FutureQuoteModel.getZoneId(quoteDetail);
    }
    return quoteDetail == null ? contract.getTimeZone() : quoteDetail.getTimeZone();
  }

  @Override
  public boolean isSupportOvernight(IContract contract) {
    StockMarket market = getQuoteDetail(contract);
    return market != null && market.isOvernightTrading();
  }
}
