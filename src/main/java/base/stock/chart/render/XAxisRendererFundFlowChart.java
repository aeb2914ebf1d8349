/*
 * Draws fixed session-time labels under a fund-flow chart. The contract's market selects which
 * point indices and time strings to use, with the last point at getMaxPointCount() - 1. Each index
 * is converted to a pixel x, and the outermost labels are pushed inward to fit the content rect.
 * Every label is then drawn centred at its x.
 */
package base.stock.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import base.stock.data.IContract;
import base.stock.tools.hardware.DensityUtil;

import com.github.mikephil.charting.mod.data.FundFlowData;
import com.github.mikephil.charting.mod.dataprovider.DataProvider;
import com.github.mikephil.charting.mod.renderer.XAxisRenderer;
import com.github.mikephil.charting.mod.utils.XLabels;

public class XAxisRendererFundFlowChart extends XAxisRenderer {

    private static final int START_INDEX = 0;
    private static final int SPACE_BETWEEN_LABELS = 5;

    private DP dataProvider;

    public XAxisRendererFundFlowChart(DP dataProvider) {
        super(dataProvider);
        this.dataProvider = dataProvider;
    }

    @Override
    public void drawXLabels(XLabels xLabels, Canvas canvas) {
        // This sample string is measured only for height, to place the baseline.
        String text = "example";
        Rect bounds = new Rect();
        Paint textPaint = dataProvider.getXLabelPaint();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        float[] tf = new float[]{0f, 0f};

        float textY = dataProvider.getHeight() - dataProvider.getOffsetBottom() + xLabels.height - bounds.top;
        int startIndex = START_INDEX;
        int endIndex = dataProvider.getMaxPointCount();
        IContract contract = dataProvider.getContract();
        int space = DensityUtil.dp2px(SPACE_BETWEEN_LABELS);
        Integer points[];
        String labels[] ;
        if (contract.isUs()) {
            // Per market, points and labels must have equal lengths because they are read by the
            // same index.
            points = new Integer[]{startIndex, 180, endIndex - 1};//180为12:30标签的下角标
            labels = new String[]{"09:30", "12:30", "16:00"};
        } else if (contract.isCn()) {
            points = new Integer[]{startIndex, 120, endIndex - 1};//120为11:30标签的下角标
            labels = new String[]{"09:30", "11:30/13:00", "15:00"};
        } else if (contract.isUk()) {
            points = new Integer[]{startIndex,  endIndex - 1};
            labels = new String[]{"08:00", "16:30"};
        } else {
            points = new Integer[]{startIndex, 150, endIndex - 1};
            labels = new String[]{"09:30", "12:00/13:00", "16:00"};
        }

        // bounds.left is passed as the startIndex parameter.
        drawXLabels(space, bounds.left, tf, textY, points, labels, canvas);
    }

    private void drawXLabels(int space, int startIndex, float[] tf, float textY, Integer[] points, String[] labels, Canvas canvas) {
        Paint textPaint = dataProvider.getXLabelPaint();
        Rect contentRect = dataProvider.getContentRect();
        Paint.Align backup = textPaint.getTextAlign();
        textPaint.setTextAlign(Paint.Align.CENTER);
        float[] rawX = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            // Adding 0.5 centres the x on the data slot before it becomes a pixel value.
            tf[0] = points[i] + 0.5f;
            dataProvider.transformPointArray(tf);
            rawX[i] = tf[0];
            tf[0] = tf[0] - startIndex;
        }
        boolean[] visibles = new boolean[points.length];
        // A fresh visibles array means each label is adjusted at most once.
        adjustXLabelsPosition(visibles, space, contentRect.left, contentRect.right, rawX, labels, textPaint);
        for (int i = 0; i < rawX.length; i++) {
            canvas.drawText(labels[i], rawX[i], textY, textPaint);
        }
        // The paint comes from the provider, so its alignment is restored.
        textPaint.setTextAlign(backup);
    }

    /**
     * Pairs labels from both ends inward (i and length-1-i) for i < length/2, so with three labels
     * only the first and last move. Outermost labels get no side gap. If a label's left edge is
     * past minX, it shifts right and minX becomes its new right edge; the right side works the
     * same way with maxX.
     */
    private void adjustXLabelsPosition(boolean[] visibles, int space, int relMinX, int relMaxX, float[] rawX, String[] labels, Paint textPaint) {
        int size = rawX.length / 2;
        int maxX = relMaxX;
        int minX = relMinX;
        for (int i = 0; i < size; i++) {
            int sideSpace = i == 0 ? 0 : space;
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
                    // Example: rawX 10, width 40, content left 20 gives curMinX -10 and a gap of
                    // 30. rawX becomes 40 and minX becomes 60.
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
        FundFlowData getData();

        int getMaxPointCount();

        IContract getContract();

        @Override
        Paint getXLabelPaint();
    }
}
