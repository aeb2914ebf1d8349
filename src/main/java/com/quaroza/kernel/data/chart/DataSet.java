package com.quaroza.kernel.data.chart;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the chart DataSets.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    /**
     * the data object that holds all x-y- pairs of this DataSet
     */
    protected List<T> entries;

    /**
     * array that holds all colors used for this DataSet
     */
    protected List<Integer> colors;

    /**
     * sum of all y-values of this DataSet
     */
    protected float sum;

    /**
     * the label of the DataSet
     */
    protected String label;

    /**
     * maximum y-value this DataSet holds
     */
    protected double max = -Double.MAX_VALUE;

    /**
     * minimum y-value this DataSet holds
     */
    protected double min = Double.MAX_VALUE;

    public DataSet(String label) {
        sum = 0;
        this.label = label;
        entries = new ArrayList<T>();
        colors = new ArrayList<Integer>();
        notifyDataSetChanged();
    }


    public DataSet(List<T> yVals, String label) {
        sum = 0;
        this.label = label;
        // The given list is kept as is, not copied, so later changes to it show up in this set.
        entries = yVals;
        colors = new ArrayList<Integer>();
        notifyDataSetChanged();
    }


    public DataSet() {
        this("DataSet");
    }


    public void notifyDataSetChanged() {
        calcMinMax();
        calcSum();
    }

    /**
     * Calcs the min and max y-values the DataSet holds.
     */
    protected void calcMinMax() {

        // Starts from the initial extremes on every call; an empty list leaves
        // min above max.
        min = Double.MAX_VALUE;
        max = -Double.MAX_VALUE;
        for (T e : entries) {
            if (e.getSum() < min)
                min = e.getSum();

            if (e.getSum() > max)
                max = e.getSum();
        }
    }

    public abstract DataSet copy();

    /**
     * Calcs the sum of the absolute values of all entries.
     * This method has to iterate over all x-values and therefore is performance-intensive.
     */
    private void calcSum() {
        sum = 0;
        for (T entry : entries)
            sum += Math.abs(entry.getSum());
    }

    public int getEntryCount() {
        return entries.size();
    }

    /**
     * Returns the value of the entry found for the given x-index.
     * If no entry is found for the given x-index, NaN is returned.
     *
     * @param xIndex the x-index
     * @return the value at the given x-index, or NaN if no entry with the given x-index was found.
     */
    public double getValByXIndex(int xIndex) {
        Entry entry = getEntryByXIndex(xIndex);
        if (entry != null) {
            return entry.getSum();
        } else {
            return Double.NaN;
        }
    }

    /**
     * Returns the entry object found for the given x-index with binary search,
     * falling back to a linear scan. Returns null if no entry is found.
     */
    public Entry getEntryByXIndex(int xIndex) {

        int low = 0;
        int high = entries.size();

        // Binary search assumes entries are sorted by ascending xIndex; with duplicates, any match
        // may be returned.
        while (low < high) {
            int m = (low + high) / 2;
            int x = entries.get(m).getXIndex();

            if (x > xIndex)
                high = m;
            else if (x < xIndex)
                low = m + 1;
            else
                return entries.get(m);
        }
        // Fallback for lists that are not in order, so null is returned only after a full scan.
        for (T entry : entries) {
            if (xIndex == entry.getXIndex()) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Returns all Entry objects found for the given x-index.
     * If no entry is found for the given x-index, an empty list is returned.
     *
     * @param xIndex the x-index
     * @return the entries found at the given x-index.
     */
    public List<Entry> getEntriesByXIndex(int xIndex) {
        List<Entry> entry = new ArrayList<>();
        for (T entry1 : entries) {
            if (xIndex == entry1.getXIndex()) {
                entry.add(entry1);
            }
        }
        return entry;
    }


    public int size() {
        return entries.size();
    }

    public float getSum() {
        return sum;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    /**
     * Returns the position in the Entry List of the first entry with the given x-index, or -1.
     */
    public int getIndexInEntries(int index) {

        for (int i = 0; i < entries.size(); i++) {
            if (index == entries.get(i).getXIndex())
                return i;
        }
        return -1;
    }

    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(toSimpleString());
        for (T entry : entries)
            buffer.append(entry.toString() + " ");
        return buffer.toString();
    }


    public String toSimpleString() {
        return "DataSet, label: " + label + ", entries: " + entries.size() + "\n";
    }


    public String getLabel() {
        return label;
    }


    /**
     * Adds an Entry to the DataSet dynamically.
     * Entries are added to the end of the list.
     * This will also recalculate the current minimum and maximum
     * values of the DataSet and the value-sum.
     *
     * @param entry the entry to add
     */
    public void addEntry(T entry) {
        double val = entry.getSum();
        // The first entry sets both min and max instead of comparing against the initial extremes.
        if (entries.size() <= 0) {
            max = val;
            min = val;
        } else {
            if (max < val)
                max = val;
            if (min > val)
                min = val;
        }
        entries.add(entry);
        // Adds the absolute value, as calcSum does.
        sum += Math.abs(val);

    }


    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /**
     * The ints are color resource ids, resolved through the context's resources.
     */
    public void setColors(int[] colors, Context c) {
        List<Integer> clrs = new ArrayList<Integer>();
        for (int color : colors) {
            clrs.add(c.getResources().getColor(color));
        }
        this.colors = clrs;
    }

    public void addColor(int color) {
        colors.add(color);
    }


    public void setColor(int color) {
        resetColors();
        colors.add(color);
    }

    public List<Integer> getColors() {
        return colors;
    }

    public int getColor(int index) {
        // Indexes wrap around the list; an empty color list throws ArithmeticException.
        return colors.get(index % colors.size());
    }


    public void resetColors() {
        colors.clear();
    }

    public void addAll(List<T> entries) {
        for (T entry : entries)
            addEntry(entry);

        // Recomputes min, max and the absolute-value sum over all entries after adding.
        notifyDataSetChanged();
    }


    public List<T> getEntries() {
        return entries;
    }
}
