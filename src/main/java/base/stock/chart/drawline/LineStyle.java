/*
 * Integer codes for a drawn line's style, plus the arrowhead size as 10 dp in pixels.
 */
package base.stock.chart.drawline;

import base.stock.tools.hardware.DensityUtil;

/**
 * 线段类型 实线 箭头
 */
public class LineStyle {
    public final static int NORMAL = 1;
    public final static int LEFT_ARROW = 2;
    public final static int RIGHT_ARROW = 4;
    /**
     * Equals LEFT_ARROW | RIGHT_ARROW (2 | 4).
     */
    public final static int DOUBLE_ARROW = 6;
    public final static int DOT_LINE = 8;
    public static final float ARROW_WIDTH = DensityUtil.dp2px(10f);

}
