/*
 * Draws intraday x-axis labels. Nothing is drawn unless the data is TimeData and labels are
 * enabled. ALL-period charts use the base renderer. Other periods place a dot on the content's
 * bottom edge at each index from data.getxLabels(), push the end labels inward, and draw the
 * centred labels while skipping empty or crowding ones.
 */
package base.stock.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;

import base.stock.data.ChartPeriod;
import base.stock.data.IContract;
import base.stock.tools.hardware.DensityUtil;

import com.github.mikephil.charting.mod.dataprovider.DataProvider;
import com.github.mikephil.charting.mod.renderer.XAxisRenderer;
import com.github.mikephil.charting.mod.utils.XLabels;
import com.quaroza.kernel.data.chart.BaseChartData;
import com.quaroza.kernel.data.chart.TimeData;

public class XAxisRendererTimeChart extends XAxisRenderer {

    private static final int SPACE_BETWEEN_LABELS = 5;
    private static final int TIME_DOT_RADIUS = 4;
    private DP dataProvider;

    public XAxisRendererTimeChart(DP dataProvider) {
        super(dataProvider);
        this.dataProvider = dataProvider;
    }

    @Override
    public void drawXLabels(XLabels xLabels, Canvas canvas) {
        if (!(dataProvider.getData() instanceof TimeData) || !mDrawXLabels) {
            return;
        }
        Rect bounds = new Rect();
        Paint textPaint = dataProvider.getXLabelPaint();
        String text = "example";
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        float[] tf = new float[]{0f, 0f};

        // Same baseline as below the chart, raised further by the info padding.
        float textY = dataProvider.getHeight() - dataProvider.getOffsetBottom() + xLabels.height - bounds.top - dataProvider.getInfoPadding();
        TimeData data = (TimeData) dataProvider.getData();
        int space = DensityUtil.dp2px(SPACE_BETWEEN_LABELS);

        if (data.getPeriod() == ChartPeriod.ALL) {
            super.drawXLabels(textY, xLabels, canvas);
        } else {
            // first holds the point indices and second the label strings; labels must have at
            // least as many entries as points.
            Pair<Integer[], String[]> pair = data.getxLabels();
            drawXLabels(space, bounds.left, tf, textY, pair.first, pair.second, canvas);
        }
    }

    private void drawXLabels(int space, int startIndex, float[] tf, float textY, Integer[] points, String[] labels, Canvas canvas) {
        if (points == null || labels == null){
            return;
        }
        Paint textPaint = dataProvider.getXLabelPaint();
        Paint dotPaint = dataProvider.getTimeDotPaint();
        Rect contentRect = dataProvider.getContentRect();
        // Dots sit on the content's bottom edge. Their radius of 4 is used as pixels directly,
        // while the label gap goes through dp2px.
        int circleY = contentRect.bottom;
        Paint.Align backup = textPaint.getTextAlign();
        textPaint.setTextAlign(Paint.Align.CENTER);
        float[] rawX = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            tf[0] = points[i] + 0.5f;
            dataProvider.transformPointArray(tf);
            rawX[i] = tf[0];
            tf[0] = tf[0] - startIndex;
            // Dots are drawn at the unadjusted positions, offset by bounds.left, before labels are
            // moved.
            canvas.drawCircle(tf[0], circleY, TIME_DOT_RADIUS, dotPaint);
        }
        boolean[] visibles = new boolean[points.length];
        adjustXLabelsPosition(visibles, space, contentRect.left, contentRect.right, rawX, labels, textPaint);
        float previousEndX = 0f;
        for (int i = 0; i < rawX.length; i++) {
            // A label is skipped if it is empty or its centre is not past the previous drawn
            // label's centre plus full width. For example, a label at 100 with width 40 blocks any
            // next centre up to 140.
            if (rawX[i] <= previousEndX || TextUtils.isEmpty(labels[i])) {
                continue;
            }
            canvas.drawText(labels[i], rawX[i], textY, textPaint);
            previousEndX = rawX[i] + textPaint.measureText(labels[i]);
        }
        textPaint.setTextAlign(backup);
    }

    private void adjustXLabelsPosition(boolean[] visibles, int space, int relMinX, int relMaxX, float[] rawX, String[] labels, Paint textPaint) {
        // Same inward end-pairing as the fund-flow renderer, except every label, including the
        // outermost, keeps a gap of space from the content edges.
        int size = rawX.length / 2;
        int maxX = relMaxX;
        int minX = relMinX;
        for (int i = 0; i < size; i++) {
            int sideSpace = space;
            int index = i;
            for (int ii = 0; ii < 2; ++ii) {
                if (visibles[index]) {
                    continue;
                }
                visibles[index] = true;
                Rect bounds = new Rect();
                String text = labels[index];
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                float curMaxX = rawX[index] + bounds.width() / 2;
                float curMinX = rawX[index] - bounds.width() / 2;
                if (curMinX < minX + sideSpace) {
                    float gapX = minX - curMinX + sideSpace;
                    rawX[index] = rawX[index] + gapX;
                    minX = (int) (curMaxX + gapX);
                } else if (curMaxX > maxX - sideSpace) {
                    float gapX = curMaxX - maxX + sideSpace;
                    rawX[index] = rawX[index] - gapX;
                    maxX = (int) (curMinX - gapX);
                }
                index = rawX.length - 1 - i;
            }
        }
    }

    public interface DP extends DataProvider {
        @Override
        BaseChartData getData();

        int getDrawMode();

        int getBottom();

        IContract getContract();

        float getInfoPadding();

        Paint getTimeDotPaint();
    }
}
