/*
 * Robolectric tests drive the follow-up steps screen against the stub server. The helpers sign in
 * and open the screen until STEP-01 is listed, and find the list and form fragments by their
 * class-name tags. They also read the uids held by the list adapter, open the first row for
 * editing, and pick an autocomplete entry the way a tap would. The tests cover creating a
 * consultation, the repeat count field, a rotation with a picker open, saving an edited comment, a
 * confirmed cancel, a tab switch during loading, and paging together with the read-only history.
 * Many waits join a recorded stub request with the list contents, because the list changes only
 * after each answer.
 */
package com.garrelia.prm.patient.screen.mysteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import app.filter.ListField;
import app.filter.ListItem;
import app.mysteps2.StepItemFragment;
import app.mysteps2.StepsListFragment;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.garrelia.prm.patient.model.MyStepsAppointement;
import com.garrelia.prm.patient.model.MyStepsAppointementType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

/**
 * My steps lists the stay's coming steps page by page and its past ones; a new step gets
 * its type, then the fields the server asks for, and is listed once sent; an edited step is
 * saved; a cancelled one leaves the coming steps for the history.
 */
@RunWith(RobolectricTestRunner.class)
public class MyStepsActivityTest extends JobTest {

    private static MyStepsActivity open() throws Exception {
        // This reuses screen() and drops the controller for tests that do not recreate the
        // activity.
        return screen().get();
    }

    /** The screen as the drawer opens it, once the coming steps are in, with its controller. */
    private static ActivityController<MyStepsActivity> screen() throws Exception {
        SignedInSession.signIn();
        // setup() takes the activity through create, start and resume, so the list fragment can
        // begin loading at once.
        ActivityController<MyStepsActivity> screen = Robolectric.buildActivity(MyStepsActivity.class).setup();
        Jobs.waitFor(() -> uids(screen.get()).contains("STEP-01"));
        return screen;
    }

    private static StepsListFragment list(MyStepsActivity activity) {
        return (StepsListFragment) activity.getSupportFragmentManager().findFragmentByTag(StepsListFragment.class.getName());
    }

    private static StepItemFragment form(MyStepsActivity activity) {
        return (StepItemFragment) activity.getSupportFragmentManager().findFragmentByTag(StepItemFragment.class.getName());
    }

    /** The uids of the steps the list shows, in order. */
    private static List<String> uids(MyStepsActivity activity) {
        List<String> uids = new ArrayList<>();
        StepsListFragment list = list(activity);
        // The list is read only while its fragment is resumed and has an adapter; otherwise the
        // empty result keeps wait conditions false instead of failing on null, for example during
        // recreate.
        if (list != null && list.isResumed() && list.adapter != null) {
            for (Object item : list.adapter.items) {
                // The adapter can hold entries that are not steps, and those are skipped.
                if (item instanceof MyStepsAppointement) {
                    uids.add(((MyStepsAppointement) item).getUid());
                }
            }
        }
        return uids;
    }

    private static MyStepsAppointement listed(MyStepsActivity activity, String uid) {
        for (Object item : list(activity).adapter.items) {
            if (item instanceof MyStepsAppointement && uid.equals(((MyStepsAppointement) item).getUid())) {
                return (MyStepsAppointement) item;
            }
        }
        // The result is null when no step with that uid is listed.
        return null;
    }

    /** Opens the list's first step for editing and waits for its fields. */
    private static StepItemFragment openFirst(MyStepsActivity activity) throws Exception {
        StepsListFragment list = list(activity);
        // The holder for position 0 exists only once the RecyclerView has laid out that row.
        Jobs.waitFor(() -> list.recyclerView.findViewHolderForAdapterPosition(0) != null);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The form counts as ready once it has its stepResponse and its loading view is GONE.
        Jobs.waitFor(() -> form(activity) != null && form(activity).stepResponse != null
                && form(activity).loadingView.getVisibility() == View.GONE);
        return form(activity);
    }

    private static void pick(AutoCompleteTextView field, String label) {
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            // Entries are ListItem values matched by label. Because setText alone does not select
            // an entry (the typed doctor below is refused), the item click listener is called with
            // the found index as both position and id, as a tap would do.
            if (label.equals(((ListItem) field.getAdapter().getItem(i)).getLabel())) {
                field.setText(label);
                field.getOnItemClickListener().onItemClick(null, field, i, i);
                return;
            }
        }
        // If no entry has the label, the test fails with that label rather than going on without a
        // selection.
        throw new AssertionError("No " + label);
    }

    /** Opens the new step form from the list's "+" and picks the follow-up consultation type. */
    private static StepItemFragment newConsultation(MyStepsActivity activity) throws Exception {
        list(activity).addButton.performClick();
        // Idling runs the fragment change the add button starts, so form() finds the new form.
        shadowOf(Looper.getMainLooper()).idle();
        // The type list is ready once its adapter is set and loading has ended.
        Jobs.waitFor(() -> form(activity).appointmentTypeInput.getAdapter() != null
                && form(activity).loadingView.getVisibility() == View.GONE);
        StepItemFragment form = form(activity);
        pick(form.appointmentTypeInput, "Consultation de suivi");
        // Picking the type loads that type's fields, and the form is ready again once stepResponse
        // is set and loading has ended.
        Jobs.waitFor(() -> form.stepResponse != null && form.loadingView.getVisibility() == View.GONE);
        return form;
    }

    @Test
    public void createsAStepFromTheFieldsOfItsTypeAndListsIt() throws Exception {
        MyStepsActivity activity = open();
        assertEquals(View.VISIBLE, list(activity).addButton.getVisibility());
        StepItemFragment form = newConsultation(activity);
        // The fields the server asks for this type: date, hour, doctor, place, comment.
        assertEquals(5, form.fieldViews.size());

        // The date and hour pickers.
        LocalDate day = LocalDate.now().plusDays(3);
        // The day is three days ahead, which is why the new step is expected to sort second in the
        // list further down.
        form.fieldViews.get(MyStepsAppointementType.DATE).view.findViewById(R.id.act_mysteps_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, hence getMonthValue() - 1.
        datePicker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.fieldViews.get(MyStepsAppointementType.HOUR).view.findViewById(R.id.act_mysteps_hour).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time 15:45 is read back both as the shown text and inside the sent appointmentDate.
        timePicker.updateTime(15, 45);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("15:45", ((TextView) form.fieldViews.get(MyStepsAppointementType.HOUR).view
                .findViewById(R.id.act_mysteps_hour)).getText().toString());
        ((TextView) form.fieldViews.get(MyStepsAppointementType.APPOINTEMENT_PLACE).view.findViewById(R.id.act_mysteps_text))
                .setText("Cabinet du Dr Bernard");

        // A doctor typed but not picked from the list is refused, and nothing is sent.
        ListField doctor = (ListField) form.fieldViews.get(MyStepsAppointementType.DOCTOR);
        // The name is typed into the field but never chosen from its adapter.
        doctor.autoComplete.setText("Dr Inconnu");
        form.addOrUpdateButton.performClick();
        // The field's layout shows the item error, and a toast reports that the whole form is
        // invalid.
        assertEquals(activity.getString(R.string.mysteps_step_item_invalid), doctor.layout.getError().toString());
        assertEquals(activity.getString(R.string.mysteps_step_item_form_invalid), ShadowToast.getTextOfLatestToast());
        // The last recorded create request is still a GET, so the refused save sent no POST.
        assertEquals("GET", StubServer.start().last("/FollowUpStep/CreateFollowUpStep").method);

        doctor.autoComplete.setText("Bernard");
        // Typing part of the name narrows the doctor suggestions to a single entry, which is then
        // picked.
        Jobs.waitFor(() -> doctor.autoComplete.getAdapter().getCount() == 1);
        pick(doctor.autoComplete, "Dr Luc Bernard");
        form.addOrUpdateButton.performClick();
        // The same path was first recorded as a GET, so the wait needs the POST and its 200
        // answer.
        Jobs.waitFor(() -> StubServer.start().last("/FollowUpStep/CreateFollowUpStep").method.equals("POST")
                && StubServer.start().last("/FollowUpStep/CreateFollowUpStep").status == 200);
        JsonObject sent = JsonParser.parseString(StubServer.start().last("/FollowUpStep/CreateFollowUpStep").body)
                .getAsJsonObject().getAsJsonObject("appointment");
        // appointmentDate joins the picked day and hour as an ISO local date-time with zero
        // seconds, for example <day>T15:45:00.
        assertEquals(day + "T15:45:00", sent.get("appointmentDate").getAsString());
        // 12 is the id the stub gives the picked doctor entry.
        assertEquals(12, sent.get("doctorId").getAsInt());
        assertEquals("Cabinet du Dr Bernard", sent.get("appointmentPlace").getAsString());

        // Back on the list, reloaded: the new step comes second, between the steps in 2 and 5 days.
        Jobs.waitFor(() -> uids(activity).size() >= 5 && !uids(activity).get(1).equals("STEP-02"));
        MyStepsAppointement created = listed(activity, uids(activity).get(1));
        assertEquals("Consultation de suivi", created.getAppointmentTypeName());
        assertEquals("Dr Luc Bernard", created.getDoctorFullName());
        // A dialog is still showing after the creation, and it is checked only for being visible.
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void aRepeatCountClearedToTypeAnotherIsKept() throws Exception {
        // The consultation's creation form also offers to repeat the new step.
        StubServer.start().store().table("appointmentFieldParams").add(JsonParser.parseString("{\"uId\": \"FP-C-PGM\","
                + " \"appointmentTypeUId\": \"TYPE-CONSULT\", \"fieldCode\": 1, \"isEditablePatient\": true, \"isVisiblePatient\": true}"));
        // The screen is opened after the store change, so the consultation form includes the
        // repeat count field.
        MyStepsActivity activity = open();
        StepItemFragment form = newConsultation(activity);
        TextView count = form.fieldViews.get(MyStepsAppointementType.PROGRAMMATION_BLOC).view.findViewById(R.id.act_mysteps_pgm_nb);
        // The field is emptied before 3 is typed, as a user replacing a number would do; the count
        // on stepResponse must follow the final text.
        count.setText("");
        count.setText("3");
        assertEquals(3, form.stepResponse.getAppointmentCount());
    }

    @Test
    public void turningTheDeviceWhileAPickerIsOpenShowsTheListAgain() throws Exception {
        ActivityController<MyStepsActivity> controller = screen();
        StepItemFragment form = newConsultation(controller.get());
        form.fieldViews.get(MyStepsAppointementType.HOUR).view.findViewById(R.id.act_mysteps_hour).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() rebuilds the activity as a configuration change does, while the time picker
        // is still open.
        controller.recreate();
        MyStepsActivity activity = controller.get();
        Jobs.waitFor(() -> uids(activity).contains("STEP-01"));
        // After recreation neither the form nor the picker under "myStepsDatePicker" is restored,
        // so the list is what shows.
        assertNull(form(activity));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("myStepsDatePicker"));
    }

    @Test
    public void savesAnEditedStep() throws Exception {
        MyStepsActivity activity = open();
        StepItemFragment form = openFirst(activity);
        assertEquals("Consultation de suivi", form.appointmentTypeInput.getText().toString());
        // Opening a step for editing fetches it with appointmentUId set to that step's uid.
        assertEquals("STEP-01", StubServer.start().last("/FollowUpStep/UpdateFollowUpStep").queryParams().get("appointmentUId"));
        TextView comment = form.fieldViews.get(MyStepsAppointementType.COMMENTAIRE).view.findViewById(R.id.act_mysteps_text);
        assertEquals("Apporter la radio", comment.getText().toString());
        comment.setText("Apporter la radio et l'IRM");
        form.addOrUpdateButton.performClick();

        // The save returns to the reloaded list, so the wait checks the listed step's comments
        // rather than the form.
        Jobs.waitFor(() -> uids(activity).contains("STEP-01") && "Apporter la radio et l'IRM".equals(listed(activity, "STEP-01").getComments()));
        assertEquals("POST", StubServer.start().last("/FollowUpStep/UpdateFollowUpStep").method);
        // The stored step holds the new comment as well, so the POST changed the stub's data.
        assertEquals("Apporter la radio et l'IRM", StubServer.start().store().find("steps", "uid", "STEP-01").get("comments").getAsString());
    }

    @Test
    public void aConfirmedCancelMovesTheStepToTheHistory() throws Exception {
        MyStepsActivity activity = open();
        StepItemFragment form = openFirst(activity);
        form.cancelStepButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The wait needs the cancel request recorded and the coming list reloaded without STEP-01.
        Jobs.waitFor(() -> StubServer.start().last("/FollowUpStep/CancelFollowUpStep") != null && uids(activity).contains("STEP-02")
                && !uids(activity).contains("STEP-01"));
        // The cancel query carries the stay uid, and the step's uid as periodicAppointmentUId.
        assertEquals("patientStayUId=STAY-0001&periodicAppointmentUId=STEP-01", StubServer.start().last("/FollowUpStep/CancelFollowUpStep").query);
        // Tab 1 is the history.
        list(activity).tabLayout.getTabAt(1).select();
        Jobs.waitFor(() -> uids(activity).contains("STEP-P1"));
        // The history lists the cancelled STEP-01 first, followed by STEP-P2 and STEP-P1.
        assertEquals(List.of("STEP-01", "STEP-P2", "STEP-P1"), uids(activity));
        // The history entry shows the cancelled status name the server gave it.
        assertEquals("Annulé", listed(activity, "STEP-01").getAppointmentStatusName());
    }

    @Test
    public void theHistoryChosenWhileTheComingStepsLoadListsThePastSteps() throws Exception {
        SignedInSession.signIn();
        MyStepsActivity activity;
        // The server holds its answers while the coming steps load and the history is chosen.
        synchronized (StubServer.start().store()) {
            activity = Robolectric.buildActivity(MyStepsActivity.class).setup().get();
            // presenter is cast to app.mysteps.MyStepsPresenter; a set listCall.thread shows the
            // coming-steps request has started, so the tab switch happens while that request is
            // still open.
            Jobs.waitFor(() -> ((app.mysteps.MyStepsPresenter) activity.presenter).listCall.thread != null);
            list(activity).tabLayout.getTabAt(1).select();
        }
        // Once the block ends, only past steps may be listed, so the coming-steps answer that
        // arrives late must not show over the chosen tab.
        Jobs.waitFor(() -> uids(activity).contains("STEP-P1"));
        assertEquals(List.of("STEP-P2", "STEP-P1"), uids(activity));
    }

    @Test
    public void pagesAsTheListScrollsAndTheHistoryCannotBeAddedTo() throws Exception {
        MyStepsActivity activity = open();
        StepsListFragment list = list(activity);
        Jobs.waitFor(() -> list.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // Scrolling far past the end reaches the last loaded row, so the next page is requested.
        list.recyclerView.scrollBy(0, 100000);
        // There are six coming steps across two pages.
        Jobs.waitFor(() -> uids(activity).size() == 6);
        assertEquals(List.of("STEP-01", "STEP-02", "STEP-03", "STEP-04", "STEP-05", "STEP-06"), uids(activity));
        // The last list request asked for page 2.
        assertEquals("2", StubServer.start().last("/FollowUpStep/GetFollowUpStepsPagerList").queryParams().get("page"));

        list.tabLayout.getTabAt(1).select();
        Jobs.waitFor(() -> uids(activity).contains("STEP-P1"));
        assertEquals(List.of("STEP-P2", "STEP-P1"), uids(activity));
        // The history request sets isHistoricalView to true.
        assertEquals("true", StubServer.start().last("/FollowUpStep/GetFollowUpStepsPagerList").queryParams().get("isHistoricalView"));
        assertEquals(View.GONE, list.addButton.getVisibility());
        // In the history the add button is hidden and rows cannot be edited.
        assertFalse(list.adapter.allowEdit);
    }
}
