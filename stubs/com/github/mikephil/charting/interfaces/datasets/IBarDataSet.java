package com.github.mikephil.charting.interfaces.datasets;

import java.util.List;

import com.github.mikephil.charting.data.BarEntry;

/**
 * Stands in for the chart library's bar data set type: the entries a chart draws.
 */
public interface IBarDataSet {

    List<BarEntry> getEntries();
}
