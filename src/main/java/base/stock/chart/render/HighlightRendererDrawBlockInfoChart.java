/*
 * Draws a vertical highlight line and a block of header/value text rows for each highlight. Each
 * highlight's index and value are mapped to pixels. If the point falls outside the content area,
 * the x index is stepped toward it until the point lies inside or no entry exists. The row texts
 * come from the provider for that adjusted index. The block is placed at the top of the content
 * area on the side away from the point, with headers left-aligned and values right-aligned to a
 * width set by the longest row.
 */
package base.stock.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import com.github.mikephil.charting.mod.dataprovider.DataProvider;
import com.github.mikephil.charting.mod.renderer.HighlightRenderer;
import com.github.mikephil.charting.mod.utils.XLabels;
import com.quaroza.kernel.data.chart.Entry;
import com.quaroza.kernel.data.chart.Highlight;

import java.util.LinkedHashMap;
import java.util.Map;

public class HighlightRendererDrawBlockInfoChart extends HighlightRenderer {

    public interface DP extends DataProvider {

        public Paint getBorderPaint();

        public float getLineSeparatorHeight();

        public Paint getHighlightLabelPaint();

        public Paint getHighlightBgPaint();

        public float getInfoPadding();

        /**
         * Ordered map from header text to a pair of value text and value color; its iteration
         * order is the row order.
         */
        public LinkedHashMap<String, Pair<String, Integer>> generateHighlightInfoTexts(int xIndex);
    }
    private DP dataProvider;

    public HighlightRendererDrawBlockInfoChart(DP provider) {
        super(provider);
        this.dataProvider = provider;
    }

    /**
     * Drawn only when the X-label highlight is enabled, from offsetTop down to the view height
     * minus offsetBottom.
     */
    protected void drawVerticalLine(Canvas c, float[] pts, float offsetBottom, float offsetTop, Paint paintLine) {
        if (drawHighlightXLabelEnabled) {
            c.drawLine(pts[0], offsetTop, pts[0], dataProvider.getHeight() - offsetBottom, paintLine);
        }
    }

    @Override
    public void drawHighlights(Canvas c, XLabels xLabels) {
        if (dataProvider.hasHighlight()) {
            float[] pts = new float[2];
            // pts tracks the entry point and ts the touch point; both are converted to pixels in
            // place.
            float[] ts = new float[2];
            Highlight[] indices = dataProvider.getIndicesToHighlight();
            float offsetBottom = dataProvider.getOffsetBottom();
            dataProvider.getOffsetRight();
            float offsetTop = dataProvider.getOffsetTop();
            Paint paintLine = dataProvider.getHighlightPaint();
            Paint paintText = dataProvider.getHighlightLabelPaint();
            Paint paintBg = dataProvider.getHighlightBgPaint();
            float lineSpace = dataProvider.getLineSeparatorHeight();
            float textPadding = dataProvider.getInfoPadding();
            Rect contentRect = dataProvider.getContentRect();
            for (Highlight h : indices) {
                int xIndex = h.getXIndex();
                Entry e = dataProvider.getEntry(xIndex);
                // Highlights whose index has no entry are skipped entirely.
                if (e == null) {
                    continue;
                }
                pts[0] = xIndex;
                pts[1] = (float) e.getVal();
                ts[0] = xIndex;
                ts[1] = h.getVal();
                if (xLabels.isCenterLabelsEnabled()) {
                    pts[0] += 0.5f;
                    ts[0] += 0.5f;
                }
                dataProvider.transformPointArray(pts);
                dataProvider.transformPointArray(ts);
                int leftXIndex = xIndex;
                // Steps the index one at a time toward the content area; e.g. a point right of
                // contentRect.right moves to index - 1, then - 2, until inside. If an index has no
                // entry, the last point is restored and the loop stops, so the point may remain
                // outside.
                while (pts[0] > contentRect.right || pts[0] < contentRect.left) {
                    int prevIndex = leftXIndex;
                    float prevX = pts[0];
                    float prevY = pts[1];
                    if (pts[0] > contentRect.right) {
                        leftXIndex--;
                        pts[0] = leftXIndex;
                    } else if (pts[0] < contentRect.left) {
                        leftXIndex++;
                        pts[0] = leftXIndex;
                    }
                    if (xLabels.isCenterLabelsEnabled()) {
                        pts[0] += 0.5f;
                    }
                    Entry en = dataProvider.getEntry(leftXIndex);
                    if (en == null) {
                        leftXIndex = prevIndex;
                        pts[0] = prevX;
                        pts[1] = prevY;
                        break;
                    }
                    pts[1] = (float) en.getVal();
                    dataProvider.transformPointArray(pts);
                }
                //clamp touch point to content area
                if (ts[1] > contentRect.bottom) {
                    ts[1] = Math.min(contentRect.bottom, ts[1]);
                } else if (ts[1] < contentRect.top) {
                    ts[1] = Math.max(contentRect.top, ts[1]);
                }
                drawVerticalLine(c, pts, offsetBottom, offsetTop, paintLine);
                //draw label
                if (drawHighlightInfoEnabled) {
                    // Texts are fetched for the adjusted index, so they match the entry the line
                    // was drawn at.
                    LinkedHashMap<String, Pair<String, Integer>> data = dataProvider.generateHighlightInfoTexts(leftXIndex);
                    int count = data.size();
                    String condstr = "";
                    // The longest header-plus-value string fixes the block width; the fixed suffix
                    // added after it widens the measurement beyond the longest row.
                    for (String key : data.keySet()) {
                        if ((key + data.get(key).first).length() > condstr.length()) {
                            condstr = key + data.get(key).first;
                        }
                    }
                    condstr += "exa";
                    // An empty map draws no block, though the vertical line has already been
                    // drawn.
                    if ( count == 0 ) {
                        continue;
                    }
                    Rect rect = new Rect();
                    paintText.getTextBounds(condstr, 0, condstr.length(), rect);
                    // Each row takes the measured text height plus the separator height.
                    float itemHeight = rect.bottom - rect.top + lineSpace;
                    // calculate dest rect
                    float backW = rect.right - rect.left;
                    float backL;
                    // A point in the right half puts the block at the left edge, and vice versa,
                    // so it does not cover the point.
                    if (pts[0] > (contentRect.left + contentRect.right) / 2) {
                        backL = contentRect.left;
                    }
                    else {
                        backL = contentRect.right - backW - (textPadding * 2);
                    }
                    float backT = contentRect.top;
                    //draw background
                    int bc = paintBg.getColor();
                    // Height drops the separator after the last row; e.g. 3 rows of 20 with a 4
                    // separator and padding 5 gives 60 - 4 + 10 = 66.
                    c.drawRect(new RectF(backL, backT, backL + backW + (textPadding * 2),
                            backT + (count * itemHeight) - lineSpace + (textPadding * 2)), paintBg);
                    paintBg.setColor(bc);
                    //draw text
                    float drawX = backL - rect.left + textPadding;
                    // Subtracting rect.top, which is negative, places the first baseline so the
                    // text top sits at the padding.
                    float drawY = backT - rect.top + textPadding;
                    for (Map.Entry<String, Pair<String, Integer>> entry : data.entrySet()) {
                        drawY = drawHighlightInfoRow(c, paintText, entry.getKey(), entry.getValue(), backW, drawX, drawY, itemHeight);
                    }
                }
            }
        }
    }

    /**
     * Draws one row and restores the paint's alignment and color, so later calls see the paint as
     * before; returns the next row's baseline.
     */
    private float drawHighlightInfoRow(Canvas c, Paint paint, String header, Pair<String, Integer> valuePair, float maxValueWidth, float x, float y, float lineHeight) {
        Paint.Align align = paint.getTextAlign();
        int color = paint.getColor();
        paint.setTextAlign(Paint.Align.LEFT);
        c.drawText(header, x, y, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(valuePair.second);
        // The value's right edge is at x plus the block width, aligning all values to one column.
        c.drawText(valuePair.first, x + maxValueWidth, y, paint);
        paint.setColor(color);
        paint.setTextAlign(align);
        return y + lineHeight;
    }
}
