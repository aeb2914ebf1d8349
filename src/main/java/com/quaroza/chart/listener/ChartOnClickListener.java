/*
 * Callback interface for chart click coordinates, touch-move coordinates and touch-up
 * notifications.
 */
package com.quaroza.chart.listener;

public interface ChartOnClickListener {

    void onClick(float x, float y);

    void onTouchMove(float x, float y);

    void onTouchUp();

}
