package app.form3;

import android.view.View;
import android.widget.TextView;

/**
 * The part of a scan field that shows the number read by the text scanner: a loader while the
 * scan runs, then the result text in its container.
 */
public final class ScanResultView {
    public final View root;
    public final TextView resultText;
    public final View progressView;
    public final View resultContainer;

    public ScanResultView(View root, TextView resultText, View progressView, View resultContainer) {
        this.root = root;
        this.resultText = resultText;
        this.progressView = progressView;
        this.resultContainer = resultContainer;
    }

    public boolean isShown() {
        return root.isShown();
    }

    /**
     * Empties the result and shows the loader again.
     */
    public void clearResult() {
        resultText.setText("");
        resultContainer.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }
}
