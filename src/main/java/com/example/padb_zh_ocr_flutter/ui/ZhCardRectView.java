/*
 * A card guide that widens every rectangle by a fixed margin on both sides and shifts it down by a
 * fixed offset. On a size change it builds the rectangle from the guide values in params, scaled
 * to the view. If any of those values is null, it uses either a portrait default or the centered
 * landscape builder. A guide that falls out of bounds also falls back to that builder. The
 * rectangle is drawn whenever it exists, and getCardRect returns it inset by half the stroke, or
 * returns the whole view before the first size change.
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

public class ZhCardRectView extends View {

    private static final int RECT_STROKE_WIDTH = SizeUtils.dp2px(3);
    private static final float CARD_RATIO = 1.5858F;
    private static final int RECT_HORIZONTAL_MARGIN = SizeUtils.dp2px(30);
    private static final int RECT_TOP_MARGIN = SizeUtils.dp2px(100);
    private static final float LANDSCAPE_CARD_WIDTH_RATIO = 0.45F;
    private static final float LANDSCAPE_CARD_VERTICAL_OFFSET_RATIO = 0.03F;
    private static final int GUIDE_EXTRA_HORIZONTAL = SizeUtils.dp2px(18);
    private static final int GUIDE_VERTICAL_OFFSET = SizeUtils.dp2px(12);

    private final Paint paint = new Paint();
    private RectF cardRect;
    private PadbZHOcrWidgetParams params;
    private int screenOrientation = 0;

    public ZhCardRectView(Context context) {
        this(context, null);
    }

    public ZhCardRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(context, android.R.color.transparent));
        paint.setStrokeWidth(RECT_STROKE_WIDTH);
    }

    public void setPreviewViewSize(int width, int height) {
    }

    public void setParams(PadbZHOcrWidgetParams params) {
        this.params = params;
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
            // Zero selects the portrait layout with fixed margins, and any other value uses the
            // landscape builder.
            if (screenOrientation == 0) {
                int rectWidth = w - 2 * RECT_HORIZONTAL_MARGIN;
                int rectHeight = (int) (rectWidth / CARD_RATIO);
                cardRect = new RectF(
                        RECT_HORIZONTAL_MARGIN,
                        RECT_TOP_MARGIN,
                        RECT_HORIZONTAL_MARGIN + rectWidth,
                        RECT_TOP_MARGIN + rectHeight
                );
            } else {
                cardRect = buildNativeLandscapeRect(w, h);
            }
            return;
        }

        float widthRatio = params.getWidth() > 0 ? (float) (w / params.getWidth()) : 1;
        float heightRatio = params.getHeight() > 0 ? (float) (h / params.getHeight()) : 1;
        // The guide is widened by the extra margin on the left and on the right, so its width
        // grows by twice that margin. It also moves down by the vertical offset while keeping its
        // scaled height.
        float left = params.getGuideCardLeft().floatValue() * widthRatio - GUIDE_EXTRA_HORIZONTAL;
        float top = params.getGuideCardTop().floatValue() * heightRatio + GUIDE_VERTICAL_OFFSET;
        cardRect = new RectF(
                left,
                top,
                left + params.getGuideCardWidth().floatValue() * widthRatio + GUIDE_EXTRA_HORIZONTAL * 2f,
                top + params.getGuideCardHeight().floatValue() * heightRatio
        );

        // This also catches guides pushed past an edge by the extra margin or the offset.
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
        // Take a 2000 by 1000 view with a 54 px margin and a 36 px offset. The width is 900 + 108
        // = 1008, which is under the height cap of about 1189. That gives a height of about 635.6,
        // left 496 and top about 182.2 + 30 + 36 = 248.2.
        float rectWidth = width * LANDSCAPE_CARD_WIDTH_RATIO + GUIDE_EXTRA_HORIZONTAL * 2f;
        float maxWidthByHeight = height * 0.75F * CARD_RATIO;
        rectWidth = Math.min(rectWidth, maxWidthByHeight);
        float rectHeight = rectWidth / CARD_RATIO;
        float left = (width - rectWidth) / 2;
        float top = (height - rectHeight) / 2 + height * LANDSCAPE_CARD_VERTICAL_OFFSET_RATIO + GUIDE_VERTICAL_OFFSET;
        float bottom = top + rectHeight;
        // If the offsets push the bottom to or past the view's edge, the rectangle moves up to sit
        // on that edge with its height unchanged.
        if (bottom >= height) {
            top = height - rectHeight;
            bottom = height;
        }
        return new RectF(left, top, left + rectWidth, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cardRect != null) {
            canvas.drawRect(cardRect, paint);
        }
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
