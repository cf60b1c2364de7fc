/*
 * Runs the help screen, which loads help content through network requests whose results go to a
 * HelpPresenter. onCreate builds the views, hides the user manual button and fires one data
 * request. onStart fires two more requests, one for help information and one for user manual
 * availability, then rebuilds the documents list. Each request gets two HelpResultCallback objects
 * with their own integer codes, so the presenter can tell which request answered and by which
 * path. The progress dialog is shown after the requests start and is dismissed by refreshUi or
 * hideLoading.
 */
package com.garrelia.prm.patient.screen.help;

import app.ui2.ClickHandler;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sainthilaire.prm.patient.R;

import app.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import app.request.RequestFactory2;

import app.network2.NetworkRequest;

import app.network3.ApiEndpoint;

import app.help.HelpHost;
import app.help.HelpDocumentAdapter;
import app.help.HelpResultCallback;
import app.help.HelpPresenter;

public class HelpActivity extends BaseActivity implements HelpHost
{

    public static final int DEFAULT_STATE = 0;
    /** Label for the user manual */
    public TextView userManualLabel;
    /** Button for the user manual */
    public Button userManualButton;
    public File helpFile;

    /**
     * Progress dialog
     */
    public ProgressDialog progressDialog2;

    /**
     * Rebuilt on every onStart with a new adapter, so documents held by an earlier adapter are
     * dropped.
     */
    public RecyclerView documentsRecyclerView;
    public HelpDocumentAdapter documentsAdapter;

    /**
     * Views
     */
    public TextView warningMessageView;
    public TextView contactMessageView;

    /**
     * Dismisses the progress dialog
     */
    @Override
    public final void refreshUi()
    {
        // Guards against a call made before onCreate has built the dialog.
        if (progressDialog2 != null)
        {
            progressDialog2.dismiss();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        warningMessageView = (TextView) findViewById(R.id.text_help_warning_message);
        contactMessageView = (TextView) findViewById(R.id.text_help_contact_message);
        
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.activityhelp_screen_title);
        }

        // "Markage CE"
        LinearLayout markageCeLl = (LinearLayout) findViewById(R.id.text_help_layout_markage_ce);
        markageCeLl.setVisibility(View.VISIBLE);

        //User Manual
        userManualButton = (Button) findViewById(R.id.help_user_manual_button);
        userManualLabel = (TextView) findViewById(R.id.help_user_manual_label);
        // Starts hidden; the click handler is attached now so the button already responds if it is
        // later made visible.
        userManualButton.setVisibility(View.GONE);
        userManualButton.setOnClickListener(new ClickHandler(17, this));

        //Progress dialog
        progressDialog2 = new ProgressDialog(this, R.style.AppTheme_Dialog);
        progressDialog2.setIndeterminate(true);

        // Loads data
        HelpPresenter helpPresenter = (HelpPresenter) presenter;
        NetworkRequest dataRequest = new NetworkRequest(ApiEndpoint.GET_HELP_DATA);
        // The fixed string is added unchanged as a URL property of this request.
        dataRequest.addUrlProperty("3.23.1");
        // Codes 4 and 5 belong to this request only; onStart uses 0 and 1 for the information
        // request and 2 and 3 for the user manual request.
        dataRequest.callback = new HelpResultCallback(helpPresenter, 4);
        dataRequest.resultListener = new HelpResultCallback(helpPresenter, 5);
        dataRequest.execute();

        // The dialog is reached through the presenter's view, so that view must be this
        // HelpActivity. It is shown only after the request has been started.
        Dialog dialog = ((HelpActivity) helpPresenter.view).progressDialog2;
        if (dialog != null)
        {
            dialog.show();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                finish();
                return true;
            }
        }

        // Items other than home are left to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        // Dismisses any dialog still showing before the new round of requests shows it again
        // below.
        this.refreshUi();

        HelpPresenter helpPresenter = (HelpPresenter) presenter;

        NetworkRequest informationsRequest = new NetworkRequest(ApiEndpoint.GET_HELP_INFORMATIONS);
        informationsRequest.callback = new HelpResultCallback(helpPresenter, 0);
        informationsRequest.resultListener = new HelpResultCallback(helpPresenter, 1);
        informationsRequest.execute();

        // Same callback pairing as the information request, but built through RequestFactory2 from
        // the endpoint and its two callbacks.
        NetworkRequest userManualRequest = RequestFactory2.create(ApiEndpoint.GET_IS_USER_MANUAL_AVAILABLE,
                new HelpResultCallback(helpPresenter, 2), new HelpResultCallback(helpPresenter, 3));
        userManualRequest.execute();

        Dialog dialog = ((HelpActivity) helpPresenter.view).progressDialog2;
        if (dialog != null)
        {
            dialog.show();
        }

        documentsRecyclerView = findViewById(R.id.help_documents_recycler_view);

        RecyclerView.LayoutManager articlesLayoutManager = new LinearLayoutManager(this);
        documentsRecyclerView.setLayoutManager(articlesLayoutManager);
        documentsAdapter = new HelpDocumentAdapter();
        // Starts empty so the RecyclerView has a non-null list to draw before any documents
        // arrive.
        documentsAdapter.documents = new ArrayList<>();
        documentsRecyclerView.setAdapter(documentsAdapter);
    }

    /**
     * Hides the progress dialog
     */
    public final void hideLoading()
    {

        if (progressDialog2 != null)
        {
            progressDialog2.dismiss();
        }
    }
}
