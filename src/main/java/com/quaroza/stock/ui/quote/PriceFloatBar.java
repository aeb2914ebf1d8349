/*
 * Draws a horizontal price range bar: a background line across the full width, a highlighted
 * segment between two prices, optional anchor bitmaps above and below the bar with their labels,
 * and text rows beneath it on the left, right and centre. Prices arrive in the nested
 * PriceFloatData holder, which keeps them as offsets from the minimum. setData and onLayout pass
 * them through refreshBar, whose matrix turns those offsets into pixel x positions cached in
 * arrays. onDraw reads the cached positions, and every text helper measures into one shared bounds
 * rectangle, so each measurement must come before the draw that uses it.
 */
package com.quaroza.stock.ui.quote;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import base.stock.data.IContract;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.TextViewUtil;

import com.quaroza.common.ui.R;

import java.util.Arrays;

/**
 * Horizontal price range bar with optional anchors drawn above and below the bar,
 * and labels for the left, right and middle under it.
 */
public class PriceFloatBar extends View {
    /**
     * Default bar thickness in pixels, used when the barHeight attribute is absent.
     */
    private static final int DEFAULT_BAR_HEIGHT = DensityUtil.dp2px(4.0F);
    /**
     * 文字大小
     */
    private static final int TEXT_SIZE = 11;
    /**
     * 文字与条形图之间的空隙
     */
    private static final int TEXT_BAR_SPACE = 13;

    private Paint barBgPaint;
    private Paint barFrontPaint;
    private Paint textPaint;

    /**
     * Flat x,y pairs for the two ends of the highlighted segment; refreshBar fills them with price
     * offsets and maps them in place to pixels, and drawBar sorts them on each draw.
     */
    private float[] barPosition;
    /**
     * Holds one mapped point; only index 0, the x position in pixels, is read.
     */
    private float[] upsideAnchorPosition;
    private float[] downsideAnchorPosition;
    private PriceFloatData data;

    /**
     * Overrides View.getMatrix(), so callers receive the price-to-pixel matrix built by refreshBar
     * rather than the view's own transform.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    private Matrix matrix = new Matrix();
    /**
     * Scratch rectangle rewritten by every measureTextBounds call; any read reflects only the text
     * measured most recently.
     */
    Rect bounds = new Rect();

    /**
     * Both stay 0 in the code here, so the bar spans the full measured width.
     */
    private float paddingLeft;
    private float paddingRight;

    /**
     * 启点 和倒启点
     */
    private Bitmap anchorUp;
    private Bitmap anchorDown;

    /**
     * Read both when the constructor chooses bitmaps and when drawBar decides what to paint.
     */
    private boolean anchorUpVisible;
    private boolean anchorDownVisible;
    private float barStrokeWidth;
    private int textBarSpace;
    private boolean showMinMax;

    public PriceFloatData getData() {
        return data;
    }


    public PriceFloatBar(Context context) {
        this(context, null);
    }

    public PriceFloatBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceFloatBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every attribute has a default, so a null attrs from the one-argument constructor gives
        // the default colours, with the upside anchor and the min/max labels on and the downside
        // anchor off.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.PriceFloatBar);
        barStrokeWidth = arr.getDimension(R.styleable.PriceFloatBar_barHeight, DEFAULT_BAR_HEIGHT);
        int frontColor = arr.getColor(R.styleable.PriceFloatBar_frontColor, ResourceUtil.getColor(R.color.blue_47f));
        int bgColor = arr.getColor(R.styleable.PriceFloatBar_bgColor, ResourceUtil.getColorFromTheme(getContext(), R.attr.notificationBarColor));
        Drawable upsideAnchorImg = arr.getDrawable(R.styleable.PriceFloatBar_upsideAnchor);
        Drawable downsideAnchorImg = arr.getDrawable(R.styleable.PriceFloatBar_downsideAnchor);
        anchorUpVisible = arr.getBoolean(R.styleable.PriceFloatBar_upsideAnchorVisible, true);
        anchorDownVisible = arr.getBoolean(R.styleable.PriceFloatBar_downsideAnchorVisible, false);
        showMinMax = arr.getBoolean(R.styleable.PriceFloatBar_showMinMax, true);
        arr.recycle();

        this.barBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barBgPaint.setStyle(Paint.Style.FILL);
        barBgPaint.setColor(bgColor);
        // drawLine takes its thickness from the stroke width, so this value sets the drawn bar
        // height.
        barBgPaint.setStrokeWidth(barStrokeWidth);

        this.barFrontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barFrontPaint.setStyle(Paint.Style.FILL);
        barFrontPaint.setColor(frontColor);
        barFrontPaint.setStrokeWidth(barStrokeWidth);

        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorSecondary));
        textPaint.setTextSize(DensityUtil.sp2px(getContext(), TEXT_SIZE));
        textBarSpace = DensityUtil.dp2px(getContext(), TEXT_BAR_SPACE);

        paddingLeft = 0;
        paddingRight = 0;

        // A custom drawable is used only when its anchor is also marked visible; otherwise the
        // bundled bitmap is loaded, even for an anchor that will never be drawn.
        anchorUp = anchorUpVisible && upsideAnchorImg != null ? ResourceUtil.drawableToBitmap(upsideAnchorImg)
                : ResourceUtil.getBitmap(R.drawable.ic_anchor);
        anchorDown = anchorDownVisible && downsideAnchorImg != null ? ResourceUtil.drawableToBitmap(downsideAnchorImg) :
                ResourceUtil.getBitmap(R.drawable.ic_anchor_upside_down);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Positions depend on the measured width, so they are rebuilt only when the layout bounds
        // changed; a data change rebuilds them through setData instead.
        if (changed) {
            refreshBar();
        }
    }

    private void refreshBar() {
        if (data != null) {
            matrix.reset();
            // Pixels per price unit are the usable width divided by the stored range. Example: min
            // 10 and max 20 give maxPrice 10, so at width 200 the scale is 20; todayMin 12 (stored
            // as 2) maps to x 40 and todayHigh 18 (stored as 8) maps to x 160.
            float scale = (getMeasuredWidth() - (paddingLeft + paddingRight)) / (float) data.getMaxPrice();
            // The y scale has no effect on the output because every mapped point has y 0.
            matrix.postScale(scale, DensityUtil.dp2px(getContext(), DEFAULT_BAR_HEIGHT));
            matrix.postTranslate(paddingRight, 0);

            barPosition = new float[]{
                    (float) data.getTodayMin(), 0,
                    (float) data.getTodayHigh(), 0
            };

            upsideAnchorPosition = new float[]{
                    (float) data.getUpsideAnchor(), 0,
            };
            downsideAnchorPosition = new float[]{
                    (float) data.getDownsideAnchor(), 0,
            };

            // mapPoints rewrites each array in place; anchors from the second PriceFloatData
            // constructor were stored without subtracting min, so they are mapped as given.
            matrix.mapPoints(upsideAnchorPosition);
            matrix.mapPoints(downsideAnchorPosition);
            matrix.mapPoints(barPosition);
        }
    }

    public void setData(PriceFloatData data) {
        // A null holder is stored so onDraw stops painting; the cached positions are left
        // unchanged.
        if (data == null) {
            this.data = data;
            invalidate();
            return;
        }
        // A negative range hides the view, but the data is still stored and mapped, and nothing
        // here makes the view visible again.
        if (data.getMaxPrice() < 0) {
            setVisibility(GONE);
        }
        this.data = data;
        refreshBar();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // barPosition stays null until refreshBar has run with data, so nothing is painted before
        // the first setData.
        if (barPosition != null && data != null) {
            final int barMiddleY = getMeasuredHeight() / 2;
            drawBar(canvas, barMiddleY);
            // drawLeftText must run before drawRightText, because the right row's baseline reuses
            // the bounds left by measuring the left text.
            drawLeftText(canvas, barMiddleY);
            drawRightText(canvas, barMiddleY);
            drawDescription(canvas, barMiddleY);
        }
    }

    private void drawBar(Canvas canvas, int barMiddleY) {
        float barEndX = getMeasuredWidth() - paddingRight;

        // After sorting, the two zero y values come first and the mapped x values sit at indices 2 and 3
        Arrays.sort(barPosition);

        // The background is drawn first so that the front segment covers it.
        canvas.drawLine(paddingLeft, barMiddleY, barEndX, barMiddleY, barBgPaint);
        canvas.drawLine(barPosition[2], barMiddleY, barPosition[3], barMiddleY, barFrontPaint);
        if (anchorUpVisible) {
            String upsideText = data.getUpsideString();
            measureTextBounds(upsideText);
            final float upsideTextX = upsideAnchorPosition[0];
            // The anchor image is centred on the mapped price (left edge at x minus half its
            // width), then clamped inside the view.
            final float upsideAnchorImgX = ensureAnchorBounds(upsideTextX - (anchorUp.getWidth() / 2), anchorUp);
            // The anchor's bottom edge meets the bar's upper edge, which lies half a stroke above
            // the middle.
            final float y = barMiddleY - (anchorUp.getHeight() + barStrokeWidth / 2);
            canvas.drawBitmap(anchorUp, upsideAnchorImgX, y, textPaint);
            final float upsideX = ensureBounds(upsideTextX);
            // The baseline sits half a text height above the anchor's top, and the text's left
            // edge is clamped to 0.
            canvas.drawText(upsideText, Math.max(upsideX - (bounds.width() / 2), 0), y - (bounds.height() / 2), textPaint);
        }
        if (anchorDownVisible) {
            final String downsideAnchor = data.getDownsideString();
            final float downsideTextX = downsideAnchorPosition[0];
            measureTextBounds(downsideAnchor);
            final float downsideAnchorX = ensureAnchorBounds((downsideTextX - (anchorDown.getWidth() / 2)), anchorDown);
            // The downside anchor hangs from the bar's lower edge; its label baseline sits one
            // text height below the anchor's bottom.
            final float y = barMiddleY + barStrokeWidth / 2;
            canvas.drawBitmap(anchorDown, downsideAnchorX, y, textPaint);
            float downsideX = ensureBounds(downsideTextX);
            float downSideTextLeft = Math.max(downsideX - (bounds.width() / 2), 0);
            float downSideTextRight = Math.max(downsideX + (bounds.width() / 2), 0);
            // Only draw the downside label when it does not overlap the left or right text
            if (downSideTextLeft > paddingLeft + TextViewUtil.calcTextWidth(textPaint, data.getLeftText())
                    && downSideTextRight < getMeasuredWidth() - paddingRight - TextViewUtil.calcTextWidth(textPaint, data.getRightText()))
                canvas.drawText(downsideAnchor,
                        downSideTextLeft,
                        y + bounds.height() + anchorDown.getHeight(),
                        textPaint);
        }
    }

    /**
     * Keeps text centred at x inside the view, using bounds that must already hold that text: if
     * its right half passes the width, x shifts left by half the text width; if x is negative, it
     * shifts right by that amount. Example: width 200, text 40 wide, x 190 returns 170.
     */
    private float ensureBounds(float x) {
        if (x + bounds.width() / 2 > getMeasuredWidth()) {
            return x - bounds.width() / 2;
        }
        return x < 0 ? x + bounds.width() / 2 : x;
    }

    /**
     * Clamps a bitmap's left edge into 0 to width minus bitmap width; e.g. width 200 and a bitmap
     * 20 wide give 180 for x 190 and 0 for x -5.
     */
    private float ensureAnchorBounds(float x, Bitmap anchor) {
        if (x + anchor.getWidth() > getMeasuredWidth()) {
            return getMeasuredWidth() - anchor.getWidth();
        }
        return x < 0 ? 0 : x;
    }

    private void drawDescription(Canvas canvas, int barMiddleY) {
        if (!TextUtils.isEmpty(data.getDescription())) {
            // The text is centred horizontally on the row shared with the left and right texts:
            // one text height plus textBarSpace below the bar's lower edge.
            int middleX = getMeasuredWidth() / 2;
            measureTextBounds(data.getDescription());
            canvas.drawText(data.getDescription(),
                    middleX - (bounds.width() / 2),
                    barMiddleY + bounds.height() + textBarSpace + barStrokeWidth / 2,
                    textPaint);
        }
    }

    private void drawRightText(Canvas canvas, int barMiddleY) {
        // Works leftwards from 5 px inside the right edge: the max price string ends there, and
        // the right text ends where the max price string begins.
        float currentX = getMeasuredWidth() - paddingRight - 5;
        // Computed before anything is measured here, so it depends on bounds from an earlier call.
        float y = barMiddleY + bounds.height() + textBarSpace + barStrokeWidth / 2;
        if (showMinMax) {
            measureTextBounds(data.getMaxPriceString());
            canvas.drawText(data.getMaxPriceString(), currentX - bounds.width(), y, textPaint);
            currentX -= bounds.width();
        }
        measureTextBounds(data.getRightText());
        canvas.drawText(data.getRightText(), currentX - bounds.width(), y, textPaint);
    }

    private void drawLeftText(Canvas canvas, int barMiddleY) {
        float currentX = paddingLeft;
        measureTextBounds(data.getLeftText());
        float y = barMiddleY + bounds.height() + textBarSpace + barStrokeWidth / 2;
        canvas.drawText(data.getLeftText(), currentX, y, textPaint);
        if (showMinMax) {
            // The min price string starts right after the left text's measured width, with no gap.
            currentX += (bounds.width());
            canvas.drawText(data.getMinPriceString(), currentX, y, textPaint);
        }
    }

    /**
     * Public, so any caller also overwrites the shared bounds that the draw helpers depend on.
     */
    public void measureTextBounds(String text) {
        textPaint.getTextBounds(text, 0, text.length(), bounds);
    }

    /**
     * The main constructor stores the range and intraday prices as offsets from min, which
     * refreshBar maps straight to pixels; the formatting getters add min back for display and need
     * a non-null contract.
     */
    public static class PriceFloatData {
        double maxPrice;
        double minPrice;
        double todayMin;
        double todayHigh;
        double upsideAnchor;
        double downsideAnchor;

        String leftText;
        String rightText;

        String description;
        IContract contract;
        String upsideString;
        String downsideString;

        public double getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(double minPrice) {
            this.minPrice = minPrice;
        }

        public double getMaxPrice() {
            return maxPrice;
        }

        public void setMaxPrice(double maxPrice) {
            this.maxPrice = maxPrice;
        }

        public double getTodayMin() {
            return todayMin;
        }

        public void setTodayMin(double todayMin) {
            this.todayMin = todayMin;
        }

        public double getTodayHigh() {
            return todayHigh;
        }

        public void setTodayHigh(double todayHigh) {
            this.todayHigh = todayHigh;
        }

        public double getUpsideAnchor() {
            return upsideAnchor;
        }

        public void setUpsideAnchor(double upsideAnchor) {
            this.upsideAnchor = upsideAnchor;
        }

        public double getDownsideAnchor() {
            return downsideAnchor;
        }

        public void setDownsideAnchor(double downsideAnchor) {
            this.downsideAnchor = downsideAnchor;
        }

        public void setUpsideString(String upsideString) {
            this.upsideString = upsideString;
        }

        public String getDownsideString() {
            return downsideString;
        }

        public void setDownsideString(String downsideString) {
            this.downsideString = downsideString;
        }

        public String getLeftText() {
            return leftText;
        }

        public void setLeftText(String leftText) {
            this.leftText = leftText;
        }

        public String getRightText() {
            return rightText;
        }

        public void setRightText(String rightText) {
            this.rightText = rightText;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public IContract getContract() {
            return contract;
        }

        public void setContract(IContract contract) {
            this.contract = contract;
        }

        /**
         * Stores all prices except {@code min} relative to {@code min}.
         */
        public PriceFloatData(double min, double max, double todayMin, double todayHigh, double upsideAnchor, String leftText, String rightText,
                              String description, IContract contract) {
            this.minPrice = min;
            // Example: min 10, max 20, todayMin 12, todayHigh 18 and upsideAnchor 15 are stored as
            // 10, 2, 8 and 5.
            this.maxPrice = max - min;
            this.todayMin = todayMin - min;
            this.todayHigh = todayHigh - min;
            this.upsideAnchor = upsideAnchor - min;
            this.leftText = leftText;
            this.rightText = rightText;
            this.description = description;
            this.contract = contract;
        }

        public PriceFloatData(double min, double max, double upsideAnchor, double downsideAnchor,
                              String leftText, String rightText, String upsideString, String downsideString,
                              IContract contract) {
            this.minPrice = min;
            this.maxPrice = max - min;
            // Unlike the first constructor, this one keeps both anchors unshifted and leaves
            // todayMin and todayHigh at 0, so both ends of the highlighted segment map to the
            // bar's start.
            this.upsideAnchor = upsideAnchor;
            this.downsideAnchor = downsideAnchor;
            this.leftText = leftText;
            this.rightText = rightText;
            this.upsideString = upsideString;
            this.downsideString = downsideString;
            this.contract = contract;
        }

        public boolean isEmptyData() {
            // Counts as empty only when both the minimum and the range fall below NumberUtil's
            // price-change threshold.
            return NumberUtil.isPriceChangeTooSmall(this.minPrice) && NumberUtil.isPriceChangeTooSmall(this.maxPrice);
        }

        public String getMaxPriceString() {
            // Restores the absolute maximum: a stored range of 10 plus min 10 formats 20.
            return contract.formatPrice(maxPrice + minPrice);
        }

        public String getMinPriceString() {
            return contract.formatPrice(minPrice);
        }

        public float getRealCurrentPrice() {
            // Turns the stored offset back into a price; an offset of 5 with min 10 gives 15.
            return (float) (upsideAnchor + minPrice);
        }

        public String getUpsideString() {
            // An explicit upside label takes priority; otherwise the formatted current price is
            // shown.
            if (!TextUtils.isEmpty(upsideString)) {
                return upsideString;
            }
            return contract.formatPrice(getRealCurrentPrice());
        }
    }
}
