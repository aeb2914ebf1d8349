/*
 * Text legend element whose offset, 20 px by default, is the gap after the measured text.
 */
package com.quaroza.chart.legend;

public class LabelEle extends LegendElement {

    String label;

    public LabelEle(String label, int offset) {
        this.label = label;
        this.offset = offset;
        this.type = LABEL;
    }

    public LabelEle(String label) {
        this(label, 20);
    }

    public String getLabel() {
        return label;
    }
}
