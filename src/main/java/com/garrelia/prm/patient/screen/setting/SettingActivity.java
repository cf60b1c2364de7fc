/*
 * Settings screen that reloads the patient's account data each time it comes to the front and can
 * stack a WebPageFragment over its content. Both onCreate and onResume build a GET_ACCOUNT_DATA
 * request through RequestFactory2, using the presenter cast to PresenterViewModel as callback,
 * store it in accountRequest and execute it. openWebPage pushes the fragment onto the back stack,
 * and onBackPressed pops it before letting the activity close.
 */
package com.garrelia.prm.patient.screen.setting;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.network3.ApiEndpoint;

import app.base.BaseActivity;

import document.PatientDocumentRequest;

import com.sainthilaire.prm.patient.R;

import app.request.RequestFactory2;

import app.notification.settings.PresenterViewModel;
import settings.SettingsView;

import app.patient.settings.SettingActionListener;
import app.patient.settings.SettingNavigator;
import app.patient.settings.WebPageFragment;

public class SettingActivity extends BaseActivity implements SettingActionListener, SettingsView, SettingNavigator {
    /**
     * Serves both as the fragment tag and as the back-stack entry name.
     */
    public static final String SETTING_FRAGMENT_TAG = SettingActivity.class.getName() + "." + WebPageFragment.class.getName();

    @Override
    public final void refreshUi() {

    }

    @Override
    public final void onCreate(Bundle getSettings) {
        super.onCreate(getSettings);

        // The account data request issued here is issued again in onResume, which also runs on
        // first launch. its accountRequest holds the latest one.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.activitysettings_screen_title);
        final PresenterViewModel settingsPresenter = (PresenterViewModel) presenter;
        (settingsPresenter.accountRequest = RequestFactory2.create(ApiEndpoint.GET_ACCOUNT_DATA, new PatientDocumentRequest(11, settingsPresenter), settingsPresenter)).execute();
    }

    public final void openWebPage(int settingActionType) {
        WebPageFragment pageFragment = new WebPageFragment();
        // The action type is set on the fragment before the transaction, so it is in place when
        // the fragment starts.
        pageFragment.pendingAction = settingActionType;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replacing android.R.id.content swaps out the whole activity content view, and
        // addToBackStack lets back undo the swap.
        transaction.replace(android.R.id.content, pageFragment, SETTING_FRAGMENT_TAG);
        transaction.addToBackStack(SETTING_FRAGMENT_TAG);
        transaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // After handling up, the method still returns the superclass's result rather than true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        final PresenterViewModel settingsPresenter = (PresenterViewModel) presenter;
        (settingsPresenter.accountRequest = RequestFactory2.create(ApiEndpoint.GET_ACCOUNT_DATA, new PatientDocumentRequest(11, settingsPresenter), settingsPresenter)).execute();
    }

    @Override
    public final void onBackPressed() {
        // With a fragment on the stack, back restores the screen title and pops it; popBackStack
        // is asynchronous, so the fragment leaves after this returns. With an empty stack the
        // default back behaviour applies.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportActionBar().setTitle(R.string.activitysettings_screen_title);
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
