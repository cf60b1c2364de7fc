/*
 * Collects the data of a new stay (surgery date, doctor, hospitalization reason and follow-up
 * reason) through a date picker and three list dialogs that taps on the fields open. onCreateView
 * builds the views, the picker and the dialog builders, then calls populateDialogs.
 * populateDialogs fills the lists and date limits only when doctors, dateLimits, followUpReasons
 * and hospitalizationReasons are all set. A pick from a list goes through DialogItemClickListener
 * back into the selected index fields and the matching text field. Each onResume asks the host
 * activity's presenter to reload both reason lists for the current clinic.
 */
package app.ui.createstay;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.model.Doctor;
import com.garrelia.prm.patient.model.HospitalizationReason;
import com.garrelia.prm.patient.model.MyStepsFollowUpReasons;
import com.garrelia.prm.patient.model.SelfRegistrationDateLimits;
import com.garrelia.prm.patient.screen.createstay.CreateStayActivity;
import com.sainthilaire.prm.patient.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import app.request.RequestFactory2;

import app.network3.ApiEndpoint;

import app.auth.ReportManager;

import app.start.NavigationState;

import app.legalnotice.LoginHost;

import app.util.DateUtils;

import createstay.ReasonLoadCallback;
import createstay.CreateStayPresenter;

/**
 * Fragment for gathering informations about a stay.
 */
@SuppressWarnings("FieldCanBeLocal")
public final class CreateStayDataFragment extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    /**
     * Host activity, set in onAttach; onResume also casts it to CreateStayActivity, so the host
     * must be one.
     */
    public CreateStayCallback callback;

    public NavigationState stayPresenter;

    public EditText surgeryDateField;

    public EditText hospitalizationReasonField;

    public EditText followUpReasonField;

    public EditText doctorField;

    public TextView clinicNameView;

    public TextView doctorValidationView;

    public TextView surgeryValidationView;

    public TextView hospitalizationValidationView;

    public TextView followUpValidationView;

    public DatePickerDialog datePickerDialog;

    /**
     * These are builders rather than dialogs: each show() call creates a fresh dialog with the
     * items last set by populateDialogs.
     */
    public AlertDialog.Builder doctorDialogBuilder, hospitalizationDialogBuilder, followUpDialogBuilder;

    public SelfRegistrationDateLimits dateLimits;

    public Doctor[] doctors;

    public MyStepsFollowUpReasons[] followUpReasons;

    public HospitalizationReason[] hospitalizationReasons;

    /**
     * Positions picked in the doctor, hospitalization and follow-up lists; they index the arrays
     * above, in the same order populateDialogs used to build the dialog items.
     */
    public int selectedDoctorIndex, selectedHospitalizationIndex, selectedFollowUpIndex;

    /**
     * If any of the four data fields is null, nothing changes. Otherwise it dereferences the
     * picker and builders without checks, so it must not run before onCreateView has created them.
     */
    public final void populateDialogs() {
        if (doctors != null && dateLimits != null && followUpReasons != null && hospitalizationReasons != null) {
            final CharSequence[] doctorNames = new CharSequence[doctors.length];
            for (int i = 0; i < doctors.length; i++)
                doctorNames[i] = doctors[i].getFullName();
            // Listener code 0 marks the doctor list; item i maps back to doctors[i], so the array
            // must stay unchanged until the pick is made.
            doctorDialogBuilder.setItems(doctorNames, new DialogItemClickListener(this, 0));

            // Reset the date limits before applying the new ones.
            datePickerDialog.getDatePicker().setMinDate(0);
            datePickerDialog.getDatePicker().setMaxDate(0);
            // Limits are taken as epoch milliseconds from the Date values in dateLimits, replacing
            // the six-month default set in onCreateView.
            datePickerDialog.getDatePicker().setMinDate(dateLimits.getMinDate().getTime());
            datePickerDialog.getDatePicker().setMaxDate(dateLimits.getMaxDate().getTime());

            final CharSequence[] hospitReasonNames = new CharSequence[hospitalizationReasons.length];
            for (int i = 0; i < hospitalizationReasons.length; i++)
                hospitReasonNames[i] = hospitalizationReasons[i].getName();
            // Codes 1 and 2 route picks to hospitalizationReasons and followUpReasons
            // respectively.
            hospitalizationDialogBuilder.setItems(hospitReasonNames, new DialogItemClickListener(this, 1));

            final CharSequence[] reasonTitles = new CharSequence[followUpReasons.length];
            for (int i = 0; i < followUpReasons.length; i++)
                reasonTitles[i] = followUpReasons[i].getName();
            followUpDialogBuilder.setItems(reasonTitles, new DialogItemClickListener(this, 2));
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CreateStayCallback)
            callback = (CreateStayCallback) context;
        else
            throw new RuntimeException(context.toString() + " must implement " + LoginHost.class.getSimpleName());
    }

    @Override
    public final void onClick(final View view) {
        final int id = view.getId();
        // Each field opens its picker and hides its validation message, so an error shown earlier
        // disappears as soon as the field is tapped.
        if (id == R.id.edittext_create_stay_surgery_date) {
            datePickerDialog.show();
            surgeryValidationView.setVisibility(View.GONE);
        } else if (id == R.id.edittext_create_stay_doctor) {
            doctorDialogBuilder.show();
            doctorValidationView.setVisibility(View.GONE);
        } else if (id == R.id.edittext_create_stay_hospitalization_reason) {
            hospitalizationDialogBuilder.show();
            hospitalizationValidationView.setVisibility(View.GONE);
        } else if (id == R.id.edittext_create_stay_followup_reason) {
            followUpDialogBuilder.show();
            followUpValidationView.setVisibility(View.GONE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_stay_data, container, false);

        clinicNameView = (TextView) rootView.findViewById(R.id.tv_create_stay_data_clinic_name);

        surgeryDateField = (EditText) rootView.findViewById(R.id.edittext_create_stay_surgery_date);
        surgeryDateField.setOnClickListener(this);

        hospitalizationReasonField = (EditText) rootView.findViewById(R.id.edittext_create_stay_hospitalization_reason);
        followUpReasonField = (EditText) rootView.findViewById(R.id.edittext_create_stay_followup_reason);

        // These calls throw NullPointerException when stayPresenter is null, so it must be
        // assigned before the view is created.
        stayPresenter.getClass();
        stayPresenter.getClass();

        doctorField = (EditText) rootView.findViewById(R.id.edittext_create_stay_doctor);
        doctorField.setOnClickListener(this);

        hospitalizationReasonField.setOnClickListener(this);
        followUpReasonField.setOnClickListener(this);

        doctorValidationView = (TextView) rootView.findViewById(R.id.tv_create_stay_doctor_validation);

        surgeryValidationView = (TextView) rootView.findViewById(R.id.tv_create_stay_surgery_validation);

        hospitalizationValidationView = (TextView) rootView.findViewById(R.id.tv_create_stay_hospitalization_reason_validation);

        followUpValidationView = (TextView) rootView.findViewById(R.id.tv_create_stay_followup_reason_validation);

        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR), curMonth = calendar.get(Calendar.MONTH), curDay = calendar.get(Calendar.DATE);
        // The initial selection is passed as today's day plus one; the month is zero-based, as
        // Calendar returns it.
        datePickerDialog = new DatePickerDialog(getContext(), R.style.AppTheme_Dialog, this, curYear, curMonth, curDay + 1);
        // The default lower bound is the current instant, read before the calendar is moved below.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        // Calendar is lenient by default, so the month overflows into the next year: October
        // (index 9) plus 6 gives 15, normalized to April of the following year.
        calendar.set(Calendar.MONTH, curMonth + 6);
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

        datePickerDialog.getDatePicker().setSelected(true);

        // Being not cancelable, the dialogs ignore back presses and outside touches, so only the
        // Cancel button, whose null listener just dismisses, or an item pick closes them.
        doctorDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog).setTitle(R.string.dialogcreatestaydata_select_doctor_title)
                .setCancelable(false).setNegativeButton(R.string.common_cancel_button, null);
        hospitalizationDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog).setTitle(R.string.fragmentcreatestay_hospitalization_reason_list_default)
                .setCancelable(false).setNegativeButton(R.string.common_cancel_button, null);
        followUpDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog).setTitle(R.string.fragmentcreatestay_followup_reason_list_default)
                .setCancelable(false).setNegativeButton(R.string.common_cancel_button, null);
        // Applies any data already held, replacing the default date limits; the builders must
        // exist first, which is why this call comes last.
        populateDialogs();
        return rootView;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The month stays zero-based as the picker gives it, and the resulting time is midnight in
        // the default time zone.
        GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        DateUtils dateUtils = DateUtils.getInstance();
        String dateStr = DateUtils.format(calendar.getTime(), (DateFormat) dateUtils.dateFormat);
        surgeryDateField.setText(dateStr);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The presenter is read through the host, which must be a CreateStayActivity; both
        // requests are rebuilt and sent again on every resume.
        CreateStayPresenter presenter = (CreateStayPresenter) ((CreateStayActivity) callback).presenter;
        presenter.getClass();
        presenter.followUpRequest = RequestFactory2.create(
                ApiEndpoint.GET_FOLLOWUP_REASON, new ReasonLoadCallback(presenter, this, 1), presenter);
        // The clinic id comes from the shared ReportManager instance's quinary value, which must
        // be a ClinicRegister, and is appended to the request URL.
        presenter.followUpRequest.addUrlProperty(((ClinicRegister) ReportManager.getOrCreateSharedInstance().quinary).getInternClinicId());
        presenter.followUpRequest.execute();
        CreateStayPresenter second = (CreateStayPresenter) ((CreateStayActivity) callback).presenter;
        second.getClass();
        second.hospitalizationRequest = RequestFactory2.create(
                ApiEndpoint.GET_HOSPITALIZATION_REASON, new ReasonLoadCallback(second, this, 0), second);
        second.hospitalizationRequest.addUrlProperty(((ClinicRegister) ReportManager.getOrCreateSharedInstance().quinary).getInternClinicId());
        second.hospitalizationRequest.execute();
    }
}
