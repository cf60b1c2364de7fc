/*
 * Dispatches image intents by action. Message images are fetched with a GET_MESSAGE_FILE network
 * request, local files go through a BackgroundTask, and QR codes use a patient-stay request.
 * Network requests are kept in currentRequest so detach can cancel them, and each reports back to
 * this presenter as its result listener and through an IndexedCallback. A missing or empty extra
 * makes the action do nothing, and so does an unlisted action once the superclass has handled the
 * intent.
 */
package app.image;

import android.content.Intent;
import android.text.TextUtils;

import app.auth.StatsCounters;
import app.base.AttachmentPresenter;
import app.callback.IndexedCallback;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.patient.PatientStayUtils;
import app.task.BackgroundTask;
import app.task.FileHelper;

public final class ImageIntentService extends AttachmentPresenter {

    public NetworkRequest currentRequest;

    @Override
    public final void handleIntent(Intent intent) {

        // The base class sees every intent before this class dispatches on its action.
        super.handleIntent(intent);

        if (TextUtils.equals(intent.getAction(), "ACTION_MESSAGE_IMAGE")) {

            String messageId = intent.getStringExtra("EXTRA_MESSAGE_ID");

            if (!TextUtils.isEmpty(messageId)) {

                NetworkRequest request = new NetworkRequest(ApiEndpoint.GET_MESSAGE_FILE);

                // Tags the request with the message id it fetches.
                request.tag = messageId;

                request.fileProvider = new FileHelper(6);

                request.parser = new FileHelper(7);

                // Only the latest request is kept, so a newer one replaces the reference and
                // detach cancels only that one.
                currentRequest = request;

                request.resultListener = this;

                request.callback = new IndexedCallback(this);

                request.execute();
            }

            return;
        }

        if (TextUtils.equals(intent.getAction(), "ACTION_FILE_IMAGE")) {

            String filePath = intent.getStringExtra("EXTRA_FILE_PATH");

            if (!TextUtils.isEmpty(filePath)) {

                // This path never sets currentRequest, so detach has no request to cancel for it.
                BackgroundTask task = new BackgroundTask(this, 3);

                task.execute(new String[]{filePath});
            }

            return;
        }

        if (TextUtils.equals(intent.getAction(), "ACTION_QRCODE_IMAGE")) {

            String patientStayId = intent.getStringExtra("EXTRA_PATIENTSTAY_ID");

            if (!TextUtils.isEmpty(patientStayId)) {

                // Builds the request from the shared secondary counter and the stay id.
                NetworkRequest request = PatientStayUtils.createPatientStayRequest(
                        StatsCounters.getInstance().secondaryCount, patientStayId);

                currentRequest = request;

                request.resultListener = this;

                // The QR code comes back as an image file too.
                request.callback = new IndexedCallback(this);

                request.execute();
            }
        }
    }

    @Override
    public final void detach() {

        // Reads the field once into a local before the null check and cancel.
        NetworkRequest request = currentRequest;

        if (request != null) {
            request.cancel();
        }

        System.gc();

        // Drops the view reference after cancelling, so late results no longer reach a view
        // through this presenter.
        view = null;
    }
}
