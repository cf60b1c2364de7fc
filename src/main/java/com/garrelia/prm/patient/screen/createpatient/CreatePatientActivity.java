/*
 * Hosts the form for creating a patient. onCreate sets up the toolbar with an up arrow, finds or
 * creates the CreatePatientDataFragment, builds a saving dialog that the back key cannot close,
 * and sends Save taps to ClickHandler(2, this). onStart puts the fragment into layout_fragment,
 * refreshUi closes the saving dialog, and hideKeyboard closes the soft keyboard for whichever view
 * has focus.
 */
package com.garrelia.prm.patient.screen.createpatient;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;

import com.sainthilaire.prm.patient.R;

import patient.form.CreatePatientView;
import patient.form.CreatePatientDataFragment;

import app.base.BaseActivity;

import app.ui2.ClickHandler;
import app.action.ActionClickListener;

public class CreatePatientActivity extends BaseActivity implements CreatePatientView {
    public CreatePatientDataFragment patientFragment;
    public ProgressDialog loadingDialog;
    public static final int DEFAULT_VALUE = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_patient);
        // The result starts as canceled, so the caller sees a cancellation unless another result
        // is set before the activity finishes.
        setResult(RESULT_CANCELED);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_login);
        toolbar.setTitle(R.string.activitycreateuser_screen_title);
        toolbar.setNavigationIcon(2131165671);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // After a recreation the fragment manager may already hold the fragment; a new one is made
        // only when none is found.
        patientFragment = (CreatePatientDataFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
        if (patientFragment == null) {
            patientFragment = new CreatePatientDataFragment();
        }

        loadingDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setMessage(getString(R.string.dialogcreatepatient_saving));
        loadingDialog.setCancelable(false);
        // This button shows the cancel label and runs ActionClickListener(4, this); the dialog
        // cannot be closed by the back key.
        loadingDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.common_cancel_button), new ActionClickListener(4, this));

        findViewById(R.id.button_create_patient_button_save).setOnClickListener(new ClickHandler(2, this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After finish() the item still goes to super, and its return value is passed on.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // replace, not add, so each onStart leaves exactly one form fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, patientFragment).commit();
    }

    public final void hideKeyboard() {
        View view = this.getCurrentFocus();
        // With no focused view there is no window token to use, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public final void refreshUi() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
