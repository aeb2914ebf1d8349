/*
 * Draws the y-axis labels of an intraday time chart, colouring each label by its distance from the
 * chart's base value. An optional percentage column can sit at the right edge. Bond contracts also
 * get a column of yield labels. Because the paint p is recoloured per label, its colour on return
 * is whatever the last label set.
 */
package base.stock.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import base.stock.chart.utils.ChartDataProvider;
import base.stock.tools.NumberUtil;

import com.github.mikephil.charting.mod.dataprovider.DataProvider;
import com.github.mikephil.charting.mod.renderer.YAxisRenderer;
import com.github.mikephil.charting.mod.utils.YLabels;
import com.quaroza.chart.utils.PaintUtils;
import com.quaroza.kernel.data.chart.TimeData;

public class YAxisRendererTimeChart extends YAxisRenderer{
    private DP dataProvider;

    public YAxisRendererTimeChart(DP chart) {
	    super(chart);
        this.dataProvider = chart;
    }

    @Override
    protected void drawYLabels(Canvas c, Paint p, YLabels yL, float fixed, float[] positions) {
	    // No labels can be drawn until data exists, since the base value comes from it.
	    if (dataProvider.getData() == null) {
		    return;
	    }
        double base = dataProvider.getData().getBaseY();
        float textHeight = PaintUtils.getTextHeight(p);
        for (int i = 0; i < yL.entryCount; i++) {
	        float hValue = yL.getLabelValue(i);
	        // The colour follows the sign of hValue - base; for base 10, a label at 9.5 passes
	        // -0.5.
	        p.setColor(dataProvider.getColor(hValue - base, base));
            String text = yL.getLabelStringByIndex(i, separateThousands, true);
	        // Adding half the text height lowers the baseline so the text sits roughly centred on
	        // its grid line.
	        float startpoint = positions[i * 2 + 1] + textHeight / 2;
            // Drawn before the price text, and it recolours p, so the price takes the ratio's
            // colour unless the bond branch below resets it.
            drawRatioString(c, p, startpoint, base, hValue);
            if (dataProvider.getData().getContract().isFuture()) {
                text = dataProvider.formatValue(hValue);
            }
            if (dataProvider.getData().getContract().isBond()) {
                p.setColor(ChartDataProvider.getInstance().getTextColorSecondary(dataProvider.getContext()));
            }
            c.drawText(text, fixed, startpoint, p);
        }
        if (dataProvider.getData().getContract().isBond()) {
            // Same even spacing as the price labels, (max - min) / (entryCount - 1); for 3 to 5
            // over 5 labels the step is 0.5.
            double step = (double) (dataProvider.getmYTMYChartMax() - dataProvider.getmYTMYChartMin()) / (yL.entryCount - 1);
            Paint dayTimeLableYpaint = dataProvider.getRightYLabelPaint();
            float start = (float) dataProvider.getData().getYytmMin();
            for (int i = 0; i < yL.entryCount; i++) {
	            float startpoint = positions[i * 2 + 1] + textHeight / 2;
                p.setColor(ChartDataProvider.getInstance().getTextColorSecondary(dataProvider.getContext()));
                dayTimeLableYpaint.setColor(dataProvider.getColor(start, 0));
                drawYTMRatioString(c, dayTimeLableYpaint, startpoint, start, dataProvider.getInfoPadding());
                start = (float) (start + step);
            }
        }
    }

    private void drawRatioString(Canvas c, Paint p, float posY, double base, float center) {
        // Returns before touching the paint, so the label keeps the colour the caller set.
        if (!dataProvider.isDrawChangeRatioEnabled()) {
            return;
        }

	    double diff = center - base;
        String text = NumberUtil.doubleToPercentageString(diff / Math.abs(base));
        Paint.Align textAlign = p.getTextAlign();
        p.setTextAlign(Paint.Align.RIGHT);
	    // Right-aligned at the content's right edge minus the info padding; the alignment is saved
	    // and restored because p belongs to the caller.
	    float x = dataProvider.getContentRect().right - dataProvider.getInfoPadding();
	    p.setColor(dataProvider.getColor(diff, base));
	    c.drawText(text, x, posY, p);
        p.setTextAlign(textAlign);
    }

    /**
     * Extra provider methods this renderer needs, with getData narrowed to TimeData.
     */
    public interface DP extends DataProvider {

        @Override
        TimeData getData();

        int getColor(double value, double base);

        boolean isDrawChangeRatioEnabled();

	    float getInfoPadding();
    }
}
