/*
 * Custom view that outlines two rectangles taken from a FrameProvider on each draw: a visible
 * frame, and an SDK frame shifted by an offset. The SDK frame also gets corner brackets and a
 * horizontal scan line that sweeps from its top to its bottom. onDraw rebuilds both rectangles
 * from the provider, draws the layers, advances the scan position and schedules the next draw, so
 * the view keeps animating once it has been drawn. Frame geometry flows in only through the
 * provider.
 */
package com.example.padb_hk_ocr_flutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

public class HKOcrFrameOverlayView extends View {

    /**
     * Corner arrays are read as top-left, top-right, bottom-right, bottom-left (see toRect) and
     * used directly as canvas coordinates; the offset is applied to the SDK frame only.
     */
    public interface FrameProvider {
        Point[] getVisibleFrameVertices();
        Point[] getSdkFrameVertices();
        Point getSdkFrameOffset();
    }

    /**
     * May be null, in which case both rectangles stay empty and nothing is drawn.
     */
    private final FrameProvider frameProvider;

    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint visibleBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sdkBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Recomputed at the start of every onDraw; an empty rectangle turns off the layers that use
     * it.
     */
    private final RectF visibleFrameRect = new RectF();
    private final RectF sdkFrameRect = new RectF();

    /**
     * Fraction from 0 to 1 of the SDK frame height at which the scan line is drawn.
     */
    private float scanProgress = 0f;

    public HKOcrFrameOverlayView(Context context, FrameProvider frameProvider) {
        super(context);
        this.frameProvider = frameProvider;
        // Clears the will-not-draw flag so onDraw runs for this view.
        setWillNotDraw(false);

        // Stroke widths are in dp, converted with the screen density so lines keep the same
        // physical thickness on every display.
        cornerPaint.setColor(Color.TRANSPARENT);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(dp(4));
        cornerPaint.setStrokeCap(Paint.Cap.SQUARE);

        scanPaint.setColor(Color.TRANSPARENT);
        scanPaint.setStyle(Paint.Style.STROKE);
        scanPaint.setStrokeWidth(dp(2));

        visibleBorderPaint.setColor(Color.TRANSPARENT);
        visibleBorderPaint.setStyle(Paint.Style.STROKE);
        visibleBorderPaint.setStrokeWidth(dp(2));

        sdkBorderPaint.setColor(Color.TRANSPARENT);
        sdkBorderPaint.setStyle(Paint.Style.STROKE);
        sdkBorderPaint.setStrokeWidth(dp(1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateFrameRects();
        drawVisibleBorder(canvas);
        drawSdkBorder(canvas);
        drawCorners(canvas);
        drawScanLine(canvas);

        // Each frame moves the line by 1.2% of the height; the value passes 1 after 84 frames and
        // wraps to 0, so one sweep lasts about 84 × 16 ms ≈ 1.3 s plus drawing time.
        scanProgress += 0.012f;
        if (scanProgress > 1f) scanProgress = 0f;
        // Asking for another draw about 16 ms later keeps the animation going for as long as the
        // view is drawn.
        postInvalidateDelayed(16);
    }

    private void updateFrameRects() {
        // The visible frame is never offset.
        visibleFrameRect.set(toRect(frameProvider == null ? null : frameProvider.getVisibleFrameVertices(), null));
        sdkFrameRect.set(toRect(
                frameProvider == null ? null : frameProvider.getSdkFrameVertices(),
                frameProvider == null ? null : frameProvider.getSdkFrameOffset()
        ));
    }

    /**
     * Takes the bounding box of four corners. Corners (10,20), (110,22), (112,80), (8,78) with
     * offset (5,5) give left min(10,8)+5 = 13, top min(20,22)+5 = 25, right 112+5 = 117, bottom
     * 80+5 = 85. A null array or fewer than 4 corners gives an empty rectangle.
     */
    private RectF toRect(Point[] vertices, Point offset) {
        if (vertices == null || vertices.length < 4) {
            return new RectF();
        }
        int offsetX = offset == null ? 0 : offset.x;
        int offsetY = offset == null ? 0 : offset.y;
        int left = Math.min(vertices[0].x, vertices[3].x) + offsetX;
        int top = Math.min(vertices[0].y, vertices[1].y) + offsetY;
        int right = Math.max(vertices[1].x, vertices[2].x) + offsetX;
        int bottom = Math.max(vertices[2].y, vertices[3].y) + offsetY;
        return new RectF(left, top, right, bottom);
    }

    private void drawVisibleBorder(Canvas canvas) {
        // An empty frame draws nothing; the same check guards each layer below.
        if (visibleFrameRect.isEmpty()) return;
        canvas.drawRoundRect(visibleFrameRect, dp(10), dp(10), visibleBorderPaint);
    }

    private void drawSdkBorder(Canvas canvas) {
        if (sdkFrameRect.isEmpty()) return;
        canvas.drawRoundRect(sdkFrameRect, dp(10), dp(10), sdkBorderPaint);
    }

    /**
     * Eight lines, two per corner, each 23 dp long and running inward along an edge.
     */
    private void drawCorners(Canvas canvas) {
        if (sdkFrameRect.isEmpty()) return;

        float cornerSize = dp(23);
        float left = sdkFrameRect.left;
        float top = sdkFrameRect.top;
        float right = sdkFrameRect.right;
        float bottom = sdkFrameRect.bottom;

        canvas.drawLine(left, top, left + cornerSize, top, cornerPaint);
        canvas.drawLine(left, top, left, top + cornerSize, cornerPaint);
        canvas.drawLine(right, top, right - cornerSize, top, cornerPaint);
        canvas.drawLine(right, top, right, top + cornerSize, cornerPaint);

        canvas.drawLine(left, bottom, left + cornerSize, bottom, cornerPaint);
        canvas.drawLine(left, bottom, left, bottom - cornerSize, cornerPaint);
        canvas.drawLine(right, bottom, right - cornerSize, bottom, cornerPaint);
        canvas.drawLine(right, bottom, right, bottom - cornerSize, cornerPaint);
    }

    private void drawScanLine(Canvas canvas) {
        if (sdkFrameRect.isEmpty()) return;

        // With top 100, height 200 and progress 0.5, the line is drawn at y = 200.
        float y = sdkFrameRect.top + sdkFrameRect.height() * scanProgress;
        canvas.drawLine(sdkFrameRect.left, y, sdkFrameRect.right, y, scanPaint);
    }

    /**
     * At density 3, dp(4) is 12 pixels.
     */
    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
