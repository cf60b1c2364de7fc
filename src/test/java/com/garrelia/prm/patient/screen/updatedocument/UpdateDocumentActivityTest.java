/*
 * Robolectric tests for UpdateDocumentActivity opened for a task id. The helpers sign in and wait
 * for the document to load, answer the file picker with a cache file, set the expiry through the
 * date dialog, and read the latest dialog's message. One test checks that the front, back and
 * expiry date picked end up in the stub store's document and that the task is updated. The other
 * two check that a refused date, a missing side or a refused file type shows an error. In those
 * cases the screen stays open and no POST reaches File/UpdatePatientDocument.
 */
package com.garrelia.prm.patient.screen.updatedocument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import stubs.StubServer;

/**
 * The update-document task shows the identity document to update; its front, back and new
 * expiry date are chosen and sent.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDocumentActivityTest extends JobTest {

    /** The screen as the dashboard's update-document task opens it (TaskItemViewHolder). */
    private static UpdateDocumentActivity open() throws Exception {
        // The "TASK ID" extra names the task whose status the stub store holds after a send.
        SignedInSession.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateDocumentActivity.class).putExtra("TASK ID", "TSK-DOC-UPDATE");
        UpdateDocumentActivity activity = Robolectric.buildActivity(UpdateDocumentActivity.class, intent).setup().get();
        // The document loads in a job; the checks and helpers below read the views it fills.
        Jobs.waitFor(() -> activity.document != null);
        return activity;
    }

    /** Taps a side's add button and gives back the file the picker would. */
    private static void pick(UpdateDocumentActivity activity, View addButton, String name) throws Exception {
        addButton.performClick();
        // The add button must start a GET_CONTENT picker for a result; that started intent is the
        // one answered below.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Every file starts with the same PDF header, so only the name differs between an accepted
        // .pdf and a refused .txt. The name in the content also shows which file was sent for
        // which side.
        Files.writeString(file.toPath(), "%PDF-1.4 " + name);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The picked result is handled through the main looper; idling runs it before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Month is zero-based as in DatePickerDialog: (2036, 4, 9) is 9 May 2036.
     */
    private static void expiry(UpdateDocumentActivity activity, int year, int month, int day) {
        activity.expiryDateInput.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // Pressing the positive button is what hands the date to the screen, as a user's OK would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is no longer showing, so a stale message is not mistaken for
        // a new one.
        return dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    @Test
    public void sendsTheNewFrontBackAndExpiryDate() throws Exception {
        UpdateDocumentActivity activity = open();
        // This document type has a back side, so the back card is shown.
        assertEquals("Carte nationale d'identité", activity.fileTitleView.getText().toString());
        assertEquals(View.VISIBLE, activity.versoCard.getVisibility());

        pick(activity, activity.rectoAddButton, "cni-recto.pdf");
        assertEquals(View.VISIBLE, activity.rectoImage.getVisibility());
        assertEquals(View.GONE, activity.rectoAddButton.getVisibility());
        pick(activity, activity.versoAddButton, "cni-verso.pdf");
        expiry(activity, 2036, 4, 9);
        activity.sendButton.performClick();
        // The send runs as a job and the screen finishes only once it succeeds.
        Jobs.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        JsonObject document = StubServer.start().store().find("patientDocuments", "uId", "PDOC-CNI");
        // Only the date part is compared: 4 as the month gives "2036-05-09", whatever time the
        // stored value carries.
        assertEquals("2036-05-09", document.get("expiresOn").getAsString().substring(0, 10));
        JsonArray files = document.getAsJsonArray("patientFiles");
        assertEquals(2, files.size());
        // The front is sent first and the back second; decoding each contentBase64 gives back the
        // text written by pick().
        assertEquals("%PDF-1.4 cni-recto.pdf", new String(Base64.getDecoder().decode(files.get(0).getAsJsonObject().get("contentBase64").getAsString()), StandardCharsets.UTF_8));
        assertEquals("%PDF-1.4 cni-verso.pdf", new String(Base64.getDecoder().decode(files.get(1).getAsJsonObject().get("contentBase64").getAsString()), StandardCharsets.UTF_8));
        // The task the screen was opened for is updated in the store to status 3.
        assertEquals(3, StubServer.start().store().find("tasks", "id", "TSK-DOC-UPDATE").get("taskStatus").getAsInt());
    }

    @Test
    public void aMissingSideOrAnExpiryBeforeTheSurgeryIsRefused() throws Exception {
        UpdateDocumentActivity activity = open();
        pick(activity, activity.rectoAddButton, "cni-recto.pdf");
        // The stay's surgery is on 2027-01-12: an earlier expiry is refused.
        expiry(activity, 2027, 0, 5);
        // 2027-01-05 (month 0) falls before the surgery date, so the dialog shows the expiry
        // error.
        assertEquals(activity.getString(R.string.updatedocument_error_expiry_before_surgery), message());
        // A refused date is not kept, so the next send would still lack an expiry.
        assertNull(activity.pickedDate);
        expiry(activity, 2036, 4, 9);

        // No back yet: nothing is sent.
        activity.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The front and expiry are set but the back is not, so the missing-fields error shows
        // instead of a send.
        assertEquals(activity.getString(R.string.updatedocument_error_missing_fields), message());

        // A front removed (confirmed) must be picked again.
        pick(activity, activity.versoAddButton, "cni-verso.pdf");
        // Deleting asks for confirmation; only the positive button clears the front.
        activity.rectoDeleteButton.performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The front is cleared and its add button is back, so the front must be picked again.
        assertNull(activity.rectoUri);
        assertEquals(View.VISIBLE, activity.rectoAddButton.getVisibility());
        activity.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.updatedocument_error_missing_fields), message());
        // Both refused sends leave the screen open, and the recorded requests contain no POST to
        // the update endpoint.
        assertFalse(activity.isFinishing());
        assertTrue(StubServer.start().requests().stream().noneMatch(r -> r.method.equals("POST") && r.path.endsWith("/File/UpdatePatientDocument")));
    }

    @Test
    public void aFrontOfARefusedTypeIsNotSent() throws Exception {
        UpdateDocumentActivity activity = open();
        // A .txt file is refused with the file-type error, and the front stays unset.
        pick(activity, activity.rectoAddButton, "cni-recto.txt");
        assertEquals(activity.getString(R.string.common_error_file_type_unknown), message());
        pick(activity, activity.versoAddButton, "cni-verso.pdf");
        expiry(activity, 2036, 4, 9);
        activity.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the refused front not kept, sending reports missing fields although the back and
        // expiry are set.
        assertEquals(activity.getString(R.string.updatedocument_error_missing_fields), message());
        // The refused front never reaches the server.
        assertTrue(StubServer.start().requests().stream().noneMatch(r -> r.method.equals("POST") && r.path.endsWith("/File/UpdatePatientDocument")));
    }
}
