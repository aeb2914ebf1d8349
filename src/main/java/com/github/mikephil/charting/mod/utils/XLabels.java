package com.github.mikephil.charting.mod.utils;

/**
 * Settings and measured size of the x-axis labels.
 */
public class XLabels extends LabelBase {

    /** width of the widest label, in pixels */
    public int width = 1;

    /** height of the labels, in pixels */
    public int height = 1;

    /** only every labelModulus-th label is drawn; at least 1 */
    public int labelModulus = 1;

    private boolean centerLabels = false;

    private float xLabelMarginTop = 0f;

    private XLabelPosition position = XLabelPosition.TOP;

    public enum XLabelPosition {
        TOP, BOTTOM, BOTH_SIDED
    }

    public boolean isCenterLabelsEnabled() {
        return centerLabels;
    }

    /**
     * Centers each label between its point and the next one.
     */
    public void setCenterLabelEnabled(boolean enabled) {
        centerLabels = enabled;
    }

    public XLabelPosition getPosition() {
        return position;
    }

    public void setPosition(XLabelPosition position) {
        this.position = position;
    }

    public float getXLabelMarginTop() {
        return xLabelMarginTop;
    }

    public void setXLabelMarginTop(float margin) {
        this.xLabelMarginTop = margin;
    }
}
