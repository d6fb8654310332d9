package com.github.mikephil.charting.data;

import java.util.List;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Stands in for the chart library's bar data set: its entries. The label would name the set in a
 * legend, which the stand-in chart does not draw.
 */
public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
    }

    @Override
    public List<BarEntry> getEntries() {
        return entries;
    }
}
