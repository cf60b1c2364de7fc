/*
 * Shows a settings web page inside SettingActivity. onCreateView prepares a non-cancelable
 * progress dialog and a JavaScript-enabled WebView, whose SettingsWebViewClient dismisses the
 * dialog when a page finishes. onResume reads pendingAction: zero closes the page through the
 * host, and any other value is mapped by ChartTypeResolver to one of six pages. The first of these
 * is fetched through GET_LATEST_LEGAL_NOTICE and handed back via SettingsCallback; the rest go
 * straight to loadPage with a fixed URL or a bundled asset.
 */
package app.patient.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garrelia.prm.patient.screen.setting.SettingActivity;
import com.sainthilaire.prm.patient.R;

import app.action.ActionClickListener;
import app.auth.AuthManager;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.util.ChartTypeResolver;

public final class WebPageFragment extends Fragment {
    public SettingActionListener listener;
    /**
     * Zero means there is nothing left to show. onResume sets it back to zero after loading a
     * page.
     */
    public int pendingAction = 0;
    public ProgressDialog progressDialog;
    public WebView webView;

    public final void loadPage(String url, String title) {
        // Depends on onCreateView having set progressDialog and webView. The dialog stays up until
        // SettingsWebViewClient sees the page finish.
        this.progressDialog.show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        this.webView.setVisibility(View.VISIBLE);
        this.webView.loadUrl(url);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Checked explicitly so that a wrong host fails with a message naming the missing
        // interface.
        if (!(context instanceof SettingActionListener)) {
            throw new RuntimeException(context.toString() + " must implement " + SettingActionListener.class.getSimpleName());
        }
        this.listener = (SettingActionListener) context;
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_settings_webview, viewGroup, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ProgressDialog progressDialog = new ProgressDialog(getContext(), R.style.AppTheme_Dialog);
        this.progressDialog = progressDialog;
        progressDialog.setIndeterminate(true);
        this.progressDialog.setMessage(getString(R.string.fragmentsettingwebview_waiting_message));
        this.progressDialog.setCancelable(false);
        // -2 is DialogInterface.BUTTON_NEGATIVE; it runs an ActionClickListener bound to this
        // fragment.
        this.progressDialog.setButton(-2, getString(R.string.common_cancel_button), new ActionClickListener(8, this));
        this.webView = (WebView) view.findViewById(R.id.webview);
        this.webView.setWebViewClient(new SettingsWebViewClient(this));
        this.webView.getSettings().setJavaScriptEnabled(true);
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        int i = this.pendingAction;
        switch (i) {
            case 0:
                // Nothing to show: leave the page
                ((SettingActivity) this.listener).onBackPressed();
                return;
            default:
                switch (ChartTypeResolver.ordinal(i)) {
                    case 0:
                        ApiEndpoint endpoint = ApiEndpoint.GET_LATEST_LEGAL_NOTICE;
                        NetworkRequest networkRequest = new NetworkRequest(endpoint);
                        // SettingsCallback fills both roles: it loads a string response as the
                        // page URL, and its result listener sends the host back.
                        networkRequest.callback = new SettingsCallback(this);
                        networkRequest.resultListener = new SettingsCallback(this);
                        networkRequest.execute();
                        break;
                    case 1:
                        AuthManager.requireInstance();
                        loadPage("https://www.patient-portal.example/CookiesPolicy", requireActivity().getString(R.string.prefkey_cookies_policy_title));
                        break;
                    case 2:
                        AuthManager.requireInstance();
                        loadPage("https://www.patient-portal.example/LegalNotice", requireActivity().getString(R.string.prefkey_legal_notice_title));
                        break;
                    case 3:
                        AuthManager.requireInstance();
                        loadPage("https://www.patient-portal.example/PrivacyPolicy", requireActivity().getString(R.string.prefkey_data_policy_title));
                        break;
                    case 4:
                        AuthManager.requireInstance();
                        loadPage("https://www.patient-portal.example/FAQ", requireActivity().getString(R.string.prefkey_faq_title));
                        break;
                    case 5:
                        // The third-party page is a bundled asset, so it loads without the
                        // network.
                        loadPage("file:///android_asset/thirdpartysoftware.html", requireActivity().getString(R.string.prefkey_third_party_software_applications_title));
                        break;
                }
                // After the reset, the next resume (for instance, after returning from another
                // screen) closes this page instead of loading it again. An ordinal outside 0 to 5
                // loads nothing but is still reset.
                this.pendingAction = 0;
                return;
        }
    }
}
