/*
 * Form outline choices; the views draw HOLE as an unfilled stroked circle.
 */
package com.quaroza.chart.legend;

public enum Shape {
    CIRCLE,
    LINE,
    RECT,
    HOLE,
}
