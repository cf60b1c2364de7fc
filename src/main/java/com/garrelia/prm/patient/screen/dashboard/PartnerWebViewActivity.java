/*
 * Shows the page named by the EXTRA_URL intent extra in a WebView with JavaScript enabled. Its
 * cancel and close buttons are handled by PartnerWebViewClickListener with codes 0 and 1. Back
 * walks the WebView's history before leaving, and a missing or empty URL hides the views and
 * finishes at once.
 */
package com.garrelia.prm.patient.screen.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.sainthilaire.prm.patient.R;

import app.dashboard.PartnerWebViewClickListener;

public class PartnerWebViewActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "extra_url";

    public static final int defaultFlag = 0;

    public WebView webView;
    public Button cancelButton;
    public Button closeButton;

    @Override
    public final void onBackPressed() {
        // Back first steps through pages visited in the WebView and leaves only when there is no
        // history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_webview);
        webView = (WebView) findViewById(R.id.externalTaskWebView);

        cancelButton = (Button) findViewById(R.id.cancelPartnerTaskButton);
        closeButton = (Button) findViewById(R.id.closePartnerTaskButton);

        cancelButton.setOnClickListener(new PartnerWebViewClickListener(this, 0));
        closeButton.setOnClickListener(new PartnerWebViewClickListener(this, 1));

        // With a WebViewClient set, links open inside this WebView rather than being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);

        Intent intent = getIntent();

        String url = intent.getStringExtra(EXTRA_URL);

        // If there is no URL or empty URL set, then show nothing.
        if ((url != null) && (!url.isEmpty())) {
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        } else {
            // Hide components
            webView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);

            // The activity closes straight away, so the caller gets back control with nothing
            // shown.
            finish();
        }
    }
}
