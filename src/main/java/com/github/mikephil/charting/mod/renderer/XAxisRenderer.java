/*
 * Draws the x-axis labels above the content area, below it, or in both places, as set by the
 * XLabels position. The public method only picks the baseline from the data provider's offsets.
 * The protected overload walks the label indices and turns each index into a pixel x. It skips
 * labels whose anchor falls outside the content area and nudges labels near either edge inward by
 * half their measured width. The mDrawXLabels flag gates the whole pass.
 */
package com.github.mikephil.charting.mod.renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.mikephil.charting.mod.dataprovider.DataProvider;
import com.github.mikephil.charting.mod.utils.XLabels;

/**
 * X轴渲染类
 */
public class XAxisRenderer {

    protected boolean mDrawXLabels = true;

    private DataProvider dataProvider;

    public XAxisRenderer(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void drawXLabels(XLabels xLabels, Canvas canvas) {

        if (!mDrawXLabels)
            return;

        // TOP puts the baseline xLabels.height above the top offset. BOTTOM puts it xLabels.height
        // below the content's bottom edge (height - offsetBottom + label height). Any other
        // position draws both rows.
        if (xLabels.getPosition() == XLabels.XLabelPosition.TOP) {
            drawXLabels(dataProvider.getOffsetTop() - xLabels.height,
                    xLabels, canvas);
        } else if (xLabels.getPosition() == XLabels.XLabelPosition.BOTTOM) {
            drawXLabels(dataProvider.getHeight() - dataProvider.getOffsetBottom()
                            + xLabels.height, xLabels, canvas);
        } else {
            drawXLabels(dataProvider.getOffsetTop()
                    - xLabels.height, xLabels, canvas);
            drawXLabels(dataProvider.getHeight()
                    - dataProvider.getOffsetBottom() + xLabels.height, xLabels, canvas);
        }
    }

    /**
     * draws the x-labels on the specified y-position
     */
    protected void drawXLabels(float y, XLabels xLabels, Canvas canvas) {

        // The label margin is added to whichever baseline the caller chose.
        float yPos = y + xLabels.getXLabelMarginTop();

        // Only the x slot is used after the transform; the y slot stays 0.
        float[] position = new float[]{
                0, 0
        };
        Rect bound = new Rect();
        // taken before any text bounds are measured
        float drawY = yPos - bound.top;

        // Steps by labelModulus, so a modulus of 3 draws indices 0, 3, 6 and so on.
        for (int i = 0; i < dataProvider.getData().getXLabelCount(); i += xLabels.labelModulus) {
            position[0] = i;

            // Centering moves the anchor to the middle of the slot; index 2 becomes 2.5 before the
            // transform.
            if(xLabels.isCenterLabelsEnabled())
                position[0] += 0.5f;

            String xVal = dataProvider.getData().getXVals(i);
            // The single Rect is re-measured for each label, so bound holds only the current
            // label's size.
            dataProvider.getXLabelPaint().getTextBounds(xVal, 0, xVal.length(), bound);

            // Converts the index value to a pixel x in place.
            dataProvider.transformPointArray(position);

            if ( position[0] >= dataProvider.getOffsetLeft()
                    && position[0] <= dataProvider.getWidth() - dataProvider.getOffsetRight()) {

                    // Uses integer division of the width. Example: anchor 12, offsetLeft 10, width
                    // 30 gives 12 - 15 < 10, so the anchor moves to 27. The right edge mirrors
                    // this by subtracting.
                    if(position[0] - bound.width() / 2 < dataProvider.getOffsetLeft()){
                        position[0] += bound.width() / 2;
                    }
                else if(position[0] + bound.width() / 2 > dataProvider.getWidth() - dataProvider.getOffsetRight()){
                        position[0] -= bound.width() / 2;
                    }

                    canvas.drawText(xVal, position[0], drawY,
                            dataProvider.getXLabelPaint());
            }
        }
    }

    public boolean isDrawXLabels() {
        return mDrawXLabels;
    }

    public void setDrawXLabels(boolean draw) {
        mDrawXLabels = draw;
    }
}
