/*
 * Colored shape legend element; shape defaults to CIRCLE. size is the radius-like unit that the
 * views use, drawing each form 2*size wide and then adding offset. The one-color constructors use
 * size 10 and offset 10, so a form takes 30 px.
 */
package com.quaroza.chart.legend;

public class FormEle extends LegendElement {
    int color;
    int size;
    Shape shape;

    public FormEle(int color, int size, int offset) {
        this.color = color;
        this.size = size;
        this.offset = offset;
        this.type = COLOR;
        this.shape = Shape.CIRCLE;
    }

    public FormEle(Shape shape, int color, int size, int offset) {
        this(color, size, offset);
        this.shape = shape;
    }

    public FormEle(Shape shape, int color) {
        this(color);
        this.shape = shape;
    }

    public FormEle(int color) {
        this(color, 10, 10);
    }

    public int getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }
}
