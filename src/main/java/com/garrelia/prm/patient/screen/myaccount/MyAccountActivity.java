/*
 * Shows the patient's account screen and handles password change and reset requests. On first
 * creation, or when no summary was saved, it has the presenter build and run a GET_ACCOUNT_DATA
 * request; otherwise it restores the saved PatientSummary and displays it at once. showAccountData
 * stores the summary in accountData and swaps a MyAccountDisplayFragment into the container, and
 * onSaveInstanceState writes that same field back under the same bundle key. Password requests
 * show a blocking progress dialog, wrap their inputs in a ChangePasswordQuery carried as the
 * request tag, and run through the presenter; refreshUi closes both progress dialogs. Both dialogs
 * are built in onCreate, so callbacks that show or dismiss them need onCreate to have run.
 */
package com.garrelia.prm.patient.screen.myaccount;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.DrawerActivity;
import app.legalnotice.PasswordChangeListener;
import app.legalnotice.PasswordMode;
import app.myaccount.EditAccountCallback;
import app.myaccount.MyAccountCallback;
import app.myaccount.MyAccountDisplayFragment;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.patient.summary.PatientSummary;

import com.garrelia.prm.patient.manager.network.model.ChangePasswordQuery;
import com.sainthilaire.prm.patient.R;

import account.AccountCallback;
import account.DialogCancelListener;
import app.myaccount.MyAccountPresenter;
import account.MyAccountView;

import java.util.Locale;

import document.PatientDocumentRequest;

import app.request.RequestFactory2;

public class MyAccountActivity extends DrawerActivity implements MyAccountView, PasswordChangeListener,
        MyAccountCallback, EditAccountCallback {

    /**
     * Stays null until showAccountData runs; if state is saved before the fetch completes, null is
     * stored and the next onCreate fetches again.
     */
    public PatientSummary accountData = null;

    public View fragmentContainer, loaderView;

    public ProgressDialog changingPasswordDialog, editingDialog;

    // INFO : ACTIVITY LIFECYCLE

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.my_account_title);
        fragmentContainer = findViewById(R.id.layout_fragment);
        loaderView = findViewById(R.id.layout_myaccount_loader);

        // Fetch on first creation, or when no summary had been saved yet. Otherwise reuse the
        // summary saved in onSaveInstanceState rather than requesting it again.
        if (savedInstanceState == null
                || savedInstanceState.getParcelable("BUNDLE_ACCOUNT_DATA") == null) {
            // The inherited presenter is cast to MyAccountPresenter, so this screen needs that
            // presenter type or the cast throws.
            final MyAccountPresenter accountPresenter = (MyAccountPresenter) presenter;
            // The request is kept on the presenter's accountRequest field before it runs, so the
            // presenter holds a reference to it.
            accountPresenter.accountRequest = RequestFactory2.create(ApiEndpoint.GET_ACCOUNT_DATA,
                    new PatientDocumentRequest(7, accountPresenter), accountPresenter);
            accountPresenter.accountRequest.execute();
        } else {
            accountData = savedInstanceState.getParcelable("BUNDLE_ACCOUNT_DATA");
            // Restored data is shown straight away without any network call; this runs before the
            // dialogs exist, which is fine because showAccountData does not touch them.
            showAccountData(accountData);
        }

        editingDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        editingDialog.setIndeterminate(true);
        editingDialog.setMessage(getString(R.string.fragmentchangepassword_dialog_editing_data));
        // With cancelable off, back and outside taps do not close the dialog; only the Cancel
        // button, refreshUi or onDestroy closes it.
        editingDialog.setCancelable(false);
        // Each dialog gets its own DialogCancelListener, built with a different second argument (0
        // here, 1 for the password dialog).
        editingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_cancel_button),
                new DialogCancelListener(this, 0));

        changingPasswordDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        changingPasswordDialog.setIndeterminate(true);
        changingPasswordDialog.setMessage(getString(R.string.fragmentchangepassword_dialog_changing_password));
        changingPasswordDialog.setCancelable(false);
        changingPasswordDialog
                .setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_cancel_button),
                        new DialogCancelListener(this, 1));
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onBackPressed() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.activityaccount_screen_title);
        // DEFAULT_VALUE is 0, and passing 0 as the resource id makes the action bar go back to the
        // theme's default up indicator.
        actionBar.setHomeAsUpIndicator(DEFAULT_VALUE);
        super.onBackPressed();
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        // accountData may still be null here; a null entry makes onCreate treat the restore as a
        // first creation and fetch again.
        outState.putParcelable("BUNDLE_ACCOUNT_DATA", accountData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onDestroy() {
        changingPasswordDialog.dismiss();
        super.onDestroy();
    }

    // INFO : GETTERS & SETTERS

    @Override
    public final int getContentLayout() {
        return R.layout.activity_my_account;
    }

    @Override
    public final int getSelectedMenuId() {
        return R.id.nav_screen_account;
    }

    // INFO : CALLBACKS

    @Override
    public final void refreshUi() {
        editingDialog.dismiss();
        changingPasswordDialog.dismiss();
    }

    @Override
    public final void onResetPasswordRequested(final String login, final String oldPassword,
            final String newPassword, final PasswordMode mode) {
        // A reset is handled exactly like a change; the arguments are reordered to match
        // onChangePasswordRequested, which takes login third.
        onChangePasswordRequested(oldPassword, newPassword, login, mode);
    }

    @Override
    public final void onChangePasswordRequested(final String oldPassword, final String newPassword,
            final String login, final PasswordMode mode) {
        // The dialog is shown before the request is built and stays up until refreshUi or its
        // Cancel button closes it.
        changingPasswordDialog.show();
        final MyAccountPresenter accountPresenter = (MyAccountPresenter) presenter;
        final ChangePasswordQuery query = new ChangePasswordQuery();
        query.oldPassword = oldPassword;
        query.newPassword = newPassword;
        // Only the language part of the default locale is sent, e.g. "fr" for a fr_FR device.
        query.languageCode = Locale.getDefault().getLanguage();
        query.login = login;
        // The two callback arguments are separate AccountCallback instances, both wrapping the
        // same presenter.
        final NetworkRequest request = RequestFactory2.create(ApiEndpoint.CHANGE_PASSWORD,
                new AccountCallback(accountPresenter), new AccountCallback(accountPresenter));
        accountPresenter.passwordRequest = request;
        // The query reaches the request only through its tag, so the tag has to be set before
        // execute.
        request.tag = query;
        request.execute();
    }

    // INFO : FUNCTIONS

    public final void showAccountData(final PatientSummary account) {
        accountData = account;
        // The loader is hidden as soon as data arrives, whether it came from the network or from
        // saved state.
        loaderView.setVisibility(View.GONE);
        final Fragment fragment = new MyAccountDisplayFragment();
        final Bundle args = new Bundle();
        args.putParcelable("BUNDLE_ACCOUNT_DATA", account);
        fragment.setArguments(args);
        // The container is hidden while the transaction is set up and shown again after commit;
        // because commit is asynchronous, the fragment appears later.
        fragmentContainer.setVisibility(View.GONE);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
        // Replace is used instead of add, so calling this again swaps the old display fragment out
        // and never stacks a second one.
        transaction
                .replace(R.id.layout_fragment, fragment, MyAccountDisplayFragment.class.getName());
        transaction.commit();
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    // INFO : CONST

    public static final int DEFAULT_VALUE = 0;

}
