/*
 * Bundles the data contracts of the candle chart's x-axis, highlight and y-axis renderers into one
 * type that a chart can implement.
 */
package base.stock.chart.dataprovider;

import base.stock.chart.render.HighlightRendererCandleChart;
import base.stock.chart.render.XAxisRendererCandleChart;
import base.stock.chart.render.YAxisRendererCandleChart;

public interface  CandleChartDataProvider extends XAxisRendererCandleChart.DP, HighlightRendererCandleChart.DP, YAxisRendererCandleChart.DP {
}
