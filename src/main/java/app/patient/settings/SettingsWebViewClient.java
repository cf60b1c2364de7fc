/*
 * Runs in one of two modes, chosen by the constructor. Built with a WebPageFragment (mode 0), it
 * dismisses that fragment's progress dialog when a page finishes. Built without arguments (mode
 * 1), it treats payload as a JSON string and runs drawChart on it in the finished page, logging
 * the result through LogValueCallback.
 */
package app.patient.settings;

import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.help.LogValueCallback;
import common.StringUtils;

public final class SettingsWebViewClient extends WebViewClient {
    public final int mode;
    public Object payload;

    public SettingsWebViewClient() {
        super();
        this.mode = 1;
    }

    @Override
    public final void onPageFinished(WebView webView, String webUrl) {
        switch (this.mode) {
            case 0:
                super.onPageFinished(webView, webUrl);
                ProgressDialog progressDialog = ((WebPageFragment) this.payload).progressDialog;
                progressDialog.dismiss();
                break;
            default:
                super.onPageFinished(webView, webUrl);
                // The payload text is inlined into the script, so {"a":1} becomes
                // d3JsRooter.drawChart(JSON.stringify({"a":1})). The payload must therefore be set
                // before the page finishes.
                webView.evaluateJavascript(StringUtils.join(new StringBuilder("d3JsRooter.drawChart(JSON.stringify("), (String) this.payload, "))"), new LogValueCallback());
                break;
        }
    }

    public SettingsWebViewClient(WebPageFragment webPageFragment) {
        super();
        this.mode = 0;
        this.payload = webPageFragment;
    }
}
