/*
 * Hosts a LegalNoticeFragment and a modal progress dialog that the fragment drives through the
 * LegalNoticeView callbacks. onLoadStarted shows the dialog, while refresh, refreshUi and
 * onLoadFailed dismiss it. onCreate builds the dialog, and onStart installs a new fragment.
 * Because of this order, the dialog already exists when the fragment starts loading.
 */
package com.garrelia.prm.patient.screen.legalnotice;

import app.action.ActionClickListener;
import app.legalnotice.ui.LegalNoticeFragment;
import app.legalnotice.ui.LegalNoticeView;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.sainthilaire.prm.patient.R;

import app.base.BaseActivity;

public class LegalNoticeDetailActivity extends BaseActivity implements LegalNoticeView
{
    public ProgressDialog progressDialog3;

    public LegalNoticeFragment detailFragment;

    /** Tag LOG. */
    public static final String TAG = AuthenticateActivity.class.getName();

    @Override
    public final void refreshUi()
    {
        if (progressDialog3 != null)
        {
            progressDialog3.dismiss();
        }
    }



    @Override
    public final void refresh()
    {
        // Unlike refreshUi, there is no null check here, so this relies on onCreate having built
        // the dialog.
        progressDialog3.dismiss();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_notice_detail);

        // Needs a theme that provides an action bar; otherwise getSupportActionBar returns null.
        getSupportActionBar().setTitle(R.string.legalnotice_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog3 = new ProgressDialog(this, R.style.AppTheme_Dialog);
        progressDialog3.setIndeterminate(true);
        progressDialog3.setMessage(getString(R.string.fragmentlegalnotice_waiting_message));
        // Back cannot dismiss the dialog, so the negative button, handled by ActionClickListener
        // with code 0, is the user's only way out.
        progressDialog3.setCancelable(false);
        progressDialog3.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.common_cancel_button), new ActionClickListener(0, this));
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                finish();
                // The home case still falls through to the base class, and its result is what gets
                // returned.
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        
        // Fragment initialization
        detailFragment = new LegalNoticeFragment();
        // Keeps the fragment instance across configuration changes, although each onStart installs
        // a new one anyway.
        detailFragment.setRetainInstance(true);
        
        // replace swaps out any fragment already in the container, so repeated starts leave a
        // single detail fragment under this tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_legal_notice_detail,detailFragment,"TAG_LEGAL_NOTICE_DETAIL_FRAGMENT").commit();
    }

    @Override
    public final void onLoadStarted()
    {
        progressDialog3.show();
    }

    @Override
    public final void onLoadFailed()
    {
        progressDialog3.dismiss();

        // Logs a French message saying that loading the legal notice details failed.
        Log.e(TAG, "Erreur lors du chargement des d\u00e9tails de l'avis l\u00e9gal");
    }
    
}
