package app.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.EditText;

import com.garrelia.prm.patient.common.exception.AuthException;
import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.model.FormItemOption;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

import app.auth.AuthConfig;
import app.auth.AuthManager;
import app.auth.ReportManager;
import app.auth.ResultCode;
import app.auth.ServiceLocator;
import app.auth2.AuthenticationFlow;
import app.document.DocumentPresenter;
import app.filter.DatePickerField;
import app.form3.DocumentItemView;
import app.mysteps2.StepValueApplier;
import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.ui.adapters.ImageLoadCallback;
import app.util.DateUtils;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;

/**
 * Callback shared by several flows; kind selects the flow and fixes the types of owner, first and
 * second. Kinds 1 and 10 receive a date picked in DatePickerFragment, kind 6 a document thumbnail,
 * kind 7 the clinic's OpenID configuration (it then builds and starts the authorization request)
 * and kind 8 the clinic list (asked for the stay's clinic id and customer code) in which the clinic
 * of the current stay is found.
 */
public final class DateSelectedListener implements ResponseCallback, AuthorizationServiceConfiguration.RetrieveConfigurationCallback {
    /** Request code of the sign-in page; AuthenticateActivity.onActivityResult reads it. */
    public static final int AUTHORIZATION_REQUEST_CODE = 1001;

    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;

    public DateSelectedListener(Object owner, Object first, Object second, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    /**
     * month is zero-based, as DatePickerDialog gives it. Only the day changes; a time of day
     * already held by the value is kept.
     */
    public void onDateSelected(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        switch (kind) {
            case 10: {
                DocumentItemView itemView = (DocumentItemView) owner;
                FormItemOption option = (FormItemOption) first;
                calendar.setTime(itemView.createdAt);
                calendar.set(year, month, day);
                Date date = calendar.getTime();
                // The picker opens on this date next time.
                itemView.createdAt = date;
                String text = DateUtils.formatDate(date, DateUtils.getInstance().dateFormat);
                option.setSelected(true);
                option.setOptionValue(text);
                ((EditText) second).setText(text);
                return;
            }
            default: {
                DatePickerField field = (DatePickerField) owner;
                StepValueApplier applier = (StepValueApplier) first;
                // update model: the appointment keeps its time of day
                Date appointmentDate = applier.view.stepResponse.getAppointment().getAppointmentDate();
                calendar.setTime(appointmentDate != null ? appointmentDate : new Date());
                calendar.set(year, month, day);
                applier.view.stepResponse.getAppointment().setAppointmentDate(calendar.getTime());
                // update view
                field.value = calendar.getTime();
                ((TextInputEditText) second).setText(DateUtils.format((Date) field.value, DateUtils.getInstance().dateFormat));
                return;
            }
        }
    }

    @Override
    public void onResponse(NetworkRequest request, Object response) {
        switch (kind) {
            case 6: {
                DocumentPresenter presenter = (DocumentPresenter) owner;
                String id = (String) first;
                presenter.thumbnailRequests.remove(id);
                ImageLoadCallback target = presenter.thumbnailTargets.remove(id);
                Bitmap bitmap = null;
                if (response instanceof Bitmap) {
                    bitmap = (Bitmap) response;
                } else if (response instanceof File) {
                    bitmap = BitmapFactory.decodeFile(((File) response).getAbsolutePath());
                }
                if (bitmap != null) {
                    // Cached before delivery, so the next request for this file is served at once.
                    presenter.thumbnailCache.put(id, bitmap);
                }
                ImageLoadCallback callback = target != null ? target : (ImageLoadCallback) second;
                if (bitmap != null) {
                    callback.onImageLoaded(bitmap);
                } else {
                    callback.onLoadError();
                }
                return;
            }
            default: {
                AuthenticationFlow flow = (AuthenticationFlow) owner;
                String clinicInternalId = (String) first;
                String customerCode = (String) second;
                ClinicRegister found = null;
                ClinicRegister[] clinics = (ClinicRegister[]) response;
                if (clinics != null) {
                    for (ClinicRegister clinic : clinics) {
                        // Only a clinic with its code ends the lookup; otherwise the flow would ask
                        // for the list again.
                        if (clinicInternalId != null && clinicInternalId.equals(clinic.getInternClinicId()) && clinic.hasCode()) {
                            found = clinic;
                            break;
                        }
                    }
                }
                if (found == null) {
                    // No clinic of the list matches the stay: reported like a failed request.
                    Log.e(AuthenticationFlow.class.getName(), "no clinic " + clinicInternalId + " for customer " + customerCode);
                    flow.onResult(request, new NetworkClient(ResultCode.ERROR_NOT_FOUND, null, null, 9));
                    return;
                }
                flow.clinicRegister = found;
                ReportManager.getOrCreateSharedInstance().quinary = found;
                flow.performAuthenticateProcess();
                return;
            }
        }
    }

    /**
     * Kind 7: the discovery document of the clinic has been read. The authorization request asks
     * for a code with the clinic's client id, the redirect URI set by LoginFragment and the
     * AuthConfig scopes; the sign-in page returns to the activity with request code 1001. The
     * future completes once the page is started, or exceptionally when discovery failed.
     */
    @Override
    public void onFetchConfigurationCompleted(AuthorizationServiceConfiguration configuration, AuthorizationException ex) {
        AuthManager manager = (AuthManager) owner;
        CompletableFuture future = (CompletableFuture) first;
        ClinicRegister clinic = (ClinicRegister) second;
        if (configuration == null) {
            future.completeExceptionally(new AuthException(ex != null ? ex.getMessage() : "No OpenID configuration for " + clinic.getAuthorityUrl()));
            return;
        }
        // Kept for the end-session request at logout.
        ((ServiceLocator) manager.session).platform = configuration;

        AuthorizationRequest request = new AuthorizationRequest.Builder(configuration, clinic.getClientId(),
                ResponseTypeValues.CODE, Uri.parse((String) manager.redirectUri))
                .setScopes(AuthConfig.scopes)
                .build();
        Intent intent = ((AuthorizationService) manager.authService).getAuthorizationRequestIntent(request);
        Context context = (Context) manager.context;
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, AUTHORIZATION_REQUEST_CODE);
            future.complete(null);
        } else {
            future.completeExceptionally(new AuthException("Context is not an instance of Activity. Cannot start activity for result."));
        }
    }
}
