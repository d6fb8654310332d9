package com.github.mikephil.charting.data;

/**
 * Stands in for the chart library's bar entry: a value y at position x.
 */
public class BarEntry {

    public final float x;
    public final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
