/*
 * Robolectric tests drive the form screen against a stub server, from the dashboard's task row
 * through the introduction, the category list and its pages. Static helpers open FormActivity,
 * step between screens and read back what the stub server recorded (requests filtered by path) and
 * stored (the store's first form and the tasks table). Each helper that waits pairs Jobs.waitFor
 * with idling the main looper, so assertions run after background replies and posted UI work.
 * Several tests edit the stored form before opening the activity so the screen loads that state.
 * The helpers are static and package-visible, and NumberScanTest reuses them.
 */
package com.garrelia.prm.patient.screen.form;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.form.FormController;
import app.form2.FormCategoriesFragment;
import app.form2.FormHost;
import app.form3.AddressItemView;
import app.form3.DateItemView;
import app.form3.DynamicSingleSelectionItem;
import app.form3.EditTextFormItem;
import app.form3.FormItemView;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sainthilaire.prm.patient.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/**
 * The admission form of the dashboard's form task (data-form.json) opens on its introduction,
 * then its categories; a page's answers are checked by its item views, saved and read back; the
 * server's refusals show; a dynamic list searches the server's list; a document item uploads its
 * file, shows it back and deletes it; the last validation sends the form, which completes the task; a form sent back
 * is corrected and sent again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class FormActivityTest extends JobTest {

    /** Signs in and opens the form task as the dashboard's row does, once its introduction shows. */
    static FormActivity open() throws Exception {
        // The session is signed in before the activity is built, so the form's first fetch happens
        // as a signed-in user.
        SignedInSession.signIn();
        return reopen();
    }

    /**
     * Leaves the session as it is, so a test can reopen the screen after signing in or after
     * changing the stored form.
     */
    static FormActivity reopen() throws Exception {
        return reopen(FormActivity.introductionFragmentTag);
    }

    /** Opens the form task's screen with the intent the dashboard builds, until the fragment of this tag shows. */
    static FormActivity reopen(String firstScreen) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormActivity.class);
        // The task id is the only extra set, and it is what the screen sends to the server as
        // taskId.
        intent.putExtra("EXTRA_CONTROLLER_TASK_ID", "TSK-FORM");
        return start(intent, firstScreen);
    }

    static FormActivity start(Intent intent, String firstScreen) throws Exception {
        // setup() takes the activity through create, start and resume; the fragment then arrives
        // through background work, hence the wait.
        FormActivity activity = Robolectric.buildActivity(FormActivity.class, intent).setup().get();
        Jobs.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(firstScreen) != null);
        // Runs the main looper's pending tasks so the fragment's view and any posted updates exist
        // before the caller touches them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Goes from the introduction to the categories list. */
    static RecyclerView categories(FormActivity activity) {
        // Clicking the introduction's button replaces it with the categories fragment; the idle
        // lets that transaction commit before the fragment is looked up.
        activity.findViewById(R.id.fragment_form_introduction_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return list(activity);
    }

    static RecyclerView list(FormActivity activity) {
        FormCategoriesFragment fragment = (FormCategoriesFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(FormActivity.categoryFragmentTag);
        RecyclerView list = fragment.itemList;
        // The list is measured and laid out by hand at a tall fixed size so every row gets a bound
        // view holder; findViewHolderForAdapterPosition only finds rows that are laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Taps the category row at this position and waits for its first page (item itemNo). */
    static FormHost openCategory(FormActivity activity, int position, int itemNo) throws InterruptedException {
        // list() lays the rows out again first, since a category that finishes can change the rows
        // after the last layout.
        View row = list(activity).findViewHolderForAdapterPosition(position).itemView;
        // A locked category row has no click listener, so this fails with the row's position
        // instead of clicking a row that does nothing.
        assertTrue("row " + position + " is locked", row.hasOnClickListeners());
        row.performClick();
        // Waits for three things, because the page fragment may still be the previous one or have
        // no view yet: it exists, shows itemNo, and has its view.
        Jobs.waitFor(() -> page(activity) != null && page(activity).formItem.getItemNo() == itemNo && page(activity).getView() != null);
        return page(activity);
    }

    static FormHost page(FormActivity activity) {
        return (FormHost) activity.getSupportFragmentManager().findFragmentByTag(FormActivity.formItemFragmentTag);
    }

    static <T extends FormItemView> T item(FormActivity activity, int itemNo) {
        // Unchecked cast: a wrong type only fails with ClassCastException where the caller uses
        // the result.
        @SuppressWarnings("unchecked")
        T view = (T) page(activity).getItemView(itemNo);
        return view;
    }

    static JsonObject stored(int itemNo) {
        // Searches the items of the store's first form by itemNo; stored answers are read and
        // edited through the returned object.
        for (JsonElement item : StubServer.start().store().table("forms").get(0).getAsJsonObject().getAsJsonArray("items")) {
            if (item.getAsJsonObject().get("itemNo").getAsInt() == itemNo) {
                return item.getAsJsonObject();
            }
        }
        // An itemNo absent from the form fails the test, carrying that number.
        throw new AssertionError(itemNo);
    }

    static String storedValue(int itemNo) {
        // Reads only the first option; a missing or JSON-null optionValue gives null, which is how
        // a deleted document reads.
        JsonElement value = stored(itemNo).getAsJsonArray("options").get(0).getAsJsonObject().get("optionValue");
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static int taskStatus() {
        // The task's taskStatus in the store; the tests see 1 before sending and 3 after.
        return StubServer.start().store().find("tasks", "id", "TSK-FORM").get("taskStatus").getAsInt();
    }

    /** Fills the identity page as a user does (the date through its picker). */
    static void fillIdentity(FormActivity activity, int year) {
        ((EditTextFormItem) item(activity, 11)).editText.setText("Leroy");
        ((DateItemView) item(activity, 12)).onDateSet(null, year, 3, 12);
        ((EditTextFormItem) item(activity, 13)).editText.setText("2 78 04 44 109 124 96");
        ((EditTextFormItem) item(activity, 14)).editText.setText("marie.durand@mail.example");
    }

    static void waitForSave(FormActivity activity, int count) throws InterruptedException {
        // count is cumulative over all recorded SaveFormItem requests and must be at least 1,
        // since the count-th save is indexed; the submit dialog must also be hidden again.
        Jobs.waitFor(() -> saves().size() == count && saves().get(count - 1).status == 200 && !activity.submitDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static java.util.List<StubServer.Recorded> saves() {
        java.util.List<StubServer.Recorded> saves = new java.util.ArrayList<>();
        // Keeps request order, so the last element is the most recent save.
        for (StubServer.Recorded request : StubServer.start().requests()) {
            if (request.path.endsWith("/Form/SaveFormItem")) {
                saves.add(request);
            }
        }
        return saves;
    }

    /** The dashboard as the login opens it, once its tasks show. */
    static DashboardActivity dashboard() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, SignedInSession.dashboardIntent()).setup().get();
        // Waits for the adapter's today items and at least one child row, since task() only scans
        // attached children.
        Jobs.waitFor(() -> dashboard.tasksAdapter.todayItems != null && dashboard.taskRecyclerView.getChildCount() > 0);
        RecyclerView list = dashboard.taskRecyclerView;
        // Laid out 8000 pixels tall so every task row is a child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return dashboard;
    }

    /** The dashboard's task row of this title, or null. */
    static View task(DashboardActivity dashboard, String title) {
        RecyclerView list = dashboard.taskRecyclerView;
        // Only attached child rows are scanned; null means no row with this title, which shows the
        // task has left the dashboard.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text_task_item_title);
            if (text != null && text.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void fromItsDashboardTaskTheFormIsFilledAndSentAndTheTaskLeavesTheDashboard() throws Exception {
        SignedInSession.signIn();
        DashboardActivity dashboard = dashboard();
        task(dashboard, "Formulaire d'admission").performClick();
        // The click only records the started intent; start() then builds FormActivity from that
        // exact intent, so the dashboard's extras are what get tested.
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(FormActivity.class.getName(), opened.getComponent().getClassName());
        FormActivity activity = start(opened, FormActivity.introductionFragmentTag);
        assertEquals("taskId=TSK-FORM", StubServer.start().last("/Form/FillForm").query);
        assertEquals("Ce formulaire prépare votre admission.\nVos réponses sont enregistrées au fur et à mesure.",
                ((TextView) activity.findViewById(R.id.fragment_form_introduction_message)).getText().toString());
        RecyclerView list = categories(activity);
        // Four categories; row 1 is locked until row 0 is answered.
        assertEquals(4, list.getAdapter().getItemCount());
        // Coordonnées waits on Identité, which is not filled yet.
        assertFalse(list.findViewHolderForAdapterPosition(1).itemView.hasOnClickListeners());

        // Category 0's first page is item 10, holding items 11 to 14.
        openCategory(activity, 0, 10);
        assertEquals(View.VISIBLE, activity.goToNextButton.getVisibility());
        assertEquals("Nom de naissance *", ((EditTextFormItem) item(activity, 11)).inputLayout.getHint().toString());
        fillIdentity(activity, 1978);
        activity.goToNextButton.performClick();
        waitForSave(activity, 1);
        // The save body is a JSON array with one entry per item of the page, four here.
        JsonArray sent = JsonParser.parseString(saves().get(0).body).getAsJsonArray();
        assertEquals(4, sent.size());
        assertEquals("Leroy", storedValue(11));
        assertEquals("12/04/1978", storedValue(12));
        assertEquals("2 78 04 44 109 124 96", storedValue(13));
        // The category is done: back on the list, the next one opens.
        assertEquals(activity.getString(R.string.activityform_toast_category_finished), ShadowToast.getTextOfLatestToast());
        assertTrue(list(activity).findViewHolderForAdapterPosition(1).itemView.hasOnClickListeners());

        // Category 3's page is item 40, which shows the send button instead of next.
        openCategory(activity, 3, 40);
        assertEquals(View.VISIBLE, activity.sendButton.getVisibility());
        activity.sendButton.performClick();
        Jobs.waitFor(() -> activity.formPartSentDialog.isShowing());
        // The send validates category 31 at item 40 through ValidateCategoryStep, and the task
        // status then reads 3.
        assertEquals("categoryId=31&itemNo=40", StubServer.start().last("/Form/ValidateCategoryStep").query);
        assertEquals(3, taskStatus());
        // Confirming the sent dialog returns to the categories fragment.
        activity.formPartSentDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(FormActivity.categoryFragmentTag));

        // The dashboard no longer offers the task; reopened, the form holds the saved answers and
        // every category is validated.
        assertNull(task(dashboard(), "Formulaire d'admission"));
        FormActivity again = reopen();
        // presenter is the FormController; its items map is keyed by itemNo and reflects what the
        // reopened screen loaded.
        FormController form = (FormController) again.presenter;
        assertEquals("Leroy", form.items.get(11).getOptions()[0].getOptionValue());
        assertEquals("12/04/1978", form.items.get(12).getOptions()[0].getOptionValue());
        // After sending, the first category loads as read-only.
        assertTrue(form.form.getCategories()[0].isReadonly());
    }

    @Test
    public void theItemChecksRefuseMissingAndMalformedAnswersBeforeSaving() throws Exception {
        FormActivity activity = open();
        categories(activity);
        openCategory(activity, 0, 10);
        // Name missing, no date, a number whose key is wrong, an e-mail without "@".
        ((EditTextFormItem) item(activity, 13)).editText.setText("2 78 04 44 109 124 95");
        ((EditTextFormItem) item(activity, 14)).editText.setText("marie.durand-at-mail.example");
        // Name and date are left empty, so all four items fail their checks at once.
        activity.goToNextButton.performClick();
        assertEquals("Erreur de saisie", ShadowToast.getTextOfLatestToast());
        // Each refused item shows its own error text, not only the toast.
        for (int itemNo : new int[] {11, 12, 13, 14}) {
            assertEquals("item " + itemNo, View.VISIBLE, item(activity, itemNo).errorTextView.getVisibility());
        }
        // Corrected, the number and e-mail pass; the optional e-mail may also stay empty.
        ((EditTextFormItem) item(activity, 13)).editText.setText("2 78 04 44 109 124 96");
        ((EditTextFormItem) item(activity, 14)).editText.setText("");
        // isValid is called directly, with no click, so it shows the checks without triggering a
        // save.
        assertTrue(((EditTextFormItem) item(activity, 13)).isValid());
        assertTrue(item(activity, 14).isValid());
        assertFalse(item(activity, 11).isValid());
        // Idling first lets any posted request run, so the empty list proves nothing was saved.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(saves().isEmpty());
    }

    @Test
    public void aDateTheServerRefusesIsShownOnTheNextStepAndSendingIsRefusedUntilItIsCorrected() throws Exception {
        FormActivity activity = open();
        categories(activity);
        openCategory(activity, 0, 10);
        // A birth year in the future passes the item checks, so the page saves and the server
        // answers with a refusal.
        fillIdentity(activity, 2030);
        activity.goToNextButton.performClick();
        waitForSave(activity, 1);
        // The page stays, and its next step shows why.
        assertEquals(10, page(activity).formItem.getItemNo());
        // The refusal text comes from the stored item, so the dialog is matched against the
        // server's own message.
        String refusal = stored(12).get("serverErrorMessage").getAsString();
        activity.goToNextButton.performClick();
        AlertDialog dialog = null;
        // ProgressDialogs are skipped because a save's progress dialog may also be showing; only
        // an AlertDialog with the refusal as its message counts.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && !(shown instanceof ProgressDialog) && refusal.equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))) {
                dialog = (AlertDialog) shown;
            }
        }
        assertNotNull(dialog);
        // The page is saved as it stands meanwhile.
        waitForSave(activity, 2);

        // Sending the form now is refused by the server, naming the answer.
        dialog.dismiss();
        // Back returns from the page to the category list, where category 3 is already open to
        // taps.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        openCategory(activity, 3, 40);
        activity.sendButton.performClick();
        // The error dialog only exists once the validation request has been answered, so both are
        // waited for.
        Jobs.waitFor(() -> StubServer.start().last("/Form/ValidateCategoryStep") != null && activity.errorDialog != null
                && activity.errorDialog.isShowing());
        assertTrue(shadowOf(activity.errorDialog).getMessage().toString().contains("Date de naissance"));
        // The refused send leaves the task status at 1.
        assertEquals(1, taskStatus());
    }

    @Test
    public void savedAnswersShowAgainAndADynamicListSearchesTheServersList() throws Exception {
        // Identité was answered before, so Coordonnées opens.
        for (int itemNo : new int[] {11, 13}) {
            JsonObject option = stored(itemNo).getAsJsonArray("options").get(0).getAsJsonObject();
            option.addProperty("isSelected", true);
            option.addProperty("optionValue", itemNo == 11 ? "Leroy" : "2 78 04 44 109 124 96");
        }
        JsonObject date = stored(12).getAsJsonArray("options").get(0).getAsJsonObject();
        date.addProperty("isSelected", true);
        date.addProperty("optionValue", "12/04/1978");
        FormActivity activity = open();
        categories(activity);
        openCategory(activity, 1, 20);
        assertEquals("Nantes", ((AddressItemView) item(activity, 21)).cityEdit.getText().toString());
        DynamicSingleSelectionItem commune = item(activity, 22);
        // The item's field stays disabled until its GetListItem lookup answers, using the list
        // type and key in the query below.
        Jobs.waitFor(() -> commune.valueInput.isEnabled());
        assertEquals("idListType=COMMUNES&key=44109", StubServer.start().last("/List/GetListItem").query);
        assertEquals("Nantes", commune.valueInput.getText().toString());

        // A search of two words (the space goes encoded in the address) finds its entry.
        commune.valueInput.setText("la roche");
        // The two-word text is sent as the search; one entry matching it must come back.
        commune.searchButton.performClick();
        Jobs.waitFor(() -> commune.adapter.getCount() == 1 && "La Roche-sur-Yon".equals(commune.adapter.getItem(0)));

        commune.valueInput.setText("sain");
        assertTrue(commune.searchButton.isEnabled());
        commune.searchButton.performClick();
        // Four entries match this text, and the wait is on the count because the adapter fills
        // after the reply.
        Jobs.waitFor(() -> commune.adapter.getCount() == 4);
        assertEquals("Saint-Herblain", commune.adapter.getItem(0));
        assertEquals(4, commune.adapter.getCount());
        // Picking an entry, as the drop-down does, keeps its code.
        commune.valueInput.setText((String) commune.adapter.getItem(1));
        // A drop-down pick both sets the text and calls the listener with the position; here both
        // are done by hand for index 1.
        commune.valueInput.getOnItemClickListener().onItemClick(null, null, 1, 1);
        activity.goToNextButton.performClick();
        waitForSave(activity, 1);
        // The saved value is the entry's code, not the name shown in the field.
        assertEquals("44162", storedValue(22));
    }

    @Test
    public void aDocumentItemAttachesAFileThenDeletesIt() throws Exception {
        FormActivity activity = open();
        categories(activity);
        // Santé: its first page was answered before, the second holds the document.
        openCategory(activity, 2, 30);
        // The first page of this category already holds answers, so next moves straight to page
        // 35, whose item 36 is the document.
        activity.goToNextButton.performClick();
        Jobs.waitFor(() -> page(activity) != null && page(activity).formItem.getItemNo() == 35 && page(activity).getView() != null);
        FormItemView card = item(activity, 36);
        card.findViewById(R.id.form_item_document_btn_file).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The chooser's second entry starts an ACTION_GET_CONTENT pick.
        shadowOf(chooser).clickOnItem(1);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // A real 16 by 10 PNG in the cache dir gives the upload bytes to compare and an image
        // width to check later.
        File file = new File(activity.getCacheDir(), "carte-vitale.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries a FileProvider URI under the app's provider authority, as a file
        // picker would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(activity, "com.sainthilaire.prm.patient.provider", file)));
        // The option value becomes the stored file's uid only once the upload answers.
        Jobs.waitFor(() -> "form-36-1-carte-vitale.png".equals(card.item.getOptions()[0].getOptionValue()));
        assertEquals("itemId=36&optionId=1", StubServer.start().last("/Form/UploadFormFile").query);
        assertArrayEquals(Files.readAllBytes(file.toPath()), StubServer.start().last("/Form/UploadFormFile").bytes);
        assertEquals("form-36-1-carte-vitale.png", storedValue(36));

        // The card fetches the stored file back and shows it, with its delete icon.
        ImageView preview = card.findViewById(R.id.form_item_document_image);
        View delete = card.findViewById(R.id.form_item_document_btn_delete);
        Jobs.waitFor(() -> preview.getVisibility() == View.VISIBLE);
        assertEquals("fileUid=form-36-1-carte-vitale.png&thumbnail=false", StubServer.start().last("/File/DownloadFile").query);
        // A width of 16 shows that the preview holds the uploaded picture, fetched back in full
        // size rather than as a thumbnail.
        assertEquals(16, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deletion only happens after the confirm dialog's positive button.
        activity.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Locally the option value becomes empty, while the stored option reads null and the
        // formFiles table is empty.
        Jobs.waitFor(() -> "".equals(card.item.getOptions()[0].getOptionValue()));
        assertEquals("itemId=36&optionId=1", StubServer.start().last("/Form/DeletePatientDocumentForm").query);
        assertNull(storedValue(36));
        assertEquals(0, StubServer.start().store().table("formFiles").size());
    }

    @Test
    public void aFormSentBackShowsWhyAndTheCorrectedFormIsSentAgain() throws Exception {
        JsonObject form = StubServer.start().store().table("forms").get(0).getAsJsonObject();
        // Status 5 plus an undismissed comment makes the screen open on the invalid-form fragment
        // instead of the introduction.
        form.addProperty("status", 5);
        form.getAsJsonArray("patientFormComments").add(JsonParser.parseString("{\"comments\": \"Merci de joindre votre carte vitale.\","
                + " \"formCategories\": \"Santé\", \"author\": {\"fullName\": \"Dr Anne Morel\"}, \"createdOn\": \"2026-12-10T10:00:00\","
                + " \"dismissed\": false, \"attachedFileErrors\": [{\"name\": \"Carte vitale\"}]}"));
        SignedInSession.signIn();
        // reopen waits for the invalid-form fragment's tag, since this form does not show the
        // introduction.
        FormActivity activity = reopen(FormActivity.invalidFormFragmentTag);
        assertEquals("Merci de joindre votre carte vitale.", text(activity, R.id.fragment_form_invalid_comment_message));
        assertEquals("Dr Anne Morel", text(activity, R.id.fragment_form_invalid_comment_doctor));
        assertTrue(text(activity, R.id.fragment_form_invalid_documents).contains("Carte vitale"));
        assertTrue(text(activity, R.id.fragment_form_invalid_categories).contains("Santé"));

        // The invalid screen's button leads to a screen offering the correct button.
        activity.findViewById(R.id.fragment_form_invalid_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View correct = activity.findViewById(R.id.fragment_form_button_correct);
        assertEquals(View.VISIBLE, correct.getVisibility());
        correct.performClick();
        // Correcting finishes the activity with RESULT_OK, and both the form's status and the
        // task's status become 3.
        Jobs.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, form.get("status").getAsInt());
        assertEquals(3, taskStatus());
    }

    static String text(FormActivity activity, int id) {
        // Fails with ClassCastException if the view of this id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
