/*
 * Draws an intraday fund flow series as one line, optionally with a gradient-filled area beneath
 * it. The attribute constructor builds the paints, label formatting and a fund flow x-axis
 * renderer. setContract must be called before data is laid out, because calcMinMax reads the
 * contract to fix the x-range per market. drawData converts the first data set to pixels and
 * strokes each segment, adding the filled area when the shader flag is on.
 */
package base.stock.chart.pnl;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import base.stock.chart.render.XAxisRendererFundFlowChart;
import base.stock.chart.utils.ChartDataProvider;
import base.stock.data.IContract;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;

import com.github.mikephil.charting.mod.R;
import com.github.mikephil.charting.mod.charts.BarLineChartBase;
import com.github.mikephil.charting.mod.data.FundFlowData;
import com.github.mikephil.charting.mod.data.FundFlowDataSet;
import com.github.mikephil.charting.mod.utils.Utils;
import com.github.mikephil.charting.mod.utils.XLabels;
import com.quaroza.kernel.data.chart.Entry;
import com.quaroza.kernel.data.chart.TimeEntry;

import java.util.List;

public class FundFlowLineChart extends BarLineChartBase<FundFlowData> implements XAxisRendererFundFlowChart.DP {
    IContract contract;
    protected boolean isShaderEnabled = false;
    /**
     * Paint for the area under the line; drawData attaches a fresh vertical gradient to it on each
     * draw.
     */
    Paint mFilledPaint;

    public FundFlowLineChart(final Context context) {
        super(context);
    }

    public FundFlowLineChart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final Paint mChartPaint;
        // The line and fill start from the normal line color and fade toward the chart background
        // color.
        filledStartColor = ChartDataProvider.getInstance().getNormalLineChartColor(context);
        filledEndColor = ChartDataProvider.getInstance().getChartBgColor(context);
        setHardwareAccelerated(FundFlowLineChart.class, true);

        //chart line Paint
        mChartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mChartPaint.setDither(true);
        mChartPaint.setStyle(Paint.Style.STROKE);
        mChartPaint.setStrokeJoin(Paint.Join.BEVEL);
        mChartPaint.setStrokeCap(Paint.Cap.ROUND);
        mChartPaint.setStrokeWidth(3f);
        mChartPaint.setColor(filledStartColor);

        final Paint mGridBackgroundPaint2;
        int paper = ChartDataProvider.getInstance().getGridLineColor(context);
        int normalhgridColor2 = ChartDataProvider.getInstance().getGridLineColor(context);
        int normaltextInc = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary);
        mGridBackgroundPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridBackgroundPaint2.setColor(normalhgridColor2);
        mGridBackgroundPaint2.setStyle(Paint.Style.STROKE);
        mGridBackgroundPaint2.setStrokeWidth(mGridWidth);
        mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFilledPaint.setColor(filledStartColor);
        mFilledPaint.setStyle(Paint.Style.FILL);
        mFilledPaint.setAlpha(32);

        final Paint mBgPaint2;
        mBgPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint2.setColor(paper);
        mBgPaint2.setStrokeWidth(mGridWidth);
        mBgPaint2.setStyle(Paint.Style.STROKE);
        final Paint mGridBackgroundPaint;
        mGridBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridBackgroundPaint.setColor(normaltextInc);
        mGridBackgroundPaint.setTextSize(Utils.convertDpToPixel(10f));

        // scale label Paint
        final Paint labTextPaint2;
        labTextPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        labTextPaint2.setColor(normaltextInc);
        labTextPaint2.setTextAlign(Paint.Align.CENTER);
        labTextPaint2.setTextSize(Utils.convertDpToPixel(10f));

        final Paint mHightlightPaint;
        mHightlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHightlightPaint.setStyle(Paint.Style.FILL);
        mHightlightPaint.setColor(filledStartColor);

        // Registers each local paint with the base chart under an integer slot; none of these
        // locals is kept in a field here.
        setPaint(mChartPaint, 17);
        setPaint(mGridBackgroundPaint2, 12);
        setPaint(mBgPaint2, 3);
        setPaint(labTextPaint2, 6);
        setPaint(mGridBackgroundPaint, 5);
        setPaint(mHightlightPaint, 10);

        getYLabels().setFormatValueHandler((entryValues, forIndex, mChartData, minOrMaxValue) -> {
            float value = entryValues[forIndex];
            return NumberUtil.doubleBigToStringWithUnit(value, true);
        });

        getXLabels().setPosition(XLabels.XLabelPosition.BOTTOM);
        setOffsets(0f, 0f, 0f, 0f);
        setContentPaddingBottom(0);
        setStartAtZero(false);
        setDrawBorder(false);
        setDrawVerticalGrid(false);
        setDrawHorizontalGrid(false);
        // This is the inherited field, distinct from the local paint of the same name registered
        // above; it takes the theme's chartBg color.
        this.mGridBackgroundPaint.setColor(ResourceUtil.getColorFromTheme(getContext(), R.attr.chartBg));
        setDescription("");


        // chart filled color paint
        mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFilledPaint.setColor(filledStartColor);
        mFilledPaint.setStyle(Paint.Style.FILL);
        mFilledPaint.setAlpha(150);

        xAxisRenderer = new XAxisRendererFundFlowChart(this);

        getYLabels().setLabelCount(4);


    }

    /**
     * Spreads labelCount labels evenly from min to max. With max 100, min 20 and the four labels
     * set in the constructor, the step is 80 / 3 ≈ 26.67, giving 20, 46.67, 73.33 and 100.
     */
    @Override
    protected void prepareYLabels() {
        float maxV = getYChartMax();
        float minV = getYChartMin();
        int labelCount = mYLabels.getLabelCount();
        double addValue = (double) (maxV - minV) / (double) (labelCount - 1);
        setYLablesEntries(labelCount, addValue, minV);
    }

    /**
     * Measures whichever formatted bound is longer, with the unit appended, since the widest label
     * sets the axis width; labels in between are not measured.
     */
    @Override
    protected float calcYLabelWidth() {
        String formatMax = NumberUtil.doubleBigToStringWithUnit(getYChartMax(), true);
        String formatMin = NumberUtil.doubleBigToStringWithUnit(getYChartMin(), true);
        String maxLabel = formatMax.length() > formatMin.length() ? formatMax : formatMin;
        return Utils.calcTextWidth(mYLabelPaint, maxLabel + mUnit);
    }

    public void setContract(final IContract contract) {
        this.contract = contract;
    }

    /**
     * Needs a non-null contract. The x-range is fixed by market rather than by the data: 242 for
     * CN, 330 for HK and 390 otherwise. getMaxPointCount returns the same value.
     */
    @Override
    protected void calcMinMax(final boolean fixedValues) {
        super.calcMinMax(fixedValues);
        if (contract.isCn()) {
            mDeltaX = (242f);
        } else if (contract.isHk()) {
            mDeltaX = (330f);
        } else {
            mDeltaX = (390f);
        }
    }

    /**
     * Builds a closed polygon in value units. It follows the entries, drops to the y minimum under
     * the last traced entry and returns under the first. With 10 entries and mPhaseX 0.5, points 0
     * to 4 are traced and the drop is at index (int)(9 × 0.5) = 4. The list must be non-empty,
     * since get(0) is read first.
     */
    protected Path generateFilledPath(List<TimeEntry> yVals1) {
        final Path filled = new Path();
        final Entry entry = yVals1.get(0);
        filled.moveTo(
                entry.getXIndex(),
                (float) entry.getVal() * mPhaseY
        );
        for (int j = 1; j < yVals1.size() * mPhaseX; j++) {
            final TimeEntry e = yVals1.get(j);
            filled.lineTo(
                    e.getXIndex(),
                    (float) e.getVal() * mPhaseY
            );
        }
        filled.lineTo(yVals1.get((int) ((yVals1.size() - 1) * mPhaseX)).getXIndex(), getYChartMin());
        filled.lineTo(yVals1.get(0).getXIndex(), getYChartMin());
        filled.close();

        return filled;
    }

    @Override
    protected void drawAdditional() {
    }

    @Override
    protected void drawData() {

        final List<TimeEntry> yVals1 = ((FundFlowDataSet) getData().getDataSetByIndex(0)).getEntries();

        if (!yVals1.isEmpty()) {
            // Holds x,y pixel pairs, so entry k sits at indices 2k and 2k+1.
            final float[] valuesToPixel = generateTransformedValues(yVals1, 0);

            // Each step strokes the segment from pair i to pair i+2. With 3 entries the array has
            // 6 values and, at full phase, i runs 0 and 2, giving two segments; a lower mPhaseX
            // draws fewer segments.
            for (int i = 0; i < (valuesToPixel.length - 2) * mPhaseX; i += 2) {
                // Stops at the first point past the right content edge, so later segments are not
                // drawn.
                if (isOffContentRight(valuesToPixel[i])) {
                    break;
                }
                if (i != 0 && isOffContentLeft(valuesToPixel[i - 1]) && isOffContentTop(valuesToPixel[i + 1]) && isOffContentBottom(valuesToPixel[i + 1])) {
                    continue;
                }
                mDrawCanvas.drawLine(
                        valuesToPixel[i],
                        valuesToPixel[i + 1],
                        valuesToPixel[i + 2],
                        valuesToPixel[i + 3],
                        mRenderPaint
                );
            }

            if (isShaderEnabled) {
                Path filledPath = generateFilledPath(yVals1);
                // The path is built in value units, so it is mapped to pixels before drawing.
                transformPath(filledPath);
                // The gradient spans the full view height, from start color at the top to end
                // color at the bottom, and is rebuilt on every draw.
                Shader shader = new LinearGradient(0, 0, 0, getHeight(),
                        new int[]{filledStartColor, filledEndColor}, null, Shader.TileMode.MIRROR);
                mFilledPaint.setShader(shader);
                mDrawCanvas.drawPath(filledPath, mFilledPaint);
            }

        }
    }

    public void setShaderEnabled(boolean shaderEnabled) {
        isShaderEnabled = shaderEnabled;
    }

    @Override
    public int getMaxPointCount() {
        return (int) mDeltaX;
    }

    @Override
    public IContract getContract() {
        return contract;
    }

    private int filledStartColor;
    private int filledEndColor;
}
