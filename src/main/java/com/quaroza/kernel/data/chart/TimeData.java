/*
 * Chart model for a time-sharing line held in one TimeDataset created by newInstance. setEntries
 * replaces all points and renumbers them from 0, while addEntriesAtEnd merges later updates
 * against endTime. Both paths go through addEntryAtEnd or updateEntry, which keep the x labels and
 * the price, average, volume and yield ranges in step with the dataset. initMinMax seeds the extra
 * ranges before entries widen them.
 */
package com.quaroza.kernel.data.chart;

import android.util.Pair;

import base.stock.data.ChartPeriod;
import base.stock.data.IContract;
import base.stock.tools.TimeUtil;
import base.stock.tools.data.CollectionUtil;

import java.util.List;

public class TimeData extends BaseChartData<TimeDataset> {
    private static final int START_INDEX = 0;

    private double baseY;

    private double avgMin;
    private double avgMax;
    private double maxVolume;

    private double totalVolume;

    protected TimeData(IContract contract, ChartPeriod period) {
        super(contract, period, null);
    }

    public static TimeData newInstance(IContract contract, ChartPeriod period) {
        TimeData data = new TimeData(contract, period);
        data.addDataSet(TimeDataset.newInstance());
        return data;
    }

    public double getBaseY() {
        return baseY;
    }

    public void setBaseY(double baseY) {
        this.baseY = baseY;
    }

    public double getAvgMin() {
        return avgMin;
    }

    public void setAvgMin(double avgMin) {
        this.avgMin = avgMin;
    }

    public double getAvgMax() {
        return avgMax;
    }

    public void setAvgMax(double avgMax) {
        this.avgMax = avgMax;
    }

    public double getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(double maxVolume) {
        this.maxVolume = maxVolume;
    }

    public double getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(double totalVolume) {
        this.totalVolume = totalVolume;
    }

    @Override
    protected void initMinMax() {
        // Seeds the average minimum at the largest float and the maximum volume far below zero, so
        // the first entry replaces them.
        super.initMinMax();
        avgMin = +Float.MAX_VALUE;
        avgMax = Float.MIN_VALUE;
        maxVolume = -Long.MAX_VALUE;
    }

    /**
     * Only draw mode 8 gets labels, two fixed ones at indices 0 and 25; every other mode gets
     * null.
     */
    public Pair<Integer[], String[]> getxLabels() {
        if (drawMode == 8) {
            return new Pair<>(new Integer[]{START_INDEX, 25}, new String[]{"15:05", "15:30"});
        }
        return null;
    }

    @SuppressWarnings("SameParameterValue")
    public void setEntries(List<? extends TimeEntry> data, double baseY) {
        // A null list returns before clear, so the old entries and baseY stay.
        if (data == null) {
            return;
        }
        this.baseY = baseY;
        clear();
        int index = START_INDEX;
        for (TimeEntry entry : data) {
            entry.setXIndex(index);
            addEntryAtEnd(entry);
            index++;
        }

        calcXLabelAvgLength();
    }

    @Override
    public List<? extends TimeEntry> getEntries() {
        return getDataSet().getEntries();
    }

    public TimeEntry getLastOne() {
        if (!CollectionUtil.isEmpty(getEntries())) {
            return getEntries().get(getEntries().size() - 1);
        }
        return null;
    }

    public TimeEntry getLastButOne() {
        if (getEntries().size() > 1) {
            return getEntries().get(getEntries().size() - 2);
        }

        return null;
    }

    /**
     * Does nothing while the dataset is empty, so setEntries must load data first.
     */
    public void addEntriesAtEnd(List<? extends TimeEntry> entries) {
        TimeDataset set = getDataSet();
        if (entries == null || set.getEntryCount() == 0) {
            return;
        }

        // Entries should arrive in ascending time order, because endTime moves forward as each
        // later entry is appended. With three stored entries ending at T, the input T, T+60000,
        // T-60000 replaces index 2, appends at index 3, then drops the last.
        for (TimeEntry entry : entries) {
            int index = getDataSet().getEntryCount();
            if (this.endTime == entry.time) {
                entry.setXIndex(Math.max(index - 1, 0));
                updateEntry(entry);
            } else if (this.endTime < entry.time) {
                entry.setXIndex(index);
                addEntryAtEnd(entry);
            }
        }

        calcXLabelAvgLength();
    }

    /**
     * The dataset replaces the entry at its xIndex; ranges here are only widened, so a replaced
     * extreme value still counts.
     */
    public void updateEntry(TimeEntry entry) {
        getDataSet().updateEntry(entry);
        updateMinAndMax(entry);
    }

    /**
     * endTime is set first so addEntriesAtEnd compares later input against this entry's time; the
     * label is a date for ChartPeriod.ALL and a clock time otherwise, both in the chart's time
     * zone.
     */
    public void addEntryAtEnd(TimeEntry entry) {
        endTime = entry.time;
        String stamp;
        if (period == ChartPeriod.ALL) {
            stamp = TimeUtil.toString(entry.time, "yyyy/MM/dd", getTimeZone());
        } else {
            stamp = TimeUtil.toString(entry.time, "HH:mm", getTimeZone());
        }
        xLabels.add(stamp);
        getDataSet().addEntry(entry);

        updateMinAndMax(entry);

        entryCount++;
    }

    /**
     * The price range uses getPrice, which includes scaleTime, while the average range uses the
     * unscaled avgPrice.
     */
    private void updateMinAndMax(TimeEntry entry) {
        double price = entry.getPrice();
        if (min > price) {
            min = price;
        }

        if (max < price) {
            max = price;
        }

        double avgPrice = entry.getAvgPrice();
        if (avgMin > avgPrice) {
            avgMin = avgPrice;
        }

        if (avgMax < avgPrice) {
            avgMax = avgPrice;
        }

        if (entry.getVolume() > maxVolume) {
            maxVolume = entry.getVolume();
        }

        double ytm = entry.ytm;

        if (ytmMin > ytm) {
            ytmMin = ytm;
        }

        if (ytmMax < ytm) {
            ytmMax = ytm;
        }
    }
}
