/*
 * Draws a schematic profit-and-loss diagram for one stock position: three straight segments over a
 * price axis, with a filled band under each, a breakeven dot, a dashed vertical line and a
 * breakeven price label. show derives a price from the position inputs and builds three-entry
 * label arrays, then hands them to the inner Chart, which keeps the paints, labels and pixel
 * geometry. Chart.layout only works once labels exist, so show re-runs the size hook itself before
 * invalidating; onDraw then has Chart paint the axes, the axis titles and the curve, whose shape
 * depends on the long and sign flags.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import base.stock.data.Currency;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.ColorUtil;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.hardware.DensityUtil;

import com.quaroza.common.ui.R;

public class PnlCurveChartLite extends View {
    /**
     * Created once by every constructor through init; it holds all label and layout state between
     * show, onSizeChanged and onDraw.
     */
    private Chart mChart;

    public PnlCurveChartLite(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PnlCurveChartLite(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PnlCurveChartLite(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mChart = new Chart(context);
    }

    /**
     * A zero stockCount is rejected because its sign decides whether the curve is flipped and it
     * scales the loss bound passed on below.
     */
    public void show(final String currency, double stockCount, double currentPrice, double costBasis, double noProfitUnitPrice, boolean longPosition) {
        if (stockCount == 0)
            throw new IllegalArgumentException("stockCount is zero");
        double balance = getBalance(currentPrice, costBasis, noProfitUnitPrice, longPosition);
        // The chart is given zero P&L at the balance price and -stockCount * currentPrice as its
        // lower P&L bound, so 100 shares at 10 give -1000.
        setData(currency, balance, 0, costBasis, -stockCount * currentPrice, longPosition, stockCount > 0);
        // Called directly because Chart.layout skips its work while no labels are set, so a view
        // that was sized before show would otherwise keep stale geometry.
        this.onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    /**
     * Reflects the balance price across itself away from the breakeven price and scales the P&L
     * the same way, giving three prices and three P&L strings ordered by value.
     */
    private void setData(final String currency, double balancePointY, double pointY, double breakevenPY, double minPointY, boolean longPosition, boolean showProfitOrLoss) {
        // With balance 12 and breakeven 10 this gives 14; a result below zero is clamped to 0.
        double mirroredBalancePointY = 2 * balancePointY - breakevenPY;
        if (mirroredBalancePointY < 0) {
            mirroredBalancePointY = 0;
        }
        // Linear extrapolation through (breakeven, min) and (balance, pointY): with min -1000 and
        // pointY 0, (14 - 10) * 1000 / (12 - 10) - 1000 = 1000.
        double mirroredPointY = (mirroredBalancePointY - breakevenPY) * (pointY - minPointY) / (balancePointY - breakevenPY) + minPointY;
        String[] mirroredPrices;
        String[] mirroredPnl;
        mirroredPrices = new String[3];
        mirroredPnl = new String[3];
        mirroredPrices[1] = NumberUtil.formatNumber(balancePointY, 2);
        mirroredPnl[1] = NumberUtil.doubleBigToStringWithUnit(pointY, false);
        // Index 1 always holds the balance values; the mirrored value goes to slot 2 when it is
        // larger, and the other end value fills the opposite slot, so the example gives prices 10,
        // 12, 14 and P&L -1000, 0, 1000.
        int index = mirroredBalancePointY > balancePointY ? 2 : 0;
        int index2 = mirroredPointY > pointY ? 2 : 0;
        mirroredPrices[index] = NumberUtil.formatNumber(mirroredBalancePointY, 2);
        mirroredPnl[index2] = NumberUtil.doubleBigToStringWithUnit(mirroredPointY, false);
        mirroredPrices[2 - index] = NumberUtil.formatNumber(breakevenPY, 2);
        mirroredPnl[2 - index2] = NumberUtil.doubleBigToStringWithUnit(minPointY, false);
        mChart.setData(currency, mirroredPrices, mirroredPnl, longPosition, showProfitOrLoss);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Gives the chart the content box inside the padding; it reads the current width and
        // height, not the arguments.
        mChart.layout(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mChart.drawChart(canvas);
    }

    /**
     * The long case adds the product to costBasis and the short case subtracts it, so 10, 2 and 1
     * give 12 or 8.
     */
    public static double getBalance(double marketUnitPrice, double costBasis, double noProfitUnitPrice, boolean longPosition) {
        if (longPosition) {
            return costBasis + marketUnitPrice * noProfitUnitPrice;
        }

        return costBasis - marketUnitPrice * noProfitUnitPrice;
    }

    /**
     * Works in ratio units: x runs 0 to 4.5 and y runs -1.5 to 1.5, and getRealX and getRealY turn
     * them into pixels from the values computed in layout.
     */
    private final class Chart {
        private Paint mAxisPaint;
        private Paint mRectSolidPaint;
        private Paint mLinePaint;
        private Paint mXTextPaint;
        private Paint mBreakevenPaint;
        private Paint mDashPaint;

        String mCurrency;
        String mBreakeventLabel;
        String[] mXLabels;
        String[] mYLabels;
        boolean mXReverse;
        boolean mYReverse;

        int mChartLeft;
        int mChartRight;
        int mChartTop;
        int mChartBottom;
        float mXInterval, mYInterval;

        /**
         * Pixel sizes fixed at construction: the arrowhead length and the gap between the axes and
         * their text.
         */
        final int arrowHeight;
        final int axisSpace;
        final Paint.FontMetricsInt fontMetricsInt;

        Chart(Context context) {
            arrowHeight = DensityUtil.dp2px(context, 8);
            axisSpace = DensityUtil.dp2px(context,5);

            mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mAxisPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mAxisPaint.setColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary));
            mAxisPaint.setStrokeWidth(2f);

            mRectSolidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mRectSolidPaint.setStyle(Paint.Style.FILL);

            mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(DensityUtil.dp2px(context, 1));

            mXTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mXTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mXTextPaint.setTextSize(getResources().getDimension(R.dimen.text_chart_curveline));
            mXTextPaint.setColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorTertiary));
            mXTextPaint.setTextAlign(Paint.Align.CENTER);
            mXTextPaint.setTypeface(ResourceUtil.getMediumFont(context));
            // Read after the text size and typeface are set so the metrics match the text drawn
            // with mXTextPaint.
            fontMetricsInt = mXTextPaint.getFontMetricsInt();

            mBreakevenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBreakevenPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mBreakevenPaint.setTextSize(getResources().getDimension(R.dimen.text_chart_curveline));
            mBreakevenPaint.setColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorPrimary));
            mBreakevenPaint.setTextAlign(Paint.Align.CENTER);
            mBreakevenPaint.setTypeface(ResourceUtil.getMediumFont(context));

            mDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mDashPaint.setStyle(Paint.Style.STROKE);
            mDashPaint.setColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary));
            mDashPaint.setStrokeWidth(DensityUtil.dp2px(context, 1));
            float stroke = DensityUtil.dp2px(context, 3);
            // Dashes and gaps are both 3dp long.
            mDashPaint.setPathEffect(new DashPathEffect(new float[]{stroke, stroke}, 0));
        }

        /**
         * Set data.
         *
         * @param xLabels value labels on x axis, ordered from down-top or left-right
         * @param yLabels value labels on y axis, ordered from down-top or left-right
         */
        void setData(final String currency, String[] xLabels, String[] yLabels, boolean longPosition, boolean showProfitOrLoss) {
            // Exactly three entries per array are required because index 1 is read as the
            // breakeven price and drawYAxis draws one mark per entry.
            if (xLabels == null || yLabels == null || xLabels.length != 3 || yLabels.length != 3) {
                throw new IllegalArgumentException("xLabels and yLabels size must be three");
            }
            mCurrency = currency;
            mXLabels = xLabels;
            mYLabels = yLabels;
            // Only the prefix and currency symbol are stored; drawChart appends the breakeven
            // price from mXLabels[1].
            mBreakeventLabel = ResourceUtil.getString(R.string.common_breakeven) + ": " + Currency.getCurrencyByName(currency).getSymbol();
            // A short stock count flips the curve vertically in drawLine, and a non-long position
            // selects the falling curve in drawChart.
            mXReverse = !showProfitOrLoss;
            mYReverse = !longPosition;
        }

        private float getRealX(float ratioX) {
            return mChartLeft + ratioX * mXInterval;
        }

        /**
         * Ratio 0 sits 1.5 intervals above the bottom, so -1.5 lands on mChartBottom and 1.5 three
         * intervals up; with bottom 300 and interval 60 these are 210, 300 and 120.
         */
        private float getRealY(float ratioY) {
            return mChartBottom - 1.5f * mYInterval - ratioY * mYInterval;
        }

        void layout(int l, int t, int r, int b) {
            // Until setData has run there is nothing to size, and the fields keep their previous
            // values.
            if (mYLabels == null) {
                return;
            }

            int textHeight = Math.abs(fontMetricsInt.bottom - fontMetricsInt.top);
            // The left margin is sized to the width of the P&L axis title plus axisSpace.
            int maxYLabelWidth = (int) mXTextPaint.measureText(getResources().getText(R.string.common_pl).toString());
            for (String yLabel : mYLabels) {
                mXTextPaint.measureText(yLabel);
            }
            mChartLeft = l + maxYLabelWidth + axisSpace;
            mChartRight = r - arrowHeight;
            // Divided by 4.5 so that x ratio 4.5, the end of the last segment, lands on
            // mChartRight, leaving arrowHeight for the x arrow tip.
            mXInterval = ((float) (mChartRight - mChartLeft)) / 4.5f;

            // Room above the plot is kept for the P&L title text, the gap and the y arrowhead.
            mChartTop = t + textHeight + axisSpace + arrowHeight;
            mChartBottom = b;
            // Three intervals span y ratios -1.5 to 1.5, and the subtracted text height and gap
            // leave space above the top ratio for the breakeven label.
            mYInterval = ((float) (mChartBottom - mChartTop - textHeight - axisSpace)) / 3;
        }

        private void drawLine(Canvas canvas, float prevXS, float prevYS, float xS, float yS) {
            // Negating both heights mirrors the segment about the zero axis, which is how a short
            // stock count flips the whole curve.
            if (mXReverse) {
                prevYS = -prevYS;
                yS = -yS;
            }
            // The colour is picked from the sum of the two end heights, so a segment from 1.5 to 0
            // uses the value 1.5.
            final int color = ColorConfigs.getColor(prevYS + yS);
            // The closed path is the area between the segment and the zero line, filled with the
            // colour at alpha 36 before the segment is stroked over it.
            Path path = new Path();
            path.moveTo(getRealX(prevXS), getRealY(prevYS));
            path.lineTo(getRealX(prevXS), getRealY(0));
            path.lineTo(getRealX(xS), getRealY(0));
            path.lineTo(getRealX(xS), getRealY(yS));
            path.close();
            mRectSolidPaint.setColor(ColorUtil.getAlphaColor(36, color));
            canvas.drawPath(path, mRectSolidPaint);
            mLinePaint.setColor(color);
            canvas.drawLine(getRealX(prevXS), getRealY(prevYS), getRealX(xS), getRealY(yS), mLinePaint);
        }

        void drawChart(Canvas canvas) {
            if (mXLabels == null) {
                return;
            }

            // The arrowheads are drawn as open outlines, half an arrow length to each side of the
            // axis end and one arrow length beyond it.
            int halfArrowHeight = (int) (arrowHeight / 2f);
            Path axisPath = new Path();
            // Draw y axis
            axisPath.moveTo(mChartLeft, mChartBottom);
            axisPath.lineTo(mChartLeft, mChartTop);
            axisPath.lineTo(mChartLeft + halfArrowHeight, mChartTop);
            axisPath.lineTo(mChartLeft, mChartTop - arrowHeight);
            axisPath.lineTo(mChartLeft - halfArrowHeight, mChartTop);
            axisPath.lineTo(mChartLeft, mChartTop);
            // Draw x axis
            axisPath.moveTo(mChartLeft, getRealY(0));
            axisPath.lineTo(mChartRight, getRealY(0));
            axisPath.lineTo(mChartRight, getRealY(0) + halfArrowHeight);
            axisPath.lineTo(mChartRight + arrowHeight, getRealY(0));
            axisPath.lineTo(mChartRight, getRealY(0) - halfArrowHeight);
            axisPath.lineTo(mChartRight, getRealY(0));
            canvas.drawPath(axisPath, mAxisPaint);

            drawXAxis(canvas);
            drawYAxis(canvas);

            // The falling curve crosses zero at x ratio 1.5 and the rising one at 3, so the dot,
            // dashed line and label move with it.
            if (mYReverse) {
                // Draw the P&L segments, then the breakeven point with its dashed line and label
                drawLine(canvas, 0f, 1.5f, 1.5f, 0f);
                drawLine(canvas, 1.5f, 0f, 3f, -1.5f);
                drawLine(canvas, 3f, -1.5f, 4.5f, -1.5f);
                canvas.drawCircle(getRealX(1.5f), getRealY(0), DensityUtil.dp2px(3), mBreakevenPaint);
                canvas.drawLine(getRealX(1.5f), getRealY(-1.5f), getRealX(1.5f), getRealY(1.5f), mDashPaint);
                canvas.drawText(mBreakeventLabel + mXLabels[1], getRealX(1.5f), getRealY(1.5f) - axisSpace - Math.abs(fontMetricsInt.bottom), mBreakevenPaint);
            } else {
                // Draw the P&L segments, then the breakeven point with its dashed line and label
                drawLine(canvas, 0f, -1.5f, 1.5f, -1.5f);
                drawLine(canvas, 1.5f, -1.5f, 3f, 0f);
                drawLine(canvas, 3f, 0f, 4.5f, 1.5f);
                canvas.drawCircle(getRealX(3f), getRealY(0), DensityUtil.dp2px(3), mBreakevenPaint);
                canvas.drawLine(getRealX(3f), getRealY(-1.5f), getRealX(3f), getRealY(1.5f), mDashPaint);
                canvas.drawText(mBreakeventLabel + mXLabels[1], getRealX(3f), getRealY(1.5f) - axisSpace - Math.abs(fontMetricsInt.bottom), mBreakevenPaint);
            }
        }

        void drawXAxis(Canvas canvas) {
            if (mXLabels == null) {
                return;
            }
            mXTextPaint.setTextAlign(Paint.Align.RIGHT);
            // The price title goes above the zero axis when exactly one flag is set and below it
            // otherwise, which puts it on the opposite side from the curve's right end.
            float y = mXReverse && !mYReverse || !mXReverse && mYReverse ? getRealY(0) - axisSpace - Math.abs(fontMetricsInt.bottom) : getRealY(0) + axisSpace + Math.abs(fontMetricsInt.top);
            // Right-aligned at the x arrow tip so the title ends where the axis does.
            canvas.drawText(getResources().getText(R.string.common_stock_price_1).toString(), mChartRight + arrowHeight, y, mXTextPaint);
        }

        void drawYAxis(Canvas canvas) {
            if (mYLabels == null) {
                return;
            }
            mXTextPaint.setTextAlign(Paint.Align.RIGHT);
            // Starts at ratio -1 and moves up one interval per entry, drawing "-", "0" and "+" at
            // ratios -1, 0 and 1.
            float y = getRealY(-1);
            for (int i = 0; i < mYLabels.length; i++) {
                canvas.drawText(i == 1 ? "0" : (i > 1 ? "+" : "-"), mChartLeft - axisSpace, y, mXTextPaint);
                y = y - mYInterval;
            }
            // mXTextPaint is shared, so the alignment is set back to centred for the P&L title
            // above the y arrow.
            mXTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(getResources().getText(R.string.common_pl).toString(), mChartLeft, mChartTop - arrowHeight - axisSpace - Math.abs(fontMetricsInt.bottom), mXTextPaint);
        }
    }
}
