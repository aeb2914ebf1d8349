/*
 * Container of DataSets plus change listeners. A listener added through addOnDataChangedListener
 * is also registered on each DataSet present at that moment, and all listeners fire at once; sets
 * added later through add trigger a notify but do not get the earlier listeners. clearListener
 * removes listeners at both levels, while clearData empties the list without notifying.
 */
package com.quaroza.chart.data;

import com.quaroza.chart.interfaces.IEntry;
import com.quaroza.chart.interfaces.OnDataChangedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Data<T extends IEntry> {
    /**
     * Returned directly by getDataSets, so edits made through that list do not call
     * notifyDataChanged.
     */
    protected List<DataSet<T>> dataSets;
    private List<OnDataChangedListener> onDataChangedListeners = new ArrayList<>();


    public Data() {
        dataSets = new ArrayList<>();
    }

    public Data(DataSet<T> dataSet) {
        dataSets = new ArrayList<>();
        dataSets.add(dataSet);
    }

    /**
     * Copies into a fresh list, so later changes to the caller's list do not reach this Data.
     */
    public Data(List<DataSet<T>> dataSets) {
        this.dataSets = new ArrayList<>();
        this.dataSets.addAll(dataSets);
    }

    public Data( DataSet<T>... dataSets) {
        this.dataSets = new ArrayList<>();
        this.dataSets.addAll(Arrays.asList(dataSets));
    }

    public Data<T> add(DataSet<T> dataSet) {
        dataSets.add(dataSet);
        notifyDataChanged();
        return this;
    }

    public List<DataSet<T>> getDataSets() {
        return dataSets;
    }

    public DataSet<T> getDataSet(int index) {
        return dataSets.get(index);
    }

    public void addOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListeners.add(listener);
        for (DataSet<T> dataSet : dataSets) {
            dataSet.addOnDataSetChangedListener(listener);
        }
        // Fires every registered listener, not only the new one, so earlier listeners get another
        // onChanged call.
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        for (OnDataChangedListener listener : onDataChangedListeners) {
            listener.onChanged();
        }
    }

    public void clearListener() {
        for (DataSet<T> ds : dataSets) {
            ds.clearListener();
        }
        onDataChangedListeners.clear();
    }

    public void clearData() {
        dataSets.clear();
    }

    @Override
    public String toString() {
        return "Data{" +
                "dataSets=" + dataSets +
                '}';
    }
}
