/*
 * Shows the patient's stay course screen inside the drawer layout. onCreate binds the text,
 * QR-code and follow-ups views and builds a loading dialog that the back key cannot close; onStart
 * shows that dialog and starts a GET_ACCOUNT_DATA request through the CoursePresenter; refreshUi
 * closes the dialog. A tap on the nurse phone goes to the presenter's callNurse, with an alert if
 * the number is rejected. A tap on the QR code opens ImageDialogActivity for the presenter's
 * current stay, and showQrCode either shows a bitmap or hides the whole QR block.
 */
package com.garrelia.prm.patient.screen.course;

import app.ui2.ClickHandler;
import app.action.ActionClickListener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import course.AccountDataCallback;
import course.CourseView;

import com.garrelia.prm.patient.common.exception.InvalidPhoneNumberException;
import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.model.PatientStayLight;
import com.garrelia.prm.patient.screen.imageviewer.ImageDialogActivity;
import com.sainthilaire.prm.patient.R;

import app.base.BaseActivity;
import app.base.DrawerActivity;
import app.course.CoursePresenter;

import analytics.Analytics;
import app.request.RequestFactory2;

import app.auth.ReportManager;

import app.network3.ApiEndpoint;

public class CourseActivity extends DrawerActivity implements CourseView, View.OnClickListener {

    public TextView followupReasonValue;
    public TextView stepDescription;
    public TextView clinicValue;
    public TextView entryReasonValue;
    public TextView doctorValue;
    public TextView nursePhoneValue;
    public TextView interventionDateValue;
    public TextView exitDateValue;
    public ImageView qrCodeImage;
    public ProgressBar qrCodeLoader;
    public TextView companionCode;
    public View qrCodeLayout;
    public ProgressDialog loadingDialog;
    /**
     * Number handed to the presenter's callNurse when the nurse phone view is tapped; as a field
     * it is null until something assigns it.
     */
    public String phoneNumber;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final int getContentLayout() {
        return R.layout.activity_course;
    }

    @Override
    public final int getSelectedMenuId() {
        return R.id.nav_screen_course;
    }

    @Override
    public final void onClick(View v) {
        // Only the QR image and the nurse phone view register this listener (in onCreate), so any
        // other id falls through and does nothing.
        int viewId = v.getId();
        if (viewId == R.id.course_nurse_phone_value) {
            try {
                ((CoursePresenter) presenter).callNurse(this.phoneNumber);
            } catch (InvalidPhoneNumberException e) {
                // The exception is logged before the alert opens; the OK button has a null
                // listener, so tapping it only dismisses the dialog.
                Analytics.logException(e);
                (new AlertDialog.Builder(this, R.style.AppTheme_Dialog))
                        .setMessage(R.string.common_dialog_invalid_phone_number_message)
                        .setPositiveButton("OK", null)
                        .setCancelable(true)
                        .show();
            }
        } else if (viewId == R.id.course_patientstay_qr_code_image) {
            CoursePresenter coursePresenter = (CoursePresenter) this.presenter;
            // The presenter's view is cast back to an Activity to launch the intent, so this
            // branch needs that view to be a BaseActivity, or the cast throws.
            Activity activity = (BaseActivity) (CourseView) coursePresenter.view;
            String patientStayId = coursePresenter.patientStay.getUId();
            Intent intent = new Intent(activity, ImageDialogActivity.class);
            // The receiving screen gets the stay id under this extra key, together with this
            // action string.
            intent.setAction("ACTION_QRCODE_IMAGE");
            intent.putExtra("EXTRA_PATIENTSTAY_ID", patientStayId);
            activity.startActivity(intent);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This class never calls setContentView, so every findViewById below depends on
        // super.onCreate having already put the content layout in place.
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.activitycourse_title));
        stepDescription = (TextView) findViewById(R.id.course_step_desc);
        clinicValue = (TextView) findViewById(R.id.course_clinic_value);
        entryReasonValue = (TextView) findViewById(R.id.course_entry_reason_value);
        followupReasonValue = (TextView) findViewById(R.id.course_followup_reason_value);
        doctorValue = (TextView) findViewById(R.id.course_doctor_value);
        nursePhoneValue = (TextView) findViewById(R.id.course_nurse_phone_value);
        interventionDateValue = (TextView) findViewById(R.id.course_intervention_date_value);
        exitDateValue = (TextView) findViewById(R.id.course_exit_date_value);

        qrCodeImage = (ImageView) findViewById(R.id.course_patientstay_qr_code_image);
        qrCodeImage.setOnClickListener(this);
        qrCodeLoader = (ProgressBar) findViewById(R.id.course_patientstay_qr_code_loader);
        companionCode = (TextView) findViewById(R.id.course_patientstay_companion_code);
        qrCodeLayout = findViewById(R.id.course_patientstay_qr_code_layout);

        Button displayFollowupsButton = (Button) findViewById(R.id.button_course_display_followups);

        PatientStayLight[] patientStays = (PatientStayLight[]) ReportManager.getInstance().patientStays;
        boolean clinicAllowsSelfRegistration = ((ClinicRegister) ReportManager.getOrCreateSharedInstance().quinary).isAllowSelfRegistration();

        // The follow-ups button is only useful with self registration or several stays
        if (!clinicAllowsSelfRegistration && patientStays.length < 2) {
            // A clinic without self registration and with one stay hides the button; the same
            // clinic with two stays shows it, wired to ClickHandler(1, this).
            displayFollowupsButton.setVisibility(View.GONE);
        } else {
            displayFollowupsButton.setOnClickListener(new ClickHandler(1, this));
            displayFollowupsButton.setVisibility(View.VISIBLE);
        }

        // setCancelable(false) stops the back key from closing the dialog, so it ends only through
        // its cancel button (ActionClickListener(3, this)) or refreshUi.
        loadingDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setMessage(getString(R.string.activitycourse_waiting_message));
        loadingDialog.setCancelable(false);
        loadingDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.common_cancel_button), new ActionClickListener(3, this));

        nursePhoneValue.setOnClickListener(this);
        findViewById(R.id.course_clinic_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.course_intervention_date_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.course_exit_date_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to this screen shows the dialog again and replaces
        // presenter.request with a new request.
        loadingDialog.show();
        CoursePresenter coursePresenter = (CoursePresenter) this.presenter;
        coursePresenter.request = RequestFactory2.create(ApiEndpoint.GET_ACCOUNT_DATA,
                new AccountDataCallback(coursePresenter, 0), coursePresenter);
        coursePresenter.request.execute();
    }

    public final void showQrCode(Bitmap qrCodeBitmap) {
        // A null bitmap hides the whole QR layout, loader included; a real bitmap hides only the
        // loader and leaves the layout's visibility as it is.
        if (qrCodeBitmap == null) {
            qrCodeLayout.setVisibility(View.GONE);
        } else {
            qrCodeImage.setImageBitmap(qrCodeBitmap);
            qrCodeLoader.setVisibility(View.GONE);
        }
    }

    @Override
    public final void refreshUi() {
        // The null check covers a call that arrives before onCreate has built the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
