package com.github.mikephil.charting.mod.data;

import com.quaroza.kernel.data.chart.BaseDataset;
import com.quaroza.kernel.data.chart.DataSet;
import com.quaroza.kernel.data.chart.TimeEntry;

/**
 * The intraday fund-flow values of a day, one TimeEntry per minute.
 */
public class FundFlowDataSet extends BaseDataset<TimeEntry> {

    public FundFlowDataSet(String label) {
        super(label);
    }

    @Override
    public DataSet copy() {
        return new FundFlowDataSet(label);
    }
}
