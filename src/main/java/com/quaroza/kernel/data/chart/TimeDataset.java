/*
 * Single time-sharing dataset of TimeEntry points that keeps its own price range as entries are
 * added or replaced.
 */
package com.quaroza.kernel.data.chart;

public class TimeDataset extends BaseDataset<TimeEntry> {

    private static final String DATASET_NAME_TIME = "time_sharing";

    public static TimeDataset newInstance() {
        return new TimeDataset(DATASET_NAME_TIME);
    }

    public TimeDataset(String label) {
        super(label);
    }

    @Override
    public void addEntry(TimeEntry entry) {
        entries.add(entry);
        updateMinAndMax(entry);
    }

    /**
     * xIndex must name an existing slot; List.set throws IndexOutOfBoundsException otherwise.
     */
    public void updateEntry(TimeEntry entry) {
        int index = entry.getXIndex();
        entries.set(index, entry);
        updateMinAndMax(entry);
    }

    private void updateMinAndMax(TimeEntry entry) {
        double price = entry.getPrice();
        if (min > price) {
            min = price;
        }

        if (max < price) {
            max = price;
        }
    }

    /**
     * Returns an empty dataset with the same label; no entries are copied.
     */
    @Override
    public DataSet copy() {
        return new TimeDataset(label);
    }

}
