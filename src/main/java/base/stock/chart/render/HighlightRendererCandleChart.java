/*
 * Extends the stock-chart highlight renderer for candle data by reporting indicator values at a
 * chosen x index and drawing price-level highlight marks. Each drawHighlights pass picks an x
 * index: the first highlight if there is one, otherwise the last visible index clamped to the
 * data. It computes the indicator series for that index and passes label, values and paints to the
 * registered listener. When comparison data is present it instead reports per-symbol change
 * ratios. It also draws the close-price horizontal line, extra yield-line dots and the Y-axis
 * value box with an optional change-ratio box on the right edge.
 */
package base.stock.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import base.stock.chart.utils.ChartConditionUtil;
import base.stock.chart.utils.ChartDataUtils;
import base.stock.data.contract.Contract;
import base.stock.tools.NumberUtil;

import com.github.mikephil.charting.mod.utils.XLabels;
import com.github.mikephil.charting.mod.utils.YLabels;
import com.garvidex.GarviDexProvider;
import com.garvidex.IndexType;
import com.garvidex.interfaces.IChartIndex;
import com.garvidex.type.Calculator;
import com.quaroza.kernel.data.chart.CandleData;
import com.quaroza.kernel.data.chart.CandleEntry;
import com.quaroza.kernel.data.chart.Entry;
import com.quaroza.kernel.data.chart.Highlight;
import com.quaroza.stock.utils.ChartResourceUtils;

import entrties.ResultEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HighlightRendererCandleChart extends HighlightRendererBaseStockChart {
    /**
     * Appended after the period name so the label and the indicator values that follow are spaced
     * apart.
     */
    private static final String INDEX_SEPARATOR = "    ";
    /**
     * Cached indicator instance, reused across passes and only replaced in showMA when the
     * provider's index type differs from the cached one.
     */
    private IChartIndex chartIndex;
    /**
     * getIndexValueHeight scales this by 1.5 and truncates to int.
     */
    private int indexValueHeight = 0;
    private ChartTagChangeListener chartTagChangeListener = null;
    /**
     * Change-ratio labels, kept index-aligned with symbols; both lists are reused and cleared at
     * the start of every comparison pass.
     */
    private List<String> tags = new ArrayList<>();
    private List<String> symbols = new ArrayList<>();

    /**
     * Adds candle-specific data, paints, comparison series and indicator selection to the base
     * provider contract.
     */
    public interface DP extends HighlightRendererBaseStockChart.DP {
        IChartIndex getChartIndex();

        boolean isShowPeriodName();

        Paint getPriceLinePaint();

        Paint getAvgLinePaint();

        Paint[] getPaintArray(IndexType indexType);

        HashMap<String, CandleData> getCompareData();

        boolean isDrawChangeRatioEnabled();

        @Override
        boolean isLandscapeMode();

        @Override
        float getYLabelXPosOnRight();

        @Override
        CandleData getData();

        IndexType getIndexType();

        @Override
        Pair<Integer, Integer> getIndexBoundary();


    }

    /**
     * Receives the computed label texts instead of having them drawn, so the host decides how they
     * are shown.
     */
    public interface ChartTagChangeListener {
        void onSetCompareStockValue(List<String> labels, List<String> values, Paint[] paints);
        void onSetChartMAIndexValue(String label, List<String> values, Paint[] paints);
    }

    private DP dataProvider = null;

    public HighlightRendererCandleChart(DP provider) {
        super(provider);
        this.dataProvider = provider;
    }

    @Override
    public void drawHighlights(Canvas c, XLabels xLabels) {
        super.drawHighlights(c, xLabels);
        int xIndex;
        // Without a highlight the last visible index is used, clamped to the last label; e.g.
        // boundary end 120 with 100 labels gives min(120, 99) = 99.
        if (dataProvider.hasHighlight()) {
            xIndex = dataProvider.getIndicesToHighlight()[0].getXIndex();
        }
        else if (dataProvider.getData() == null) {
            return;
        }
        else {
            xIndex = Math.min(dataProvider.getIndexBoundary().second, dataProvider.getData().getXLabelCount() - 1);
        }
        showMA(xIndex);
    }

    private void showMA(int xPosition) {
        Pair<Integer, Integer> bound = dataProvider.getIndexBoundary();
        int start = bound.first;
        int end = bound.second;
        // A visible span of 188 or more indices counts as too wide, and the values are dropped;
        // e.g. start 10, end 200 gives 190, so only the label is sent.
        boolean needSimpleText = (end - start) >= 188;

        IndexType indexType = dataProvider.getIndexType();
        //generate index instance
        if (chartIndex == null || chartIndex.getIndexType() != indexType) {
            chartIndex = GarviDexProvider.getInstance().getChartIndex(indexType);
        }
        //generate label
        String text;
        // Period name takes precedence; MA gets an empty label; any other type shows its name with
        // its parameter in parentheses.
        if (dataProvider.isShowPeriodName()) {
            text = dataProvider.getData().getPeriod().getText() + INDEX_SEPARATOR;
        }
        else if (indexType == IndexType.MA){
            text = "";
        }
        else {
            text = indexType.getName() + "(" + chartIndex.getParam() + ")";
        }
        //get value arrays
        List<CandleEntry> entries = (List<CandleEntry>) dataProvider.getData().getEntries();
        // The indicator is computed over every entry; putResultInArray then receives xPosition to
        // fill vals for the highlighted point.
        List<ResultEntry> value = Calculator.getInstance().calculateWithCodeCache(indexType, entries);
        ArrayList<String> vals = new ArrayList<>();
        putResultInArray(xPosition, vals, value);

        //get label paints
        Paint[] paints = dataProvider.getPaintArray(indexType);

        HashMap<String, CandleData> compareStock = dataProvider.getCompareData();
        // Comparison mode wins: ratios are reported and the indicator values computed above are
        // not sent to the listener.
        if (!compareStock.isEmpty()) {
            showCompareChangeRatio(start, xPosition, ChartResourceUtils.CompareQuotePaint, compareStock);
            return;
        }

        if (chartTagChangeListener != null) {
            if (needSimpleText) {
                chartTagChangeListener.onSetChartMAIndexValue(text, Collections.<String>emptyList(), paints);
            }
            else {
                chartTagChangeListener.onSetChartMAIndexValue(text, vals, paints);
            }
        }
    }

    /**
     * The main symbol's label goes first, then one per comparison symbol in the map's key order,
     * so both lists share the same positions.
     */
    private void showCompareChangeRatio(int start, int end, Paint[] paints, HashMap<String, CandleData> stocks) {
        tags.clear();
        symbols.clear();
        boolean hasHighlight = dataProvider.hasHighlight();
        CandleData current = dataProvider.getData();
        generateLabels(start, end, tags, symbols, hasHighlight, current.getContract().getSymbol(), current.getEntries());
        for (String symbol : stocks.keySet()) {
            CandleData stock = stocks.get(symbol);
            // A null comparison series still gets a "--" placeholder; a non-null one is added only
            // when isSupportCompare accepts it against the current data.
            if (ChartConditionUtil.isSupportCompare(current, stock) || stock == null) {
                if (stock == null) {
                    generateLabels(start, end, tags, symbols, hasHighlight, symbol, null);
                }
                else {
                    List<CandleEntry> candles = (List<CandleEntry>) stock.getEntries();
                    generateLabels(start, end,  tags, symbols, hasHighlight, symbol, candles);
                }
            }
        }
        if (chartTagChangeListener != null) {
            // Symbols are passed as the labels argument and the ratio texts as the values
            // argument.
            chartTagChangeListener.onSetCompareStockValue(symbols, tags, paints);
        }
    }

    private void generateLabels(int start, int end, List<String> labels, List<String> symbols, boolean hasHighlight, String symbol, List<? extends CandleEntry> candles) {
        // The symbol is added before any early return, keeping symbols and labels the same length.
        symbols.add(symbol);
        String pureSymbol = Contract.getPureSymbol(symbol) + " ";
        if (candles == null) {
            labels.add(pureSymbol + "--");
            return;
        }
        int position;
        if (hasHighlight) {
            // A touched point needs the exact candle at the index; without a touch the nearest
            // candle is used, since the boundary may fall between entries.
            position = ChartDataUtils.locateXIndexPosition(candles, end);
        }
        else {
            position = ChartDataUtils.locateNearestXIndexPosition(candles, end);
        }
        String ratio;
        // Positions of 0 or below show "--", because the highlighted branch reads the candle at
        // position - 1.
        if (position > 0) {
            CandleEntry candle = candles.get(position);
            CandleEntry previous;
            if (hasHighlight) {
                // With a highlight the ratio is single-bar: close at position against the close
                // just before it, e.g. candle 5 against candle 4.
                previous = candles.get(position - 1);
            }
            else {
                // Without a highlight the ratio spans the visible range, from the candle nearest
                // the start index to the one nearest end, with the start position floored at 0.
                previous = candles.get(Math.max(ChartDataUtils.locateNearestXIndexPosition(candles, start), 0));
            }
            ratio = pureSymbol + NumberUtil.calcRatioString(candle.getClose(), previous.getClose());
        }
        else {
            ratio = pureSymbol + "--";
        }
        labels.add(ratio);
    }

    @Override
    protected int getIndexValueHeight() {
        // E.g. a stored height of 20 yields 30.
        return (int) ((indexValueHeight) * (1.5D));
    }

    @Override
    protected void drawHorizontalLine(Canvas canvas, float[] pts, float[] ts, int xPosition, float rightOffset, Paint paintLine) {
        // The point starts in data space (x index, close) and transformPointArray converts it to
        // pixels in place.
        pts[0] = xPosition;
        CandleEntry e = (CandleEntry) dataProvider.getEntry(xPosition);
        // Indices with no entry draw no horizontal line.
        if (e == null)return;
        double target = e.getClose();
        pts[1] = (float) target;
        dataProvider.transformPointArray(pts);
        if (drawHighlightYLabelEnabled && drawHighlightHorizontalLine) {
            YLabels.YLabelPosition position = dataProvider.getYLabels().getPosition();
            float startX, stopX;
            // With labels on the left the line starts past the label text and runs to the right
            // edge minus rightOffset; otherwise it runs from the left offset to the label
            // position.
            if (position == YLabels.YLabelPosition.LEFT || position == YLabels.YLabelPosition.LEFT_INSIDE) {
                startX = dataProvider.getOffsetLeft() + dataProvider.calcYLabelWidth(dataProvider.formatValue(target)) + dataProvider.getYLabelXOffset();
                stopX = dataProvider.getWidth() - rightOffset;
            } else {
                startX = dataProvider.getOffsetLeft();
                stopX = dataProvider.getYLabelXPos();
            }
            // Either the touch Y or the close Y is followed, matching the choice made in
            // drawHighlightYLabels.
            if(highlightTouchOrCurrentY) {
                canvas.drawLine(startX, ts[1], stopX, ts[1], paintLine);
            } else {
                canvas.drawLine(startX, pts[1], stopX, pts[1], paintLine);
            }
        }
    }

    @Override
    protected void drawHighlightPoint(Canvas c, float[] pts, int xIndex, XLabels xLabels, Paint mHighlightPaint, int color) {
        super.drawHighlightPoint(c, pts, xIndex, xLabels, mHighlightPaint, color);
        // Draws two extra dots on the same x: the entry value with the price-line paint and the
        // mapped yield value with the average-line paint.
        if (dataProvider.isDrawYTMLine()) {
            CandleEntry entry = (CandleEntry)dataProvider.getEntry(xIndex);
            pts[0] = xIndex;
            pts[1] = (float)entry.getVal();

            // Centered labels put each candle half a step right of its index.
            if (xLabels.isCenterLabelsEnabled()) {
                pts[0] += 0.5f;
            }
            dataProvider.transformPointArray(pts);
            drawPoint(c, pts, dataProvider.getPriceLinePaint());
            // The transform overwrote pts, so x is reset to the index before the second point is
            // mapped.
            pts[0] = xIndex;
            if (xLabels.isCenterLabelsEnabled()) {
                pts[0] += 0.5f;
            }
            pts[1] = (float)entry.getYtmMapingValue();
            dataProvider.transformPointArray(pts);
            drawPoint(c, pts, dataProvider.getAvgLinePaint());
        }
    }

    @Override
    protected void drawHighlightYLabels(Canvas c, float[] pts, float[] ts, Rect textRect, Paint bgPaint, Highlight h, Entry e, int xIndex) {
        //draw Y label
        if (dataProvider.isDrawYLabels()
                && drawHighlightYLabelEnabled
                && drawHighlightHorizontalLine) {
            float infoPadding = dataProvider.getInfoPadding();
            double target;
            float y;
            // The label shows either the touched value at the touch Y or the candle's close mapped
            // to pixels.
            if (highlightTouchOrCurrentY) {
                target = h.getVal();
                y = ts[1];
            } else {
                target = ((CandleEntry) e).getClose();
                pts[0] = xIndex;
                pts[1] = (float) target;
                dataProvider.transformPointArray(pts);
                y = pts[1];
            }
            // Values outside the chart's current Y range get no label.
            if (target >= dataProvider.getYChartMin() && target <= dataProvider.getYChartMax()) {
                String highlightStr = dataProvider.formatValue((float) target);
                Paint paint = dataProvider.getHighlightLabelPaint();
                paint.getTextBounds(highlightStr, 0, highlightStr.length(), textRect);
                float textLeft = dataProvider.getYLabelXPos() - textRect.width();
                // Centers the text box vertically on the line.
                float textTop = y - ((textRect.height() / 2));
                RectF rectF = new RectF(
                        textLeft - infoPadding,
                        textTop - infoPadding,
                        textLeft + textRect.right - textRect.left + infoPadding,
                        textTop + textRect.height() + infoPadding);
                YLabels.YLabelPosition position = dataProvider.getYLabels().getPosition();
                // Inside positions move the whole box right by one text width.
                if (position == YLabels.YLabelPosition.LEFT_INSIDE || position == YLabels.YLabelPosition.RIGHT_INSIDE) {
                    rectF.right += textRect.width();
                    rectF.left += textRect.width();
                }
                c.drawRoundRect(rectF, 5, 5, bgPaint);
                // Subtracting textRect.top, which is negative above the baseline, makes the text's
                // top edge land at textTop.
                c.drawText(highlightStr, textLeft + textRect.width(), textTop - textRect.top, paint);
                //提供右侧标签
                if (dataProvider.isDrawChangeRatioEnabled()) {
                    // The ratio compares the displayed value with the close of the candle at the
                    // first visible index.
                    Pair<Integer, Integer> bound = dataProvider.getIndexBoundary();
                    List<CandleEntry> entries = (List<CandleEntry>) dataProvider.getData().getEntries();
                    int start = ChartDataUtils.locateXIndexPosition(entries, bound.first);
                    double previous = entries.get(start).getClose();
                    // The ratio box is anchored to the content area's right edge and shares
                    // textTop, so it sits on the same row as the value box; rectF and textRect are
                    // reused.
                    float rightX = dataProvider.getContentRect().right - infoPadding ;
                    String ratio = NumberUtil.calcRatioString(target, previous);
                    paint.getTextBounds(ratio, 0, ratio.length(), textRect);
                    rectF.set(
                            rightX - textRect.width() - infoPadding,
                            textTop - infoPadding,
                            rightX + infoPadding,
                            textTop + textRect.height() + infoPadding);
                    c.drawRoundRect(rectF, 5, 5, bgPaint);
                    c.drawText(ratio, rightX - textRect.width(), textTop - textRect.top, paint);
                }
            }
        }
    }

    public void setChartTagChangeListener (ChartTagChangeListener listener) {
        this.chartTagChangeListener = listener;
    }
}
