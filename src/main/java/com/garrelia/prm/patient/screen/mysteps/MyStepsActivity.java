/*
 * Hosts the steps screen: it starts on a StepsListFragment, opens a StepItemFragment for one
 * appointment, and fills that fragment's form from a step response. showAppointment puts the item
 * fragment on the back stack, and back presses go through navigateBack, which pops it before the
 * activity itself closes. showProgress and showStepItems look the item fragment up by its
 * class-name tag, so showAppointment must have run and its transaction must be committed first, or
 * the lookup gives null and they throw. showStepItems rebuilds the form from scratch: it inflates
 * one row per field param, binds a FormField with a StepValueApplier, and records the field in
 * fragment.fieldViews under its field code. It then refreshes the buttons, turns on validation
 * mode when a VALIDATION_BEFORE field was added, and hides the loader.
 */
package com.garrelia.prm.patient.screen.mysteps;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.DrawerActivity;
import app.filter.CheckChangeListener;
import app.filter.DatePickerField;
import app.filter.FormField;
import app.filter.IntegerWatcher;
import app.filter.ListField;
import app.filter.QuantityField;
import app.filter.ValidationField;
import app.mysteps.MyStepsView;
import stepsui.ChecklistListHost;
import app.mysteps2.StepItemFragment;
import stepsui.StepItemHost;
import app.mysteps2.StepValueApplier;
import app.mysteps2.StepsListFragment;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.garrelia.prm.patient.manager.network.model.MyStepItemResponse;
import com.garrelia.prm.patient.model.MyStepsAppointement;
import com.garrelia.prm.patient.model.MyStepsAppointmentFieldParams;
import com.sainthilaire.prm.patient.R;

import holder.FormPresenter;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyStepsActivity extends DrawerActivity implements MyStepsView, ChecklistListHost,
        StepItemHost {

    /**
     * This is the fragment container; it is hidden while each transaction is set up and made
     * visible again once commit has been called.
     */
    public View contentView;

    // INFO : ACTIVITY LIFECYCLE

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.mysteps_title);
        contentView = findViewById(R.id.layout_fragment);
        // A step form restored after a recreation has lost its step: it goes, and the list shows.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // A new list fragment replaces whatever is in the container on every creation, including
        // after a recreation.
        final StepsListFragment fragment = new StepsListFragment();
        contentView.setVisibility(View.GONE);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
        // The class name is used as the tag so the fragment can be found later in the same way as
        // the item fragment.
        transaction.replace(R.id.layout_fragment, fragment, StepsListFragment.class.getName());
        transaction.commit();
        contentView.setVisibility(View.VISIBLE);
    }

    // INFO : GETTERS & SETTERS

    @Override
    public final int getContentLayout() {
        return R.layout.activity_mysteps;
    }

    @Override
    public final int getSelectedMenuId() {
        return R.id.nav_screen_mysteps;
    }

    // INFO : CALLBACKS

    @Override
    public final void refreshUi() {
    }

    @Override
    public final void onBackPressed() {
        // Back is sent to navigateBack so an open step form is popped back to the list instead of
        // closing the screen.
        navigateBack();
    }

    // INFO : FUNCTIONS

    public final void showAppointment(final MyStepsAppointement appointement) {
        contentView.setVisibility(View.GONE);
        // The appointment is given through the constructor, not through a Bundle argument.
        final StepItemFragment fragment = new StepItemFragment(appointement);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.layout_fragment, fragment, StepItemFragment.class.getName());
        // Adding to the back stack is what lets navigateBack pop back to the list; without it,
        // back would close the activity.
        transaction.addToBackStack(null); // nécessaire pour le back
        transaction.commit();
        contentView.setVisibility(View.VISIBLE);
    }

    public final void showProgress() {
        final var fragment = (StepItemFragment) getSupportFragmentManager()
                .findFragmentByTag(StepItemFragment.class.getName());
        // Throws a NullPointerException if no StepItemFragment is attached under its class-name
        // tag.
        fragment.loadingView.setVisibility(View.VISIBLE);
    }

    public final void showStepItems(final MyStepItemResponse response) {
        final var fragment = (StepItemFragment) getSupportFragmentManager()
                .findFragmentByTag(StepItemFragment.class.getName());
        // The response is stored on the fragment and the field map and layout are cleared first,
        // so calling this again rebuilds the form instead of adding duplicate rows.
        fragment.stepResponse = response;
        fragment.fieldViews = new HashMap<>();
        fragment.formLayout.removeAllViews();

        // Reset to false and set to true only if a validation param is required
        boolean displayBottomButtons = false;

        // The list returned by getAppointmentFieldParams is cast without a type check; the params
        // are processed in list order, which becomes the order of the rows.
        for (final MyStepsAppointmentFieldParams param
                : (List<MyStepsAppointmentFieldParams>) response.getAppointmentFieldParams()) {
            // These are reset on each pass; a field left null marks the param as skipped, and no
            // view is added for it.
            View fieldView = null;
            FormField field = null;
            final StepValueApplier updater;
            final ListField listField;
            final QuantityField quantityField;
            // Each field code chooses its layout, its getter on the appointment and the number
            // passed to StepValueApplier; codes that no case matches fall through to default.
            switch (param.getFieldCode()) {
                case PROGRAMMATION_BLOC:
                    // The programming block is built only when the appointment uid equals this
                    // fixed string; otherwise continue skips the param completely, including the
                    // map entry.
                    if (!"00000000-0000-0000-0000-000000000000"
                            .equals(fragment.stepResponse.getAppointment().getUid()))
                        continue;
                    fieldView = fragment.getLayoutInflater()
                            .inflate(R.layout.fragment_mysteps_item_programmation,
                                    fragment.formLayout, false);
                    updater = new StepValueApplier(fragment, 3);
                    // QuantityField gets no presenter; its minutes slot holds the appointment
                    // count and its hours slot holds the spacing in days, as the next lines set.
                    quantityField = new QuantityField(param, fieldView, null);
                    quantityField.checked = false;
                    quantityField.minutes = fragment.stepResponse.getAppointmentCount();
                    // The text watchers below are attached before setText, so each watcher already
                    // runs once with the initial value: the delay box shows hours, the count box
                    // shows minutes.
                    quantityField.hours = fragment.stepResponse.getAppointmentSpacingDays();
                    ((MaterialCheckBox) fieldView.findViewById(R.id.act_mysteps_pgm_checkbox))
                            .setOnCheckedChangeListener(
                                    new CheckChangeListener(quantityField, updater));
                    ((TextInputEditText) fieldView.findViewById(R.id.act_mysteps_pgm_delay))
                            .addTextChangedListener(
                                    new IntegerWatcher(quantityField, updater, 0));
                    ((TextInputEditText) fieldView.findViewById(R.id.act_mysteps_pgm_delay))
                            .setText(String.valueOf(quantityField.hours));
                    ((TextInputEditText) fieldView.findViewById(R.id.act_mysteps_pgm_nb))
                            .addTextChangedListener(
                                    new IntegerWatcher(quantityField, updater, 1));
                    ((TextInputEditText) fieldView.findViewById(R.id.act_mysteps_pgm_nb)).setText(
                            String.valueOf(quantityField.minutes));
                    field = quantityField;
                    break;

                case VALIDATION_BEFORE:
                    // Gated on the same fixed uid check as the programming block, so bottom
                    // buttons can be switched on only when this case passes.
                    if (!"00000000-0000-0000-0000-000000000000"
                            .equals(fragment.stepResponse.getAppointment().getUid()))
                        continue;
                    fieldView = fragment.getLayoutInflater()
                            .inflate(R.layout.fragment_mysteps_item_validationbefore,
                                    fragment.formLayout, false);
                    // The validation field gets its own FormPresenter bound to the fragment and no
                    // StepValueApplier.
                    final var validationPresenter = new FormPresenter(11, fragment);
                    final ValidationField validationField = new ValidationField(param, fieldView,
                            validationPresenter);
                    field = validationField;
                    // Only this case sets the flag, so validation mode is turned on only when a
                    // VALIDATION_BEFORE param was built.
                    displayBottomButtons = true;
                    break;

                // DATE and HOUR both read getAppointmentDate and use applier number 4; they differ
                // only in layout, title and the last constructor argument (0 here, 1 for HOUR).
                case DATE:
                    fieldView = fragment.getLayoutInflater()
                            .inflate(R.layout.fragment_mysteps_item_date, fragment.formLayout,
                                    false);
                    final String dateTitle = fragment.getString(R.string.mysteps_step_item_date);
                    // The picker is given the activity's fragment manager, taken through the
                    // fragment, not the fragment's own child manager.
                    final FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
                    final Date dateValue = fragment.stepResponse.getAppointment()
                            .getAppointmentDate();
                    updater = new StepValueApplier(fragment, 4);
                    field = new DatePickerField(param, fieldView, dateTitle, fm, dateValue, updater,
                            0);
                    break;

                case HOUR:
                    fieldView = fragment.getLayoutInflater()
                            .inflate(R.layout.fragment_mysteps_item_hour, fragment.formLayout,
                                    false);
                    final String hourTitle = fragment.getString(R.string.mysteps_step_item_hour);
                    final FragmentManager fm2 = fragment.getActivity().getSupportFragmentManager();
                    final Date hourValue = fragment.stepResponse.getAppointment()
                            .getAppointmentDate();
                    updater = new StepValueApplier(fragment, 4);
                    field = new DatePickerField(param, fieldView, hourTitle, fm2, hourValue, updater,
                            1);
                    break;

                // Place and comment rows use the five-argument DatePickerField constructor, which
                // takes plain text and no fragment manager.
                case APPOINTEMENT_PLACE:
                    fieldView = fragment.getLayoutInflater()
                            .inflate(R.layout.fragment_mysteps_item_text, fragment.formLayout,
                                    false);
                    final String placeTitle = fragment
                            .getString(R.string.mysteps_step_item_appointmentplace);
                    final String placeValue = fragment.stepResponse.getAppointment()
                            .getAppointmentPlace();
                    updater = new StepValueApplier(fragment, 1);
                    field = new DatePickerField(param, fieldView, placeTitle, placeValue, updater);
                    break;

                case COMMENTAIRE:
                    fieldView = fragment.getLayoutInflater()
                            .inflate(R.layout.fragment_mysteps_item_text, fragment.formLayout,
                                    false);
                    final String commentTitle = fragment
                            .getString(R.string.mysteps_step_item_comment);
                    final String commentValue = fragment.stepResponse.getAppointment()
                            .getComments();
                    updater = new StepValueApplier(fragment, 8);
                    field = new DatePickerField(param, fieldView, commentTitle, commentValue,
                            updater);
                    break;

                // The four list cases below follow one pattern: options come from the response and
                // the current value comes from the appointment.
                case APPOINTMENT_REASONS:
                    fieldView = fragment.getLayoutInflater()
                            .inflate(R.layout.fragment_mysteps_item_list, fragment.formLayout,
                                    false);
                    final String appTitle = fragment
                            .getString(R.string.mysteps_step_item_appointmentReasons);
                    final List appOptions = response.getAppointmentReasons();
                    // The reason uid is already a String; the other list cases convert their ids
                    // with String.valueOf, e.g. 12 becomes "12".
                    final String appValue = fragment.stepResponse.getAppointment()
                            .getAppointmentReasonUId();
                    updater = new StepValueApplier(fragment, 0);
                    listField = new ListField(param, fieldView, appTitle, appOptions, false,
                            appValue, updater);
                    field = listField;
                    break;

                case DOCTOR:
                    fieldView = fragment.getLayoutInflater()
                            .inflate(R.layout.fragment_mysteps_item_list, fragment.formLayout,
                                    false);
                    final String docTitle = fragment.getString(R.string.mysteps_step_item_doctor);
                    final List docOptions = response.getDoctors();
                    final String docValue = String
                            .valueOf(fragment.stepResponse.getAppointment().getDoctorId());
                    updater = new StepValueApplier(fragment, 2);
                    // DOCTOR is the only list case that passes true as the fifth argument to
                    // ListField.
                    listField = new ListField(param, fieldView, docTitle, docOptions, true,
                            docValue, updater);
                    field = listField;
                    break;

                case FOLLOWUP_REASONS:
                    fieldView = fragment.getLayoutInflater()
                            .inflate(R.layout.fragment_mysteps_item_list, fragment.formLayout,
                                    false);
                    final String followupTitle = fragment
                            .getString(R.string.mysteps_step_item_followupReasons);
                    final List followupOptions = response.getFollowUpReasons();
                    final String followupValue = String
                            .valueOf(fragment.stepResponse.getAppointment()
                                    .getFollowUpReasonId());
                    updater = new StepValueApplier(fragment, 6);
                    listField = new ListField(param, fieldView, followupTitle, followupOptions,
                            false, followupValue, updater);
                    field = listField;
                    break;

                case HOSPITALIZATION_REASONS:
                    fieldView = fragment.getLayoutInflater()
                            .inflate(R.layout.fragment_mysteps_item_list, fragment.formLayout,
                                    false);
                    final String hospitTitle = fragment
                            .getString(R.string.mysteps_step_item_hospitalizationReasons);
                    final List hospitOptions = response.getHospitalizationReasons();
                    final String hospitValue = String
                            .valueOf(fragment.stepResponse.getAppointment()
                                    .getHospitalizationReasonId());
                    updater = new StepValueApplier(fragment, 5);
                    listField = new ListField(param, fieldView, hospitTitle, hospitOptions, false,
                            hospitValue, updater);
                    field = listField;
                    break;

                case MEDICATION_PROTOCOLS:
                    fieldView = fragment.getLayoutInflater()
                            .inflate(R.layout.fragment_mysteps_item_list, fragment.formLayout,
                                    false);
                    final String medicTitle = fragment
                            .getString(R.string.mysteps_step_item_medicationProtocols);
                    final List medicOptions = response.getMedicationProtocols();
                    final String medicValue = String
                            .valueOf(fragment.stepResponse.getAppointment()
                                    .getMedicationProtocolId());
                    updater = new StepValueApplier(fragment, 7);
                    listField = new ListField(param, fieldView, medicTitle, medicOptions, false,
                            medicValue, updater);
                    field = listField;
                    break;

                default:
                    // An unknown code is only logged; field stays null, so the param adds nothing
                    // to the form.
                    Log.e("...", "ERROR : unknown field code " + param.getFieldCode());
            }
            // If two params share a field code, the map keeps only the later field, but both views
            // are still added to the layout.
            if (field != null) {
                fragment.fieldViews.put(param.getFieldCode(), field);
                fragment.formLayout.addView(fieldView);
            }
        }
        // Buttons are refreshed before validation mode is switched on. alterQuestionAuthVisibility is never
        // called with false here, so that mode is not switched off.
        fragment.refreshButtons();
        // The flag only ever turns validation mode on here; a rebuild without a validation field
        // leaves its earlier state as it was.
        if (displayBottomButtons) {
            fragment.alterQuestionAuthVisibility(true);
        }
        // The loader is hidden only after every row is built and the buttons are refreshed.
        fragment.loadingView.setVisibility(View.GONE);
    }

    // INFO : UTILITIES

    public final void navigateBack() {
        final FragmentManager manager = getSupportFragmentManager();
        // A count above zero means a step form is open; popping it returns to the list.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            // With nothing on the back stack, the default back handling of the parent activity
            // runs.
            super.onBackPressed();
        }
    }

}
