/*
 * Draws a price-by-volume distribution table with one row per price level: a price coloured
 * against the previous close, a volume figure, a stacked buy/mid/sell bar and, for non-futures, a
 * percentage. Pages are requested through a DistributionDetailReq and arrive by broadcast. The
 * receiver parses each page into the pageData SparseArray keyed by page number, raises maxVolume,
 * re-sorts the first page and calls requestLayout. onMeasure then sizes the view from the total
 * row count and sets the three column x positions, and onDraw walks the pages in key order.
 * setContract must come before loading or drawing, because onDraw and the receiver read the
 * contract.
 */
package com.quaroza.stock.ui.quote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.lifecycle.Lifecycle;

import base.stock.consts.Event;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.NumberUtil;
import base.stock.tools.PaintFactory;
import base.stock.tools.ResourceUtil;
import base.stock.tools.ViewUtilKt;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.component.ViewBroadCastHelper;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.hardware.DensityUtil;

import com.quaroza.common.DistributionDetailReq;
import com.quaroza.common.ui.R;
import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.DistributionData;
import com.quaroza.kernel.data.quote.FutureMarketDistribution;
import com.quaroza.kernel.navigations.Navigations;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import java8.util.stream.StreamSupport;

/**
 * Broadcast registration and lifecycle binding are both delegated to the ViewBroadCastHelper
 * created in the constructor.
 */
public class MarketDistributionView extends View implements ViewBroadCastHelper.OnRegisterEvent {

    /**
     * Read from the XML attribute; it selects the taller bar height (dp_12 instead of dp_8) in
     * classic mode.
     */
    private boolean detailFragment;
    private Paint textSecondPaint;
    private Paint textPrimaryPaint;
    /**
     * Overwritten in the constructor with 14 (fullscreen) or 11 before initPaint reads it, so the
     * initial value never reaches a paint.
     */
    private int PRICE_TEXT_SIZE_SP = 11;
    /**
     * Vertical gap between rows: 50 or 30 from the constructor, replaced by 16dp on every measure
     * in new-distribution mode.
     */
    private int ITEM_DIVIDER = 20;

    private DistributionDetailReq distributionDetailReq;

    /**
     * Prices above this draw in the rise colour, below it in the down colour, equal in the
     * unchanged colour. setContract and updatePreClose both set it.
     */
    private double preClose;
    /**
     * The row whose price equals this exactly is underlined, bolded and used as the target of the
     * first auto-scroll.
     */
    private double currentPrice;
    private int defaultTextSizePx;
    private Paint riseTextPaint;
    private Paint downTextPaint;
    private Paint unchangedPaint;
    private Paint downPaint;
    private Paint risePaint;
    private Paint cornerPaint;
    private Paint unchangedBlockPaint;
    /**
     * Row height from onMeasure; onDraw also uses it as the baseline offset of the first row.
     */
    private int itemHeight;


    /**
     * Index of the last page requested; the paging methods move it by one, and a contract with a
     * new key resets it to 0.
     */
    private int page = 0;
    private IBContract contract;
    /**
     * Keyed by the page number in each response; onMeasure and onDraw look up keys 0 to size-1,
     * and null entries count as zero rows.
     */
    private SparseArray<DistributionData> pageData = new SparseArray<>();
    private final Rect bounds = new Rect();
    /**
     * Stays 0 in classic mode and becomes 2dp in new mode, where it shifts the bar rectangles
     * down.
     */
    private float mCornerRadius = 0f;

    /**
     * Column x positions; in new-distribution mode [ 0, 0.3W, 0.65W ], otherwise evenly spaced.
     */
    private float[] xPos = new float[3];
    /**
     * Bar height in classic mode; new mode uses dp_16 instead.
     */
    private int volumeBlockHeight;
    /**
     * Cleared only after a scroll actually happens, so the view auto-scrolls at most once.
     */
    private boolean firstScroll = true;
    /**
     * Largest row total seen so far, used to scale bar lengths. The floor of 1 keeps the divisor
     * non-zero, and the value only grows until the contract key changes.
     */
    private double maxVolume = 1d;
    private boolean isReverse;
    /**
     * Set when a page is requested and cleared by any broadcast, successful or not. The paging
     * methods refuse new requests while it is true.
     */
    private boolean isLoading = false;
    private boolean isNewDistribution;

    private ViewBroadCastHelper viewBroadCastHelper;


    public MarketDistributionView(Context context) {
        this(context, null);
    }

    public MarketDistributionView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // The TypedArray must be recycled once both booleans are read.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MarketDistributionView);
        boolean fullscreen = styledAttributes.getBoolean(R.styleable.MarketDistributionView_fullscreen, false);
        detailFragment = styledAttributes.getBoolean(R.styleable.MarketDistributionView_detailFragment, false);
        styledAttributes.recycle();

        // Sizes are chosen before initPaint so the paints use the right text size.
        ITEM_DIVIDER = fullscreen ? 50 : 30;
        PRICE_TEXT_SIZE_SP = fullscreen ? 14 : 11;
        volumeBlockHeight = ResourceUtil.getDimensionPixelSize(detailFragment ? R.dimen.dp_12 : R.dimen.dp_8);

        viewBroadCastHelper = new ViewBroadCastHelper(this);
        initPaint();

        // The click opens transaction statistics for whatever contract is set when the click
        // happens.
        setOnClickListener(v -> Navigations.startTransactionStatistics(context, contract, 2));
    }

    public void setDistributionDetailReq(DistributionDetailReq distributionDetailReq) {
        this.distributionDetailReq = distributionDetailReq;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int expectHeight = MeasureSpec.getSize(heightMeasureSpec);
        // In classic mode the row height is the pixel height of a sample price string in the
        // primary paint.
        textPrimaryPaint.getTextBounds("17.11", 0, "17.11".length(), bounds);
        int size = 0;
        for (int i = 0; i < pageData.size(); i++) {
            size += pageData.get(i) == null || pageData.get(i).getData() == null ? 0 : pageData.get(i).getData().size();
        }
        if (isNewDistribution) {
            itemHeight = DensityUtil.dp2px(getContext(), 16f);
            ITEM_DIVIDER = DensityUtil.dp2px(getContext(), 16f);
            mCornerRadius = DensityUtil.dp2px(2f);
        } else {
            itemHeight = bounds.height();
        }
        // For example, 10 rows with itemHeight 12 and divider 30 give 120 + 270 = 390px. With no
        // rows this goes negative, and the max below falls back to the spec height.
        int measureVertical = itemHeight * size + (size - 1) * ITEM_DIVIDER;
        int measureHorizontal = MeasureSpec.getSize(widthMeasureSpec);
        if (!isNewDistribution) {
            for (int i = 0; i < xPos.length; i++) {
                // The integer division truncates before multiplying: a width of 1000 gives 333, so
                // the columns start at 0, 333 and 666.
                xPos[i] = measureHorizontal / xPos.length * i;
            }
        } else {
            xPos[0] = 0;
            xPos[1] = measureHorizontal * 0.3f;
            xPos[2] = measureHorizontal * 0.65f;
        }
        // The height is never smaller than the size offered by the height spec.
        setMeasuredDimension(widthMeasureSpec, Math.max(measureVertical + getPaddingTop() + getPaddingBottom(), expectHeight));
    }

    /**
     * Builds every paint from the current theme and colour settings; loadData rebuilds the five
     * rise/down paints later so changed settings take effect.
     */
    private void initPaint() {
        defaultTextSizePx = DensityUtil.sp2px(getContext(), PRICE_TEXT_SIZE_SP);
        riseTextPaint = PaintFactory.createPaint(getContext(), PRICE_TEXT_SIZE_SP, ColorConfigs.getRiseColor());
        downTextPaint = PaintFactory.createPaint(getContext(), PRICE_TEXT_SIZE_SP, ColorConfigs.getDownColor());
        risePaint = PaintFactory.createPaint(getContext(), PRICE_TEXT_SIZE_SP, getBlockColor(1));
        downPaint = PaintFactory.createPaint(getContext(), PRICE_TEXT_SIZE_SP, getBlockColor(-1));
        unchangedBlockPaint = PaintFactory.createPaint(getContext(), PRICE_TEXT_SIZE_SP, getBlockColor(0));

        unchangedPaint = PaintFactory.createPaint(getContext(), PRICE_TEXT_SIZE_SP,
                ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorSecondary), 0.7f);
        textPrimaryPaint = PaintFactory.createPaint(getContext(), PRICE_TEXT_SIZE_SP,
                ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorPrimary));
        textSecondPaint = PaintFactory.createPaint(getContext(), 12f,
                ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorTertiary));

        cornerPaint = PaintFactory.createPaint(getContext(), PRICE_TEXT_SIZE_SP,
                ResourceUtil.getColorFromTheme(getContext(), R.attr.colorA5));
        cornerPaint.setStyle(Paint.Style.STROKE);
        // The corner paint is a 3dp stroke outline, used only for the rounded bar border in new
        // mode.
        cornerPaint.setStrokeWidth(DensityUtil.dp2px(3f));
    }

    /**
     * Price orderings: ascending, and descending by negating the comparison.
     */
    public static Comparator<DistributionData.DataBean> COMPARATOR_INDEX_SORT = MarketDistributionView::Compare;
    public static Comparator<DistributionData.DataBean> COMPARATOR_INDEX_SORT_REVERSE = MarketDistributionView::CompareReverse;

    private static int Compare(DistributionData.DataBean lhs, DistributionData.DataBean rhs) {
        return Double.compare(lhs.getPrice(), rhs.getPrice());
    }
    private static int CompareReverse(DistributionData.DataBean lhs, DistributionData.DataBean rhs) {
        return -Double.compare(lhs.getPrice(), rhs.getPrice());
    }

    /**
     * Sorts the first page by price, descending when isReverse is set.
     */
    public void setReverseSort(boolean isReverse) {
        this.isReverse = isReverse;
        // With no pages stored only the flag is kept; it is applied to the next page that arrives.
        if (pageData.size() == 0) {
            return;
        }
        // Only page key 0 is re-sorted, in place; other pages keep their received order.
        List<DistributionData.DataBean> list = pageData.get(0).getData();
        if (isReverse) {
            Collections.sort(list, COMPARATOR_INDEX_SORT_REVERSE);
        } else {
            Collections.sort(list, COMPARATOR_INDEX_SORT);
        }
        invalidate();
    }

    public void updatePreClose(double preClose) {
        this.preClose = preClose;
    }

    public boolean isEmpty() {
        // True when no page is stored, which triggers the no-data text in onDraw.
        return pageData == null || pageData.size() == 0;
    }

    public void setContract(IBContract contract) {
        // A contract with a new key drops all pages, paging position and max volume. The same key
        // keeps existing data, but preClose is always refreshed from the contract.
        if (this.contract == null || !this.contract.equalsKey(contract.getKey())) {
            this.maxVolume = 1d;
            this.page = 0;
            this.pageData.clear();
        }
        this.contract = contract;
        this.preClose = contract.getPreClose();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isEmpty()) {
            String noData = ResourceUtil.getString(R.string.common_no_data_1);
            float noDataWidth = textSecondPaint.measureText(noData);
            // The no-data text is centred horizontally, with its baseline at half the measured
            // height.
            canvas.drawText(noData, getMeasuredWidth() / 2 - noDataWidth / 2, getMeasuredHeight() / 2, textSecondPaint);
            return;
        }

        // lastY is each row's text baseline. With no top padding, itemHeight 16 and divider 16,
        // rows sit at 16, 48, 80 and so on.
        int lastY = itemHeight + getPaddingTop();
        for (int i = 0; i < pageData.size(); i++) {
            if (pageData.get(i) == null) {
                continue;
            }
            List<DistributionData.DataBean> list = pageData.get(i).getData();
            for (int position = 0; position < list.size(); position++) {
                DistributionData.DataBean data = list.get(position);
                drawPrice(canvas, data.getPrice(), lastY);
                drawVolume(canvas, data.getTotal(), lastY);
                drawVolumeBlock(canvas, data.getBuy(), data.getSell(), data.getMid(), (float) data.getTotal(), lastY);
                // Futures rows have no percentage column.
                if (!contract.isFuture()) {
                    drawPercent(canvas, data.getPercent(), lastY);
                }
                lastY += itemHeight + ITEM_DIVIDER;
            }
        }
        // drawPrice shrinks these paints without restoring them, so later rows in a frame start
        // from the reduced size. Resetting here lets each frame start at the default size.
        riseTextPaint.setTextSize(defaultTextSizePx);
        unchangedPaint.setTextSize(defaultTextSizePx);
        downTextPaint.setTextSize(defaultTextSizePx);
    }

    private void drawPercent(Canvas canvas, double percent, int lastY) {
        String text = NumberUtil.doubleToPercentageString(percent);
        // The percentage is right-aligned to the right padding edge; the paint's original size is
        // restored after drawing.
        float xPos = getWidth() - getPaddingRight() - textPrimaryPaint.measureText(text);
        float originTextSize = textPrimaryPaint.getTextSize();
        while (getWidth() - xPos < textPrimaryPaint.measureText(text)) {
            textPrimaryPaint.setTextSize(textPrimaryPaint.getTextSize() - 1);
        }
        canvas.drawText(text, xPos, lastY, textPrimaryPaint);
        textPrimaryPaint.setTextSize(originTextSize);
    }

    private void drawVolumeBlock(Canvas canvas, double buy, double sell, double mid, double total, int lastY) {
        // Blocks are drawn left to right from xPos[2]: buy, mid, sell
        float xPos = this.xPos[2];
        // Bars span from the third column to the right edge. A row's length is that span times
        // total/maxVolume, split in proportion to buy, mid and sell.
        double availableMeasureHorizontal = (getWidth() - this.xPos[2]);

        // For example, width 1000 and xPos[2] 650 leave 350px; total 500 with maxVolume 1000 gives
        // 175px. Buy 300, mid 50 and sell 150 then give 105, 17.5 and 52.5px.
        double available = (float) (availableMeasureHorizontal * (total / (float) maxVolume));
        float buyWidth = (float) (buy / total * available);
        float midWidth = (float) (mid / total * available);
        float sellWidth = (float) (available * (sell / total));
        int paddingHalf = ITEM_DIVIDER / 4;
        // The bar's bottom sits on the row baseline, and its height is 16dp in new mode or
        // volumeBlockHeight otherwise.
        float top = lastY - (isNewDistribution ? ResourceUtil.getDimensionPixelSize(R.dimen.dp_16) : volumeBlockHeight);
        float bottom = lastY;
        canvas.drawRect(xPos, top + mCornerRadius, xPos + buyWidth, bottom + mCornerRadius, risePaint);
        canvas.drawRect(xPos + buyWidth, top + mCornerRadius, xPos + buyWidth + midWidth, bottom + mCornerRadius, unchangedBlockPaint);
        canvas.drawRect(xPos + buyWidth + midWidth, top + mCornerRadius, xPos + buyWidth + midWidth + sellWidth, bottom + mCornerRadius, downPaint);

        // New mode outlines the whole bar with a 3dp-radius rounded stroke over the three
        // segments.
        if (isNewDistribution) {
            float leftEdge = this.xPos[2];
            float rightEdge = leftEdge + buyWidth + midWidth + sellWidth;
            canvas.drawRoundRect(new RectF(leftEdge, top + mCornerRadius, rightEdge, bottom + mCornerRadius), DensityUtil.dp2px(3f), DensityUtil.dp2px(3f), cornerPaint);
        }
    }


    private void drawVolume(Canvas canvas, double total, int lastY) {
        float xPos = this.xPos[1];
        float originTextSize = textPrimaryPaint.getTextSize();
        String volume = NumberUtil.formatVolumeInt(total);
        // textPrimaryPaint shrinks 1px at a time until the volume fits between the second and
        // third columns, then its size is restored.
        while (this.xPos[2] - this.xPos[1] < textPrimaryPaint.measureText(volume)) {
            textPrimaryPaint.setTextSize(textPrimaryPaint.getTextSize() - 1);
        }
        canvas.drawText(volume, xPos, lastY, textPrimaryPaint);
        textPrimaryPaint.setTextSize(originTextSize);
    }

    private void drawPrice(Canvas canvas, double price, int lastY) {
        Paint paint;
        // The colour is chosen by comparing the price with preClose.
        if (price > preClose) {
            paint = riseTextPaint;
        } else if (price < preClose) {
            paint = downTextPaint;
        } else {
            paint = unchangedPaint;
        }
        String priceStr = contract.formatPrice(price);
        float lp = xPos[1];
        float left = xPos[0];
        float maxAvailableMeasureHorizontal = lp - left;
        // The paint shrinks until the price fits the first column. The reduced size persists for
        // the rest of the frame, until onDraw resets it.
        while (paint.measureText(priceStr) > maxAvailableMeasureHorizontal) {
            paint.setTextSize(paint.getTextSize() - 1);
        }
        boolean current = price == currentPrice;
        // Exact double equality with currentPrice marks the current row. Underline and bold are
        // switched off again after drawing so other rows are unaffected.
        if (current) {
            scrollToCurrentPrice(lastY);
            paint.setUnderlineText(true);
            paint.setFakeBoldText(true);
        }
        canvas.drawText(priceStr, 0, lastY, paint);
        if (current) {
            paint.setUnderlineText(false);
            paint.setFakeBoldText(false);
        }
    }

    /**
     * Runs during drawing. It acts only when the direct parent is a ScrollView and scrolls so the
     * row baseline lands mid-viewport: lastY 800 in a 400px ScrollView scrolls to 600.
     */
    private void scrollToCurrentPrice(int lastY) {
        if (!firstScroll) {
            return;
        }
        if (getParent() instanceof ScrollView) {
            firstScroll = false;
            ScrollView scrollView = (ScrollView) getParent();
            scrollView.scrollTo(0, lastY - scrollView.getMeasuredHeight() / 2);
        }
    }

    /**
     * Takes effect at the next measure and draw; it does not request layout itself.
     */
    public void setNewDistribution(boolean isNewDistribution) {
        this.isNewDistribution = isNewDistribution;
    }

    @Override
    public void registerEvent() {
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_MARKET_DISTRIBUTION, new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Cleared before the success check, so a failed response also unblocks paging.
                isLoading = false;
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    // Broadcasts are ignored without a contract or while the view is not shown.
                    // isLoading is already cleared above, so the returns below leave it false.
                    if (contract == null || !ViewUtilKt.isShowToUser(MarketDistributionView.this, pageData.size() == 0)) {
                        return;
                    }

                    // Futures payloads are first converted into the common distribution JSON and
                    // then parsed like any other page.
                    DistributionData distributionData = null;
                    if (contract.isFuture()) {
                        FutureMarketDistribution futureMarketDistribution = FutureMarketDistribution.fromJson(IntentUtil.extractMsg(intent));
                        if (futureMarketDistribution != null) {
                            distributionData = DistributionData.fromJson(futureMarketDistribution.toDistributionData(contract));
                        }
                    } else {
                        distributionData = DistributionData.fromJson(IntentUtil.extractMsg(intent));
                    }

                    // Pages with no rows are dropped without touching the stored data or
                    // maxVolume.
                    if(distributionData == null || CollectionUtil.isEmpty(distributionData.getData())) {
                        return;
                    }
                    // New distribution keeps only the five largest-volume rows of the first page
                    if (isNewDistribution) {
                        if (distributionData.getPage() == 0) {
                            // The five largest-volume rows of page 0 are kept. setReverseSort
                            // below re-sorts them by price, so they display in price order.
                            Collections.sort(distributionData.getData(), (o1, o2) -> Double.compare(o2.getTotal(), o1.getTotal()));
                            List<DistributionData.DataBean> dataBeanList = distributionData.getData();
                            distributionData.setData(CollectionUtil.safeSubList(dataBeanList, 0, 5));
                            pageData.put(distributionData.getPage(), distributionData);
                        }
                    } else {
                        // A page with the same number replaces the earlier copy.
                        pageData.put(distributionData.getPage(), distributionData);
                    }
                    // Rows are non-empty here, so get() always finds a maximum. In new mode,
                    // non-zero pages are not stored but still raise maxVolume.
                    maxVolume = Math.max(maxVolume, StreamSupport.stream(distributionData.getData()).max((o1, o2) -> Double.compare(o1.getTotal(), o2.getTotal())).get().getTotal());
                    setReverseSort(isReverse);
                    // A relayout is needed because the row count, and so the view height, may have
                    // changed.
                    requestLayout();
                }
            }
        });
    }

    @Override
    public void registerLifeCycle(Lifecycle lifecycle) {
        viewBroadCastHelper.registerLifeCycle(lifecycle);
    }

    /**
     * Returns true while a load is in flight or when page is at page 0's last index: with
     * totalPage 3, page 2 stops. Otherwise it advances page, requests it and returns false, so
     * distributionDetailReq must already be set.
     */
    public boolean onReachBottomNoMore() {
        if (!isEmpty() && page >= pageData.get(0).getTotalPage() - 1 || isLoading) {
            return true;
        }

        distributionDetailReq.load(contract, ++page);
        isLoading = true;
        return false;
    }

    public boolean onReachTopNoMore() {
        // pageData is never null here, so this stops at page 0 or while loading; otherwise it
        // steps back one page and requests it.
        if (pageData != null && page <= 0 || isLoading) {
            return true;
        }
        distributionDetailReq.load(contract, --page);
        isLoading = true;
        return false;
    }

    /**
     * Requests the current page when a request object is set and marks loading. It also rebuilds
     * the colour-dependent paints at the base text size.
     */
    public void loadData() {
        if (distributionDetailReq != null) {
            distributionDetailReq.load(contract,page);
        }
        isLoading = true;

        risePaint = PaintFactory.createPaint(getContext(), PRICE_TEXT_SIZE_SP, getBlockColor(1));
        downPaint = PaintFactory.createPaint(getContext(), PRICE_TEXT_SIZE_SP, getBlockColor(-1));
        unchangedBlockPaint = PaintFactory.createPaint(getContext(), PRICE_TEXT_SIZE_SP, getBlockColor(0));
        riseTextPaint = PaintFactory.createPaint(getContext(), PRICE_TEXT_SIZE_SP, ColorConfigs.getRiseColor());
        downTextPaint = PaintFactory.createPaint(getContext(), PRICE_TEXT_SIZE_SP, ColorConfigs.getDownColor());
    }

    /**
     * A positive symbol gives the buy segment colour, a negative one the sell colour.
     * KernelPrefs.isRedDown swaps which theme attribute each uses, and zero uses colorB17.
     */
    private int getBlockColor(int symbol) {
        if (symbol > 0) {
            return ResourceUtil.getColorFromTheme(getContext(), KernelPrefs.isRedDown() ? R.attr.marketDistributionRiseColor : R.attr.marketDistributionDownColor);
        } else if (symbol < 0) {
            return ResourceUtil.getColorFromTheme(getContext(), KernelPrefs.isRedDown() ? R.attr.marketDistributionDownColor : R.attr.marketDistributionRiseColor);
        }
        return ResourceUtil.getColorFromTheme(getContext(), R.attr.colorB17);
    }
}
