/*
 * Two Robolectric tests drive the chat screen against the stub server. The helpers open the screen
 * until the presenter's load request stops running, list the ids in the presenter's sentMessages,
 * and count the read-flag requests the stub has recorded. The first test checks the order of
 * messages, the row types and the read flag, then a sent text, a picked file, and the intent the
 * image thumbnail starts. The second test reaches the chat from a dashboard UI action and sends
 * blank text. It then checks that reopening the chat with nothing new makes no second read-flag
 * request.
 */
package com.garrelia.prm.patient.screen.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.messaging.MessagingPresenter;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;
import com.garrelia.prm.patient.model.Message;
import com.garrelia.prm.patient.model.UIAction;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;
import com.garrelia.prm.patient.screen.imageviewer.ImageDialogActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sainthilaire.prm.patient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import holder.PatientMessageViewHolder;
import stubs.StubServer;

/**
 * The chat lists the stay's messages oldest first and marks the new ones read; the patient
 * sends a text or a file and opens an image the care team sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingActivityTest extends JobTest {

    /** The screen as the drawer opens it, once the messages are in. */
    private static MessagingActivity open() throws Exception {
        MessagingActivity activity = Robolectric.buildActivity(MessagingActivity.class).setup().get();
        // presenter is cast to MessagingPresenter to reach loadRequest; once running is false the
        // first load is over, so callers see the full list.
        Jobs.waitFor(() -> !((MessagingPresenter) activity.presenter).loadRequest.running);
        return activity;
    }

    private static List<String> ids(MessagingActivity activity) {
        List<String> ids = new ArrayList<>();
        // sentMessages holds received messages as well as sent ones, so ids returns the whole chat
        // in the order the presenter keeps.
        for (Object message : ((MessagingPresenter) activity.presenter).sentMessages) {
            ids.add(((Message) message).getId());
        }
        return ids;
    }

    private static long flags() {
        // Every recorded request whose path ends with the flag endpoint is counted, so requests
        // from repeated opens add up.
        return StubServer.start().requests().stream().filter(r -> r.path.endsWith("/Message/FlagMessagesAsRead")).count();
    }

    @Test
    public void listsMarksReadSendsATextAndAFileAndOpensAnImage() throws Exception {
        SignedInSession.signIn();
        MessagingActivity activity = open();
        // Oldest first, whatever order the server gives; a day header before each day and the
        // unread marker above the first new message.
        assertEquals(List.of("MSG-1", "MSG-2", "MSG-3", "MSG-4"), ids(activity));
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < activity.messageAdapter.getItemCount(); i++) {
            rows.add(activity.messageAdapter.getItemViewType(i));
        }
        // There are seven rows for four messages; the three extra rows are the day headers and the
        // unread marker, so any change to the adapter's view-type numbers breaks this list.
        assertEquals(List.of(1, 3, 2, 1, 0, 3, 3), rows);
        // Exactly one flag request is made, and it marks the new message MSG-4 as read in the
        // store.
        Jobs.waitFor(() -> flags() == 1);
        assertTrue(StubServer.start().store().find("messages", "id", "MSG-4").get("read").getAsBoolean());

        activity.messageInput.setText("Dois-je apporter mes radios ?");
        activity.sendButton.performClick();
        // The input is cleared on the click itself, before the send has been answered.
        assertEquals("", activity.messageInput.getText().toString());
        Jobs.waitFor(() -> ids(activity).size() == 5);
        JsonObject sent = StubServer.start().store().find("messages", "body", "Dois-je apporter mes radios ?");
        // The fifth id equals the id the stub stored with the text, so the list takes the server's
        // id for the new message.
        assertEquals(ids(activity).get(4), sent.get("id").getAsString());

        // A file: the chooser's "local file", then the picker's answer (read through a
        // ParcelFileDescriptor: the JVM needs --add-opens java.base/java.io=ALL-UNNAMED).
        activity.findViewById(R.id.button_send_file).performClick();
        // Item 1 of the chooser dialog's list is the local file entry.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ordonnance.pdf");
        Files.writeString(picked.toPath(), "%PDF-1.4 ordonnance");
        // The picker's answer is delivered as a file URI against the same intent the screen
        // started for a result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Jobs.waitFor(() -> ids(activity).size() == 6);
        // Index 5 is the sixth message, the file just sent.
        Message file = (Message) ((MessagingPresenter) activity.presenter).sentMessages.get(5);
        assertTrue(file.getIsFile());
        assertEquals("ordonnance.pdf", file.getFilename());

        // The care team's image: its thumbnail opens the image viewer.
        PatientMessageViewHolder image = null;
        // RecyclerView creates child views only when it is laid out; a width of 1080 and up to
        // 20000 in height leaves room for the rows, so the image's holder exists.
        activity.messageList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        activity.messageList.layout(0, 0, 1080, activity.messageList.getMeasuredHeight());
        for (int i = 0; i < activity.messageList.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = activity.messageList.getChildViewHolder(activity.messageList.getChildAt(i));
            // The care team's image row is found by its message's accessToken being MSG-3.
            if (holder instanceof PatientMessageViewHolder && "MSG-3".equals(((PatientMessageViewHolder) holder).message.accessToken)) {
                image = (PatientMessageViewHolder) holder;
            }
        }
        // The thumbnail's click must start the viewer with the message action and the message id
        // as its extra.
        image.thumbnailView.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDialogActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("ACTION_MESSAGE_IMAGE", viewer.getAction());
        assertEquals("MSG-3", viewer.getStringExtra("EXTRA_MESSAGE_ID"));
    }

    @Test
    public void aMessagingActionOpensTheChatABlankTextIsRefusedAndReadMessagesAreNotFlaggedAgain() throws Exception {
        SignedInSession.signIn();
        // A notification's UIAction with flag 4 on the dashboard opens the chat.
        Intent intent = SignedInSession.dashboardIntent().putExtra("EXTRA_UI_ACTION", new UIAction((byte) 4, null));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        // The dashboard may start other activities first, so started intents are skipped until one
        // names MessagingActivity; next becomes null if none does.
        while (next != null && !MessagingActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(dashboard).getNextStartedActivity();
        }
        assertEquals(MessagingActivity.class.getName(), next.getComponent().getClassName());

        MessagingActivity activity = open();
        // The first open flags the new message, so later counts are compared against 1.
        Jobs.waitFor(() -> flags() == 1);
        // Empty, the send button is off; blank text goes out and the server's refusal is shown.
        assertFalse(activity.sendButton.isEnabled());
        activity.messageInput.setText("   ");
        activity.sendButton.performClick();
        Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The blank text is sent unchanged: the three spaces are the value field of the recorded
        // request body.
        assertEquals("   ", JsonParser.parseString(StubServer.start().last("/Message/SendMessage").body).getAsJsonObject().get("value").getAsString());
        // The refused text is not added, so the list still holds the four loaded messages.
        assertEquals(4, ids(activity).size());
        // After the refusal the send button is disabled.
        assertFalse(activity.sendButton.isEnabled());

        // Opened again, nothing is new: no second read flag.
        open();
        // Half a second gives any read-flag request from the second open time to reach the stub;
        // waiting for a count of 1 would pass at once and prove nothing.
        Thread.sleep(500);
        assertEquals(1, flags());
    }
}
