/*
 * Computes a card-shaped guide rectangle over a camera view and reports its inner bounds and
 * center. On each size change the rectangle comes from the guide values in params, scaled to the
 * view. If any of those values is null, it comes instead from a default layout chosen by
 * orientation. A custom rectangle that falls outside the view is replaced by a centered landscape
 * default. The stroke color is transparent, and the rectangle is drawn only for the default
 * layouts, so callers rely on getCardRect and getCardCenter.
 */
package com.example.padb_zh_ocr_flutter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.example.padb_zh_ocr_flutter.PadbZHOcrWidgetParams;
import com.example.padb_zh_ocr_flutter.utils.SizeUtils;

public class CardRectView extends View {

    /**
     * getCardRect trims half of this width from each side, because the stroke is centered on the
     * rectangle's edge.
     */
    private static final int RECT_STROKE_WIDTH = SizeUtils.dp2px(3);
    private static final float CARD_RATIO = 1.5858F;
    private static final int RECT_HORIZONTAL_MARGIN = SizeUtils.dp2px(30);
    private static final int RECT_TOP_MARGIN = SizeUtils.dp2px(100);
    private static final float LANDSCAPE_CARD_WIDTH_RATIO = 0.45F;
    private static final float LANDSCAPE_CARD_VERTICAL_OFFSET_RATIO = 0.03F;

    private final Paint paint = new Paint();
    private RectF cardRect;
    private PadbZHOcrWidgetParams params;
    /**
     * Zero selects the portrait default and any other value selects the centered layout. The value
     * is read only in onSizeChanged, so a change takes effect at the next size change.
     */
    private int screenOrientation = 0;

    public CardRectView(Context context) {
        this(context, null);
    }

    public CardRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(context, android.R.color.transparent));
        paint.setStrokeWidth(RECT_STROKE_WIDTH);
    }

    public void setPreviewViewSize(int width, int height) {
    }

    public void setParams(PadbZHOcrWidgetParams params) {
        this.params = params;
        // This requests a new layout, but the rectangle itself is rebuilt only in onSizeChanged,
        // which runs when the view's size actually changes.
        requestLayout();
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (params == null ||
                params.getGuideCardLeft() == null || params.getGuideCardTop() == null ||
                params.getGuideCardWidth() == null || params.getGuideCardHeight() == null) {
            if (screenOrientation == 0) {
                // The portrait default spans the full width less a margin on each side, takes its
                // height from the card ratio and sits at a fixed top offset. For example, a 1080
                // px view with a 90 px margin gives 900 by 567.
                int rectWidth = w - 2 * RECT_HORIZONTAL_MARGIN;
                int rectHeight = (int) (rectWidth / CARD_RATIO);
                cardRect = new RectF(
                        RECT_HORIZONTAL_MARGIN,
                        RECT_TOP_MARGIN,
                        RECT_HORIZONTAL_MARGIN + rectWidth,
                        RECT_TOP_MARGIN + rectHeight
                );
            } else {
                // Centered card spanning the middle half of the width
                int left = w / 4;
                int right = w - left;
                // For a 2000 by 1000 view this gives left 500, right 1500, height 630 and top 185.
                int rectHeight = (int) ((right - left) / CARD_RATIO);
                int top = (h - rectHeight) / 2;
                cardRect = new RectF(left, top, right, top + rectHeight);
            }
            return;
        }

        // Scale factors map guide values given for the width and height in params onto this view.
        // A non-positive size in params leaves the factor at 1.
        float widthRatio = params.getWidth() > 0 ? (float) (w / params.getWidth()) : 1;
        float heightRatio = params.getHeight() > 0 ? (float) (h / params.getHeight()) : 1;
        float left = params.getGuideCardLeft().floatValue() * widthRatio;
        float top = params.getGuideCardTop().floatValue() * heightRatio;
        cardRect = new RectF(
                left,
                top,
                left + params.getGuideCardWidth().floatValue() * widthRatio,
                top + params.getGuideCardHeight().floatValue() * heightRatio
        );

        // A guide that leaves the view, or has no width or height, is replaced by the centered
        // default.
        if (isRectOutOfBounds(cardRect, w, h)) {
            cardRect = buildNativeLandscapeRect(w, h);
        }
    }

    private boolean isRectOutOfBounds(RectF rect, int width, int height) {
        return rect.left < 0
                || rect.top < 0
                || rect.right > width
                || rect.bottom > height
                || rect.width() <= 0
                || rect.height() <= 0;
    }

    private RectF buildNativeLandscapeRect(int width, int height) {
        float rectWidth = width * LANDSCAPE_CARD_WIDTH_RATIO;
        // Caps the width so the height never exceeds three quarters of the view height.
        float maxWidthByHeight = height * 0.75F * CARD_RATIO;
        rectWidth = Math.min(rectWidth, maxWidthByHeight);
        float rectHeight = rectWidth / CARD_RATIO;
        float left = (width - rectWidth) / 2;
        float top = (height - rectHeight) / 2 + height * LANDSCAPE_CARD_VERTICAL_OFFSET_RATIO;
        float bottom = top + rectHeight;
        if (bottom >= height) {
            top = height - rectHeight;
            bottom = height;
        }
        return new RectF(left, top, left + rectWidth, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cardRect != null && !hasCustomGuideParams()) {
            canvas.drawRect(cardRect, paint);
        }
    }

    private boolean hasCustomGuideParams() {
        return params != null
                && params.getGuideCardLeft() != null
                && params.getGuideCardTop() != null
                && params.getGuideCardWidth() != null
                && params.getGuideCardHeight() != null;
    }

    public RectF getCardRect() {
        if (cardRect == null) {
            return new RectF(0, 0, getWidth(), getHeight());
        }
        return new RectF(
                cardRect.left + RECT_STROKE_WIDTH / 2f,
                cardRect.top + RECT_STROKE_WIDTH / 2f,
                cardRect.right - RECT_STROKE_WIDTH / 2f,
                cardRect.bottom - RECT_STROKE_WIDTH / 2f
        );
    }

    public Point getCardCenter() {
        RectF rect = getCardRect();
        return new Point((int) rect.centerX(), (int) rect.centerY());
    }
}
