/*
 * Handles tab selection for ChartFragment. Position 0 requests values with code 3, position 1 with
 * code 4, and any other position with code 5. It then points chartValues at the matching list and
 * renders the chart again. Unselect and reselect do nothing, so tapping the current tab reloads
 * nothing.
 */
package app.chart;

import com.garrelia.prm.patient.model.ConstantJSValue;

import charting.ChartPoint;

import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ChartTabListener implements TabLayout.OnTabSelectedListener {
    public final ChartFragment fragment;
    /**
     * yyyy-MM-dd date taken when the fragment's view was built; it is sent with every request.
     */
    public final String todayDate;

    public ChartTabListener(ChartFragment chartFragment, String str) {
        this.fragment = chartFragment;
        this.todayDate = str;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tabEvent) {
        ArrayList arrayList = new ArrayList();
        int i = tabEvent.getPosition();
        String str = this.todayDate;
        ChartFragment chartFragment = this.fragment;
        if (i == 0) {
            ChartFragment.loadValues(chartFragment, str, 3);
            chartFragment.chartValues = chartFragment.todayValues;
        } else if (i != 1) {
            ChartFragment.loadValues(chartFragment, str, 5);
            chartFragment.chartValues = chartFragment.allValues;
        } else {
            ChartFragment.loadValues(chartFragment, str, 4);
            chartFragment.chartValues = chartFragment.weekValues;
        }
        // Each value with a parseable date becomes a ChartPoint whose time is the date's epoch
        // milliseconds; values whose date does not parse are skipped.
        for (ConstantJSValue constantJSValue : (List<ConstantJSValue>) chartFragment.chartValues) {
            Date date;
            try {
                date = new SimpleDateFormat("yyyy-MM-dd").parse(constantJSValue.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }
            if (date != null) {
                ChartPoint chartPoint = new ChartPoint();
                chartPoint.data = null;
                chartPoint.value = constantJSValue.getValue();
                chartPoint.time = (float) date.getTime();
                arrayList.add(chartPoint);
            }
        }
        try {
            // renderChart logs its own failures, so this wrapper only rethrows, unchecked,
            // anything that escapes it.
            ChartFragment.renderChart(chartFragment);
        } catch (Exception e2) {
            throw new RuntimeException(e2);
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tabEvent) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tabEvent) {
    }
}
