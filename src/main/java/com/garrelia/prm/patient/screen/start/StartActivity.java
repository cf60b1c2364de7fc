/*
 * Start screen that either offers sign-in buttons or shows the first stored account, and routes
 * each click handled by onClick through a cookie consent flag. onStart picks the layout from
 * AppPreferences' stored accounts and ReportManager's shared primary UserProfile, loads the clinic
 * images through the presenter, and runs the logo and background animations. A click reaches
 * handleViewClick once the "cookie_cnil" preference is true; otherwise a consent dialog receives
 * the view id. A long press on the account row toggles an edit mode, tracked by accountEditing,
 * that reveals a disconnect button; disconnect opens a confirmation dialog, and removeStoredTokens
 * clears stored tokens and web cookies.
 */
package com.garrelia.prm.patient.screen.start;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.action.ActionClickListener;
import app.auth.AppPreferences;
import app.auth.AuthManager;
import app.auth.BooleanValueCallback;
import app.auth.ReportManager;
import app.auth.ServiceLocator;
import app.base.BaseActivity;
import app.base.DialogCancelListener;
import app.auth2.AuthenticationFlow;
import app.start.BitmapLoadCallback;
import app.start.CookieConsentClickListener;
import app.start.StartAnimationRunnable;
import app.start.StartAnimationUpdateListener;
import app.start.StartAnimatorListener;
import app.start.StartPresenter;
import app.start.StartView;
import app.ui2.ClickHandler;

import com.garrelia.prm.patient.model.Account;
import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.model.UIAction;
import com.garrelia.prm.patient.model.UserProfile;
import com.sainthilaire.prm.patient.R;

import java.util.List;

import startmodel.AccountViewModel;

public class StartActivity extends BaseActivity<StartView, StartView, StartPresenter> implements StartView, View.OnClickListener, View.OnLongClickListener {
    public ImageView clinicLogoView;
    public View createUserButton;
    public View loginButtonsLayout;
    public TextView welcomeMessageView;
    public TextView appVersionView;
    public TextView advertisingView;
    public View accountItemLayout;
    public TextView fullNameView;
    public ImageView genderImageView;
    public View rootLayout;
    public View disconnectButton;
    public AlertDialog removeAccountDialog;
    /**
     * True while the account row is in edit mode; set only by enterAccountEditMode, cleared by
     * exitAccountEditMode and by the disconnect click.
     */
    public boolean accountEditing = false;

    /**
     * Assigned 0 in the static block at the end of the class.
     */
    public static final int DEFAULT_STATE;

    @Override
    public final void refreshUi() {
        // Nothing on this screen waits on a request.
    }

    @Override
    public final void onCreate(Bundle getSettings) {
        super.onCreate(getSettings);
        setContentView(R.layout.activity_start);

        rootLayout = findViewById(R.id.layout_start_root);
        createUserButton = findViewById(R.id.layout_start_button_create_user);
        createUserButton.setOnClickListener(this);

        View btLoginWithCode = findViewById(R.id.button_start_use_id);
        btLoginWithCode.setOnClickListener(this);

        loginButtonsLayout = findViewById(R.id.layout_login_buttons);

        welcomeMessageView = (TextView) findViewById(R.id.text_start_welcome_message);
        appVersionView = (TextView) findViewById(R.id.text_start_app_version);
        clinicLogoView = (ImageView) findViewById(R.id.image_start_clinic_logo);
        advertisingView = (TextView) findViewById(R.id.text_start_advertising);

        accountItemLayout = findViewById(R.id.layout_account_item);
        accountItemLayout.setOnClickListener(this);
        accountItemLayout.setOnLongClickListener(this);

        fullNameView = (TextView) findViewById(R.id.textview_login_fullname);
        genderImageView = (ImageView) findViewById(R.id.imageview_account_gender);

        disconnectButton = findViewById(R.id.image_account_disconnect);
        disconnectButton.setOnClickListener(this);

        // Built once per onCreate; the message embeds AuthManager's base URL without its scheme as
        // read at that moment, so later URL changes show only after the activity is recreated.
        removeAccountDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setTitle(R.string.activitystart_dialog_remove_account_title)
                .setMessage(getString(R.string.activitystart_dialog_remove_account_message, AuthManager.requireInstance().getBaseUrlWithoutScheme()))
                .setPositiveButton(R.string.activitystart_dialog_remove_account_btn_positive, new ActionClickListener(9, this))
                .setNegativeButton(R.string.activitystart_dialog_remove_account_btn_negative, new DialogCancelListener(4))
                .setCancelable(true)
                .create();
    }


    @Override
    public final void onStart() {
        super.onStart();

        AccountViewModel account = null;
        // The version label is only shown when a name is set
        String versionName = null;
        if (!TextUtils.isEmpty(versionName)) {
            appVersionView.setVisibility(View.VISIBLE);
            appVersionView.setText(versionName);
            appVersionView.setTextColor(getResources().getColor(R.color.primary_color));
        } else {
            appVersionView.setVisibility(View.GONE);
        }

        // Only the first stored account is used; it is also kept on the presenter for the clinic
        // lookup below.
        List accounts = AppPreferences.getInstance().getAccounts(null);
        if (accounts != null && !accounts.isEmpty()) {
            Account storedAccount = presenter.account = (Account) accounts.get(0);
            account = new AccountViewModel(storedAccount);
        }

        // The account row needs both a stored account and a primary profile; with an account but
        // no profile the login branch runs instead.
        if (account != null && (UserProfile) ReportManager.getOrCreateSharedInstance().primary != null) {
            loginButtonsLayout.setVisibility(View.GONE);
            accountItemLayout.setVisibility(View.VISIBLE);
            ClinicRegister clinicRegister = presenter.account.getClinicRegister();
            // The loader gets two BitmapLoadCallback objects on the presenter, with indices 0 and
            // 1.
            presenter.clinicLoader.load(clinicRegister, new BitmapLoadCallback(presenter, 0), new BitmapLoadCallback(presenter, 1));
            bindAccount(account);
        } else {
            advertisingView.setVisibility(View.GONE);
            accountItemLayout.setVisibility(View.GONE);

            // The check keeps a later onStart, with the buttons already visible, from hiding them
            // and posting the runnable again; INVISIBLE keeps their layout space while the
            // runnable waits in the view's queue.
            if (loginButtonsLayout.getVisibility() != View.VISIBLE) {
                loginButtonsLayout.setVisibility(View.INVISIBLE);
                loginButtonsLayout.post(new StartAnimationRunnable(this, 1));
            }
        }

        // The create-user button is hidden on every start, whichever branch ran above.
        createUserButton.setVisibility(View.GONE);

        // Animate logo
        int resourceId = getResources().getIdentifier("start_logo", "drawable", getPackageName());
        // getIdentifier returns 0 when no "start_logo" drawable is packaged, so the else branch
        // fades out the current logo.
        if (resourceId > 0) {
            fadeInLogo(BitmapFactory.decodeResource(getResources(), resourceId));
        } else {
            fadeOutLogo();
        }

        // Animate background
        animateBackground();
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        // The consent flag defaults to false when absent, so a first click on a fresh install
        // opens the dialog instead of acting.
        if (((SharedPreferences) AppPreferences.getInstance().preferences).getBoolean("cookie_cnil", false)) {
            handleViewClick(viewId);
        } else {
            // The dialog cannot be dismissed without its button, and its listener receives the
            // clicked view id.
            new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                    .setTitle(R.string.popupcnilcookie_title)
                    .setMessage(R.string.popupcnilcookie_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.popupcnilcookie_ok, new CookieConsentClickListener(this, viewId))
                    .show();
        }
    }

    private void bindAccount(AccountViewModel accountViewModel) {
        fullNameView.setText(accountViewModel.fullName);
        // Gender 0 picks one image and any other value the other.
        if (accountViewModel.gender == 0) {
            genderImageView.setImageResource(2131165702);
        } else {
            genderImageView.setImageResource(2131165701);
        }
        genderImageView.setVisibility(View.VISIBLE);
    }

    public final void animateBackground() {
        // Runs only when the root background is a TransitionDrawable; the reverse transition and
        // the text colour animation from start_text_with_background to start_text_default both
        // take 750 ms, so they finish together.
        if (!(rootLayout.getBackground() instanceof TransitionDrawable)) {
            return;
        }
        TransitionDrawable transition = (TransitionDrawable) rootLayout.getBackground();
        transition.reverseTransition(750);
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                getResources().getColor(R.color.start_text_with_background),
                getResources().getColor(R.color.start_text_default));
        colorAnim.setDuration(750);
        colorAnim.addUpdateListener(new StartAnimationUpdateListener(this, 1));
        colorAnim.start();
    }

    public final void fadeOutLogo() {
        // An already-gone logo is left alone rather than faded again.
        if (clinicLogoView.getVisibility() == View.GONE) {
            return;
        }
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(clinicLogoView, "alpha", 1f, 0f);
        fadeOut.setDuration(750);
        fadeOut.addListener(new StartAnimatorListener(this, 1));
        fadeOut.start();
    }

    public final void fadeInLogo(Bitmap bitmap) {
        // The bitmap is set before the alpha animation, which runs from 0 to 1 over 750 ms.
        clinicLogoView.setImageBitmap(bitmap);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(clinicLogoView, "alpha", 0f, 1f);
        fadeIn.setDuration(750);
        fadeIn.addListener(new StartAnimatorListener(this, 0));
        fadeIn.start();
    }


    public final void handleViewClick(int viewId) {
        if (viewId == R.id.layout_start_button_create_user) {
            // Account creation triggers nothing here
        } else if (viewId == R.id.button_start_use_id) {
            // Sign-in with a code starts authentication with a null UIAction.
            AuthenticationFlow.launchAuthenticate(this, null, Boolean.TRUE);
        } else if (viewId == R.id.layout_account_item) {
            // In edit mode a tap on the account row only leaves edit mode.
            if (accountEditing) {
                exitAccountEditMode();
            } else {
                UserProfile userProfile = (UserProfile) ReportManager.getOrCreateSharedInstance().primary;
                // Without a primary profile the tap does nothing; otherwise its id goes into a
                // one-entry Bundle passed with the authentication request.
                if (userProfile != null) {
                    String userProfileId = userProfile.getUId();
                    Bundle bundle = new Bundle(1);
                    bundle.putString("userProfileId", userProfileId);
                    AuthenticationFlow.launchAuthenticate(this, new UIAction((byte) 1, bundle), Boolean.TRUE);
                }
            }
        } else if (viewId == R.id.image_account_disconnect) {
            // The token and cookie removal runs only when the user confirms in the dialog.
            accountEditing = false;
            // Edit mode ends by clearing the flag and the root click handler, without the collapse
            // animation of exitAccountEditMode.
            rootLayout.setOnClickListener(null);
            removeAccountDialog.show();
        }
    }

    public final void removeStoredTokens() {
        // Drop the stored tokens and cookies
        ServiceLocator tokenStore = ServiceLocator.getInstance(this);
        // platform holds the sign-in service configuration, jailbroken the token response.
        tokenStore.platform = null;
        // The three keys are removed from the "shared_pref" file.
        SharedPreferences.Editor editor = ((Context) tokenStore.buildVersion).getSharedPreferences("shared_pref", Context.MODE_PRIVATE).edit();
        editor.remove("key_token_response");
        editor.remove("key_refresh_token_response");
        editor.remove("access_token");
        // apply commits the removals in memory at once and writes the file in the background.
        editor.apply();
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookie removal is asynchronous and reports through the callback; flush then asks
        // CookieManager to persist its store.
        cookieManager.removeAllCookies(new BooleanValueCallback());
        cookieManager.flush();
        tokenStore.jailbroken = null;
    }

    @Override
    public final void onBackPressed() {
        // Back first leaves edit mode; the default back runs only outside it.
        if (accountEditing) {
            exitAccountEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        // Only the account row handles long presses; returning true consumes the press, so no
        // click follows it.
        if (view.getId() == R.id.layout_account_item) {
            if (accountEditing) {
                exitAccountEditMode();
            } else {
                enterAccountEditMode();
            }
            return true;
        }
        return false;
    }

    public final void exitAccountEditMode() {
        accountEditing = false;
        rootLayout.setOnClickListener(null);
        accountItemLayout.setSelected(false);
        // The disconnect button collapses from its current width to 0 over 250 ms, for example 96
        // px shrinking to 0, with StartAnimationUpdateListener 0 and StartAnimatorListener 3
        // attached.
        ValueAnimator buttonLayoutAnimator = ValueAnimator.ofInt(disconnectButton.getWidth(), 0);
        buttonLayoutAnimator.setDuration(250);
        buttonLayoutAnimator.addUpdateListener(new StartAnimationUpdateListener(this, 0));
        buttonLayoutAnimator.addListener(new StartAnimatorListener(this, 3));
        buttonLayoutAnimator.start();
    }

    private void enterAccountEditMode() {
        accountEditing = true;
        // While editing, a tap on the root goes to ClickHandler 11 with this activity.
        rootLayout.setOnClickListener(new ClickHandler(11, this));
        accountItemLayout.setSelected(true);
        // INVISIBLE keeps the button in the layout while the posted StartAnimationRunnable 0 waits
        // in the view's message queue.
        disconnectButton.setVisibility(View.INVISIBLE);
        disconnectButton.post(new StartAnimationRunnable(this, 0));
    }

    /**
     * The view must carry LinearLayout.LayoutParams, or the cast throws ClassCastException;
     * setLayoutParams reapplies the width and requests a new layout.
     */
    public static void setViewWidth(View view, int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    static {
        DEFAULT_STATE = 0;
    }
}
