/*
 * Shows statistics for recent games: a bar chart of games per day and a text list of play counts
 * per game mode. onCreate builds one RecentGameStats, and both setupChart and updateFavoriteModes
 * read from it, so it must exist before either runs. The close button only finishes the screen.
 */
package words.gui.android.activities.statistics;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import common.android.ui.ActivityDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import words.gui.android.R;
import words.gui.android.activities.BundleActivity;
import words.gui.android.util.DefaultGrid;
import words.gui.android.util.GridPresets;
import words.gui.android.util.UiUtils;
import words.gui.android.views.GameInfoHeaderView;

public class StatisticsActivity extends BundleActivity {

    private BarChart totalGamesChart;
    private TextView favoriteModesView;

    private RecentGameStats statsHolder;

    private void updateFavoriteModes() {
        // Keys are copied into a new list so sorting leaves the map alone; every key comes from
        // the map, so the counts read in compareModes are never null.
        List<GameModeKey> modes = new ArrayList<>(statsHolder.getModeCounts().keySet());
        Collections.sort(modes, (o1, o2) -> compareModes(o1, o2));

        StringBuilder text = new StringBuilder();
        // Each line reads: preset name, " - ", the formatted time option, four spaces, then the
        // play count.
        for (GameModeKey key: modes) {
            text.append(GridPresets.getNames().get(key.presetId));
            text.append(" - ");
            text.append(UiUtils.getInstance().formatTimeOption(key.timeLimit));
            text.append("    ");
            text.append(statsHolder.getModeCounts().get(key));
            text.append("\n");
        }

        favoriteModesView.setText(text);
    }

    /**
     * Orders by play count, then by the key's presetId, then by time limit. Any remaining tie puts
     * the addDuringGame key first.
     */
    private int compareModes(GameModeKey o1, GameModeKey o2) {
        // The same-key check keeps the final tie-break from giving a nonzero result when a key is
        // compared with itself.
        if (o1 == o2)
            return 0;

        int count1 = statsHolder.getModeCounts().get(o1);
        int count2 = statsHolder.getModeCounts().get(o2);
        // Ascending: a key played 3 times sorts before one played 5 times.
        if (count1 != count2)
            return Integer.compare(count1, count2);

        count1 = o1.presetId;
        count2 = o2.presetId;
        if (count1 != count2)
            return Integer.compare(count1, count2);

        int time1 = o1.timeLimit.seconds;
        int time2 = o2.timeLimit.seconds;
        if (time1 != time2)
            return Integer.compare(time1, time2);

        // Example: two keys with the same count, preset and seconds that differ only in
        // addDuringGame; the one with the flag set returns -1.
        if (o1.timeLimit.addDuringGame)
            return -1;

        return 1;
    }

    private void onCloseClicked(View source) {
        finish();
    }

    private void setupChart() {
        List<BarEntry> yVals = new ArrayList<BarEntry>();

        // Bucket i (days ago) goes to x = length - i, so today sits at x = 30 on the right and 29
        // days back at x = 1.
        for (int i = 0; i < statsHolder.getDayCounts().length; i++)
            yVals.add(new BarEntry(statsHolder.getDayCounts().length - i, statsHolder
                    .getDayCounts()[i]));

        BarDataSet set = new BarDataSet(yVals, "Label");

        ChartData<IBarDataSet> data = new BarData(set);
        data.setDrawValues(false);
        data.setHighlightEnabled(false);
        totalGamesChart.setNoDataText(null);
        totalGamesChart.setDrawValueAboveBar(false);
        totalGamesChart.getLegend().setEnabled(false);
        totalGamesChart.setData(data);
        totalGamesChart.setPinchZoom(false);
        totalGamesChart.fitScreen();
        totalGamesChart.setDoubleTapToZoomEnabled(false);
        // Touch, zoom and highlighting are all switched off, so the chart is a static picture.
        totalGamesChart.setTouchEnabled(false);
        totalGamesChart.getDescription().setEnabled(false);
        totalGamesChart.invalidate();
    }

    @Override
    protected ActivityDelegate getBackgroundProvider() {
        return new DefaultGrid();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        GameInfoHeaderView headerView = (GameInfoHeaderView) findViewById(R.id.headerLayout);
        headerView.showInfo(R.drawable.pie_chart, R.string.title_activity_statistics, -7682575, null, null);
        // The status bar uses a darkened version of the header's color value.
        setStatusBarColor(UiUtils.getInstance().darken(-7682575));

        totalGamesChart = (BarChart) findViewById(R.id.totalGamesChart);
        favoriteModesView = (TextView) findViewById(R.id.favoriteGameModes);

        statsHolder = new RecentGameStats(this);

        setupChart();
        updateFavoriteModes();

        Button closeButton = (Button) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(v -> onCloseClicked(v));
    }

}
