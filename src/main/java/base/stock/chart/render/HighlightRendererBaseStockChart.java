/*
 * Draws the touch-highlight overlay of a stock chart. For each highlighted x index, drawHighlights
 * maps the entry's value and the touched value to pixels and pulls the point back into the content
 * area. It then draws crosshair lines and a dot, and either paints a boxed info panel or hands the
 * info texts to a listener. drawValues is a separate pass that draws the x and y labels under the
 * crosshair and lets each clickable widget draw. Geometry, paints, data and formatting all come
 * from the DP provider; isHighlightShowing makes sure a shown listener panel gets exactly one
 * dismiss call.
 */
package base.stock.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;

import base.stock.chart.BaseStockChart;
import base.stock.chart.utils.ChartDataProvider;
import base.stock.tools.NumberUtil;
import base.stock.tools.data.FutureUtils;

import com.github.mikephil.charting.mod.dataprovider.DataProvider;
import com.github.mikephil.charting.mod.renderer.HighlightRenderer;
import com.github.mikephil.charting.mod.utils.Utils;
import com.github.mikephil.charting.mod.utils.XLabels;
import com.github.mikephil.charting.mod.utils.YLabels;
import com.quaroza.kernel.data.chart.BaseChartData;
import com.quaroza.kernel.data.chart.DataSet;
import com.quaroza.kernel.data.chart.Entry;
import com.quaroza.kernel.data.chart.Highlight;

import entrties.ResultEntry;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HighlightRendererBaseStockChart extends HighlightRenderer {


    protected static final String INDEX_SEPARATOR = "    ";

    /**
     * Set once the listener has received info texts and cleared when it is dismissed, so
     * onDismissHighlightInfo fires once rather than on every redraw without a highlight.
     */
    private boolean isHighlightShowing = false;

    /**
     * Scratch rectangle shared by the label-background methods to avoid a new allocation per
     * frame; its contents only hold for the current call.
     */
    protected RectF rectF = new RectF();

    /**
     * Kept with the narrower DP type so the stock-chart getters of the provider can be reached
     * without casts.
     */
    private DP dataProvider;

    public HighlightRendererBaseStockChart(DP dataProvider) {
        super(dataProvider);
        this.dataProvider = dataProvider;
    }

    @Override
    public void drawHighlights(Canvas c, XLabels xLabels) {
        // Read once per pass; when a listener exists the info texts go to it instead of being
        // painted into the chart.
        BaseStockChart.ShowHighlightListener listener = dataProvider.getShowHighlightListener();
        if (dataProvider.hasHighlight()) {
            // pts follows the entry's own value (the snapped point) and realPoints follows the
            // touched y from the Highlight; both start in value space and are converted to pixels
            // below.
            final float[] pts = new float[2];
            float[] realPoints = new float[2];
            final Rect contentRect = dataProvider.getContentRect();

            Highlight[] highlightArr = dataProvider.getIndicesToHighlight();

            float offsetBottom = dataProvider.getOffsetBottom();
            float offsetRight = dataProvider.getOffsetRight();
            float offsetTop = dataProvider.getOffsetTop();
            Paint highlightPaint = dataProvider.getHighlightPaint();
            Paint highlightLabelPaint = dataProvider.getHighlightLabelPaint();
            Paint highlightBgPaint = dataProvider.getHighlightBgPaint();

            int drawMode = dataProvider.getDrawMode();
            float lineSeparatorHeight = dataProvider.getLineSeparatorHeight();
            float infoPadding = dataProvider.getInfoPadding();

            for (Highlight highlight : highlightArr) {

                int xIndex = highlight.getXIndex(); // get the x-position
                Entry e = dataProvider.getEntry(xIndex);
                if (e != null) {

                    pts[0] = xIndex;
                    pts[1] = (float) e.getVal();

                    realPoints[0] = xIndex;
                    realPoints[1] = highlight.getVal();

                    // With centred labels an index i spans [i, i+1), so its centre is i + 0.5;
                    // index 4 becomes 4.5 before transformation.
                    if (xLabels.isCenterLabelsEnabled()) {
                        pts[0] += 0.5f;
                        realPoints[0] += 0.5f;
                    }

                    dataProvider.transformPointArray(pts);
                    dataProvider.transformPointArray(realPoints);

                    // 点在View Bounds 范围外, 找到最近边界点
                    while (pts[0] > contentRect.right || pts[0] < contentRect.left) {
                        // The previous index and pixel x are kept so a step onto an index with no
                        // entry can be undone, leaving the last valid point in pts.
                        int prevIndex = xIndex;
                        float prevX = pts[0];
                        if (pts[0] > contentRect.right) {
                            xIndex--;
                            // pts[0] is reset to a raw index each step because transformPointArray
                            // converts value space to pixels in place.
                            pts[0] = xIndex;
                        } else if (pts[0] < contentRect.left) {
                            xIndex++;
                            pts[0] = xIndex;
                        }
                        if (xLabels.isCenterLabelsEnabled()) pts[0] += 0.5f;
                        e = dataProvider.getEntry(xIndex);
                        if (e == null) {
                            xIndex = prevIndex;
                            pts[0] = prevX;
                            e = dataProvider.getEntry(xIndex);
                            break;
                        }
                        pts[1] = (float) e.getVal();
                        dataProvider.transformPointArray(pts);
                    }

                    // Keeps the touched y inside the plot vertically; with bottom 500, a touched
                    // pixel y of 530 becomes 500.
                    if (realPoints[1] > contentRect.bottom) {
                        realPoints[1] = Math.min(contentRect.bottom, realPoints[1]);
                    } else if (realPoints[1] < contentRect.top) {
                        realPoints[1] = Math.max(contentRect.top, realPoints[1]);
                    }

                    drawVerticalLine(c, pts, offsetBottom, offsetTop, highlightPaint);

                    drawHorizontalLine(c, pts, realPoints, xIndex, offsetRight, highlightPaint);

                    drawHighlightPoint(
                            c,
                            pts,
                            xIndex,
                            xLabels,
                            highlightPaint,
                            drawMode);

                    if (drawHighlightInfoEnabled) {

                        if (listener == null) {
                            // The panel goes to the side opposite the point; with left 0 and right
                            // 1000, a point at x 700 is past the middle 500, so drawLeft is true.
                            drawHighlightInFloatWindow(c, pts[0] > (contentRect.left + contentRect.right) / 2,
                                    contentRect, highlightLabelPaint, highlightBgPaint, drawMode, lineSeparatorHeight,
                                    infoPadding, xIndex);
                        } else {
                            LinkedHashMap<String, Pair<String, Integer>> highlightInfoTexts = dataProvider.generateHighlightInfoTexts(xIndex);

                            // An empty map skips this highlight without marking the info as shown,
                            // so no dismiss is sent for it later.
                            if (highlightInfoTexts.size() == 0) continue;

                            isHighlightShowing = true;
                            listener.onShowHighlightInfo(highlightInfoTexts);
                        }
                    }

                }
            }
        } else {

            // Only reached when nothing is highlighted.
            if (listener != null && isHighlightShowing) {
                listener.onDismissHighlightInfo();
                isHighlightShowing = false;
            }
        }
    }

    /**
     * The panel is sized from the bounds of a fixed sample string: its width is the text column
     * width, and its height plus the separator is the step between rows.
     */
    private void drawHighlightInFloatWindow(Canvas c, boolean drawLeft, Rect contentRect, Paint highlightLabelPaint, Paint highlightBgPaint, int drawMode, float lineSeparatorHeight, float infoPadding, int index) {
        Rect debugInfo = new Rect();
        highlightLabelPaint.getTextBounds("成交量 2345.60 万", 0, "成交量 2345.60 万".length(), debugInfo);
        float indexYOffset = debugInfo.bottom - debugInfo.top + lineSeparatorHeight;
        float infoWidth = debugInfo.right - debugInfo.left;
        float x = drawLeft ? contentRect.left : contentRect.right - infoWidth - infoPadding * 2f;
        // The top starts below getIndexValueHeight, which is 0 here and can be overridden to leave
        // room above the panel.
        float y = contentRect.top + getIndexValueHeight();
        // In landscape with draw mode 3 the panel moves down by one more row step.
        if (dataProvider.isLandscapeMode() && drawMode == 3) {
            y += indexYOffset;
        }


        LinkedHashMap<String, Pair<String, Integer>> highlightInfoTexts = dataProvider.generateHighlightInfoTexts(index);
        int count = highlightInfoTexts.size();

        if (count == 0) return;

        int oldColor = highlightBgPaint.getColor();
        // Height is count row steps, minus the trailing separator, plus padding on both sides; 3
        // rows of height 20 with separator 6 and padding 4 give 3*26 - 6 + 8 = 80.
        RectF rect = new RectF(x, y, x + infoWidth + 2 * infoPadding, y + count * indexYOffset - lineSeparatorHeight + 2 * infoPadding);
        c.drawRect(rect, highlightBgPaint);
        // The border is stroked over the same rectangle after the fill, so it stays visible.
        c.drawRect(rect, dataProvider.getBorderPaint());
        highlightBgPaint.setColor(oldColor);
        // Text bounds are relative to the baseline with a negative top, so subtracting left and
        // top turns the box's inner corner into the first text origin.
        x = x - debugInfo.left + infoPadding;
        y = y - debugInfo.top + infoPadding;
        for (Map.Entry<String, Pair<String, Integer>> entry : highlightInfoTexts.entrySet()) {
            // Rows with a null value are skipped and do not advance y.
            if (entry.getValue() == null) continue;
            y = drawHighlightInfoRow(c, highlightLabelPaint, entry.getKey(), entry.getValue(), infoWidth, x, y, indexYOffset);
        }
    }

    protected void drawHighlightPoint(Canvas c, float[] pts, int xIndex, XLabels xLabels, Paint highlightPaint, int drawMode) {
        // The dot is skipped in draw mode 3; subclasses can override this to draw something else
        // at the point.
        if (drawMode != 3 && drawHighlightCurrentPointEnabled) {
            drawPoint(c, pts, highlightPaint);
        }
    }


    protected void drawPoint(Canvas c, float pts[], Paint highlightPaint) {
        // A 2.5dp circle in the chart background colour draws a halo first, then a 2dp circle in
        // the highlight colour sits on top; the paint colour is restored in between because the
        // paint is shared.
        float chartBgRadius = Utils.convertDpToPixel(2.5f);
        int color = highlightPaint.getColor();
        highlightPaint.setColor(ChartDataProvider.getInstance().getChartBgColor(dataProvider.getContext()));
        c.drawCircle(pts[0], pts[1], chartBgRadius, highlightPaint);
        highlightPaint.setColor(color);

        float dotRadius = Utils.convertDpToPixel(2.0f);
        c.drawCircle(pts[0], pts[1], dotRadius, highlightPaint);
    }

    protected void drawHorizontalLine(Canvas c, float[] pts, float realPoints[], int xIndex, float offsetRight, Paint highlightPaint) {
        if (drawHighlightYLabelEnabled) {
            float offsetLeft = dataProvider.getOffsetLeft();
            // In landscape the line starts past the y label, whose width is estimated from the x
            // value text at this index, plus the y-label x offset.
            if (dataProvider.isLandscapeMode()) {
                offsetLeft += dataProvider.calcYLabelWidth(dataProvider.getXValue(xIndex)) + dataProvider.getYLabelXOffset();
            }

            // Chooses between the touched y (realPoints) and the entry's own y (pts) for the line
            // height.
            if (highlightTouchOrCurrentY) {
                c.drawLine(
                        offsetLeft,
                        realPoints[1],
                        dataProvider.getWidth() - offsetRight,
                        realPoints[1],
                        highlightPaint);
            } else {
                c.drawLine(
                        offsetLeft,
                        pts[1],
                        dataProvider.getWidth() - offsetRight,
                        pts[1],
                        highlightPaint);
            }
        }
    }

    protected void drawVerticalLine(Canvas c, float[] pts, float offsetBottom, float offsetTop, Paint highlightPaint) {
        // The vertical line spans from the top offset to the view height minus the bottom offset
        // at the point's x.
        if (drawHighlightXLabelEnabled) {
            c.drawLine(
                    pts[0],
                    offsetTop,
                    pts[0],
                    dataProvider.getHeight() - offsetBottom,
                    highlightPaint);
        }
    }

    /**
     * @return y
     */
    private float drawHighlightInfoRow(Canvas c, Paint paint, String name, Pair<String, Integer> pair, float infoWidth, float x, float y, float indexYOffset) {
        // Draws the name left-aligned at x and the value right-aligned so it ends at x +
        // infoWidth, in the colour int carried by the pair; alignment and colour are restored
        // because the paint is shared, and the returned y is one row lower.
        Paint.Align oldAlign = paint.getTextAlign();
        int oldColor = paint.getColor();

        paint.setTextAlign(Paint.Align.LEFT);
        c.drawText(name, x, y, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(pair.second);
        c.drawText(pair.first, x + infoWidth, y, paint);

        paint.setColor(oldColor);
        paint.setTextAlign(oldAlign);
        return y + indexYOffset;
    }

    protected int getIndexValueHeight() {
        // Base charts reserve no height for an index-value line above the panel.
        return 0;
    }

    @Override
    public void drawValues(Canvas c, XLabels x) {
        // The pixel scratch arrays and the bounds rect are made fresh for each pass and passed
        // down to the per-highlight drawing.
        if (dataProvider.hasHighlight()) {
            float[] pts = new float[2];
            float[] realPoints = new float[2];
            Rect xAxisRect = new Rect();

            Highlight[] highlightArr = dataProvider.getIndicesToHighlight();

            float offsetBottom = dataProvider.getOffsetBottom();
            float offsetRight = dataProvider.getOffsetRight();
            float offsetTop = dataProvider.getOffsetTop();
            Paint highlightPaint = dataProvider.getHighlightPaint();
            Paint highlightLabelPaint = dataProvider.getHighlightLabelPaint();
            Paint highlightBgPaint = dataProvider.getHighlightBgPaint();

            drawValues(c, x, pts, realPoints, xAxisRect, highlightArr, offsetBottom, highlightBgPaint);

        }
    }

    /**
     * Recomputes the pixel points per highlight as drawHighlights does, but without pulling them
     * back into view, then draws the x label, the y label and the widgets in that order.
     */
    protected void drawValues(Canvas c, XLabels x, float[] pts, float[] realPoints, Rect xAxisRect,
                              Highlight[] highlightArr, float offsetBottom, Paint highlightBgPaint) {
        for (Highlight highlight : highlightArr) {

            int xIndex = highlight.getXIndex(); // get the x-position
            Entry e = dataProvider.getDataSet().getEntryByXIndex(xIndex);
            if (e != null) {

                pts[0] = xIndex;
                pts[1] = (float) e.getVal();

                realPoints[0] = xIndex;
                realPoints[1] = highlight.getVal();

                if (x.isCenterLabelsEnabled()) {
                    pts[0] += 0.5f;
                    realPoints[0] += 0.5f;
                }

                dataProvider.transformPointArray(pts);
                dataProvider.transformPointArray(realPoints);

                final Rect contentRect = dataProvider.getContentRect();

                // drawHighlightXLabels may move pts[0] to keep its label inside; the later calls
                // read only pts[1] and realPoints, so that shift does not reach them, while
                // xAxisRect ends up holding the bounds of the last label measured.
                drawHighlightXLabels(c, x, pts, xAxisRect, offsetBottom, dataProvider.getHighlightLabelPaint(), highlightBgPaint, xIndex, contentRect);

                drawHighlightYLabels(c, pts, realPoints, xAxisRect, highlightBgPaint, highlight, e, xIndex);

                drawWidgets(c, x, realPoints, xAxisRect, offsetBottom, xIndex);

            }
        }
    }

    private void drawWidgets(Canvas c, XLabels x, float[] realPoints, Rect xAxisRect, float offsetBottom, int xIndex) {
        // Each widget gets the touched pixel point and the x index, so it can place itself next to
        // the crosshair.
        for (ChartClickableWidget widget : chartClickableWidgets) {
            widget.onDraw(c, x, realPoints, xAxisRect, offsetBottom, xIndex, dataProvider);
        }
    }

    protected void drawHighlightYLabels(Canvas c, float[] pts, float[] realPoints, Rect xAxisRect, Paint highlightBgPaint, Highlight highlight, Entry e, int xIndex) {
        // Nothing is drawn when y labels or the highlight y label are turned off.
        if (!dataProvider.isDrawYLabels() || !drawHighlightYLabelEnabled) return;

        float infoPadding = dataProvider.getInfoPadding();
        float y;
        float pos;
        if (highlightTouchOrCurrentY) {
            y = highlight.getVal();
            pos = realPoints[1];
        } else {
            y = (float) e.getVal();
            pos = pts[1];
        }
        // Values outside the chart's y range are not labelled; a NaN value also fails both
        // comparisons and is skipped.
        if (!(y >= dataProvider.getYChartMin() && y <= dataProvider.getYChartMax())) return;

        String text = dataProvider.formatValue(y);
        final Paint highlightLabelPaint = dataProvider.getHighlightLabelPaint();
        highlightLabelPaint.getTextBounds(text, 0, text.length(), xAxisRect);

        float labelXPos = dataProvider.getYLabelXPos();

        float saveLabelXPos = labelXPos;
        // The background box sits left of getYLabelXPos; with that position 900, width 60 and
        // padding 4 it spans 836 to 904, and in landscape both edges move right by the width, to
        // 896 to 964.
        labelXPos -= xAxisRect.width();

        // Centres the text box on the line; Rect.height() is an int, so a height of 21 gives an
        // offset of 10.
        float posLabelTxt = pos - xAxisRect.height() / 2;
        float labelRight = labelXPos + xAxisRect.right - xAxisRect.left + infoPadding;
        if (dataProvider.isLandscapeMode()) {
            labelRight += xAxisRect.width();
            labelXPos += xAxisRect.width();
        }
        rectF.set(labelXPos - infoPadding,
                posLabelTxt - infoPadding,
                labelRight,
                posLabelTxt + xAxisRect.height() + infoPadding);
        // real price background
        c.drawRect(rectF, highlightBgPaint);
        // The baseline is the box top minus bounds.top, and the text x is the saved label
        // position, which is not shifted.
        c.drawText(text, saveLabelXPos, posLabelTxt - xAxisRect.top, highlightLabelPaint);

    }


    protected void drawHighlightXLabels(Canvas c, XLabels x, float[] pts, Rect xAxisRect, float offsetBottom,
                                        Paint highlightLabelPaint, Paint highlightBgPaint, int xIndex, Rect contentRect) {
        // Skipped when x labels or the highlight x label are turned off.
        if (!dataProvider.isDrawXLabels() || !drawHighlightXLabelEnabled) return;
        float infoPadding = dataProvider.getInfoPadding();
        Paint.Align oldAlign = highlightLabelPaint.getTextAlign();
        String xLabel = dataProvider.getXValue(xIndex);
        highlightLabelPaint.getTextBounds(xLabel, 0, xLabel.length(), xAxisRect);
        // Keeps the label centred on the point but inside the plot; with right edge 1000, width 80
        // and point 980, 980 + 40 > 1000, so the centre becomes 960.
        if (pts[0] + xAxisRect.width() / 2f > contentRect.right) {
            pts[0] = contentRect.right - xAxisRect.width() / 2;
        }
        if (pts[0] - xAxisRect.width() / 2f < contentRect.left) {
            pts[0] = contentRect.left + xAxisRect.width() / 2;
        }
        float xPos = pts[0] - xAxisRect.width() / 2f;
        // The background top is placed below the plot, x.height down from the bottom offset, less
        // padding.
        float xLabelBgTop = dataProvider.getHeight() - offsetBottom + x.height - infoPadding;
        rectF.set(xPos - infoPadding,
                xLabelBgTop - infoPadding,
                xPos + xAxisRect.right - xAxisRect.left + infoPadding,
                xLabelBgTop - xAxisRect.top + xAxisRect.bottom + infoPadding);
        c.drawRoundRect(rectF, 5f, 5f, highlightBgPaint);
        // Left alignment is forced so the text starts at xPos - bounds.left, and the old alignment
        // is restored afterwards.
        highlightLabelPaint.setTextAlign(Paint.Align.LEFT);
        c.drawText(xLabel, xPos - xAxisRect.left, xLabelBgTop - xAxisRect.top, highlightLabelPaint);
        highlightLabelPaint.setTextAlign(oldAlign);
    }


    protected void drawIndexValue(Canvas c, List<String> results, Paint[] paints, float startX, float indexYOffset) {
        // Texts are drawn in one row at baseline indexYOffset, each starting where the previous
        // one ended.
        for (int i = 0; i < results.size(); i++) {
            String result = results.get(i);
            // Empty texts are skipped but still use up their index, so each text keeps the paint
            // of its own position.
            if (TextUtils.isEmpty(result)) continue;

            // Paints repeat in a cycle; with three texts and two paints the indices used are 0, 1,
            // 0.
            Paint paint = paints[i % paints.length];
            c.drawText(result, startX, indexYOffset, paint);
            startX += paint.measureText(result);
        }
    }

    protected void putResultInArray(int index, List<String> results,
                                    List<ResultEntry> resultEntries) {
        // Appends "name:value" for each entry whose array has a value at index; shorter arrays are
        // skipped, so results can hold fewer items than resultEntries.
        for (int i = 0; i < resultEntries.size(); i++) {
            float[] result = resultEntries.get(i).$();
            if (result.length > index) {
                String v;
                if (dataProvider.getData() == null || dataProvider.getData().getContract() == null) {
                    v = NumberUtil.formatNumber(result[index], false);
                } else {
                    // Decimals come from the contract's accuracy for that value but never fewer
                    // than 2, so an accuracy of 1 still prints two decimals.
                    int base = dataProvider.getData().getContract().getPriceAccuracy(result[index]);
                    v = NumberUtil.formatNumber(result[index], Math.max(base, 2), Math.max(base, 2));
                }
                // Interest futures replace the formatted value with their own price format,
                // whatever accuracy was chosen above.
                if (dataProvider.getData() != null && dataProvider.getData().getContract() != null
                        && dataProvider.getData().getContract().isInterestFuture()) {
                    v = FutureUtils.formatInterestFuturePrice(result[index], false);
                }
                results.add(resultEntries.get(i).getName() + ":" + v);
            }
        }
    }

    /**
     * Extends DataProvider with the stock-chart getters this renderer and its subclasses need:
     * label positions, paints, landscape and draw-mode flags, and the highlight info texts.
     */
    public interface DP extends DataProvider {


        public YLabels getYLabels();

        @Override
        public BaseChartData getData();

        public float getYLabelXPos();

        @Override
        public Pair<Integer, Integer> getIndexBoundary();

        public BaseStockChart.ShowHighlightListener getShowHighlightListener();

        public Paint getBorderPaint();

        public boolean isCandleChart();

        public boolean isDrawAvgPrice();

        public boolean isDrawYTMLine();

        public boolean isLandscapeMode();

        public int getDrawMode();

        public Paint getHighlightClickableBgPaint();

        public Paint getHighlightLabelPaint();

        public DataSet getDataSet();

        public boolean isDrawYLabels();

        float calcYLabelWidth(String maxValue);

        public float getInfoPadding();

        public int getLabelTextSizePortrait();

        public boolean isDrawXLabels();

        float getLineSeparatorHeight();

        public Paint getHighlightBgPaint();

        /**
         * Maps each row label to its value text and colour int; the LinkedHashMap order is the row
         * order of the panel or the listener.
         */
        LinkedHashMap<String, Pair<String, Integer>> generateHighlightInfoTexts(int index);

        public int getBottom();
    }
}
