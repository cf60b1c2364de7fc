package app.clinic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;
import app.network3.ApiEndpoint;

import com.sainthilaire.prm.patient.R;

/**
 * Detail page opened from the legal notice acceptance screen: shows the latest legal notice
 * (mode 2) or the latest GDPR notice (mode 1) sent by the server, as a link or as HTML.
 */
public class ClinicListFragment extends Fragment implements ResponseCallback, ResultListener {

    public int mode;
    public WebView webView;
    public NetworkRequest request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_legal_notice_detail, container, false);
        webView = (WebView) root.findViewById(R.id.webview_legal_notice_detail);

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.legalnotice_title);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        request = new NetworkRequest(mode == 1 ? ApiEndpoint.GET_LATEST_GDPR_NOTICE : ApiEndpoint.GET_LATEST_LEGAL_NOTICE);
        request.callback = this;
        request.resultListener = this;
        request.execute();
        return root;
    }

    @Override
    public void onResponse(NetworkRequest networkRequest, Object content) {
        // The view may be gone when the answer arrives; an empty answer leaves the page blank.
        if (webView == null || content == null) {
            return;
        }
        String text = (String) content;
        if (URLUtil.isNetworkUrl(text)) {
            webView.loadUrl(text);
        } else {
            webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onResult(NetworkRequest networkRequest, NetworkClient networkClient) {
        if (isAdded()) {
            ((BaseActivity) requireActivity()).showError(networkClient, false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request is dropped with the view, so a late answer does not reach a dead WebView.
        if (request != null) {
            request.cancel();
        }
        webView = null;
    }
}
