package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Stands in for the chart library's bar chart data.
 */
public class BarData extends ChartData<IBarDataSet> {

    public BarData(IBarDataSet... sets) {
        super(sets);
    }
}
