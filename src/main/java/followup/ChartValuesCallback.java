package followup;

import com.garrelia.prm.patient.model.ConstantJSDatas;

import app.chart.ChartFragment;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;

/**
 * Puts the values of a chart request (kind 0 connected constant, 1 constant, 2 sleep, 3 steps)
 * into the chart and draws it again.
 */
public final class ChartValuesCallback implements ResponseCallback {

    public final ChartController controller;
    public final String iconPath;
    public final int kind;

    public ChartValuesCallback(ChartController controller, String iconPath, int kind) {
        this.controller = controller;
        this.iconPath = iconPath;
        this.kind = kind;
    }

    @Override
    public void onResponse(NetworkRequest networkRequest, Object obj) {
        ChartFragment fragment = controller.fragment;
        // A response for a chart that has been closed meanwhile is dropped.
        if (obj == null || !fragment.isAdded()) {
            return;
        }
        fragment.chartDatas = (ConstantJSDatas) obj;
        ChartFragment.renderChart(fragment);
    }
}
