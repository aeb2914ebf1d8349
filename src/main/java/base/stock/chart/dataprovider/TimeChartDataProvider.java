package base.stock.chart.dataprovider;

import base.stock.chart.render.HighlightRendererTimeChart;
import base.stock.chart.render.XAxisRendererTimeChart;
import base.stock.chart.render.YAxisRendererTimeChart;

import com.quaroza.kernel.data.chart.TimeData;

/**
 * Combines what the intraday chart's X-axis, Y-axis and highlight renderers need from the chart.
 */
public interface TimeChartDataProvider extends XAxisRendererTimeChart.DP, HighlightRendererTimeChart.DP, YAxisRendererTimeChart.DP {
    @Override
    TimeData getData();
}
