/*
 * Receives the outcome of a network request made by WebPageFragment, serving as both the request's
 * response callback and its result listener. A non-null response string is loaded in the
 * fragment's web view as a URL under the terms-of-use title. onResult sends the hosting
 * SettingActivity back.
 */
package app.patient.settings;

import com.garrelia.prm.patient.screen.setting.SettingActivity;
import com.sainthilaire.prm.patient.R;

import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;

public final class SettingsCallback implements ResponseCallback, ResultListener {
    public final WebPageFragment fragment;

    public SettingsCallback(WebPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(NetworkRequest networkRequest, Object version) {
        String content = (String) version;
        WebPageFragment fragment = this.fragment;
        // A null response leaves the page as it is.
        if (content != null) {
            fragment.loadPage(content, fragment.requireActivity().getString(R.string.prefkey_terms_of_use_title));
        }
    }

    @Override
    public void onResult(NetworkRequest networkRequest, NetworkClient networkClient) {
        ((SettingActivity) this.fragment.listener).onBackPressed();
    }
}
