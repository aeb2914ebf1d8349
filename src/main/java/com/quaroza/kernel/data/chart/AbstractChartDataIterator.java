/*
 * Walks a chart's x-axis labels and hands out (index, label) pairs that mark where axis labels are
 * drawn. getInstance picks one iterator subclass from the chart period and the contract's bond
 * flag and keeps it in a static field. It then re-points that iterator at the given data through
 * reset and initData. The base next returns every label in turn, while subclasses override next to
 * jump ahead. They all share the cursor index, the exclusive bound end, the reference value
 * currentDate and the scratch array date that the parse calls fill.
 */
package com.quaroza.kernel.data.chart;

import android.util.Pair;

import base.stock.data.ChartPeriod;
import base.stock.tools.TimeUtil;

import java.util.Iterator;
import java.util.List;

public class AbstractChartDataIterator implements Iterator<Pair<Integer, String>> {

    /**
     * Cursor into entries and xVals; next reads from it and moves it forward, and hasNext compares
     * it with end.
     */
    protected int index = 0;
    /**
     * Reference value that subclasses compare each parsed label against to decide where the next
     * label falls; initData seeds it and some subclasses re-seed it.
     */
    protected int currentDate = 0;
    protected List<Entry> entries;
    protected List<String> xVals;
    protected List<String> xValsHigher;
    protected ChartPeriod period;
    protected static AbstractChartDataIterator instance;
    private static boolean instanceBond;
    protected int end;
    /**
     * Scratch array that the array form of the date parse fills in place; subclasses read its
     * fields 0 to 2 after each call instead of getting a new result object.
     */
    protected int[] date = new int[3];

    /**
     * Every caller receives the same shared object, so each call here re-points any iterator
     * handed out earlier; finish one pass before asking for another.
     */
    public static Iterator<Pair<Integer, String>> getInstance(BaseChartData data, int start, int end) {
        // The cached iterator is reused when the period and the bond flag both match. The bond
        // override below runs only when a new iterator is built.
        if (instance == null || instance.period != data.getPeriod()
                || instanceBond != data.contract.isBond()) {
            instanceBond = data.contract.isBond();
            switch (data.getPeriod()) {
                case dayK:
                case FUTDay:
                case THREE_MONTH:
                case SIX_MONTH:
                    instance = new BaseChartData.DayKIterator();
                    break;
                case weekK:
                case FROM_START_OF_YEAR:
                case ONE_YEAR:
                    instance = new BaseChartData.WeekKIterator();
                    break;
                case monthK:
                case seasonK:
                case FIVE_YEAR:
                    instance = new BaseChartData.MonthKIterator();
                    break;
                case oneMinute:
                case FUTMin:
                    instance = new BaseChartData.OneMinIterator();
                    break;
                case fiveMinutes:
                case FUTFiveMin:
                case tenMinutes:
                case fifteenMinutes:
                case FUTQuarterHour:
                    instance = new BaseChartData.FiveMinIterator();
                    break;
                case hourMinute:
                case preHourMinute:
                case postHourMinute:
                case prePostHourMinute:
                    instance = new BaseChartData.hourMinIterator();
                    break;
                case sixtyMinutes:
                case fourHours:
                case FUTHour:
                case ONE_MONTH:
                    instance = new BaseChartData.SixtyMinIterator();
                    break;
                default:
                    instance = new BaseChartData.ThirtyMinIterator();
                    break;
            }
            if (data.contract.isBond()) {
                switch (data.getPeriod()) {
                    case THREE_YEAR:
                    case ONE_YEAR:
                        instance = new BaseChartData.LastYearsKIterator();
                        break;
                    default:
                        instance = new BaseChartData.DayKIterator();
                        break;
                }
            }
        }
        return instance.reset(data, start, end);
    }

    public Iterator<Pair<Integer, String>> reset(BaseChartData data, int start, int end) {
        initData(data, start, end);
        return this;
    }

    /**
     * Start is raised to 0 and end is lowered to the entry count, so hasNext stops inside the
     * list. For example, start -3 and end 500 with 120 entries give index 0 and end 120. The first
     * x label must exist, because get(0) on an empty list throws.
     */
    protected void initData(BaseChartData data, int start, int end) {
        this.entries = data.getEntries();
        this.xVals = data.getXVals();
        this.xValsHigher = data.getXValsHigher();
        this.period = data.getPeriod();
        this.index = Math.max(start, 0);
        this.end = Math.min(end, this.entries.size());
        // currentDate takes the second field of the first x label, not of the label at start.
        currentDate = (int) TimeUtil.getYearMonthDateFromString(xVals.get(0)).second;
    }

    /**
     * Skips the first three characters and folds the rest into a decimal number, so a label such
     * as "09:30" yields 30; it expects only digits after the third character.
     */
    protected int getMin(String tm) {
        int result = 0;
        for (int i = 3; i < tm.length(); i++) {
            result = result * 10 + tm.charAt(i) - '0';
        }
        return result;
    }

    @Override
    public boolean hasNext() {
        return index < end;
    }

    @Override
    public Pair<Integer, String> next() {
        // Returns the label at the cursor and then advances it, so the base iterator yields every
        // point from start to end - 1.
        return new Pair(index, xVals.get(index++));
    }

    @Override
    public void remove() {
        throw new RuntimeException("don't support this operation");
    }
}
