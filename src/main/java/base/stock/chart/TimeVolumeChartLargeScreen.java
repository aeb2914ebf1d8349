/*
 * Changes only the two vertical scales of the volume chart: the price drawing is compressed to
 * 0.75 and the largest volume spans a quarter of mDeltaY.
 */
package base.stock.chart;

import android.content.Context;
import android.util.AttributeSet;

public class TimeVolumeChartLargeScreen extends TimeVolumeChart {
    public TimeVolumeChartLargeScreen(Context context) {
        super(context);
    }

    public TimeVolumeChartLargeScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHardwareAccelerated(TimeVolumeChartLargeScreen.class, false);
    }

    @Override
    protected void updateYChartMinMax(double yMin, double yMax) {
        // The setScale calls below replace the matrices the parent just set.
        super.updateYChartMinMax(yMin, yMax);

        float localMaxVolume = (float) getData().getMaxVolume();
        float volumeScale = localMaxVolume != 0 ? mDeltaY / localMaxVolume / 4 : 0f;

        mMatrixVolume.setScale(1, volumeScale);
        mMatrixTime.setScale(1, 0.75f);
    }
}
