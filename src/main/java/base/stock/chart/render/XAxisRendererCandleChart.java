/*
 * Draws x-axis labels for candle charts. Yearly charts of non-bond contracts use the base
 * renderer. Other periods walk the data's index/label pairs within the visible index boundary and
 * skip labels that crowd the previous one. The first label of daily-to-yearly periods is pinned to
 * the left edge, and only labels that fit fully between the left and right offsets are drawn.
 */
package base.stock.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Pair;

import base.stock.data.ChartPeriod;

import com.github.mikephil.charting.mod.dataprovider.DataProvider;
import com.github.mikephil.charting.mod.renderer.XAxisRenderer;
import com.github.mikephil.charting.mod.utils.XLabels;
import com.quaroza.kernel.data.chart.BaseChartData;

import java.util.Iterator;
import java.util.List;

public class XAxisRendererCandleChart extends XAxisRenderer {
    private DP dataProvider;

    public XAxisRendererCandleChart(DP dataProvider) {
        super(dataProvider);
        this.dataProvider = dataProvider;
    }

    @Override
    protected void drawXLabels(float headerHeight, XLabels xLabels, Canvas canvas) {
        List<String> XVals = dataProvider.getData().getXVals();
        List<String> higherXVals = dataProvider.getData().getXValsHigher();
        float[] tf = new float[]{0f, 0f};
        Rect bounds = new Rect();
        // A run of 'u' repeated to the average label length gives a typical label size. That size
        // sets the text baseline and the first overlap width.
        int length = dataProvider.getData().getXLabelAvgLength();
        StringBuilder testString = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            testString.append("u");
        }
        String text = testString.toString();
        Paint textPaint = dataProvider.getXLabelPaint();
        //text width
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        //draw text Y position
        float textY = dataProvider.getHeight() - dataProvider.getOffsetBottom() + xLabels.height - bounds.top;

        if (dataProvider.getData().getPeriod() == ChartPeriod.yearK && !dataProvider.getData().getContract().isBond()) {
            super.drawXLabels(textY, xLabels, canvas);
        } else {
            drawXLabelWithStrategy(textY, xLabels, canvas, tf, bounds, textPaint, XVals, higherXVals, "");
        }
    }

    private void drawXLabelWithStrategy(float textY, XLabels xLabels, Canvas canvas, float[] tf,
                                        Rect bounds, Paint textPaint, List<String> XVals, List<String> higherXVals, String curItem) {
        BaseChartData data = dataProvider.getData();
        Pair<Integer, Integer> boundary = dataProvider.getIndexBoundary();
        // Each element is read as a Pair of an Integer index and a String label.
        Iterator it = data.iterator(boundary.first, boundary.second);
        String higherText = curItem;
        float lastX = 0;
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            tf[0] = (Integer) pair.first;
            if (xLabels.isCenterLabelsEnabled()) {
                tf[0] += 0.5f;
            }
            dataProvider.transformPointArray(tf);
            // bounds holds the previous label's measured size plus margin, so x and the overlap
            // width depend on the label handled before.
            float x = tf[0] - bounds.left;
            // skip labels that would overlap the previous one
            if ((x - lastX >= bounds.width()) || lastX == 0) {
                int index = (Integer) pair.first;
                String text = (String) pair.second;
                textPaint.getTextBounds(text, 0, text.length(), bounds); //text width
                ChartPeriod period = data.getPeriod();
                if (index == 0 && (period == ChartPeriod.dayK || period == ChartPeriod.weekK || period == ChartPeriod.monthK
                        || period == ChartPeriod.seasonK || period == ChartPeriod.ONE_YEAR || period == ChartPeriod.THREE_YEAR)) {
                    // At index 0 of these periods, x is set to half the width past the left
                    // offset, so a label centred on x starts exactly at the offset.
                    x = bounds.width() / 2 + dataProvider.getOffsetLeft();
                }
                // Drawn only when its half-width span fits between the left offset and the width
                // minus the right offset.
                if (x - bounds.width() / 2 >= dataProvider.getOffsetLeft() && x + bounds.width() / 2 <= dataProvider.getWidth() - dataProvider.getOffsetRight()) {
                    // higherText starts from the first drawn index's higher-level value and
                    // changes whenever a later index has a different one.
                    if (higherText.equals("") && higherXVals != null && index < higherXVals.size()) {
                        higherText = higherXVals.get(index);
                    }
                    boolean drawHigherText;
                    if (higherXVals != null && index < higherXVals.size() && !higherText.equals(higherXVals.get(index))) {
                        higherText = higherXVals.get(index);
                        drawHigherText = true;
                    } else {
                        drawHigherText = false;
                    }
                    if (drawHigherText && index < higherXVals.size()) {
                        canvas.drawText(text, x, textY, textPaint);
                    } else {
                        canvas.drawText(text, x, textY, textPaint);
                    }
                }
                // The margin widens the stored bounds so the next overlap test needs extra
                // spacing. lastX moves even when the label was out of bounds and not drawn.
                bounds.right += dataProvider.getXlabelMargin();
                lastX = x;
            }
        }
    }

    public interface DP extends DataProvider {
        int getBottom();

        @Override
        BaseChartData getData();

        @Override
        Pair<Integer, Integer> getIndexBoundary();

        int getXlabelMargin();
    }
}
