/*
 * Fetches the legal notice over the network and renders it in a web view built fresh for each view
 * of the fragment, reporting load start, display and failure to the host through listener. The
 * host is held from onAttach to onDetach, the web view from onCreateView to onDestroyView, and
 * request from onStart until the view is destroyed or the load fails. Since onStart only sends
 * when request is null, a successful answer is kept for the life of the view, while a failure or a
 * new view leads to a fresh request.
 */
package app.legalnotice.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;
import app.network3.ApiEndpoint;
import app.request.RequestFactory2;

/**
 * Shows the latest legal notice in a web view. The notice comes from the server either as the
 * address of its page or as the page itself. The host must implement LegalNoticeView.
 */
public final class LegalNoticeFragment extends Fragment implements ResponseCallback, ResultListener {

    public LegalNoticeView listener;
    public WebView webView;
    public NetworkRequest request;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time with a message naming the context, rather than on the first
        // callback to the host.
        if (!(context instanceof LegalNoticeView)) {
            throw new RuntimeException(context.toString() + " must implement " + LegalNoticeView.class.getName());
        }
        listener = (LegalNoticeView) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(requireContext());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The page can finish loading after onDetach has already cleared listener.
                if (listener != null) {
                    listener.refresh();
                }
            }
        });
        return webView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loaded once for each view; the request is dropped when the view is destroyed.
        if (request == null) {
            request = RequestFactory2.create(ApiEndpoint.GET_LATEST_LEGAL_NOTICE, this, this);
            request.execute();
            listener.onLoadStarted();
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        if (request != null && request.running) {
            request.cancel();
        }
        request = null;
        webView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (request != null && request.running) {
            request.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResponse(NetworkRequest networkRequest, Object obj) {
        String notice = (String) obj;
        // An answer that arrives after the view was destroyed or the host detached is ignored.
        if (webView == null || listener == null) {
            return;
        }
        if (notice == null) {
            listener.onLoadFailed();
        } else if (notice.startsWith("http://") || notice.startsWith("https://")) {
            webView.loadUrl(notice);
        } else {
            webView.loadDataWithBaseURL(null, notice, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onResult(NetworkRequest networkRequest, NetworkClient networkClient) {
        // Failed: a later start asks again.
        request = null;
        if (listener != null) {
            listener.onLoadFailed();
        }
    }
}
