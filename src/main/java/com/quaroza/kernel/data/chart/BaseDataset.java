/*
 * Data set whose clear resets min and max to opposite extremes, so the next added value replaces
 * both, and zeroes the sum.
 */
package com.quaroza.kernel.data.chart;

public class BaseDataset<T extends Entry> extends DataSet<T> {

    public BaseDataset(String label) {
        super(label);
    }

    @Override
    public DataSet copy() {
        return new BaseDataset(this.label);
    }

    public void clear() {
        entries.clear();
        colors.clear();

        min = Float.MAX_VALUE;
        max = -Float.MAX_VALUE;
        sum = 0f;
    }
}
