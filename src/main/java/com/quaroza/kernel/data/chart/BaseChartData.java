/*
 * Holds the chart data for one contract, period and price adjustment, with a second label list,
 * xValsHigher, kept next to the base x labels. It also supplies the label iterators that choose
 * which points get an axis label. iterator hands off to AbstractChartDataIterator.getInstance,
 * which picks one of the nested classes here. Each of them reads the entries, xVals and
 * xValsHigher copied in initData and moves the shared cursor forward. The day-style iterators
 * label year/month from the base labels, the minute-style ones jump a fixed number of points and
 * settle on a minute that is a multiple of ten, and SixtyMin and ThirtyMin label month/day from
 * the higher labels when the day changes.
 */
package com.quaroza.kernel.data.chart;

import android.util.Pair;

import base.stock.data.ChartPeriod;
import base.stock.data.IContract;
import base.stock.data.Right;
import base.stock.tools.TimeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseChartData<T extends BaseDataset<? extends Entry>> extends BarLineScatterData<T> {

    /**
     * Value endTime holds before any entry is added; CandleData raises it to the latest entry time
     * it sees.
     */
    public static final long INVALID_END_TIME = -1L;
    public static final int INVALID_INDEX = 0;

    protected IContract contract;
    protected int maxPointCount;
    protected long endTime = INVALID_END_TIME;
    protected Right right;
    protected int drawMode;
    protected List<String> xValsHigher = new ArrayList<>();

    protected ChartPeriod period;

    public BaseChartData(IContract contract, ChartPeriod period, Right right) {
        this.contract = contract;
        this.period = period;
        this.right = right;
        setDrawModeByPeriod(period);
    }

    private void setDrawModeByPeriod(ChartPeriod period) {
        if (ChartPeriod.isKLine(period)) {
            drawMode = 3;
        } else {
            drawMode = 1;
        }
    }

    public IContract getContract() {
        return contract;
    }

    public void setContract(IContract contract) {
        this.contract = contract;
    }

    public ChartPeriod getPeriod() {
        return period;
    }

    public void setPeriod(ChartPeriod period) {
        this.period = period;
    }

    public Right getRight() {
        return this.right;
    }

    public void setRight(Right right) {
        this.right = right;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getDrawMode() {
        return drawMode;
    }

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    public void setMaxPointCount(int maxPointCount) {
        this.maxPointCount = maxPointCount;
    }

    /**
     * Recomputes the stored count from the number of x labels on every read, so a value passed to
     * setMaxPointCount is replaced here. drawMode 8 sets a fixed 26 whatever the label count is.
     */
    public int getMaxPointCount() {
        maxPointCount = getXVals().size();

        if (drawMode == 8) {
            maxPointCount = 26;
        }

        return maxPointCount;
    }

    public List<String> getXValsHigher() {
        return xValsHigher;
    }

    /**
     * Empties both label lists and the data set together so their indexes stay in step, zeroes the
     * entry count and hands the min/max reset to initMinMax.
     */
    public void clear() {
        this.xLabels.clear();
        this.xValsHigher.clear();
        ((BaseDataset) getDataSet()).clear();
        this.entryCount = 0;
        initMinMax();
    }

    public String getTimeZone() {
        return getContract().getTimeZone();
    }

    public double getMin () {
        return min;
    }

    public double getMax () {
        return max;
    }

    public boolean matchPeriod(ChartPeriod period) {
        return period == this.period;
    }

    /**
     * Returns false when the argument is null. When this chart has no contract, currentKey is null
     * and String.equals(null) returns false, so a chart without a contract matches nothing.
     */
    public boolean matchKey(IContract contract) {
        String currentKey = this.contract != null ? this.contract.getKey() : null;
        return contract != null && contract.getKey().equals(currentKey);
    }

    /**
     * Returns the shared iterator from getInstance, so the next call to iterator on any chart
     * re-points it.
     */
    public Iterator<Pair<Integer, String>> iterator(int startIndex, int endIndex) {
        return AbstractChartDataIterator.getInstance(this, startIndex, endIndex);
    }

    public List<? extends Entry> getEntries() {
        return ((BaseDataset) getDataSet()).getEntries();
    }

    public ChartPeriod getChartPeriod() {
        return this.period;
    }

    /**
     * Labels every sixth month change. After the first point, each call walks forward counting
     * month changes and stops at the sixth, so a call that starts in month M returns the first
     * point of month M+6.
     */
    public static class WeekKIterator extends DayKIterator {

        public WeekKIterator() {
            super();
        }

        @Override
        public Pair<Integer, String> next() {
            String tm;
            int tmpIndex = 0;
            // The first call labels point 0 with year/month and moves the cursor to 1, so later
            // calls search from there.
            if (index == 0) {
                tmpIndex = index++;
                TimeUtil.getYearMonthDateFromString(xVals.get(tmpIndex), date);
                tm = date[0] + "/" + date[1];

                return new Pair(0, tm);
            }

            // 计算循环周数
            int weekLoopNum = 0;
            TimeUtil.getYearMonthDateFromString(xVals.get(index), date);
            int lastMonth = date[1];
            // tmpIndex starts at the search start, so reaching end before six month changes labels
            // that starting point.
            tmpIndex = index;

            while (hasNext()) {
                TimeUtil.getYearMonthDateFromString(xVals.get(index), date);
                if (date[1] == lastMonth) {
                    index++;
                } else {
                    weekLoopNum++;
                    lastMonth = date[1];

                    // The cursor is left on the boundary point, not past it, so the next call
                    // starts its count in the new month.
                    if (weekLoopNum >= 6) {
                        tmpIndex = index;
                        break;
                    }
                    index++;
                }
            }

            TimeUtil.getYearMonthDateFromString(xVals.get(tmpIndex), date);
            tm = date[0] + "/" + date[1];

            return new Pair(tmpIndex, tm);
        }
    }

    /**
     * Labels the first point of each month but passes over months with fewer than five points.
     * Each call counts the points of the current month. When the month changes, it either returns
     * the new month's first point or, if the finished month was short, starts counting the new
     * month and keeps going.
     */
    public static class DayKIterator extends AbstractChartDataIterator {

        public DayKIterator() {
            super();
        }

        @Override
        public Pair<Integer, String> next() {
            String tm;
            int tmpIndex = 0;
            // Same first-call rule as WeekKIterator: point 0 is labelled and the cursor moves to
            // 1.
            if (index == 0) {
                tmpIndex = index++;
                TimeUtil.getYearMonthDateFromString(xVals.get(tmpIndex), date);
                tm = date[0] + "/" + date[1];

                return new Pair(0, tm);
            }

            // 计算循环周数
            int dayLoopNum = 0;
            TimeUtil.getYearMonthDateFromString(xVals.get(index), date);
            int lastMonth = date[1];
            tmpIndex = index;

            while (hasNext()) {
                TimeUtil.getYearMonthDateFromString(xVals.get(index), date);
                if (date[1] == lastMonth) {
                    index++;
                    dayLoopNum++;
                } else {
                    // Example: the cursor is at 1 in a month with points 1 to 3, and the next
                    // month starts at 4. The count is 3, so counting restarts at 4 with 1. If that
                    // month runs from 4 to 11 and the following month starts at 12, the count
                    // reaches 8 and the call returns 12.
                    if (dayLoopNum < 5) {
                        // month too short for a label, skip it and start counting the next one
                        lastMonth = TimeUtil.getYearMonthDateFromString(xVals.get(index), date)[1];
                        tmpIndex = index;
                        index++;
                        dayLoopNum = 1;
                    } else {
                        // The cursor stays on the new month's first point, which becomes the
                        // starting point of the next call's count.
                        tmpIndex = index;
                        break;
                    }
                }
            }

            // When end comes first, tmpIndex holds either the search start or the first point of
            // the last month that took over from a short one.
            TimeUtil.getYearMonthDateFromString(xVals.get(tmpIndex), date);
            tm = date[0] + "/" + date[1];

            return new Pair(tmpIndex, tm);
        }
    }

    /**
     * Places labels at a fixed stride of (end - 1) / 2 points, and never less than 3. For example,
     * end 11 gives stride 5 and labels at 0, 5 and 10, after which the cursor sits at 15 and
     * hasNext is false. End 5 gives stride 3 and labels at 0 and 3.
     */
    public static class LastYearsKIterator extends DayKIterator {

        @Override
        public Pair<Integer, String> next() {
            String tm;
            // The local index shadows the field: it holds the position being labelled while
            // this.index moves ahead by the stride.
            int index = this.index;
            int div = Math.max((end -1) / 2, 3);

            if (this.index == 0) {
                TimeUtil.getYearMonthDateFromString(xVals.get(index), date);
                tm = date[0] + "/" + date[1];
                this.index += div;
                return new Pair(0, tm);
            }

            index = this.index;
            if (hasNext()) {
                TimeUtil.getYearMonthDateFromString(xVals.get(index), date);
                tm = date[0] + "/" + date[1];
                this.index += div;
                return new Pair(index, tm);
            } else {
                TimeUtil.getYearMonthDateFromString(xVals.get(index), date);
                tm = date[0] + "/" + date[1];
                return new Pair(index, tm);
            }

        }
    }

    /**
     * Labels one point every two years: currentDate holds the year of the last label, and each
     * call scans for the first point whose year is exactly two more.
     */
    public static class MonthKIterator extends AbstractChartDataIterator {


        @Override
        protected void initData(BaseChartData data, int start, int end) {
            super.initData(data, start, end);

            // Re-seeds currentDate with the year (field 0) of the start point, replacing the
            // second-field seed set by the base initData.
            currentDate = TimeUtil.getYearMonthDateFromString(xVals.get(this.index), date)[0];
        }

        @Override
        public Pair<Integer, String> next() {
            String tm = "";
            int tmpIndex = 0;
            if (index == 0) {
                tmpIndex = index++;
                TimeUtil.getYearMonthDateFromString(xVals.get(tmpIndex), date);
                tm = date[0] + "/" + date[1];
                tmpIndex = 0;

                return new Pair(tmpIndex, tm);
            }

            // The scan is bounded by the entry count, not by end. A hit leaves the cursor on that
            // point, and the next call moves past it because its year then equals currentDate. For
            // example, with currentDate Y and the first point of year Y+2 at index 40, the call
            // returns 40. If the scan runs out, it returns index 0 with an empty label.
            do {
                if (index < entries.size()) {
                    int year = TimeUtil.getYearMonthDateFromString(xVals.get(index), date)[0];
                    if (year - currentDate == 2) {
                        tm = date[0] + "/" + date[1];
                        currentDate = year;
                        tmpIndex = index;

                        break;
                    } else {
                        index++;
                    }
                } else {
                    break;
                }
            } while (true);

            return new Pair(tmpIndex, tm);
        }
    }

    /**
     * Returns the label at the cursor unchanged, then jumps 28 points and moves on to the first
     * later point whose getMin value is a multiple of ten. For example, from 0 it jumps to 28 and
     * checks 29, 30 and so on; if point 31 reads 40, the next label is at 31. If no such point
     * lies before end, the cursor stays at 28.
     */
    public static class OneMinIterator extends AbstractChartDataIterator {

        public OneMinIterator() {
            super();
        }

        @Override
        protected void initData(BaseChartData data, int start, int end) {
            super.initData(data, start, end);
            // The start argument is dropped, so labelling begins at point 0 after every reset.
            this.index = 0;
        }

        @Override
        public Pair<Integer, String> next() {
            int tmpIndex = index;
            index += 28;

            // The check begins at the point after the jump target.
            for (int i = 1; index + i < end; i++) {
                int tmpM = getMin(xVals.get(index + i));

                if (tmpM % 10 == 0) {
                    index += i;
                    break;
                }
            }
            return new Pair(tmpIndex, xVals.get(tmpIndex));
        }
    }

    /**
     * Same scheme as OneMinIterator, with a 16-point jump before the search for a multiple of ten;
     * start is likewise dropped.
     */
    public static class FiveMinIterator extends AbstractChartDataIterator {

        public FiveMinIterator() {
            super();
        }

        @Override
        protected void initData(BaseChartData data, int start, int end) {
            super.initData(data, start, end);
            this.index = 0;
        }

        @Override
        public Pair<Integer, String> next() {
            int tmpIndex = index;
            index += 16;

            for (int i = 1; index + i < end; i++) {
                int tmpM = getMin(xVals.get(index + i));

                if (tmpM % 10 == 0) {
                    index += i;
                    break;
                }
            }
            return new Pair(tmpIndex, xVals.get(tmpIndex));
        }
    }

    /**
     * Same scheme as OneMinIterator, with a 58-point jump.
     */
    public static class hourMinIterator extends AbstractChartDataIterator {

        public hourMinIterator() {
            super();
        }

        @Override
        protected void initData(BaseChartData data, int start, int end) {
            super.initData(data, start, end);
            this.index = 0;
        }

        @Override
        public Pair<Integer, String> next() {
            int tmpIndex = index;
            index += 58;

            for (int i = 1; index + i < end; i++) {
                int tmpM = getMin(xVals.get(index + i));

                if (tmpM % 10 == 0) {
                    index += i;
                    break;
                }
            }
            return new Pair(tmpIndex, xVals.get(tmpIndex));
        }
    }

    /**
     * Labels a point with month/day from the higher labels once its day is two or more past
     * currentDate, or below currentDate; points on the same or the next day are skipped. For
     * example, with currentDate 3, days 3 and 4 are skipped and the first point of day 5 is
     * labelled. After day 30, a point on day 1 is labelled because 1 is below 30.
     */
    public static class SixtyMinIterator extends AbstractChartDataIterator {

        public SixtyMinIterator() {
            super();
        }

        @Override
        protected void initData(BaseChartData data, int start, int end) {
            super.initData(data, start, end);
            // Seeds currentDate with the day (third field) of the first higher label, not of the
            // label at start.
            currentDate = (int) TimeUtil.getYearMonthDateFromString(xValsHigher.get(0)).third;
        }

        @Override
        public Pair<Integer, String> next() {
            String tm = "";
            int tmpIndex = 0;

            do {
                // The scan is bounded by the entry count rather than by end, and running out
                // returns index 0 with an empty label. The labelled point keeps the cursor, and
                // the next call skips it because its day then equals currentDate.
                if (index < entries.size()) {
                    TimeUtil.getYearMonthDateFromString(xValsHigher.get(index), date);
                    if (date[2] - currentDate < 2 && date[2] >= currentDate) {
                        index++;
                    } else {
                        tmpIndex = index;
                        tm = date[1] + "/" + date[2];
                        currentDate = date[2];
                        break;
                    }
                } else {
                    break;
                }
            } while (true);

            return new Pair(tmpIndex, tm);
        }
    }

    /**
     * Labels the first point of each new day from the higher labels, written as month/day; points
     * whose day equals currentDate are skipped.
     */
    public static class ThirtyMinIterator extends AbstractChartDataIterator {

        public ThirtyMinIterator() {
            super();
        }

        @Override
        protected void initData(BaseChartData data, int start, int end) {
            super.initData(data, start, end);
            currentDate = (int) TimeUtil.getYearMonthDateFromString(xValsHigher.get(0)).third;
        }

        @Override
        public Pair<Integer, String> next() {
            String tm = "";
            int tmpIndex = 0;

            do {
                // As in SixtyMinIterator, the bound is the entry count and an exhausted scan
                // returns index 0 with an empty label.
                if (index < entries.size()) {
                    TimeUtil.getYearMonthDateFromString(xValsHigher.get(index), date);
                    if (date[2] == currentDate) {
                        index++;
                    } else {
                        tmpIndex = index;
                        tm = date[1] + "/" + date[2];
                        currentDate = date[2];
                        break;
                    }
                } else {
                    break;
                }
            } while (true);

            return new Pair(tmpIndex, tm);
        }

    }

}
