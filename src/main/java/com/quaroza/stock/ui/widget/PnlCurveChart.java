/*
 * Draws a profit-and-loss chart made of line segments, with three labels on each axis, an optional
 * title and a dashed zero line. show turns position figures into label values, setData orders each
 * trio ascending, and the inner Chart stores them with two reverse flags. Chart.layout sizes the
 * label column from label widths, so it must run after labels exist. drawChart then maps chart
 * coordinates, centered on the middle x label, to pixels through getRealX and getRealY.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import base.stock.data.config.ColorConfigs;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.hardware.DensityUtil;

import com.quaroza.common.ui.R;

/**
 * 盈亏曲线折线图
 */
public class PnlCurveChart extends View {

	private Paint mTitelePaint;
	private Chart mChart;

	private int mTitleHeight = 0;
	private boolean mShowTitle = true;
	private boolean mYAxisAlignRight = true;

	public PnlCurveChart(Context context) {
		super(context);
		init(context, null, 0);
	}

	public PnlCurveChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public PnlCurveChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr) {

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PnlCurveChart);
			mShowTitle = a.getBoolean(R.styleable.PnlCurveChart_showTitle, mShowTitle);
			mYAxisAlignRight = a.getBoolean(R.styleable.PnlCurveChart_yAxisAlignRight, mYAxisAlignRight);
			a.recycle();
		}

		mChart = new Chart(context);

		float titleSize = context.getResources().getDimension(R.dimen.text_chart_curveline_title);
		mTitelePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTitelePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mTitelePaint.setColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary));
		mTitelePaint.setTextSize(titleSize);
		mTitelePaint.setTextAlign(Align.CENTER);
		
		if (mShowTitle) {
			mTitleHeight = DensityUtil.dp2px(getContext(), 30);
		}
	}

	/**
	 * 展示数据
	 */
	public void show(double size, double cost, double pl, double capital, boolean show) {

		// Arguments go by position: getBalance receives cost as currentPrice, pl as costPrice and
		// capital as quantity, so with show true the balance is pl + cost * capital.
		double balance = getBalance(cost, pl, capital, show);
		double remark = -size * cost;

		// 计算坐标值
		if (remark == 0) {
			// Turns -0.0, e.g. from size 0 and a positive cost, into 0.0 before it is formatted.
			remark = 0;
		}
		// By position, setData gets 0 as its remark and -size * cost as its capital; mXReverse is
		// set unless show is true, mYReverse unless size is positive, and segments are drawn only
		// when size and cost are both non-zero.
		setData(balance, 0, pl, remark, show, size > 0, size != 0 && cost != 0);

		// Layout depends on the new label widths, so it is redone at the current size instead of
		// waiting for a size change.
		onSizeChanged(getWidth(), getHeight(), 0, 0);// 重新布局
		invalidate();
	}
	
	/**
	 * 设置盈亏数据
	 * 
	 * @param balance 账户结存
	 * @param pl 盈亏金额
	 * @param capital 总资金
	 * @param remark
	 * @param direction 方向
	 * @param normal 常规图 ｜ 反向图
	 * @param valid 有效性
	 */
	private void setData(double balance, double remark, double pl, double capital, boolean direction, boolean normal,
			boolean valid) {
		// The x trio is pl, balance and a mirrored max; the y trio is capital, remark and min, the
		// value at max on the straight line through (pl, capital) and (balance, remark).
		double max, min;
		String[] xlabels = new String[3];
		String[] ylabels = new String[3];
		xlabels[1] = NumberUtil.formatNumber(balance, 2);// 现价
		ylabels[1] = NumberUtil.doubleBigToStringWithUnit(remark, false);// 持仓盈亏
		// max mirrors pl about balance and is clamped at 0: balance 120 and pl 100 give 140.
		max = 2 * balance - pl;
		if (max < 0) {
			max = 0;
		}
		// Equal x values would divide by zero, so min falls back to capital.
		if (balance == pl) {
			min = capital;
		} else {
			// With remark 0, capital -50, balance 120, pl 100 and max 140: (0 + 50) * 40 / 20 - 50
			// = 50.
			min = (remark - capital) * (max - pl) / (balance - pl) + capital;
		}
		int remarkIndex;
		// Each trio ends up ascending: the larger outer value goes to slot 2 and the other end to
		// slot 0, so the example gives x 100, 120, 140 and y -50, 0, 50.
		if (max > balance) {
			remarkIndex = 2;
		} else {
			remarkIndex = 0;
		}

		int capitalIndex;
		if (min > remark) {
			capitalIndex = 2;
		} else {
			capitalIndex = 0;
		}

		xlabels[remarkIndex] = NumberUtil.formatNumber(max, 2);
		ylabels[capitalIndex] = NumberUtil.doubleBigToStringWithUnit(min, false);
		xlabels[2 - remarkIndex] = NumberUtil.formatNumber(pl, 2);// 成本价
		ylabels[2 - capitalIndex] = NumberUtil.doubleBigToStringWithUnit(capital, false);// 总资金

		mChart.setData(xlabels, ylabels, direction, normal, valid);
	}

	/*----------------------------------------------------View---------------------------------------------------*/
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mChart.layout(getPaddingLeft(), getPaddingTop() + mTitleHeight, getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mChart.drawChart(canvas);

		if (mShowTitle) {
			Rect rect = new Rect();
			String title = getResources().getText(R.string.common_pl_chart).toString();
			mTitelePaint.getTextBounds(title, 0, title.length(), rect);
			canvas.drawText(title, getWidth() / 2, getPaddingTop() + rect.height(), mTitelePaint);
		}
	}

	/**
	 * 获取账户结存
	 * 
	 * @param currentPrice 现价
	 * @param costPrice 成本价
	 * @param quantity 数量
	 * @param isCallOrLong 方向：做多、买涨
	 * @return 账户结存
	 */
	public static double getBalance(double currentPrice, double costPrice, double quantity, boolean isCallOrLong) {
		// Long adds currentPrice times quantity to costPrice, otherwise subtracts it: 2, 100 and
		// 10 give 120 long and 80 short.
		return isCallOrLong ? costPrice + currentPrice * quantity : costPrice - currentPrice * quantity;
	}
	
	/*----------------------------------------------------Class Chart---------------------------------------------------*/

	private final class Chart {

		float mFontCenterY; // 字体按中心多沿向下平移的高度
		float mYInterval; // y坐标轴间隔
		/**
		 * Horizontal unit in pixels; x = 0 lies three units right of mChartLeft and the x labels
		 * sit two units apart.
		 */
		float mXHalfInterval;

		int mChartTop; // 形状区域顶部距离
		int mChartLeft; // 形状区域左边距离
		int mChartRight;
		int mChartBottom;

		int mXAxisTop;// X坐标文字的y坐标值
		/**
		 * Right edge of the y label column when mYAxisAlignRight, otherwise its left edge.
		 */
		int mYAxisLeft; // y坐标x坐标值

		private Paint mProfitPaint;// 用来绘制盈利部分
		private Paint mDashPaint;// 用来绘制虚线部分
		private Paint mXTextPaint;

		// x坐标轴默认从左向右、y坐标轴默认从下向上，反向时需要相应反转
		boolean mYReverse;
		/**
		 * mXReverse flips the y mapping vertically and the y label order; mYReverse moves the y
		 * origin to half height and changes the interval and segment shape.
		 */
		boolean mXReverse;
		String[] mXLabels;
		String[] mYLabels;
		boolean mValid;

		Chart(Context context) {
			mProfitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mProfitPaint.setStyle(Paint.Style.STROKE);
			mProfitPaint.setStrokeWidth(DensityUtil.dp2px(context, 1));

			mDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mDashPaint.setStyle(Paint.Style.STROKE);
			mDashPaint.setColor(getResources().getColor(R.color.text_chart_polyline));
			mDashPaint.setStrokeWidth(DensityUtil.dp2px(context, 1));
			float distance = DensityUtil.dp2px(context, 3);
			PathEffect effects = new DashPathEffect(new float[] { distance, distance }, 0);
			mDashPaint.setPathEffect(effects);

			mXTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mXTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mXTextPaint.setColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary));
			mXTextPaint.setTextSize(getResources().getDimension(R.dimen.text_chart_curveline));
			mXTextPaint.setTextAlign(Align.CENTER);
		}
		
		void setData(String[] xlabels, String[] ylabels, boolean direction, boolean normal, boolean valid) {
			if (xlabels == null || ylabels == null || xlabels.length != 3 || ylabels.length != 3) {
				throw new IllegalArgumentException("xLabels and yLabels size must be three");
			}

			mXLabels = xlabels;
			mYLabels = ylabels;
			mXReverse = !direction;
			mYReverse = !normal;
			mValid = valid;
		}

		/**
		 * 坐标x轴值转换到画面X
		 */
		private float getRealX(float x) {
			// Example: mChartLeft 100 and a unit of 40 map x -120 to the left edge 100 and x 0 to
			// 220.
			x = x + mXHalfInterval * 3;
			return mChartLeft + x;
		}

		/**
		 * 坐标y轴值转换到画面Y
		 */
		private float getRealY(float y) {
			// Chart y grows upwards, with the origin 2 * mYInterval below mChartTop or, when
			// reversed, at half height; height 300 and mYInterval 90 map y 0 to top + 180, or to
			// top + 120 after the mXReverse flip.
			if (mYReverse) {// 反向时需要反转
				y = (mChartBottom - mChartTop) / 2 - y;
			} else {
				y = mYInterval * 2 - y;
			}

			if (mXReverse) {// x轴反向时y轴相应反转
				y = (mChartBottom - mChartTop) - y;
			}
			return y + mChartTop;
		}

		void layout(int left, int top, int right, int bottom) {
			if (mYLabels == null) {
				return;
			}

			Rect rect = new Rect();
			mXTextPaint.getTextBounds(getResources().getText(R.string.common_pl).toString(), 0, getResources()
					.getText(R.string.common_pl).length(), rect);
			mYAxisLeft = rect.width();

			rect = null;
			for (String ylab : mYLabels) {
				if (rect == null) {
					rect = new Rect();
				}
				mXTextPaint.getTextBounds(ylab, 0, ylab.length(), rect);
				int labelWidth = Math.abs(rect.width());
				if (mYAxisLeft < labelWidth) {
					mYAxisLeft = labelWidth;
				}
			}
			mYAxisLeft += left;

			int padding = DensityUtil.dp2px(getContext(), 20);// 通过padding值控制曲线与Y坐标间距离
			mChartLeft = mYAxisLeft + padding;
			// rect still holds the last y label's bounds, so the chart starts one label height
			// below top, where the pl caption's baseline is drawn.
			mChartTop = top + rect.height();
			mChartRight = right;

			if (!mYAxisAlignRight) {
				// Only the label position moves; mChartLeft still reserves the full column width.
				mYAxisLeft = left;
			}

			mXTextPaint.getTextBounds(getResources().getText(R.string.common_stock_price_1).toString(), 0,
					getResources().getText(R.string.common_stock_price_1).length(), rect);
			mFontCenterY = rect.centerY();

			mXAxisTop = bottom;
			mChartBottom = bottom;
			if (mXReverse || mYReverse) {// 反向需要调整为正常时的高度
				// Reversed layouts give up four caption heights at the bottom while mXAxisTop
				// keeps the full bottom.
				mChartBottom -= rect.height() * 4;
			}

			// Seven units span the width less half the price caption, so that caption, centered at
			// 4 units, ends at mChartRight.
			mXHalfInterval = (mChartRight - mChartLeft - rect.width() / 2f) / 7f;
			if (mYReverse) {
				// Reversed: three equal bands. Normal: 2hH / (h + W), with h the unit and W the
				// chart width; h 100, H 400 and W 700 give 100.
				mYInterval = (mChartBottom - mChartTop) / 3f;
			} else {
				// 总高度减去一个半径的间隔后在按比例分Y坐标高度
				float sHeight = 2 * mXHalfInterval * (mChartBottom - mChartTop)
						/ (mXHalfInterval + mChartRight - mChartLeft);
				mYInterval = sHeight;
			}
		}
		
		/**
		 * 绘制折线段
		 */
		private void drawLine(Canvas canvas, float startX, float startY, float endX, float endY) {
			// The color comes from ColorConfigs with the sum of the two chart y values, negated
			// under mXReverse to match the vertical flip in getRealY.
			if (!mXReverse) {
				mProfitPaint.setColor(ColorConfigs.getColor(startY + endY));
			} else {
				mProfitPaint.setColor(ColorConfigs.getColor(-startY - endY));
			}
			canvas.drawLine(getRealX(startX), getRealY(startY), getRealX(endX), getRealY(endY), mProfitPaint);
		}

		/**
		 * 绘制折现图（含轴线、轴坐标值）
		 */
		void drawChart(Canvas canvas) {
			if (mXLabels == null) {
				return;
			}

			// Normal shape: flat at -mYInterval, a rise to the origin, then a line to the right
			// edge; reversed: from half height down to the origin, on to -mYInterval at 2 units,
			// then flat.
			if (mValid) {
				if (mYReverse) {
					// 盈亏为正向时(0,height]、反向时(-height/2,0), height为mXLabels[2]值
					drawLine(canvas, -mXHalfInterval * 3, (mChartBottom - mChartTop) / 2, 0, 0);
					drawLine(canvas, 0, 0, mXHalfInterval * 2, -mYInterval);
					drawLine(canvas, mXHalfInterval * 2, -mYInterval, mChartRight - mChartLeft - mXHalfInterval * 3,
							-mYInterval);
				} else { // 盈亏为正向时(0,height]、反向时(-height/2,0), height为mXLabels[2]值
					drawLine(canvas, -mXHalfInterval * 3, -mYInterval, -mXHalfInterval * 2, -mYInterval);
					drawLine(canvas, -mXHalfInterval * 2, -mYInterval, 0, 0);
					drawLine(canvas, 0, 0, mChartRight - mChartLeft - mXHalfInterval * 3, (mChartBottom - mChartTop)
							- mYInterval * 2);
				}
			}

			Path path = new Path();
			path.moveTo(getRealX(-mXHalfInterval * 3), getRealY(0));
			path.lineTo(getRealX(mChartRight - mChartLeft - mXHalfInterval * 3), getRealY(0));
			canvas.drawPath(path, mDashPaint);

			// Origin dot of radius 5 px, with the middle x label 15dp above it.
			canvas.drawCircle(getRealX(0), getRealY(0), 5, mXTextPaint);
			mXTextPaint.setTextAlign(Align.CENTER);
			int padding = DensityUtil.dp2px(getContext(), 15);
			canvas.drawText(mXLabels[1], getRealX(0), getRealY(0) - padding, mXTextPaint);

			drawXAxis(canvas);
			drawYAxis(canvas);
		}

		/**
		 * 绘制X坐标轴及X坐标值
		 */
		void drawXAxis(Canvas canvas) {
			if (mXLabels == null) {
				return;
			}

			float labelX = -mXHalfInterval * 2;
			// drawYAxis changes the shared paint's alignment, so it is reset here before drawing.
			mXTextPaint.setTextAlign(Align.CENTER);
			for (String xlab : mXLabels) {
				canvas.drawText(xlab, getRealX(labelX), mXAxisTop, mXTextPaint);
				labelX += mXHalfInterval * 2;
			}

			// 在显示结果的右上角，以现价位置作基准点，绘制价格文字
			canvas.drawText(getResources().getText(R.string.common_stock_price_1).toString(),
					getRealX(mXHalfInterval * 4), mXAxisTop, mXTextPaint);
		}

		/**
		 * 绘制Y坐标轴及Y坐标值
		 */
		void drawYAxis(Canvas canvas) {
			if (mYLabels == null) {
				return;
			}

			if (mYAxisAlignRight) {
				mXTextPaint.setTextAlign(Align.RIGHT);
			} else {
				mXTextPaint.setTextAlign(Align.LEFT);
			}

			// Rows at -mYInterval, 0 and mYInterval, shifted by mFontCenterY so each label is
			// vertically centered on its row.
			float labelY = -mYInterval;
			for (int i = 0; i < mYLabels.length; i++) {
				// Under mXReverse getRealY flips, so the label order is reversed to keep each
				// value at its level.
				int index = mXReverse ? (mYLabels.length - i - 1) : i; // x轴反向时y轴相应反转
				canvas.drawText(mYLabels[index], mYAxisLeft, getRealY(labelY) - mFontCenterY, mXTextPaint);
				labelY += mYInterval;
			}

			// 在显示结果的左上角，绘制“盈亏”文字
			canvas.drawText(getResources().getText(R.string.common_pl).toString(), mYAxisLeft, mChartTop, mXTextPaint);
		}
	}
}
