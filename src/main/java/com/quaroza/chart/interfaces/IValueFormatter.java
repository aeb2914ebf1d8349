package com.quaroza.chart.interfaces;

/**
 * Formatter responsible for providing values (text) for each point in the chart.
 */
public interface IValueFormatter {

    /**
     * Formats the given value into the text to display.
     * @param value value to be formatted into a string for rendering
     */
    String formatValue(double value);
}
