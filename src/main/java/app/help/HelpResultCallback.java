/*
 * Turns results of the help screen's network requests into changes on HelpActivity, with the
 * integer kind choosing what each instance does. In onResponse, kind 0 fills the server version,
 * app version and UDI lines, and kind 2 reveals the user-manual controls and starts the manual
 * download. Kind 4 fills the title, messages, manual controls and document list, and any other
 * kind stores a File on the activity. Every onResult branch only hides the loading indicator, and
 * each branch touches the activity only while the presenter is attached.
 */
package app.help;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;
import app.network3.ApiEndpoint;

import com.garrelia.prm.patient.manager.network.model.CEMarkingResponse;
import com.garrelia.prm.patient.model.HelpData;
import com.garrelia.prm.patient.screen.help.HelpActivity;
import com.sainthilaire.prm.patient.R;

import app.util.DateUtils;

import app.network.NetworkClient;

import app.request.RequestFactory2;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * Handles the results of the help screen requests; the kind selects which request it answers.
 */
public final class HelpResultCallback
        implements ResponseCallback,
                   ResultListener {
    /**
     * Fixed at construction. Kinds 0, 2 and 4 have their own onResponse branches and every other
     * kind falls to the File branch; in onResult, 1, 3, 5 and all other kinds behave the same.
     */
    private final int kind;
    /**
     * Its view is cast to HelpActivity or BaseActivity in every branch, so the presenter must be
     * attached to a HelpActivity whenever isAttached returns true.
     */
    private final HelpPresenter presenter;

    public HelpResultCallback(final HelpPresenter presenter, final int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public void onResponse(final NetworkRequest request, final Object response) {
        switch (this.kind) {
            case 0: {
                // The cast means kind 0 must only be given to a request whose payload is a
                // CEMarkingResponse; any other payload throws ClassCastException here.
                final CEMarkingResponse castResponse = (CEMarkingResponse)response;
                final HelpPresenter presenter = this.presenter;
                if (presenter.isAttached()) {
                    // The format arguments go in order: the server's version first, then its build
                    // date formatted with the shared DateUtils dateFormat.
                    final String wsVersion = ((BaseActivity)presenter.view).getString(R.string.activityhelp_ws_version_date, new Object[] { castResponse.getVersion(), DateUtils.formatDate(castResponse.getBuildDate(), (DateFormat)DateUtils.getInstance().dateFormat) });
                    // The mobile line takes nothing from the response: a fixed version name, the
                    // build number 395 converted to text and a fixed timestamp formatted with
                    // buildDateFormat.
                    final String mobileVersion = ((BaseActivity)presenter.view).getString(R.string.activityhelp_mobile_version_date, new Object[] { "3.23.1", String.valueOf(395), ((DateFormat)DateUtils.getInstance().buildDateFormat).format(new Date(1726704138168L)) });
                    final String udi = castResponse.getUdi();
                    final HelpActivity activity = (HelpActivity)presenter.view;
                    ((TextView)activity.findViewById(R.id.text_help_numero_application_ws)).setText(wsVersion);
                    ((TextView)activity.findViewById(R.id.text_help_numero_application_mobile)).setText(mobileVersion);
                    final TextView udiView = (TextView)activity.findViewById(R.id.text_help_udi);
                    // isEmpty is true for both null and "", so a missing UDI takes the row out of
                    // the layout instead of leaving it blank; the else branch sets VISIBLE again
                    // in case the row was GONE.
                    if (TextUtils.isEmpty(udi)) {
                        udiView.setVisibility(View.GONE);
                    } else {
                        udiView.setText(udi);
                        udiView.setVisibility(View.VISIBLE);
                    }
                    // The loading indicator is hidden only after all three lines have been filled.
                    activity.hideLoading();
                }
                return;
            }
            case 2: {
                final Boolean hasUserManual = (Boolean)response;
                final HelpPresenter presenter = this.presenter;
                // A false payload changes nothing; only true shows the controls and fetches the
                // manual.
                if (hasUserManual.booleanValue() && presenter.isAttached()) {
                    final HelpActivity activity = (HelpActivity)presenter.view;
                    activity.userManualLabel.setVisibility(View.VISIBLE);
                    activity.userManualButton.setVisibility(View.VISIBLE);
                    // The follow-up request gets fresh callbacks of kinds 6 and 7. Kind 6 matches
                    // no onResponse case and falls to the default branch, which expects a File,
                    // and kind 7 reaches the onResult default, which hides loading.
                    final NetworkRequest manualRequest = RequestFactory2.create(ApiEndpoint.GET_HELP_USER_MANUAL, new HelpResultCallback(presenter, 6), new HelpResultCallback(presenter, 7));
                    manualRequest.execute();
                }
                return;
            }
            case 4: {
                final HelpData helpData = (HelpData)response;
                final HelpPresenter helpPresenter = this.presenter;
                if (helpPresenter.isAttached()) {
                    final HelpActivity activity = (HelpActivity)helpPresenter.view;
                    ((TextView)activity.findViewById(R.id.text_help_title)).setText(helpData.getTitle());
                    ((TextView)activity.findViewById(R.id.text_help_subtitle)).setText(helpData.getSubTitle());
                    final String content = helpData.getWarningMessage();
                    // A null message clears the view to "" so earlier text does not stay on
                    // screen; otherwise the string is parsed as HTML in legacy mode so its tags
                    // render as styled text.
                    if (content == null) {
                        activity.warningMessageView.setText("");
                    } else {
                        activity.warningMessageView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                    }
                    final String additionalContent = helpData.getContactMessage();
                    if (additionalContent == null) {
                        activity.contactMessageView.setText("");
                    } else {
                        activity.contactMessageView.setText(Html.fromHtml(additionalContent, Html.FROM_HTML_MODE_LEGACY));
                    }
                    // getUserManual is read only when getCanShowUserManual is true: its name goes
                    // on the label and its label goes on the button.
                    if (helpData.getCanShowUserManual()) {
                        activity.userManualButton.setVisibility(View.VISIBLE);
                        activity.userManualLabel.setVisibility(View.VISIBLE);
                        activity.userManualLabel.setText(helpData.getUserManual().getName());
                        activity.userManualButton.setText(helpData.getUserManual().getLabel());
                    } else {
                        activity.userManualButton.setVisibility(View.GONE);
                        activity.userManualLabel.setVisibility(View.GONE);
                    }
                    final HelpDocumentAdapter adapter = activity.documentsAdapter;
                    // The list is replaced before notifyDataSetChanged so RecyclerView re-reads
                    // the new count and rebinds every row; notifying first would redraw the old
                    // list.
                    adapter.documents = helpData.getHelpDocuments();
                    adapter.notifyDataSetChanged();
                    // The document list becomes visible only after it holds the new data.
                    activity.documentsRecyclerView.setVisibility(View.VISIBLE);
                    activity.hideLoading();
                }
                return;
            }
            default: {
                // Any kind not handled above must deliver a File. It is stored on the activity
                // while the view is attached.
                final File pdfFile = (File)response;
                // The File is kept on the activity only while the view is attached; otherwise it
                // is dropped.
                if (this.presenter.isAttached()) {
                    ((HelpActivity) this.presenter.view).helpFile = pdfFile;
                }
                pdfFile.toURI();
                return;
            }
        }
    }

    @Override
    public void onResult(final NetworkRequest request, final NetworkClient client) {
        // All four branches do the same thing: hide the loading indicator if the view is still
        // attached.
        switch (this.kind) {
            case 1: {
                final HelpPresenter presenter = this.presenter;
                if (presenter.isAttached()) {
                    ((HelpActivity)presenter.view).hideLoading();
                }
                return;
            }
            case 3: {
                final HelpPresenter presenter = this.presenter;
                if (presenter.isAttached()) {
                    ((HelpActivity)presenter.view).hideLoading();
                }
                return;
            }
            case 5: {
                final HelpPresenter presenter = this.presenter;
                if (presenter.isAttached()) {
                    ((HelpActivity)presenter.view).hideLoading();
                }
                return;
            }
            default: {
                final HelpPresenter presenter = this.presenter;
                if (presenter.isAttached()) {
                    ((HelpActivity)presenter.view).hideLoading();
                }
            }
        }
    }
}
