/*
 * Exercises the documents screen under Robolectric against the stub server. Each test signs in,
 * builds the activity and polls until its loader is hidden before reading the adapter's visible
 * categories or the bound row holders. One helper flattens the categories into "title:
 * description" strings. Another measures and lays out the view tree so the nested recycler views
 * bind their rows, then walks it to find document and file holders. Tests drive clicks, dialogs,
 * menu items and activity results, then use Jobs.waitFor until the background work shows up in the
 * list or in the stub server's store and request log.
 */
package com.garrelia.prm.patient.screen.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.ReportManager;
import app.document.DocumentEditMetadataDialogFragment;
import app.document.model.DocumentSummary;
import app.document.model.ParcelableSelection;
import app.viewholder.DocumentItemViewHolder;
import app.viewholder.FileViewHolder;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.google.gson.JsonObject;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

/**
 * My documents lists the patient's documents by category, searches them, opens one, adds a
 * picked file, saves edited details and deletes a document.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest extends JobTest {

    /** The screen as the drawer opens it, once the list is in. */
    private static DocumentActivity open() throws Exception {
        // Only the activity is returned; tests that need further lifecycle steps call screen()
        // directly to keep the controller.
        return screen().get();
    }

    /** The same, with the controller that takes it through its lifecycle. */
    private static ActivityController<DocumentActivity> screen() throws Exception {
        SignedInSession.signIn();
        // setup() runs create, start and resume and makes the activity visible, but the list
        // arrives later, so returning from setup does not mean it is shown.
        ActivityController<DocumentActivity> screen = Robolectric.buildActivity(DocumentActivity.class).setup();
        // The loader layout turning GONE is taken as the sign that the list is in; waitFor polls
        // this condition until it holds.
        Jobs.waitFor(() -> screen.get().loaderLayout.getVisibility() == View.GONE);
        return screen;
    }

    /** Category title: document descriptions, as the list shows them. */
    private static List<String> shown(DocumentActivity activity) {
        List<String> shown = new ArrayList<>();
        // Only visibleCategories are read, so entries a search filtered out are absent, and a
        // category with no entries adds nothing.
        for (ParcelableSelection category : activity.adapter.visibleCategories) {
            for (DocumentSummary document : category.entries) {
                // For example, category Ordonnances with the physiotherapy prescription gives
                // "Ordonnances: Ordonnance de kinésithérapie", the form the assertions compare.
                shown.add(category.title + ": " + document.description);
            }
        }
        return shown;
    }

    /** The bound holders of a class in the nested lists. */
    private static <T> List<T> holders(View root, Class<T> type) {
        // Runs pending main-looper tasks first, so adapter updates posted there apply before the
        // layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        // The width is exactly 1080 and the height at most 20000, so a recycler view can lay out
        // and bind every row rather than only those fitting a phone screen. Rows beyond 20000
        // pixels would still go unbound and unfound.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        // Lays out at the measured height so the children get real bounds; recycler views attach
        // row holders only during layout.
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        List<T> found = new ArrayList<>();
        // The walk is depth-first in child order, so within each list the holders come back in
        // on-screen order.
        collect(root, type, found);
        return found;
    }

    private static <T> void collect(View view, Class<T> type, List<T> found) {
        // Only a recycler view's attached children are read, that is, the rows bound by the layout
        // above.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                // isInstance filters by class, so a list that mixes document rows and file rows
                // yields only the requested kind.
                if (type.isInstance(holder)) {
                    found.add(type.cast(holder));
                }
            }
        }
        // A RecyclerView is also a ViewGroup, so the walk continues into its rows and reaches
        // lists nested inside them.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * Returns the first bound document row whose description matches exactly, case included. When
     * descriptions repeat, the earliest in view order wins.
     */
    private static DocumentItemViewHolder row(DocumentActivity activity, String description) {
        for (DocumentItemViewHolder holder : holders(activity.documentList, DocumentItemViewHolder.class)) {
            if (holder.item.description.equals(description)) {
                return holder;
            }
        }
        // The failure message includes the shown list, so it tells what was listed instead.
        throw new AssertionError("no row " + description + " in " + shown(activity));
    }

    /**
     * Does the same search for file rows, keyed by the patientDocumentId of each holder's item.
     */
    private static FileViewHolder file(DocumentActivity activity, String fileUid) {
        for (FileViewHolder holder : holders(activity.documentList, FileViewHolder.class)) {
            if (holder.item.patientDocumentId.equals(fileUid)) {
                return holder;
            }
        }
        throw new AssertionError("no file " + fileUid);
    }

    @Test
    public void listsOpensAddsEditsAndDeletes() throws Exception {
        DocumentActivity activity = open();
        List<String> listed = shown(activity);
        // containsAll rather than equals, so other documents in the stub data don't break the
        // check; the listed strings serve as the failure message.
        assertTrue(listed.toString(), listed.containsAll(List.of("Ordonnances: Ordonnance de kinésithérapie",
                "Comptes rendus: Radio de la hanche", "Pièces d'identité: Carte d'identité", "Autres: Attestation de mutuelle")));

        // A file row names its own file; a clinic file, which has no file name here, its title.
        assertEquals("cni-verso", file(activity, "PFILE-CNI-VERSO").nameView.getText().toString());
        assertEquals("Consignes de sortie", file(activity, "SORTIE").nameView.getText().toString());

        // A PDF opens in a viewer app once downloaded: the stored bytes, kept as <file uid>.pdf.
        file(activity, "PFILE-ORD").itemView.performClick();
        // The download runs in the background, so the test polls with peek, which leaves the
        // intent queued, and takes it with get on the next line.
        Jobs.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent view = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Only the suffix is compared, since the directory part of the URI depends on where the
        // app stores files.
        assertTrue(view.getData().toString().endsWith("/PFILE-ORD.pdf"));
        // The file is read back from ReportManager's user directory for id 7 and must equal the
        // stored bytes exactly.
        assertEquals("%PDF-1.4 ordonnance de kinésithérapie",
                Files.readString(new File(ReportManager.getInstance().getUserDir(7), "PFILE-ORD.pdf").toPath()));

        // Add: the chooser's "local file", then the picker's answer as the system gives it back
        // (the app reads it through a ParcelFileDescriptor, which Robolectric closes by reflection
        // into java.io: the JVM needs --add-opens java.base/java.io=ALL-UNNAMED).
        shadowOf(activity).clickMenuItem(R.id.item_add_doc_button);
        // Clicks item 1 of the chooser's list, the local-file entry; a different order in the
        // chooser would make this click something else.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked file is a real file in the app's cache directory, so the file URI handed back
        // can be opened and read.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bilan-sanguin.pdf");
        Files.writeString(picked.toPath(), "%PDF-1.4 bilan sanguin");
        // Delivers RESULT_OK with the file URI as the answer to the same pick request, as
        // onActivityResult would receive it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The upload is listed under Autres with the file name minus its extension as description:
        // bilan-sanguin.pdf becomes bilan-sanguin.
        Jobs.waitFor(() -> shown(activity).contains("Autres: bilan-sanguin"));
        // The store keeps the upload's source file name, which is how the new record is found to
        // get its uId for the deletion check.
        JsonObject created = StubServer.start().store().find("patientDocuments", "source", "bilan-sanguin.pdf");
        String uid = created.get("uId").getAsString();

        // Its details: description, category and type.
        row(activity, "bilan-sanguin").editButton.performClick();
        // The edit button shows the dialog fragment through a transaction run on the main looper,
        // so the looper is idled before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DocumentEditMetadataDialogFragment edit = (DocumentEditMetadataDialogFragment) activity.getFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG");
        // categoryTypes is filled by a background load and must be non-null before the spinners
        // are touched.
        Jobs.waitFor(() -> edit.categoryTypes != null);
        edit.descriptionEditText.setText("Bilan sanguin préopératoire");
        // Picking category 0 loads its types; the wait below expects exactly two of them.
        edit.categorySpinner.setSelection(0);
        Jobs.waitFor(() -> edit.categoryTypes.length == 2);
        // Picks type 1 of those two; the check after saving shows it is the type with id
        // DTYPE-CR-CONS.
        edit.typeSpinner.setSelection(1);
        edit.getDialog().findViewById(R.id.dialog_document_edit_metadata_positive_button).performClick();
        Jobs.waitFor(() -> shown(activity).contains("Comptes rendus: Bilan sanguin préopératoire"));
        // The store record fetched before the edit is checked for the new type id.
        assertEquals("DTYPE-CR-CONS", created.get("documentTypeUId").getAsString());

        // Deleting, once confirmed, removes it on the server and from the list.
        row(activity, "Bilan sanguin préopératoire").deleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Checking the whole list's text catches the description under any category.
        Jobs.waitFor(() -> !shown(activity).toString().contains("Bilan sanguin"));
        // last returns the most recent request whose path ends this way; the full path carries the
        // /api prefix.
        assertEquals("/api/File/DeletePatientDocument", StubServer.start().last("/File/DeletePatientDocument").path);
        // find gives null once the record is gone from the store.
        assertNull(StubServer.start().store().find("patientDocuments", "uId", uid));
    }

    @Test
    public void searchFiltersByTitleAndDateAndRowsOfferOnlyWhatTheDocumentAllows() throws Exception {
        DocumentActivity activity = open();

        // Title: a case-insensitive part of the description.
        activity.titleSearchField.setText("KINÉ");
        activity.findViewById(R.id.button_document_search).performClick();
        // The filter runs after the search button is clicked, and the test waits for the single
        // result rather than assuming it comes at once.
        Jobs.waitFor(() -> shown(activity).size() == 1);
        assertEquals(List.of("Ordonnances: Ordonnance de kinésithérapie"), shown(activity));
        activity.titleSearchField.setText("radiographie");
        activity.findViewById(R.id.button_document_search).performClick();
        // With no match there is no visible category, and the empty state replaces the list.
        Jobs.waitFor(() -> shown(activity).isEmpty());
        assertEquals(View.VISIBLE, activity.emptyStateLayout.getVisibility());
        assertEquals(View.GONE, activity.documentList.getVisibility());

        // Clear, then a start date: documents created before it are left out.
        activity.findViewById(R.id.button_document_search_clear).performClick();
        // Clearing restores the full list; waiting for a known document confirms the reset
        // happened.
        Jobs.waitFor(() -> shown(activity).contains("Comptes rendus: Radio de la hanche"));
        activity.dateStartField.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero in updateDate, so 10 is the eleventh month.
        picker.updateDate(2026, 10, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so the picked date reaches the start field before the search reads it.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button_document_search).performClick();
        Jobs.waitFor(() -> !shown(activity).contains("Comptes rendus: Radio de la hanche"));
        List<String> since = shown(activity);
        assertTrue(since.toString(), since.contains("Ordonnances: Ordonnance de kinésithérapie"));
        // The prescription stays while the earlier X-ray and insurance certificate drop out, as
        // their creation dates fall before the start.
        assertFalse(since.contains("Autres: Attestation de mutuelle"));
        // Clears again, so the row checks below run on the full list.
        activity.findViewById(R.id.button_document_search_clear).performClick();
        Jobs.waitFor(() -> shown(activity).contains("Comptes rendus: Radio de la hanche"));

        // A document the clinic keeps can be edited but not deleted; one expiring before the
        // surgery says so.
        DocumentItemViewHolder radio = row(activity, "Radio de la hanche");
        assertEquals(View.VISIBLE, radio.editButton.getVisibility());
        assertEquals(View.GONE, radio.deleteButton.getVisibility());
        DocumentItemViewHolder prescription = row(activity, "Ordonnance de kinésithérapie");
        assertEquals(View.VISIBLE, prescription.deleteButton.getVisibility());
        // The expiry warning is shown in the row's sourceView, which must be visible.
        assertEquals(activity.getString(R.string.activitydocument_expire_after_surgery), prescription.sourceView.getText().toString());
        assertEquals(View.VISIBLE, prescription.sourceView.getVisibility());

        // Saving details that change nothing (a category without types) sends nothing.
        row(activity, "Attestation de mutuelle").editButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DocumentEditMetadataDialogFragment edit = (DocumentEditMetadataDialogFragment) activity.getFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG");
        Jobs.waitFor(() -> edit.categoryTypes != null);
        edit.getDialog().findViewById(R.id.dialog_document_edit_metadata_positive_button).performClick();
        // Idles so the toast is shown before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.dialogdocument_editing_file_no_data_update_toast), ShadowToast.getTextOfLatestToast());
        // last returns null when no request with this path was logged.
        assertNull(StubServer.start().last("/File/EditDocumentProperties"));
    }

    @Test
    public void aLinkTheClinicSentOpensItsAddress() throws Exception {
        // The clinic file is turned into a link in the store before the screen loads, so the list
        // is built with it.
        JsonObject link = StubServer.start().store().find("clinicFiles", "id", "CFILE-1");
        link.addProperty("isLink", true);
        link.addProperty("target", "https://www.clinic.example/consignes");
        DocumentActivity activity = open();
        // A link row starts a view intent at once, with no download to wait for, so no polling is
        // needed.
        file(activity, "SORTIE").itemView.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.clinic.example/consignes", browser.getDataString());
    }

    @Test
    public void detailsBeingEditedOutliveLeavingTheAppAndComingBack() throws Exception {
        // Keeps the controller so the test can drive the lifecycle itself.
        ActivityController<DocumentActivity> screen = screen();
        DocumentActivity activity = screen.get();
        row(activity, "Attestation de mutuelle").editButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DocumentEditMetadataDialogFragment edit = (DocumentEditMetadataDialogFragment) activity.getFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG");
        Jobs.waitFor(() -> edit.categoryTypes != null);
        edit.descriptionEditText.setText("Attestation de mutuelle 2027");

        // Stops and restarts the activity without destroying it, as when the user leaves and
        // returns; the open dialog fragment must come through intact.
        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The same fragment object is read, so this checks that its field was not reset by the
        // lifecycle steps.
        assertEquals("Attestation de mutuelle 2027", edit.descriptionEditText.getText().toString());
        edit.getDialog().findViewById(R.id.dialog_document_edit_metadata_positive_button).performClick();
        // Saving after the lifecycle round trip still reaches the list with the new description.
        Jobs.waitFor(() -> shown(activity).contains("Autres: Attestation de mutuelle 2027"));
    }

    @Test
    public void anExpiredDocumentSaysSo() throws Exception {
        // The identity card's expiry is already past, so its row shows the expired text in
        // sourceView.
        DocumentItemViewHolder card = row(open(), "Carte d'identité");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.activitydocument_expired), card.sourceView.getText().toString());
        assertEquals(View.VISIBLE, card.sourceView.getVisibility());
    }
}
