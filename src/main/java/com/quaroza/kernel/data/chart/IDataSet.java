package com.quaroza.kernel.data.chart;

import java.util.List;

/**
 * A list of chart entries with a label.
 */
public interface IDataSet<T extends Entry> {

    int getEntryCount();

    List<T> getEntries();

    String getLabel();
}
