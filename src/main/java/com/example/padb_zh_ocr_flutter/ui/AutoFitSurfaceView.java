/*
 * A SurfaceView that can fix its surface buffer to a preview resolution. setAspectRatio stores the
 * width over height ratio, pins the buffer to that size and requests a new layout. Measurement
 * keeps whatever size the parent offers.
 */
package com.example.padb_zh_ocr_flutter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class AutoFitSurfaceView extends SurfaceView {

    private float aspectRatio = 0.0f;

    public AutoFitSurfaceView(Context context) {
        super(context);
    }

    public AutoFitSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setAspectRatio(int preWidth, int preHeight) {
        // The 1.0f factor makes the division floating point, so 1920 by 1080 gives about 1.778
        // rather than 1. A zero height gives infinity.
        this.aspectRatio = 1.0f * preWidth / preHeight;
        getHolder().setFixedSize(preWidth, preHeight);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0.0f == aspectRatio) {
            setMeasuredDimension(width, height);
        } else {
            setMeasuredDimension(width, height);
        }
    }
}
