/*
 * Login screen where a clinic is picked, or taken from a saved account, and OpenID Connect sign-in
 * is started against that clinic's authority. Each onResume disposes the old AuthManager's
 * authorization service, builds a new one and asks the host to reload the clinic list. The host
 * answers through onClinicsLoaded, which fills the spinner, locks it when only one clinic is
 * available and connects automatically once when savedAccount is set. connect resolves the clinic,
 * stores it in the shared ReportManager, sets the redirect URI and client id on the AuthManager
 * singleton, then fetches the clinic's discovery document. The host must implement LoginHost and
 * ClinicSpinnerHost and be an AuthenticateActivity.
 */
package app.legalnotice;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.auth.ServiceLocator;
import app.auth.AuthManager;
import app.auth.ReportManager;
import app.base.ErrorLogFunction;
import app.callback.DateSelectedListener;
import app.document.SpinnerSelectionListener;
import app.start.AccountRepository;
import app.start.NavigationState;
import app.ui.DispatchRunnable;
import app.widget.DelayedTouchListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garrelia.prm.patient.model.Account;
import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.sainthilaire.prm.patient.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

public final class LoginFragment extends Fragment implements View.OnClickListener, ClinicsCallback {
    public DispatchRunnable busyIndicator;
    public Spinner clinicSpinner;
    public TextInputLayout clinicListLayout;
    public Button connectButton;
    public ProgressBar progressBar;
    /**
     * When set, the title reads "connection" instead of "add", the spinner is disabled on resume
     * and onClinicsLoaded connects with this account.
     */
    public Account savedAccount;
    /**
     * Turns true after the first automatic connect, so later clinic reloads, which happen on every
     * resume, neither connect again nor lock the spinner.
     */
    public boolean credentialsPrefilled = false;
    public boolean pendingConnect = false;
    public final Handler uiHandler = new Handler();
    public LoginHost loginHost;
    public ClinicSpinnerHost clinicSpinnerHost;
    /**
     * Spinner position p maps to clinics[p - 1], because position 0 is the placeholder.
     */
    public ClinicRegister[] clinics;
    public final AccountRepository ceLayoutController;
    public final NavigationState clinicListController;
    /**
     * This fragment's own instance, rebuilt on each resume and disposed on destroy; connect uses
     * AuthManager.getInstance instead.
     */
    public AuthManager authManager;

    public LoginFragment(AccountRepository ceLayoutController, NavigationState clinicListController) {
        this.ceLayoutController = ceLayoutController;
        this.clinicListController = clinicListController;
    }

    @Override
    public void onClinicsLoaded(ClinicRegister[] clinics) {
        this.clinics = clinics;
        List<String> list = new ArrayList();
        list.add(getString(R.string.fragmentlogin_login_clinic_list_default));
        for (ClinicRegister clinicRegister : clinics) {
            String str = clinicRegister.getName();
            String city = clinicRegister.getCity();
            if (city != null) {
                if (!city.isEmpty()) {
                    str = str + " - " + city;
                }
            }

            list.add(str.trim());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter(getContext(),
                android.R.layout.simple_list_item_1,
                list);
        clinicSpinner.setAdapter(adapter);

        // With exactly one clinic, 2 items counting the placeholder, and no prefill done yet, that
        // clinic is selected, the spinner is locked and the connect button is hidden.
        if (adapter.getCount() == 2 && !credentialsPrefilled) {
            clinicSpinner.setSelection(1);
            clinicSpinner.setEnabled(false);
            connectButton.setVisibility(View.GONE);
        } else {
            clinicSpinner.setEnabled(true);
            connectButton.setVisibility(View.VISIBLE);
        }

        if (savedAccount != null && !credentialsPrefilled) {
            // If connect throws, the exception is only printed and the flag stays false, so the
            // next reload tries again.
            try {
                connect(savedAccount);
                // prevent retrigger the login
                credentialsPrefilled = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The prefill selection runs after the single-clinic logic and overrides it; the log line
        // is written whenever the resource is non-empty, even if no label matches.
        String prefill_clinic = getResources().getString(R.string.prefill_clinic);
        if (!prefill_clinic.isEmpty()) {
            int index = list.indexOf(prefill_clinic);
            if (index > 0) clinicSpinner.setSelection(index);
            Log.d("HACK", "Prefilled credentials");
        }
    }

    /**
     * With a null account the clinic comes from the spinner; otherwise it comes from the account.
     * Nothing happens while the fragment is detached, since loginHost is then null.
     */
    public void connect(Account account) {
        if (loginHost == null)
            return;

        ClinicRegister clinic = null;

        if (account == null) {
            int position = clinicSpinner.getSelectedItemPosition();

            // The placeholder or an empty selection marks the clinic field with an error and
            // leaves clinic null, so the method returns. Position 2 selects clinics[1].
            if (position != AdapterView.INVALID_POSITION && position != 0) {
                clinic = clinics[position - 1];
            } else {
                clinicListLayout.setError(getString(R.string.fragmentlogin_validation));
            }

        } else {
            clinic = account.getClinicRegister();
        }
        if (clinic == null) return;

        AuthManager manager = AuthManager.getInstance(getContext());
        // Published in the shared register before discovery starts, so later steps read the same
        // clinic.
        ReportManager.getOrCreateSharedInstance().quinary = clinic;
        CompletableFuture future = new CompletableFuture<>();
        String packageName = ((Context) manager.context).getPackageName();
        // A custom-scheme redirect built from the app's package name; package "a.b" gives
        // "a.b:/auth.example".
        manager.redirectUri = packageName + ":/auth.example";
        Uri issuerUri = Uri.parse(clinic.getAuthorityUrl());
        // The client id is kept with the session before discovery starts; the end-session request
        // reads it there.
        String clientId = clinic.getClientId();
        ((ServiceLocator) manager.session).version = clientId;
        if (issuerUri != null) {
            DateSelectedListener callback = new DateSelectedListener(manager, future, clinic, 7);
            // Fetch the OpenID Connect discovery document of the clinic
            Uri discoveryUri = issuerUri.buildUpon().appendPath(".well-known").appendPath("openid-configuration").build();
            // The fetch runs asynchronously and reports the configuration or error to callback,
            // which also holds future and the clinic.
            AuthorizationServiceConfiguration.fetchFromUrl(discoveryUri, callback, DefaultConnectionBuilder.INSTANCE);
        }
        // Success goes to VoidConsumer, which discards the value, and failure goes to
        // ErrorLogFunction; nothing in this method completes future itself.
        future.thenAccept(new VoidConsumer()).exceptionally(new ErrorLogFunction(3));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof LoginHost)) {
            throw new RuntimeException(context.toString() + " must implement " + LoginHost.class.getSimpleName());
        }

        // Both host roles are checked in turn; a context lacking either throws before attaching.
        loginHost = (LoginHost) context;
        if (!(context instanceof ClinicSpinnerHost)) {
            throw new RuntimeException(context.toString() + " must implement " + LoginHost.class.getSimpleName());
        }

        clinicSpinnerHost = (ClinicSpinnerHost) context;
    }

    @Override
    public void onClick(View view) {
        // The title view only has this listener when there is no saved account.
        if (view.getId() == R.id.edittext_clinic_list_title) {
            String text = "Spinner Crash - Fragment host by " + getContext().toString() + " & Fragment:" + this;
            // Leave a trace in the crash reporter before opening the list
            FirebaseCrashlytics.getInstance().log(text);
            // Opens the spinner's drop-down as if the spinner itself were tapped.
            clinicSpinner.performClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaced again in onResume, after the old instance's service is disposed.
        this.authManager = new AuthManager(this.getContext());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.login_add_user_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login, container, false);

        if (savedAccount != null) {
            ActionBar ab = ((AuthenticateActivity) loginHost).getSupportActionBar();
            Objects.requireNonNull(ab);
            ab.setTitle(R.string.fragmentlogin_login_label_connection);
        } else {
            ActionBar ab = ((AuthenticateActivity) loginHost).getSupportActionBar();
            Objects.requireNonNull(ab);
            ab.setTitle(R.string.fragmentlogin_login_label_add);

            // Title is a clickable spinner
            View title = root.findViewById(R.id.edittext_clinic_list_title);
            title.setOnClickListener(this);
        }

        clinicSpinner = (Spinner) root.findViewById(R.id.spinner_clinic_list);
        clinicSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(1, this));
        clinicListLayout = (TextInputLayout) root.findViewById(R.id.et_clinic_list_layout);
        progressBar = root.findViewById(R.id.progress_bar);

        connectButton = root.findViewById(R.id.button_connect);
        // A manual connect passes null, so the clinic is taken from the spinner.
        connectButton.setOnClickListener(v -> connect(null));

        // CE Marking
        TextView text = (TextView) root.findViewById(R.id.text_help_markage_ce);
        String stringTitle = getString(R.string.activityhelp_markage_ce, getString(R.string.app_name));
        text.setText(stringTitle);
        View layoutMarquageCe = (LinearLayout) root.findViewById(R.id.layout_marquage_ce);
        layoutMarquageCe.setVisibility(View.VISIBLE);

        View spinnerClinic = root.findViewById(R.id.layout_clinic_list);
        spinnerClinic.setVisibility(View.VISIBLE);

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the authorization service of the last AuthManager this fragment built.
        if (authManager != null) ((AuthorizationService) authManager.authService).dispose();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // connect and the menu handler check this field, so they do nothing after detach;
        // clinicSpinnerHost is kept.
        loginHost = null;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Help opens a retained LoginHelpFragment; the forgotten-password screen is opened under a
        // tag built from both class names.
        if (item.getItemId() == R.id.login_menu_help) {
            if (loginHost != null) {
                AuthenticateActivity authActivity = (AuthenticateActivity) loginHost;
                Fragment helpFragment = new LoginHelpFragment();
                helpFragment.setRetainInstance(true);
                authActivity.replaceFragment(helpFragment, AuthenticateActivity.SECOND_FRAGMENT_TAG);
            }
        } else if (item.getItemId() == R.id.login_menu_forgotten_password && loginHost != null) {
            ((AuthenticateActivity) loginHost).replaceFragment(new ForgottenPasswordFragment(),
                    AuthenticateActivity.class.getName() + "." + ForgottenPasswordFragment.class.getName());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress bar is hidden on every return to the screen.
        this.progressBar.setVisibility(View.GONE);
        // The previous service is disposed before a new AuthManager replaces it, so only one stays
        // open.
        if (authManager != null) ((AuthorizationService) authManager.authService).dispose();
        this.authManager = new AuthManager(this.getContext());
        // After the log line the host reloads the clinic list, which calls onClinicsLoaded again
        // on every resume.
        Log.d("BASEURL", "onResume: " + AuthManager.requireInstance().getBaseUrlWithoutScheme());
        ((AuthenticateActivity) clinicSpinnerHost).loadClinicList(this, clinicSpinner, false);

        if (savedAccount != null) {
            clinicSpinner.setEnabled(false);
        } else {
            clinicSpinner.setEnabled(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() here is the same view passed in, since onCreateView has already returned it.
        ScrollView scrollView = (ScrollView) getView().findViewById(R.id.login_scroll_view);
        scrollView.setOnTouchListener(new DelayedTouchListener(2, this));
    }
}
