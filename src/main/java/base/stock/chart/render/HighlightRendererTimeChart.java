/*
 * Draws the highlight overlay for an intraday time chart and reports compare-stock change ratios.
 * When both highlight flags are set, it draws a horizontal line and two value bubbles: the price
 * on the left y-label side and its ratio to the data's base y on the right. It also marks the
 * highlighted index on the price, average and YTM lines. After each highlight pass, showVolume
 * picks the highlighted index, or the last entry when nothing is highlighted. It rebuilds the
 * shared symbols and tags lists for the main and compare data at that index and passes them to the
 * listener.
 */
package base.stock.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import base.stock.chart.utils.ChartConditionUtil;
import base.stock.chart.utils.ChartDataProvider;
import base.stock.chart.utils.ChartDataUtils;
import base.stock.data.ChartPeriod;
import base.stock.data.contract.Contract;
import base.stock.tools.NumberUtil;

import com.github.mikephil.charting.mod.utils.XLabels;
import com.github.mikephil.charting.mod.utils.YLabels;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.chart.Entry;
import com.quaroza.kernel.data.chart.Highlight;
import com.quaroza.kernel.data.chart.TimeData;
import com.quaroza.kernel.data.chart.TimeEntry;
import com.quaroza.stock.utils.ChartResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HighlightRendererTimeChart extends HighlightRendererBaseStockChart {
    /**
     * Typed copy of the provider, kept so time-chart members such as getCompareData and the
     * narrowed getData are reachable.
     */
    private DP dataProvider;
    private HighlightRendererCandleChart.ChartTagChangeListener chartTagChangeListener;
    /**
     * Kept in step with symbols: generateCompareRatio adds to both or to neither, so the same
     * position in each refers to one symbol. The same list objects go to the listener on every
     * pass.
     */
    private List<String> tags = new ArrayList<>();
    private List<String> symbols = new ArrayList<>();
    
    public HighlightRendererTimeChart(DP provider) {
        super(provider);
        this.dataProvider = provider;
    }
    
    @Override
    protected void drawHorizontalLine(Canvas c, float[] pos, float[] touchPoint, int index, float viewPortOffsetsRight,
            Paint paint) {
        // y is the touch point in touch mode, otherwise the highlighted entry's own y.
        if (drawHighlightYLabelEnabled && drawHighlightHorizontalLine) {
            //draw horizontal line
            float x0 = dataProvider.getYLabelXPos();
            // The line runs from the y-label x position to the content's right edge, which is the
            // width minus the right offset.
            float x1 = dataProvider.getWidth() - viewPortOffsetsRight;
            float y;
            if (highlightTouchOrCurrentY) {
                y = touchPoint[1];
            } else {
                y = pos[1];
            }
            c.drawLine(x0, y, x1, y, paint);
        }
    }
    
    @Override
    protected void drawHighlightYLabels(Canvas c, float[] pos, float[] touchPoint, Rect bounds, Paint paint,
            Highlight highlight, Entry e, int index) {
        if (dataProvider.isDrawYLabels() && drawHighlightYLabelEnabled && drawHighlightHorizontalLine) {
            float padding = dataProvider.getInfoPadding();
            double val;
            float y;
            // In touch mode the bubble shows the touched value (highlight.getVal()), otherwise the
            // entry's value, so label and line use the same source.
            if (highlightTouchOrCurrentY) {
                val = highlight.getVal();
                y = touchPoint[1];
            } else {
                val = e.getVal();
                y = pos[1];
            }
            //draw bubble in yLabel area
            if (val >= dataProvider.getYChartMin() && val <= dataProvider.getYChartMax()) {
                //text
                String text = dataProvider.formatValue(val);
                Paint textPaint = dataProvider.getHighlightLabelPaint();
                double baseY = dataProvider.getData().getBaseY();
                //measure
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                // Box geometry, with text width 40, padding 4 and y-label x 60: left = 20 and
                // right = 20 + 40 + 4 = 64. The drawn rect then spans 16 to 68, and top centres
                // the text height on y.
                float left = dataProvider.getYLabelXPosOnLeft() - bounds.width();
                float top = y - bounds.height() / 2;
                float right = left - bounds.left + bounds.right + padding;
                float bottom = top + bounds.height();
                //draw
                float textX = dataProvider.getYLabelXPosOnLeft();
                // With inside-left labels, the box moves right by the text width, so in the
                // example it spans 60 to 104.
                if (dataProvider.getYLabels().getPosition() == YLabels.YLabelPosition.LEFT_INSIDE) {
                    right += bounds.width();
                    left += bounds.width();
                }
                c.drawRoundRect(
                        new RectF(left - padding, top - padding, right + padding, bottom + padding),
                        5, 5, paint);
                // Subtracting bounds.top, which is negative for text above the baseline, puts the
                // text's top edge at top.
                c.drawText(text, textX, top - bounds.top, textPaint);
                //draw change ratio on the right
                text = NumberUtil.calcRatioString(val, baseY);
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                Paint.Align backup = textPaint.getTextAlign();
                // The label paint comes from the provider and is shared, so its alignment is saved
                // here and restored after drawing.
                textPaint.setTextAlign(Paint.Align.RIGHT);
                left = dataProvider.getYLabelXPosOnRight() - bounds.width() + dataProvider.getInfoPadding();
                textX = dataProvider.getContentRect().right - dataProvider.getInfoPadding();
                right = left + bounds.width() + padding;
                // top is kept from the first bubble, so both bubbles sit on the same row.
                bottom = top + bounds.height();
                c.drawRoundRect(
                        new RectF(left - padding, top - padding, right, bottom + padding),
                        5, 5, paint);
                c.drawText(text, textX, top - bounds.top, textPaint);
                textPaint.setTextAlign(backup);
            }
        }
    }
    
    @Override
    public void drawHighlights(Canvas c, XLabels xLabels) {
        // Caching is switched on while a highlight exists and off otherwise, keyed by this
        // renderer's class.
        if (dataProvider.hasHighlight()) {
            dataProvider.startCacheBitmap(getClass());
        } else {
            dataProvider.stopCacheBitmap(getClass());
        }
        super.drawHighlights(c, xLabels);
        // Runs after every highlight pass, whether or not anything is highlighted, so the listener
        // always gets fresh tags.
        showVolume();
    }
    
    private void showVolume() {
        int xIndex;
        if (dataProvider.hasHighlight()) {
            // Only the first highlight is used.
            xIndex = dataProvider.getIndicesToHighlight()[0].getXIndex();
            float[] s = new float[]{xIndex + 0.5f, 0f};
            dataProvider.transformPointArray(s);
            showCompareChangeRatio(xIndex);
        } else {
            List<TimeEntry> entries = (List<TimeEntry>) dataProvider.getData().getEntries();
            // Falls back to the latest entry; with no entries this index is -1.
            xIndex = entries.size() - 1;
            showCompareChangeRatio(xIndex);
        }
    }
    
    private void showCompareChangeRatio(int xIndex) {
        HashMap<String, TimeData> compareData = dataProvider.getCompareData();
        // The lists are cleared first, so with no compare data the listener gets empty lists.
        tags.clear();
        symbols.clear();
        if (!compareData.isEmpty()) {
            // The main data goes first under its contract symbol, then each compare series under
            // its map key, in HashMap iteration order.
            generateCompareRatio(xIndex, dataProvider.getData(), dataProvider.getData().getContract().getSymbol());
            for (String key : compareData.keySet()) {
                TimeData data = compareData.get(key);
                generateCompareRatio(xIndex, data, key);
            }
        }
        if (chartTagChangeListener != null) {
            chartTagChangeListener.onSetCompareStockValue(symbols, tags, ChartResourceUtils.CompareQuotePaint);
        }
    }
    
    private void generateCompareRatio(int xIndex, TimeData data, String symbol) {
        // The previous close is read before the support check and is used only in the non-ALL
        // branch.
        double preClosePrice = ChartDataProvider.getInstance().getPreClosePrice(new IBContract(symbol, ""));
        // Unsupported series add nothing to either list.
        if (!ChartConditionUtil.isSupportCompare(dataProvider.getData(), data)) {
            return;
        }
        symbols.add(symbol);
        List<TimeEntry> entries = (List<TimeEntry>) data.getEntries();
        // If no matching entry is found, the tag is just the symbol and a trailing space.
        String text = Contract.getPureSymbol(symbol) + " ";
        // For the ALL period the ratio is measured against the entry nearest index 0, and nearest
        // matches are accepted. Other periods need an exact index match and compare against the
        // previous close, for example a real price of 105 against a close of 100.
        if (data.getPeriod() == ChartPeriod.ALL) {
            int i = ChartDataUtils.locateNearestXIndexPosition(entries, 0);
            int ii = ChartDataUtils.locateNearestXIndexPosition(entries, xIndex);
            if (ii >= 0 && i >= 0) {
                TimeEntry entry = (TimeEntry) entries.get(ii);
                TimeEntry baseEntry = (TimeEntry) entries.get(i);
                text += NumberUtil.calcRatioString(entry.getRealPrice(), baseEntry.getRealPrice());
            }
        } else {
            int i = ChartDataUtils.locateXIndexPosition(entries, xIndex);
            if (i >= 0) {
                TimeEntry entry = (TimeEntry) entries.get(i);
                text = text + NumberUtil.calcRatioString(entry.getRealPrice(), preClosePrice);
            }
        }
        tags.add(text);
    }
    
    @Override
    protected void drawHighlightPoint(Canvas c, float[] tf, int xIndex, XLabels xLabels, Paint paint,
                                      int maxCenterSpace) {
        // The main point is drawn with the price-line paint instead of the paint passed in.
        super.drawHighlightPoint(c, tf, xIndex, xLabels, dataProvider.getPriceLinePaint(), maxCenterSpace);
        // tf is reused: x is reset to the index, shifted 0.5 when labels are centred, and y is set
        // to the average price before conversion to pixels.
        tf[0] = xIndex;
        if (xLabels.isCenterLabelsEnabled()) tf[0] += 0.5f;
        tf[1] = (float) ((TimeEntry) dataProvider.getEntry(xIndex)).getAvgPrice();
        dataProvider.transformPointArray(tf);
        if (dataProvider.isDrawAvgPrice()) {
            drawPoint(c, tf, dataProvider.getAvgLinePaint());
        }
        if (dataProvider.isDrawYTMLine()) {
            // tf now holds pixels, so x and y are rebuilt from the index before the YTM value is
            // transformed.
            tf[0] = xIndex;
            if (xLabels.isCenterLabelsEnabled()) tf[0] += 0.5f;
            tf[1] = (float) ((TimeEntry) dataProvider.getEntry(xIndex)).getYtmMapingValue();
            dataProvider.transformPointArray(tf);
            drawPoint(c, tf, dataProvider.getAvgLinePaint());
        }
    }
    
    public void setChartTagChangeListener(HighlightRendererCandleChart.ChartTagChangeListener chartTagChangeListener) {
        this.chartTagChangeListener = chartTagChangeListener;
    }
    
    /**
     * Provider contract for this renderer; getData is narrowed to TimeData.
     */
    public interface DP extends HighlightRendererBaseStockChart.DP {
        Paint getVolumePaint();
        
        Paint getVolumeBgPaint();
        
        Paint getPriceLinePaint();
        
        Paint getAvgLinePaint();
        
        int getColor(double now, double pre);
        
        String formatVolume(double volume);
        
        String getMaxVolumeString();
        
        HashMap<String, TimeData> getCompareData();
        
        void startCacheBitmap(Class owner);
        
        void stopCacheBitmap(Class owner);
        
        @Override
        TimeData getData();
    }
}
