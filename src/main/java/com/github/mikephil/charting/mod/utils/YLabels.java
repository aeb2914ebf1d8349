package com.github.mikephil.charting.mod.utils;

import base.stock.tools.NumberUtil;

/**
 * Settings and the computed entries of the y-axis labels.
 */
public class YLabels extends LabelBase {

    /** the label values, of which the first entryCount are valid */
    public float[] entries = new float[]{};

    public int entryCount;

    /** decimals shown */
    public int decimals;

    /** values are divided by magnitude and followed by unit in volume mode */
    public float magnitude = 1f;

    public String unit = "";

    public boolean volumeMode = false;

    private int labelCount = 6;

    private boolean drawTopYLabelEntry = true;

    private YLabelPosition position = YLabelPosition.LEFT;

    private FormatValueHandler formatValueHandler;

    public enum YLabelPosition {
        LEFT, RIGHT, BOTH_SIDED, LEFT_INSIDE, RIGHT_INSIDE
    }

    /**
     * Formats the label at index of values; the flags are the chart's separateThousands and
     * limitMinDecimal settings.
     */
    public interface FormatValueHandler {
        String format(float[] values, int index, boolean separateThousands, boolean limitMinDecimal);
    }

    public YLabelPosition getPosition() {
        return position;
    }

    public void setPosition(YLabelPosition position) {
        this.position = position;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /**
     * The number of labels, from 2 to 25.
     */
    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return drawTopYLabelEntry;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        drawTopYLabelEntry = enabled;
    }

    public void setFormatValueHandler(FormatValueHandler handler) {
        this.formatValueHandler = handler;
    }

    public float getLabelValue(int index) {
        return entries[index];
    }

    /**
     * The text of the label at index: through the format handler when one is set; else the value
     * with the label's decimals (fewer trailing zeros when limitMinDecimal), in volume mode divided
     * by magnitude and followed by the unit.
     */
    public String getLabelStringByIndex(int index, boolean separateThousands, boolean limitMinDecimal) {
        if (formatValueHandler != null) {
            return formatValueHandler.format(entries, index, separateThousands, limitMinDecimal);
        }
        double value = entries[index];
        int digits = Math.max(0, decimals);
        if (volumeMode) {
            value = value / magnitude;
        }
        String text = NumberUtil.formatNumber(value, limitMinDecimal ? 0 : digits, digits, separateThousands);
        return volumeMode ? text + unit : text;
    }
}
