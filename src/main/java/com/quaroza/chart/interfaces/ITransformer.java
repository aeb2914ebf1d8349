package com.quaroza.chart.interfaces;

import android.graphics.RectF;

import com.quaroza.chart.utils.PointF;

/**
 * Maps chart data values to screen positions; pos2ValueXY maps the other way.
 */
public interface ITransformer {

    RectF getChartContent();

    float getStartXPixelPos();

    float getEndXPixelPos();

    float value2PixelX(float xVal);

    float value2PixelY(float yVal);

    float value2PosX(float xVal);

    float value2PosY(float yVal);

    void value2PosXY(float pts[]);

    void mapRect(RectF rect);

    /**
     * Takes screen coordinates and returns the matching data value point.
     */
    PointF pos2ValueXY(float pts[]);


    /**
     * Placeholder whose every method throws RuntimeException, so calling a transformer before a
     * real one is assigned fails at once instead of drawing with wrong coordinates.
     */
    public final ITransformer EMPTY_IMPLEMENT = new ITransformer() {

        @Override
        public RectF getChartContent() {
            throw new RuntimeException("EMPTY_IMPLEMENT");
        }

        @Override
        public float getStartXPixelPos() {
            throw new RuntimeException("EMPTY_IMPLEMENT");
        }

        @Override
        public float getEndXPixelPos() {
            throw new RuntimeException("EMPTY_IMPLEMENT");
        }

        @Override
        public float value2PixelX(float xVal) {
            throw new RuntimeException("EMPTY_IMPLEMENT");
        }

        @Override
        public float value2PixelY(float yVal) {
            throw new RuntimeException("EMPTY_IMPLEMENT");
        }

        @Override
        public float value2PosX(float xVal) {
            throw new RuntimeException("EMPTY_IMPLEMENT");
        }

        @Override
        public float value2PosY(float yVal) {
            throw new RuntimeException("EMPTY_IMPLEMENT");
        }

        @Override
        public void value2PosXY(float[] pts) {
            throw new RuntimeException("EMPTY_IMPLEMENT");
        }

        @Override
        public void mapRect(RectF rect) {
            throw new RuntimeException("EMPTY_IMPLEMENT");

        }

        @Override
        public PointF pos2ValueXY(float[] pts) {
            throw new RuntimeException("EMPTY_IMPLEMENT");
        }

    };

}
