/*
 * Runs the sign-in screens: login, password, activation and clinic-list fragments are swapped into
 * one container, and their network requests go through the shared AuthenticationFlow presenter.
 * Each request method shows the waiting dialog, builds a query, sets it as the request's tag,
 * stores the request on the presenter and executes it, with callbacks built around the presenter.
 * refreshUi dismisses both progress dialogs when work ends. onCreate builds the toolbar and
 * dialogs first, then uses the presenter's pending requests and stored profile id to choose a
 * waiting message, the login fragment or the start screen. onActivityResult completes an OAuth
 * authorization by exchanging its code for tokens with AppAuth.
 */
package com.garrelia.prm.patient.screen.authentication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.network3.ApiEndpoint;
import app.auth2.AuthResponseCallback;
import app.auth2.AuthenticationFlow;
import app.auth2.AuthenticationView;
import app.auth2.DialogClickListener;
import app.clinic.ClinicListFragment;
import app.base.BaseActivity;
import app.base.ErrorLogFunction;
import app.messaging.ResultCallback;
import clinics.ClinicListCallback;
import app.auth.AuthConfig;
import app.dispatch.DispatchConsumer;
import app.auth.AppPreferences;
import app.auth.AuthManager;
import app.auth.ReportManager;
import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.request.RequestFactory2;
import signup.SignUpFragment;
import signup.SignUpListener;
import app.start.StartPresenter;

import com.garrelia.prm.patient.manager.network.model.ChangePasswordQuery;
import com.garrelia.prm.patient.manager.network.model.RequestAccountActivationByLoginQuery;
import com.garrelia.prm.patient.manager.network.model.ResetPasswordQuery;
import com.garrelia.prm.patient.model.Account;
import com.garrelia.prm.patient.model.NotificationTypes;
import com.garrelia.prm.patient.model.UserProfile;
import com.sainthilaire.prm.patient.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenRequest;

import app.legalnotice.ActivationCodeFragment;
import app.legalnotice.ActivationConfirmIdentityFragment;
import app.legalnotice.ActivationListener;
import app.legalnotice.ActivationReminderFragment;
import app.legalnotice.ActivationResendCodeFragment;
import app.legalnotice.ActivationSuccessFragment;
import app.legalnotice.ActivationSuccessListener;
import app.legalnotice.ActivityReference;
import app.legalnotice.AuthHost;
import app.legalnotice.ChangePasswordFragment;
import app.legalnotice.ClinicSpinnerHost;
import app.legalnotice.ClinicsCallback;
import app.legalnotice.ConfirmBirthdateFragment;
import app.legalnotice.LegalNoticeFragment;
import app.legalnotice.LoginFragment;
import app.legalnotice.LoginHelpFragment;
import app.legalnotice.LoginHost;
import app.legalnotice.Marker;
import app.legalnotice.PasswordChangeListener;
import app.legalnotice.PasswordMode;
import authscreens.ProgressHost;
import app.legalnotice.ReminderListener;
import app.legalnotice.ResendCodeListener;
import app.legalnotice.StayListFragment;
import app.start.AccountRepository;

public class AuthenticateActivity extends BaseActivity implements AuthenticationView, ReminderListener, ActivationListener, AuthHost, ResendCodeListener, ActivationSuccessListener, ProgressHost, PasswordChangeListener, LoginHost, ActivityReference, SignUpListener, Marker, ClinicSpinnerHost
{

	/**
	 * Each tag is this class's name plus a fragment class name, and is used both as the back stack
	 * name and for findFragmentByTag. CLINIC_FRAGMENT_TAG tags the ChangePasswordFragment and
	 * PROFILE_FRAGMENT_TAG tags the ActivationReminderFragment.
	 */
	public static final String ACCOUNT_FRAGMENT_TAG = AuthenticateActivity.class.getName() + "." + LoginFragment.class.getName();

	public static final String SECOND_FRAGMENT_TAG = AuthenticateActivity.class.getName() + "." + LoginHelpFragment.class.getName();

	public static final String THIRD_FRAGMENT_TAG = AuthenticateActivity.class.getName() + "." + LegalNoticeFragment.class.getName();

	public static final String FOURTH_FRAGMENT_TAG = AuthenticateActivity.class.getName() + "." + SignUpFragment.class.getName();

	public static final String CLINIC_FRAGMENT_TAG = AuthenticateActivity.class.getName() + "." + ChangePasswordFragment.class.getName();

	public static final String PROFILE_FRAGMENT_TAG = AuthenticateActivity.class.getName() + "." + ActivationReminderFragment.class.getName();

	public static final String SIXTH_FRAGMENT_TAG = AuthenticateActivity.class.getName() + "." + ActivationCodeFragment.class.getName();

	public static final String EIGHTH_FRAGMENT_TAG = AuthenticateActivity.class.getName() + "." + ActivationResendCodeFragment.class.getName();

	public static final String NINTH_FRAGMENT_TAG = AuthenticateActivity.class.getName() + "." + ActivationSuccessFragment.class.getName();

	public static final String TENTH_FRAGMENT_TAG = AuthenticateActivity.class.getName() + "." + ActivationConfirmIdentityFragment.class.getName();

	public static final String ELEVENTH_FRAGMENT_TAG = AuthenticateActivity.class.getName() + "." + ConfirmBirthdateFragment.class.getName();

	public static final String TWELFTH_FRAGMENT_TAG = AuthenticateActivity.class.getName() + "." + StayListFragment.class.getName();

	public static final String FRAGMENT_TAG = AuthenticateActivity.class.getName() + "." + ClinicListFragment.class.getName();

	/**
	 * One dialog serves every request except the clinic list, and showWaitingMessage sets its text
	 * for each request. It is built in onCreate and must not be shown before that.
	 */
	public ProgressDialog waitingDialog;

	public ProgressDialog clinicListDialog;

	/**
	 * Copied in onCreate from the launching intent's extra of the same name; it stays false when
	 * the extra is absent.
	 */
	public boolean fromAuthenticateScreen;

	/**
	 * Each replacement is pushed on the back stack under its own tag, so Back returns to the
	 * previous fragment, and onBackPressed counts these entries.
	 */
	public final void replaceFragment( final Fragment fragment, final String fragmentTag ) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations( R.anim.slide_in_bottom, R.anim.slide_out_top );
		fragmentTransaction.replace( R.id.layout_fragment, fragment, fragmentTag );
		fragmentTransaction.addToBackStack( fragmentTag );
		fragmentTransaction.commit();
	}

	@Override
	public final void showError( final NetworkClient result, final boolean retryAllowed ) {

		refreshUi();

		super.showError( result, retryAllowed );
	}

	@Override
	public final void logError() {

		refreshUi();

		String name = AuthenticateActivity.class.getCanonicalName();
		Log.e( name, name );
	}

	@Override
	public final void showWaiting() {

		showWaitingMessage( R.string.fragmentlegalnotice_waiting_message );
	}

	@Override
	public final void onResetPasswordRequested( final String login, final String securityCode, final String newPassword, final PasswordMode mode ) {

		showWaitingMessage( R.string.activitylogin_dialog_change_password_waiting );
		hideKeyboard();
		final AuthenticationFlow presenter = (AuthenticationFlow) this.presenter;
		{
			ResetPasswordQuery query = new ResetPasswordQuery();
			query.login = login;
			query.newPassword = newPassword;
			query.securityCode = securityCode;

			AuthResponseCallback callback = new AuthResponseCallback( presenter, 1 );
			NetworkRequest request = RequestFactory2.create( ApiEndpoint.RESET_PASSWORD, callback, new AuthResponseCallback( presenter, 2 ) );

			presenter.passwordRequest = request;
			request.tag = query;
			request.execute();
		}
	}

	@Override
	public final void onChangePasswordRequested( final String oldPassword, final String newPassword, final String s, final PasswordMode mode ) {

		showWaitingMessage( R.string.activitylogin_dialog_change_password_waiting );
		hideKeyboard();
		final AuthenticationFlow presenter = (AuthenticationFlow) this.presenter;
		{
			ChangePasswordQuery query = new ChangePasswordQuery();
			query.login = presenter.login;
			query.newPassword = newPassword;
			// getLanguage gives only the language code, for example "fr" for a French-France
			// locale.
			query.languageCode = Locale.getDefault().getLanguage();
			if ( oldPassword != null ) {
				query.oldPassword = oldPassword;
			}

			ResultCallback successCallback = new ResultCallback( 16, presenter, mode );
			AuthResponseCallback errorCallback = new AuthResponseCallback( presenter, 3 );
			NetworkRequest request = RequestFactory2.create( ApiEndpoint.CHANGE_PASSWORD, successCallback, errorCallback );
			presenter.passwordRequest = request;
			request.tag = query;
			request.execute();
		}
	}

	/**
	 * Asks for a new activation code for the flow's login, sent by the chosen way. The answer goes
	 * to a ResultCallback with code 18 that carries the way; a refusal is reported by the flow.
	 */
	@Override
	public final void requestCode( final NotificationTypes type ) {

		showWaitingMessage( R.string.activitylogin_dialog_request_new_activationcode_waiting );
		final AuthenticationFlow presenter = (AuthenticationFlow) this.presenter;
		// The presenter itself serves as the error callback.
		NetworkRequest request = RequestFactory2.create( ApiEndpoint.REQUEST_ACTIVATION_CODE_BY_LOGIN, new ResultCallback( 18, presenter, type ), presenter );
		// Kept with the flow's requests, so the waiting dialog's Cancel stops it.
		presenter.profileRequest = request;
		request.tag = new RequestAccountActivationByLoginQuery( presenter.login, type );
		request.execute();
	}

	@Override
	public final void refreshUi() {

		if ( clinicListDialog != null ) {
			clinicListDialog.dismiss();
		}

		if ( waitingDialog != null ) {
			waitingDialog.dismiss();
		}
	}

	@Override
	public final void onActivityResult( int requestCode, int resultCode, Intent data ) {

		super.onActivityResult( requestCode, resultCode, data );

		List DEFAULTS = AuthConfig.scopes;

		if ( requestCode == 1001 && resultCode == RESULT_OK ) {

			// AppAuth stores either a response or an exception in the result intent, and the
			// response is checked first.
			AuthorizationResponse response = AuthorizationResponse.fromIntent( data );
			AuthorizationException authorizationException = AuthorizationException.fromIntent( data );

			if ( response != null ) {

				AuthManager authManager = AuthManager.getInstance( this );

				// AppAuth builds the token request from the authorization code and redirect in the
				// response, with no extra parameters here.
				TokenRequest request = response.createTokenExchangeRequest( Collections.emptyMap() );

				{
					CompletableFuture completableFuture = new CompletableFuture<>();

					ResultCallback resultCallback = new ResultCallback( 15, authManager, completableFuture );

					AuthorizationService authorizationService = (AuthorizationService) authManager.authService;
					// A disposed service refuses new exchanges instead of starting one (AppAuth
					// throws IllegalStateException). The exchange completes completableFuture through
					// the code-15 callback. It is then handed to this activity, and failures are
					// logged by ErrorLogFunction.
					authorizationService.performTokenRequest( request, resultCallback );

					completableFuture.thenAccept( new DispatchConsumer( 2, this ) ).exceptionally( new ErrorLogFunction( 2 ) );
				}
			} else if ( authorizationException != null ) {
				Log.e( AuthenticateActivity.class.getCanonicalName(), "Auth intent Error", authorizationException );
				AuthManager.instance = null;
			}
		}
	}

	@Override
	public final void onBackPressed() {

		FragmentManager manager = getSupportFragmentManager();
		int fragmentCount = manager.getBackStackEntryCount();

		if ( fragmentCount > 1 ) {
			super.onBackPressed();
		} else {
			supportFinishAfterTransition();
		}
	}

	@Override
	public final void onCreate( final Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_login );

		// The hasExtra check keeps the field false when the extra is missing.
		if ( getIntent() != null && getIntent().hasExtra( "fromAuthenticateScreen" ) ) {
			fromAuthenticateScreen = getIntent().getBooleanExtra( "fromAuthenticateScreen", false );
		}

		// Toolbar
		{
			final Toolbar toolbar = findViewById( R.id.toolbar_login );
			toolbar.setTitle( "" );
			setSupportActionBar( toolbar );

			ActionBar actionBar = getSupportActionBar();
			// setSupportActionBar has just installed the toolbar, so the action bar should exist;
			// requireNonNull fails at once if it does not.
			Objects.requireNonNull( actionBar );
			actionBar.setDisplayHomeAsUpEnabled( true );
		}

		// Dialogi
		{
			// Neither dialog can be closed by Back or by tapping outside. Their Cancel buttons go
			// to DialogClickListener, with code 0 for the clinic list and 1 for the waiting
			// dialog.
			ProgressDialog.OnClickListener cancelClinicListClickListener = new DialogClickListener( this, 0 );

			clinicListDialog = new ProgressDialog( this, R.style.AppTheme_Dialog );
			clinicListDialog.setIndeterminate( true );
			clinicListDialog.setMessage( getString( R.string.activitylogin_dialog_clinic_list_loading ) );
			clinicListDialog.setCancelable( false );
			clinicListDialog.setButton( DialogInterface.BUTTON_POSITIVE, getString( R.string.common_cancel_button ), cancelClinicListClickListener );

			ProgressDialog.OnClickListener cancelClickListener = new DialogClickListener( this, 1 );

			waitingDialog = new ProgressDialog( this, R.style.AppTheme_Dialog );
			waitingDialog.setIndeterminate( true );
			waitingDialog.setMessage( "" );
			waitingDialog.setCancelable( false );
			waitingDialog.setButton( DialogInterface.BUTTON_POSITIVE, getString( R.string.common_cancel_button ), cancelClickListener );
		}

		// Obsługa zapytania, obecnych danych
		{
			final AuthenticationFlow presenter = (AuthenticationFlow) this.presenter;

			// Because && binds tighter than ||, a request counts only when it is non-null and its
			// interruptOnCancel is set. Checks run in this order: login or dashboard request, then
			// stay request, then stored profile id.
			if ( presenter.fusionAuthRequest != null && presenter.fusionAuthRequest.interruptOnCancel || presenter.dashboardRequest != null && presenter.dashboardRequest.interruptOnCancel ) {
				showWaitingMessage( R.string.activitylogin_dialog_login_waiting );
			} else if ( presenter.patientStayRequest != null && presenter.patientStayRequest.interruptOnCancel ) {
				showWaitingMessage( R.string.activitylogin_dialog_get_stay_waiting );
			} else if ( presenter.userProfileId != null && !presenter.userProfileId.isEmpty() ) {
				Account account;
				// Only the first account stored for this profile is used.
				List<Account> accounts = AppPreferences.getInstance().getAccounts( presenter.userProfileId );

				if ( accounts != null && !accounts.isEmpty() ) {
					account = accounts.get( 0 );
				} else {
					account = null;
				}

				// Without a clinic register there is no web API address to point AuthManager at,
				// so this case is handled like a missing account.
				if ( account != null && account.getClinicRegister() != null ) {
					AuthManager.requireInstance().setBaseUrl( account.getClinicRegister().getWebApiUrl() );

					showAccountFragment( account );
				} else {
					// nie istnieje
					Toast.makeText( this, R.string.activitystart_account_no_exist, Toast.LENGTH_SHORT ).show();
					{
						ReportManager reportManager = ReportManager.getOrCreateSharedInstance();
						reportManager.primary = null;
						reportManager.secondary = null;
						reportManager.quaternary = null;
						reportManager.tertiary = null;
					}
					StartPresenter.openStartActivity( this );
				}
			} else if ( !presenter.clinicRegisterRequested && savedInstanceState == null ) {
				showAccountFragment( null );
			}
		}
	}

	@Override
	public final boolean onOptionsItemSelected( final MenuItem menuItem ) {

		if ( menuItem.getItemId() == android.R.id.home ) {

			onBackPressed();

			return true;

		} else {
			return super.onOptionsItemSelected( menuItem );
		}
	}

	@Override
	public final void onStart() {

		super.onStart();

		final AuthenticationFlow presenter = (AuthenticationFlow) this.presenter;
		// The waiting dialog shown in onCreate for an active login, dashboard or stay request stays up.
		if ( !( presenter.fusionAuthRequest != null && presenter.fusionAuthRequest.interruptOnCancel || presenter.dashboardRequest != null && presenter.dashboardRequest.interruptOnCancel || presenter.patientStayRequest != null && presenter.patientStayRequest.interruptOnCancel ) ) {
			refreshUi();
		}
	}

	/**
	 * If a LoginFragment is already tagged in the fragment manager it is reused, so a second call
	 * gives it the new account instead of building another one. The account may be null, as
	 * onCreate passes. Each call still adds one more back stack entry.
	 */
	public final void showAccountFragment( final Account account ) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		LoginFragment loginFragment = (LoginFragment) fragmentManager.findFragmentByTag( ACCOUNT_FRAGMENT_TAG );

		if ( loginFragment == null ) {
			AccountRepository sessionStore = ( (AuthenticationFlow) this.presenter ).sessionStore;
			loginFragment = new LoginFragment( sessionStore, this.navigationState );
		}

		loginFragment.savedAccount = account;

		final String fragmentTag = ACCOUNT_FRAGMENT_TAG;
		replaceFragment( loginFragment, fragmentTag );
	}

	/**
	 * With no focused view there is no window token to hide the keyboard from, so nothing happens.
	 */
	public final void hideKeyboard() {

		View currentFocus = getCurrentFocus();

		if ( currentFocus != null ) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
			inputMethodManager.hideSoftInputFromWindow( currentFocus.getWindowToken(), 0 );
		}
	}

	/**
	 * Shows the clinic-list dialog. When no base URL is known yet, AuthManager is first pointed at
	 * a fixed default address. The list request has caching off; ClinicListCallback gets the
	 * spinner and the caller's callback, and the presenter takes failures. The request is kept in
	 * the presenter's clinicListRequest.
	 */
	public final void loadClinicList( final ClinicsCallback callback, final Spinner spinner, final boolean hasBaseUrl ) {

		clinicListDialog.show();
		final AuthenticationFlow presenter = (AuthenticationFlow) this.presenter;
		// stworzenie listy szpitali
		{
			if ( !hasBaseUrl ) {
				AuthManager.requireInstance().setBaseUrl( "https://www.patient-portal.example" );
			}

			ClinicListCallback successCallback = new ClinicListCallback( hasBaseUrl, presenter, callback, spinner );
			presenter.clinicListRequest = RequestFactory2.create( ApiEndpoint.GET_CLINIC_LIST, successCallback, presenter );
			presenter.clinicListRequest.shouldCache = false;
			presenter.clinicListRequest.execute();
		}
	}

	public final void dismissClinicFragment() {

		refreshUi();

		FragmentManager fragmentManager = getSupportFragmentManager();
		ChangePasswordFragment resetPasswordFragment = (ChangePasswordFragment) fragmentManager.findFragmentByTag( CLINIC_FRAGMENT_TAG );

		if ( resetPasswordFragment != null && !resetPasswordFragment.isDetached() ) {
			resetPasswordFragment.clearFields();
		}
	}

	public final void showWaitingMessage( final int messageReference ) {

		waitingDialog.setMessage( getString( messageReference ) );
		waitingDialog.show();
	}

	public final void updateProfileFragment() {

		refreshUi();

		FragmentManager fragmentManager = getSupportFragmentManager();
		ActivationReminderFragment profileActivationFragment = (ActivationReminderFragment) fragmentManager.findFragmentByTag( PROFILE_FRAGMENT_TAG );

		if ( profileActivationFragment != null ) {
			UserProfile userProfile = (UserProfile) ReportManager.getOrCreateSharedInstance().primary;
			String cellNumber = userProfile.getCellNumber();

			if ( cellNumber == null ) {
				cellNumber = "";
			}

			UserProfile userProfile2 = (UserProfile) ReportManager.getOrCreateSharedInstance().primary;
			String email = userProfile2.getEmail();

			if ( email == null ) {
				email = "";
			}

			profileActivationFragment.setReminderValues( cellNumber, email );
		}
	}
}
