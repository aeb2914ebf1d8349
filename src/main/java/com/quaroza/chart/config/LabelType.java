/*
 * Tags which axis a label belongs to, x or y.
 */
package com.quaroza.chart.config;

public enum LabelType{
    XLabel,YLabel
}
