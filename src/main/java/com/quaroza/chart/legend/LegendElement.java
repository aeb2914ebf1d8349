/*
 * Base legend element: type picks which subclass the views cast to; offset is trailing gap.
 */
package com.quaroza.chart.legend;

public abstract class LegendElement {

    public static final int COLOR = 1;
    public static final int LABEL = 2;
    public static final int DRAWABLE = 3;
    public int type = 0;
    public int offset = 0;

    public int getOffset() {
        return offset;
    }
}
