/*
 * Candle data set that tracks the earliest non-zero entry time alongside the inherited min, max
 * and sum. addEntry inserts at a position and widens these values. updateEntry replaces the entry
 * at the incoming entry's x index and corrects the sum by the difference. updateAtStart renumbers
 * x indexes after a prepend.
 */
package com.quaroza.kernel.data.chart;

import base.stock.data.IContract;

public class CandleDataset<T extends CandleEntry> extends BaseDataset<T> {

    public static final String LABEL_NAME = "candle_data";

    /**
     * Long.MAX_VALUE until the first entry with a non-zero time lowers it; clear restores it.
     */
    private long startTime = Long.MAX_VALUE;
    private IContract contract;

    private CandleDataset(String label, IContract contract) {
        super(label);
        this.contract = contract;
    }

    private CandleDataset(String label, long startTime, IContract contract) {
        this(label, contract);
        this.startTime = startTime;
    }

    public static CandleDataset newInstance(IContract contract) {
        return new CandleDataset(LABEL_NAME, contract);
    }

    @Override
    public void clear() {
        super.clear();
        this.startTime = Long.MAX_VALUE;
    }

    public void addEntry(int index, T e) {
        updateStartTime(e);
        updateMinAndMax(e);
        updateYValueSum(e);
        entries.add(index, e);
    }

    /**
     * e's x index must point at an existing entry. For example, an old sum of 10 and a new one of
     * 12 add 2 to the total. min and max only widen here.
     */
    public void updateEntry(T e) {
        updateStartTime(e);
        updateMinAndMax(e);

        int index = e.getXIndex();
        double old = entries.get(index).getSum();
        double current = e.getSum();
        sum += (current - old);
        entries.set(index, e);
    }

    public void updateAtStart(int addSize) {
        updateXIndexAfter(addSize);
    }

    public void updateAtEnd(int addSize) {
    }

    /**
     * Starts at the number of prepended entries, since those already got their x index when they
     * were inserted.
     */
    private void updateXIndexAfter(int index) {
        for (int i = index; i < entries.size(); i++) {
            CandleEntry e = entries.get(i);
            e.setXIndex(i);
        }
    }

    private void updateStartTime(CandleEntry e) {
        long time = e.time;
        if (time < startTime && time != 0) {
            startTime = time;
        }
    }

    private void updateMinAndMax(CandleEntry e) {
        double high = e.high;
        double low = e.low;
        if (min > low) {
            min = low;
        }
        if (max < high) {
            max = high;
        }
    }

    private void updateYValueSum(CandleEntry entry) {
        sum += entry.getSum();
    }

    /**
     * The copy is built from the label, start time and contract only, so entries are not passed to
     * it.
     */
    @Override
    public DataSet copy() {
        return new CandleDataset(label, startTime, contract);
    }

    public long getStartTime() {
        return startTime;
    }
}
