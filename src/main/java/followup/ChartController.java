package followup;

import android.util.Log;

import app.chart.ChartFragment;
import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResultListener;

/**
 * Runs the values requests of one chart and keeps the last one; a failed request leaves the
 * chart as it was.
 */
public final class ChartController implements ResultListener {

    public final ChartFragment fragment;
    public NetworkRequest request;

    public ChartController(ChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(NetworkRequest networkRequest, NetworkClient networkClient) {
        Log.e("ChartController", "Chart values request failed: " + networkRequest);
    }
}
