package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Stands in for the chart library's chart data: the data sets, and whether each bar's value is
 * written on it.
 */
public class ChartData<T extends IBarDataSet> {

    private final List<T> sets;
    private boolean drawValues = true;

    @SafeVarargs
    public ChartData(T... sets) {
        this.sets = Arrays.asList(sets);
    }

    public List<T> getSets() {
        return sets;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    /**
     * Whether a touched bar is highlighted; the stand-in chart takes no touch, so nothing changes.
     */
    public void setHighlightEnabled(boolean highlight) {
    }
}
