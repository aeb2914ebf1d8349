/*
 * Draws a rectangle that is given in fractions of the preview size, converted to pixel
 * coordinates, and redraws on each update. A null rectangle clears it.
 */
package com.example.padb_zh_ocr_flutter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.example.padb_zh_ocr_flutter.utils.SizeUtils;

public class CardSsdView extends View {

    private static final int RECT_STROKE_WIDTH = SizeUtils.dp2px(2);

    private final Paint paint = new Paint();
    private Rect ssdRect;
    private int previewWidth;
    private int previewHeight;

    public CardSsdView(Context context) {
        this(context, null);
    }

    public CardSsdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(context, android.R.color.transparent));
        paint.setStrokeWidth(RECT_STROKE_WIDTH);
    }

    /**
     * Call this before setSsdRect, since the stored size is applied only there. With the default
     * zeros, every rectangle collapses to the origin.
     */
    public void setPreviewViewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setSsdRect(RectF rect) {
        if (rect == null) {
            ssdRect = null;
        } else {
            float left = rect.left * previewWidth;
            float top = rect.top * previewHeight;
            float right = rect.right * previewWidth;
            float bottom = rect.bottom * previewHeight;
            // Coordinates are truncated. For a 0.25 left edge and an 800 px preview width, left
            // becomes 200.
            ssdRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ssdRect != null) {
            canvas.drawRect(ssdRect, paint);
        }
    }
}
