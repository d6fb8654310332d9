package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Stands in for the chart library's bar chart: a View that draws one plain bar per entry of its
 * data, ordered by x, scaled to the largest y, with the value written on the bar when the data
 * asks for it. Without data it shows the no-data text, if any. It draws no legend or
 * description and has no zoom or touch handling.
 */
public class BarChart extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Component legend = new Component();
    private final Component description = new Component();
    private ChartData<?> data;
    private String noDataText;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(0xff6fa8dc);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(ChartData<?> data) {
        this.data = data;
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    public void setDrawValueAboveBar(boolean drawValueAboveBar) {
        this.drawValueAboveBar = drawValueAboveBar;
    }

    /**
     * The stand-in neither zooms nor reacts to touch, so this and the next two change nothing.
     */
    public void setPinchZoom(boolean pinchZoom) {
    }

    public void setDoubleTapToZoomEnabled(boolean doubleTapToZoom) {
    }

    public void setTouchEnabled(boolean touchEnabled) {
    }

    /**
     * Shows all bars at their normal size; as the stand-in never zooms, this redraws.
     */
    public void fitScreen() {
        invalidate();
    }

    public Component getLegend() {
        return legend;
    }

    public Component getDescription() {
        return description;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<BarEntry> entries = new ArrayList<>();
        if (data != null) {
            for (IBarDataSet set : data.getSets()) {
                entries.addAll(set.getEntries());
            }
        }
        if (entries.isEmpty()) {
            if (noDataText != null) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        Collections.sort(entries, (e1, e2) -> Float.compare(e1.x, e2.x));
        float max = 0;
        for (BarEntry entry : entries) {
            max = Math.max(max, entry.y);
        }
        float barWidth = getWidth() / (float) entries.size();
        float textHeight = textPaint.getTextSize();
        for (int i = 0; i < entries.size(); i++) {
            BarEntry entry = entries.get(i);
            float top = max > 0 ? getHeight() * (1 - entry.y / max) : getHeight();
            float left = i * barWidth;
            canvas.drawRect(left + barWidth * 0.1f, top, left + barWidth * 0.9f, getHeight(), barPaint);
            if (data.isDrawValues()) {
                float y = drawValueAboveBar ? top - textHeight / 4 : top + textHeight;
                canvas.drawText(String.valueOf((int) entry.y), left + barWidth / 2, y, textPaint);
            }
        }
    }

    /**
     * A part of the chart (legend, description) that setEnabled(false) switches off; the stand-in draws
     * neither, so there is nothing to switch.
     */
    public static class Component {
        public void setEnabled(boolean enabled) {
        }
    }
}
