/*
 * Builds candlestick chart data. Each entry goes into the single CandleDataset at a given x index,
 * while a base label and a higher label for its time go into the two parallel label lists. Each
 * entry also widens the price range, the yield range and endTime. setEntries clears and then
 * prepends through addEntriesAtStart, while addEntriesAtEnd appends and overwrites the last point
 * when a time repeats endTime. Labels are formatted in the contract's time zone with a pattern
 * chosen by period.
 */
package com.quaroza.kernel.data.chart;

import base.stock.data.ChartPeriod;
import base.stock.data.IContract;
import base.stock.data.Right;
import base.stock.tools.TimeUtil;

import java.util.List;

public class CandleData extends BaseChartData<CandleDataset<CandleEntry>> {

    private double firstPreClose = Double.NaN;

    private CandleData(IContract contract, ChartPeriod period, Right right) {
        super(contract, period, right);
    }

    /**
     * The constructor is private, so this is the way to build one; it attaches a CandleDataset for
     * the contract, which the other methods reach through getDataSet.
     */
    public static CandleData newInstance(IContract contract, ChartPeriod period, Right right) {
        CandleData data = new CandleData(contract, period, right);

        CandleDataset set = CandleDataset.newInstance(contract);
        data.addDataSet(set);

        return data;
    }

    public void setEntries(List<? extends CandleEntry> entries) {
        clear();
        addEntriesAtStart(entries);
    }

    public List<? extends CandleEntry> getEntries() {
        return (List<? extends CandleEntry>) getDataSet().getEntries();
    }

    /**
     * Inserts the list in order at positions 0 to n-1, ahead of the existing points, raising
     * endTime to the latest time, and then renumbers the shifted points. For example, 3 existing
     * points plus 2 new ones put the new ones at 0 and 1, and updateAtStart(2) sets the old ones'
     * x indexes to 2, 3 and 4. A null or empty list changes nothing.
     */
    public void addEntriesAtStart(List<? extends CandleEntry> entries) {
        if (entries == null || entries.size() == 0) {
            return;
        }

        int index = 0;
        for (CandleEntry e : entries) {
            long time = e.time;
            addEntry(index++, e);

            if (endTime < time) {
                endTime = time;
            }
        }

        getDataSet().updateAtStart(entries.size());
    }

    /**
     * Each incoming entry is compared with endTime. An equal time overwrites the last point in
     * place at x index count - 1, a later time appends and moves endTime, and an earlier time is
     * dropped. The label lists are left alone on overwrite, because the same time formats to the
     * same labels.
     */
    public void addEntriesAtEnd(List<? extends CandleEntry> entries) {
        if (entries == null || entries.size() == 0) {
            return;
        }

        for (CandleEntry e : entries) {
            long time = e.time;
            int index = getDataSet().getEntryCount();

            if (endTime == time) {
                updateMinMax(e);
                e.setXIndex(--index);
                getDataSet().updateEntry(e);
            } else if (endTime < time) {
                addEntry(index, e);
                endTime = time;
            }
        }

        getDataSet().updateAtEnd(entries.size());
    }

    private void calIndexFromStart(List<CandleEntry> indexList, int startIndex, int endIndex) {
        if (indexList == null || indexList.size() <= 0) {
            return;
        }

        if (startIndex < endIndex && endIndex < indexList.size()) {
            calcIndex(indexList, startIndex, endIndex - startIndex + 1);
        }
    }

    private void calIndexFromEnd(List<CandleEntry> indexList, int startIndex, int endIndex) {
        if (indexList == null || indexList.size() <= 0) {
            return;
        }

        if (startIndex <= endIndex && endIndex < indexList.size() && startIndex > 0) {
            calcIndex(indexList, startIndex, endIndex - startIndex + 1);
        }
    }

    private void calcIndex(List<CandleEntry> indexList, int start, int count) {
    }

    /**
     * Keeps xLabels, xValsHigher and the data set's entries aligned by index: both labels go in at
     * the entry's position, or at the end when the index is beyond the count.
     */
    private void addEntry(int index, CandleEntry e) {
        e.setXIndex(index);
        long time = e.time;

        String label = getTimeLabelBase(time);
        String label1 = getTimeLabelHigh(time);
        if (index > getDataSet().getEntryCount()) {
            xLabels.add(label);
            xValsHigher.add(label1);
        } else {
            xLabels.add(index, label);
            xValsHigher.add(index, label1);
        }

        entryCount++;
        calcXValAverageLength(label);
        updateMinMax(e);

        getDataSet().addEntry(index, e);
    }


    /**
     * Keeps the length of the longest label seen so far; the value 1 is set only while no labels
     * exist.
     */
    private void calcXValAverageLength(String label) {
        if (xLabels.size() == 0) {
            xLabelAvgLength = 1;
        } else {
            xLabelAvgLength = Math.max(xLabelAvgLength, label.length());
        }
    }

    /**
     * Widens the chart's price range from high/low and its yield range from ytm. It never narrows,
     * so an overwritten point's old extremes remain.
     */
    private void updateMinMax(CandleEntry e) {
        double high = e.high;
        double low = e.low;

        if (min > low) {
            min = low;
        }
        if (max < high) {
            max = high;
        }

        double ytm = e.ytm;
        if (ytmMin > ytm) {
            ytmMin = ytm;
        }
        if (ytmMax < ytm) {
            ytmMax = ytm;
        }
    }

    private String getTimeLabelBase(long time) {
        String result = "";
        String tz = getTimeZone();

        if (isMinuteKLine()) {
            result =  TimeUtil.toString(time, "HH:mm", tz);
        } else {
            switch (period) {
                case dayK:
                case FUTDay:
                case yearK:
                case THREE_MONTH:
                case SIX_MONTH:
                    result = TimeUtil.toString(time, "yyyy/MM/dd", tz);
                    break;
                case weekK:
                case FUTWeek:
                case monthK:
                case seasonK:
                case FUTMonth:
                case FROM_START_OF_YEAR:
                case ONE_YEAR:
                case THREE_YEAR:
                case FIVE_YEAR:
                    result = TimeUtil.toString(time, "yyyy/MM", tz);
                    break;
                default:
                    result = TimeUtil.toString(time, "MM/dd HH:mm", tz);
                    break;
            }
        }
        return result;
    }

    /**
     * This is the label SixtyMinIterator and ThirtyMinIterator read day numbers from. Minute
     * periods and the default case get a full year/month/day date, week and month periods get
     * year/month, and FUTMonth gets month/day with time.
     */
    public String getTimeLabelHigh(long time) {
        String result = "";
        String tz = getTimeZone();

        if (isMinuteKLine()) {
            result = TimeUtil.toString(time, "yyyy/MM/dd", tz);
        } else {
            switch (period) {
                case weekK:
                case FUTWeek:
                case monthK:
                    result = TimeUtil.toString(time, "yyyy/MM", tz);
                    break;
                case FUTMonth:
                    result = TimeUtil.toString(time, "MM/dd HH:mm", tz);
                    break;
                default:
                    result = TimeUtil.toString(time, "yyyy/MM/dd", tz);
                    break;
            }
        }
        return result;
    }

    public long getStartTime() {
        return getDataSet().getStartTime();
    }

    public boolean isMinuteKLine() {
        return ChartPeriod.isMinuteK(period);
    }

    public void setFirstPreClose(double firstPreClose) {
        this.firstPreClose = firstPreClose;
    }

    public double getFirstPreClose() {
        return this.firstPreClose;
    }
}
