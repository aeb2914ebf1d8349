/*
 * Draws the y-axis labels of a candle chart. Each label gets its price text and, optionally, a
 * percentage change measured from the close of the candle at the left edge of the visible range.
 * Bond contracts also get a second column of yield labels. All data comes through the DP provider,
 * which is also handed to the base renderer.
 */
package base.stock.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;

import base.stock.chart.utils.ChartDataUtils;
import base.stock.tools.NumberUtil;
import base.stock.tools.hardware.DensityUtil;

import com.github.mikephil.charting.mod.dataprovider.DataProvider;
import com.github.mikephil.charting.mod.renderer.YAxisRenderer;
import com.github.mikephil.charting.mod.utils.YLabels;
import com.quaroza.chart.utils.PaintUtils;
import com.quaroza.kernel.data.chart.CandleData;
import com.quaroza.kernel.data.chart.CandleEntry;

import java.util.List;

public class YAxisRendererCandleChart extends YAxisRenderer{
	/**
	 * Same object given to super, kept with the narrower DP type so CandleData and the colour and
	 * ratio methods need no casts.
	 */
	private DP dataProvider;

	public YAxisRendererCandleChart(DP chart) {
		super(chart);
		this.dataProvider = chart;
	}

	@Override
	protected void drawYLabels(Canvas c, Paint p, YLabels yL, float fixed, float[] positions) {
		// the top label is skipped when it is disabled
		int to = yL.isDrawTopYLabelEntryEnabled() ? yL.entryCount : (yL.entryCount - 1);

		// positions holds x,y pairs, so the y of label i is at i * 2 + 1.
		for (int i = 0; i < to; i++) {
			String text = yL.getLabelStringByIndex(i, separateThousands, dataProvider.isLimitMinDecimal());

			if (dataProvider.getData().getContract().isInterestFuture()) {
				text = dataProvider.formatValue(yL.getLabelValue(i));
			}
			if (dataProvider.isDrawChangeRatioEnabled()) {
				float center = yL.getLabelValue(i);
				Pair<Integer, Integer> boundary = dataProvider.getIndexBoundary();
				List<CandleEntry> entries = (List<CandleEntry>) dataProvider.getData().getEntries();
				// The ratio base must be the candle whose xIndex exactly equals the left boundary;
				// locateXIndexPosition returns -1 when none matches.
				int position = ChartDataUtils.locateXIndexPosition(entries, boundary.first);
				if (position < 0) {
					continue;
				}
				double baseValue = entries.get(position).getClose();
				drawRatioString(c, p, positions[i * 2 + 1], baseValue, center);
			}

			c.drawText(text,
					fixed,
					positions[i * 2 + 1] + dataProvider.getYLabelYOffset(),
					dataProvider.getYLabelPaint());
		}
		if (dataProvider.getData().getContract().isBond()) {
			// Yield labels are spaced evenly from the yield minimum. For a chart range of 3 to 5
			// over 5 labels, the step is 2 / 4 = 0.5.
			double step = (double) (dataProvider.getmYTMYChartMax() - dataProvider.getmYTMYChartMin()) / (yL.entryCount - 1);
			float start = (float) dataProvider.getData().getYytmMin();
			Paint dayTimeLableYpaint = dataProvider.getRightYLabelPaint();
			float textHeight = PaintUtils.getTextHeight(dayTimeLableYpaint);
			for (int i = 0; i < to; i++) {
				float startpoint = positions[i * 2 + 1] + textHeight / 2;
				// Each yield is coloured against a base of 0 on the shared right-label paint.
				int textColor = dataProvider.getColor(start, 0);
				dayTimeLableYpaint.setColor(textColor);
				drawYTMRatioString(c, dayTimeLableYpaint, startpoint, start, dataProvider.getInfoPadding());
				start = (float) (start + step);
			}
		}
	}

	/**
	 * Draws (center - base) / |base| right-aligned 2 dp inside the content's right edge; base 10
	 * and center 11 pass 0.1. Using |base| keeps the sign of the change when base is negative. The
	 * caller's alignment is restored afterwards.
	 */
	private void drawRatioString(Canvas c, Paint p, float posY, double base, float center) {
		String text = NumberUtil.doubleToPercentageString((center - base) / Math.abs(base));

		Paint.Align textAlign = p.getTextAlign();
		p.setTextAlign(Paint.Align.RIGHT);
		c.drawText(text,
				dataProvider.getContentRect().right - DensityUtil.dp2px(dataProvider.getContext(), 2),
				posY,
				p);
		p.setTextAlign(textAlign);
	}

	/**
	 * Extra provider methods this renderer needs, with getData narrowed to CandleData.
	 */
	public interface DP extends DataProvider {

		@Override
		CandleData getData();

		int getColor(double value, double base);

		boolean isDrawChangeRatioEnabled();

		float getInfoPadding();
	}
}
