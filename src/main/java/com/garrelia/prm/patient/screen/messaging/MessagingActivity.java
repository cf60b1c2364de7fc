/*
 * Runs the drawer chat screen. Text and files are sent through a MessagingPresenter, and the
 * message list is built from the presenter's sentMessages. updateMessageList turns messages into
 * adapter rows with day headers and one unread marker. updateEmptyState then picks between the
 * list, the loader and the empty state from the row count and the presenter's loadRequest.
 * onResume hides the sender for stays that cannot send, starts a load only when none is running,
 * and re-shows the sending dialog while a send is still in progress. Thumbnails and full images
 * are handed off to the presenter and ImageDialogActivity.
 */
package com.garrelia.prm.patient.screen.messaging;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.messaging.HeightAnimationListener;
import app.messaging.MessagingHost;
import app.messaging.MessagingActivityHost;
import app.messaging.MessageAdapter;
import app.messaging.ResultCallback;
import app.messaging.MessagingPresenter;

import com.garrelia.prm.patient.model.Message;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.model.UserProfile;
import com.garrelia.prm.patient.screen.imageviewer.ImageDialogActivity;
import com.sainthilaire.prm.patient.R;

import app.base.DrawerActivity;
import app.base.FileSourceAction;
import app.base.AttachmentPresenter;

import app.callback.PresenterCallback;

import app.auth.ReportManager;
import app.ui.adapters.ImageLoadCallback;
import app.util.DateUtils;

import session.ReadIndicator;
import session.model.AuthToken;
import session.model.SessionData;

import app.network2.NetworkRequest;

import app.network3.ApiEndpoint;

import app.patient.ui.FieldTextWatcher;

import app.action.ActionClickListener;

import java.util.ArrayList;

public class MessagingActivity extends DrawerActivity implements MessagingHost, View.OnClickListener, MessagingActivityHost
{
    /**
     * Target height for the collapse animation of the archived-stay banner.
     */
    public static final int DEFAULT_POSITION = 0;

    public RecyclerView messageList;
    public MessageAdapter messageAdapter;

    public EditText messageInput;
    public Button sendButton;

    public View loaderView;

    public LinearLayout emptyMessagesLayout;

    /**
     * A modal dialog for file sends that cannot be cancelled with back. onResume re-shows it if a
     * send is still running.
     */
    public ProgressDialog sendingDialog;

    @Override
    public final void refreshUi()
    {
        if (sendingDialog != null)
        {
            sendingDialog.dismiss();
        }
    }

    @Override
    public final void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.button_send_msg)
        {
            MessagingPresenter messagingPresenter = (MessagingPresenter) presenter;
            // The text is read before the input is cleared below, and it travels to the presenter
            // in the request's tag.
            String messageText = messageInput.getText().toString();

            NetworkRequest sendRequest = new NetworkRequest(ApiEndpoint.SEND_MESSAGE);
            sendRequest.tag = messageText;
            sendRequest.resultListener = messagingPresenter;
            sendRequest.callback = new ResultCallback(0, messagingPresenter, sendRequest);
            // Registered in the presenter's pendingRequests before execute, so the presenter
            // tracks the request from the start.
            messagingPresenter.pendingRequests.add(sendRequest);
            sendRequest.execute();

            messageInput.setText("");
        }
        else if (id == R.id.button_send_file)
        {
            // The same presenter, seen as an AttachmentPresenter. The file choice, through
            // FileSourceAction, only follows a storage permission request, and the result goes to
            // PresenterCallback code 4.
            AttachmentPresenter attachmentPresenter = (MessagingPresenter) presenter;
            PresenterCallback callback = new PresenterCallback(4, attachmentPresenter);
            attachmentPresenter.requestStoragePermission(new FileSourceAction(attachmentPresenter, callback, 0));
        }
        else if (id == R.id.layout_chat_archived_stay)
        {
            // Shrinks the clicked banner from its measured height to 0 over 300 ms. For example, a
            // 120 px banner steps down to 0 through HeightAnimationListener.
            ValueAnimator anim = ValueAnimator.ofInt(v.getMeasuredHeight(), DEFAULT_POSITION);
            HeightAnimationListener animListener = new HeightAnimationListener(v, DEFAULT_POSITION);
            anim.addUpdateListener(animListener);
            anim.setDuration(300);
            anim.start();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        // Set before super.onCreate so it is in effect for any inflation done there.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        
        // No setContentView here; the views looked up next must come from getContentLayout's
        // layout, already set up by super.onCreate.
        getSupportActionBar().setTitle(R.string.messaging_screen_title);

        loaderView = findViewById(R.id.linearlayout_msg_loader);

        emptyMessagesLayout = (LinearLayout) findViewById(R.id.layout_messaging_empty_msg_list);

        sendButton = (Button) findViewById(R.id.button_send_msg);
        messageInput = (EditText) findViewById(R.id.edittext_message);

        findViewById(R.id.button_send_file).setOnClickListener(this);

        sendButton.setOnClickListener(this);
        // FieldTextWatcher with code 1 follows every edit of the message field.
        messageInput.addTextChangedListener(new FieldTextWatcher(1, this));

        messageList = (RecyclerView) findViewById(R.id.recycler_view_msgs);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Fills the list from the bottom, so a short conversation sits against the input area.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);

        messageAdapter = new MessageAdapter();
        // Starts at -1, which is outside every row index.
        messageAdapter.selectedPosition = -1;
        messageAdapter.host = this;
        messageAdapter.messages = new ArrayList<>();

        messageList.setAdapter(messageAdapter);

        sendingDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        sendingDialog.setIndeterminate(true);
        sendingDialog.setMessage(getString(R.string.messaging_dialog_send_file_message));
        sendingDialog.setCancelable(false);
        // The negative button is handled by ActionClickListener with code 2.
        sendingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.common_cancel_button), new ActionClickListener(2, this));
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // The shared instance's secondary object must be a PatientStay. When it cannot send, the
        // sender is hidden and the archived banner shown, and a click on the banner collapses it.
        if (!((PatientStay) ReportManager.getOrCreateSharedInstance().secondary).isCanSendMessage())
        {
            findViewById(R.id.layout_chat_sender).setVisibility(View.GONE);
            View layoutArchivedStay = findViewById(R.id.layout_chat_archived_stay);
            layoutArchivedStay.setVisibility(View.VISIBLE);
            layoutArchivedStay.setOnClickListener(this);

            TextView textMessagingEmptyStateDetail = (TextView) findViewById(R.id.text_messaging_empty_state_detail);
            textMessagingEmptyStateDetail.setText(R.string.messaging_empty_msg_list_text_archived);
        }

        // Loads only when no load exists or the last one has finished, so repeated resumes never
        // start a second load in parallel.
        if (null == ((MessagingPresenter) presenter).loadRequest || !((MessagingPresenter) presenter).loadRequest.running)
        {
            ((MessagingPresenter) presenter).loadMessages();
        }

        // The isShowing check avoids showing the dialog twice when a send is still running on
        // return to this screen.
        if (null != ((MessagingPresenter) presenter).sendRequest && ((MessagingPresenter) presenter).sendRequest.running && !sendingDialog.isShowing())
        {
            sendingDialog.show();
        }
    }


    @Override
    public final int getContentLayout()
    {
        return R.layout.activity_messaging;
    }

    @Override
    public final int getSelectedMenuId()
    {
        return R.id.nav_screen_chat;
    }

    public final void updateEmptyState()
    {
        // One or more rows show the list. With no rows, the loader shows while loadRequest is
        // running and the empty state otherwise. For example, 0 rows with a finished load shows
        // the empty layout.
        if (messageAdapter.getItemCount() > 0)
        {
            messageList.setVisibility(View.VISIBLE);

            loaderView.setVisibility(View.GONE);

            emptyMessagesLayout.setVisibility(View.GONE);
        }
        else
        {
            messageList.setVisibility(View.GONE);

            if (null != ((MessagingPresenter) presenter).loadRequest && ((MessagingPresenter) presenter).loadRequest.running)
            {
                loaderView.setVisibility(View.VISIBLE);

                emptyMessagesLayout.setVisibility(View.GONE);
            }
            else
            {
                loaderView.setVisibility(View.GONE);

                emptyMessagesLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Rebuilds the rows from the presenter's messages: a day header whenever the day changes, the
     * unread marker above the first new message, then one row per message. A message row is a
     * SessionData: accessToken the message id, rememberMe set for a file, expiresIn 0 for the
     * patient's own messages and 1 for the care team's, email the text (the file name for a file),
     * userId the author and refreshToken the time.
     */
    public final void updateMessageList()
    {
        MessagingPresenter messagingPresenter = (MessagingPresenter) presenter;
        UserProfile profile = (UserProfile) ReportManager.getOrCreateSharedInstance().primary;
        DateUtils dateUtils = DateUtils.getInstance();
        ArrayList rows = new ArrayList();
        // Starts as null, so the first dated message always gets a day header.
        String lastDay = null;
        boolean markerAdded = false;
        for (Object item : messagingPresenter.sentMessages)
        {
            Message message = (Message) item;
            // A message without a date adds no header and leaves lastDay unchanged.
            if (message.getCreatedOn() != null)
            {
                String day = dateUtils.formatDate(message.getCreatedOn());
                // For example, three messages on one day followed by one on the next produce two
                // headers.
                if (!TextUtils.equals(day, lastDay))
                {
                    AuthToken dayRow = new AuthToken();
                    dayRow.value = day;
                    rows.add(dayRow);
                    lastDay = day;
                }
            }
            // Added at most once, before the first message found in pendingMessages (matched with
            // contains, so by equals), and it carries the pending count.
            if (!markerAdded && messagingPresenter.pendingMessages.contains(message))
            {
                rows.add(new ReadIndicator(messagingPresenter.pendingMessages.size()));
                markerAdded = true;
            }
            SessionData row = new SessionData();
            row.accessToken = message.getId();
            row.rememberMe = message.getIsFile();
            // The message carries no sender id getter, so the patient's own messages are told by
            // the signed-in user's name.
            boolean ownMessage = profile != null
                    && TextUtils.equals(profile.getFirstName(), message.getFirstName())
                    && TextUtils.equals(profile.getLastName(), message.getLastName());
            row.expiresIn = ownMessage ? 0 : 1;
            row.email = message.getIsFile() ? message.getFilename() : message.getBody();
            // Joins the names with a space only after a non-null first name. For example, first
            // "Ann" and last null gives "Ann ", and both null give "".
            row.userId = (message.getFirstName() == null ? "" : message.getFirstName() + " ")
                    + (message.getLastName() == null ? "" : message.getLastName());
            // Undated messages show an empty time.
            row.refreshToken = message.getCreatedOn() == null ? "" : dateUtils.timeFormat.format(message.getCreatedOn());
            rows.add(row);
        }
        // The whole row list is replaced and redrawn, then the visible state is chosen again from
        // the new count.
        messageAdapter.messages = rows;
        messageAdapter.pendingCount = messagingPresenter.pendingMessages.size();
        messageAdapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Thumbnail loading is left to the presenter, which reports back through the given callback.
     */
    @Override
    public final void loadMessageThumbnail(String messageId, ImageLoadCallback callback)
    {
        ((MessagingPresenter) presenter).loadThumbnail(messageId, callback);
    }

    /**
     * Opens the full-size image of a file message in the image viewer.
     */
    @Override
    public final void openMessageImage(String messageId)
    {
        Intent intent = new Intent(this, ImageDialogActivity.class);
        // The viewer receives the message id under EXTRA_MESSAGE_ID, with this action string set
        // on the intent.
        intent.setAction("ACTION_MESSAGE_IMAGE");
        intent.putExtra("EXTRA_MESSAGE_ID", messageId);
        startActivity(intent);
    }
}
