/*
 * Presenter base that connects a BaseActivity view to attachment tasks: picking or capturing
 * files, opening files and links, dialing numbers and acting on UIAction flags. The view is set
 * from outside and cleared by detach. Most operations check isAttached, which also requires the
 * activity to be resumed. File flows store a FileResultCallback in callback and start an activity.
 * onActivityResult later takes request code 3 (pick) or 2 (camera), compresses the image, checks
 * its type and hands it to the callback once. As a network ResultListener it turns a
 * session-expired result into a relogin. Construction requires NotificationState.instance to be
 * set.
 */
package app.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.auth.NotificationState;
import app.auth.ReportManager;
import app.auth.ResultCode;
import app.auth2.AuthenticationFlow;
import app.dispatch.DispatchRunnable;
import app.messaging.MessagingHost;
import app.messaging.ResultCallback;
import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResultListener;
import app.network3.ApiEndpoint;
import app.network3.MimeType;
import app.request.RequestFactory2;
import app.ui.ConfirmRunnable;
import app.util.InputValidators;

import com.garrelia.prm.patient.common.exception.InvalidPhoneNumberException;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.model.UIAction;
import com.garrelia.prm.patient.model.UserProfile;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;
import com.garrelia.prm.patient.screen.imageviewer.ImageDialogActivity;
import com.garrelia.prm.patient.screen.messaging.MessagingActivity;
import com.sainthilaire.prm.patient.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Pattern;

import analytics.Analytics;

public abstract class AttachmentPresenter<V extends ErrorHandler> implements ResultListener
{
    /**
     * The screen this presenter drives. It is null after detach and is cast to BaseActivity
     * wherever it is used, so the instance assigned must be a BaseActivity.
     */
    public V view;
    /**
     * Set by the change-patient-stay branch of handleUIAction: a prepared SET_CURRENT_PATIENT_STAY
     * request, tagged with the target stay id and built before the user confirms.
     */
    public NetworkRequest pendingRequest;

    /**
     * Callbacks wait here for the permission result; BaseActivity answers and clears them.
     */
    public final ArrayList pendingCallbacks;

    /**
     * Temporary JPEG created by launchCamera. onActivityResult reads it back for request code 2,
     * so it must stay set until the camera returns.
     */
    public File capturedFile;
    /**
     * Receiver for the next file result. FileSourceAction sets it, and it is cleared right after
     * one delivery, so a later result cannot reach it twice.
     */
    public FileResultCallback callback;

    /**
     * Throws NullPointerException when NotificationState has no instance, so that state must be
     * initialized before any presenter is built.
     */
    public AttachmentPresenter() {
        pendingCallbacks = new ArrayList();

        NotificationState notificationState = NotificationState.instance;
        if ( notificationState == null )
        {
            throw new NullPointerException( NotificationState.class.getName().concat( " must be initialized with the appropriate method" ) );
        }

        // Cancel all notifications
        final NotificationManager notificationManager = notificationState.notificationManager;

        if ( notificationManager != null )
        {
            // Counts down from the last issued id to 0 under the tag "unknown". For example,
            // notificationId 2 cancels ids 2, 1 and 0, and the reset to -1 makes the next run
            // cancel nothing.
            for ( int i = notificationState.notificationId; i > -1; i-- )
            {
                notificationManager.cancel( "unknown", i );
            }
            notificationState.notificationId = -1;
        }
    }

    /**
     * The UIAction goes under "EXTRA_UI_ACTION", the key handleIntent reads back. A null action
     * adds no extra.
     */
    public static Intent createIntent( final Context context, final UIAction uiAction, final Class clazz ) {
        final Intent intent = new Intent( context, clazz );
        if ( uiAction != null ) {
            intent.putExtra( "EXTRA_UI_ACTION", uiAction );
        }

        return intent;
    }

    /**
     * Afterwards isAttached is false, so the guarded methods below do nothing until a view is set
     * again.
     */
    public void detach() {
        view = null;
    }

    public final void requestStoragePermission( final PermissionCallback p)
    {
        // Below API 29 the write permission is requested; from 29 on only read access is asked
        // for.
        if ( Build.VERSION.SDK_INT < 29 )
        {
            requestPermissions( p, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" });
        }
        else
        {
            requestPermissions( p, new String[] { "android.permission.READ_EXTERNAL_STORAGE" });
        }
    }

    public void handleIntent( final Intent intent )
    {
        // A missing extra yields null, which handleUIAction treats as nothing to do and reports as
        // handled.
        handleUIAction( (UIAction) intent.getParcelableExtra( "EXTRA_UI_ACTION" ) );
    }

    /**
     * Acts only while attached: it queues the callback in pendingCallbacks and then calls its
     * onGranted.
     */
    public final void requestPermissions( PermissionCallback p, String[] permissions )
    {
        if ( isAttached() )
        {
            pendingCallbacks.add( p );
            BaseActivity activity = (BaseActivity) view;
            activity.getClass();

            for ( String permission: permissions )
            {
                ContextCompat.checkSelfPermission( activity, permission );
            }

            p.onGranted();
        }
    }

    /**
     * Returns true when there is no view or no action, or when a branch acted. Returns false when
     * the set flags led to nothing, for example only flag 1 with the signed-in profile's own id.
     */
    public boolean handleUIAction( UIAction uiAction )
    {
        boolean handled = true;
        if ( view != null && uiAction != null )
        {
            handled = false;
            // Flags: 1 = relogin, 2 = change patient stay, 4 = messaging
            byte actions = uiAction.getFlagActions();

            // Flags are tried in the order 1, 2, 4, and each later one only while handled is still
            // false. With flags 6 and a different patient stay, the stay dialog is shown and
            // messaging is skipped.
            if ( InputValidators.hasFlags( actions, (byte) 1 ) )
            {
                BaseActivity view = (BaseActivity) this.view;
                view.getClass();
                UserProfile userProfile = (UserProfile) ReportManager.getOrCreateSharedInstance().primary;
                BaseBundle data = uiAction.getData();

                // Without action data or a signed-in profile, the user is sent through
                // authentication carrying the action.
                if ( data != null && userProfile != null )
                {
                    String userProfileId = data.getString( "userProfileId" );
                    // A different profile id asks the user to confirm a relogin. The same id
                    // leaves handled false, so flags 2 and 4 are still checked.
                    if ( !userProfileId.equals( userProfile.getUId() ) )
                    {
                        String action = view.getString( R.string.activitybase_dialog_uiaction_relogin_message );
                        DispatchRunnable r = new DispatchRunnable( 3, this, uiAction );
                        ( (BaseActivity) this.view ).showConfirmDialog( action, r );

                        handled = true;
                    }
                }
                else
                {
                    AuthenticationFlow.launchAuthenticate( view, uiAction, true );

                    handled = true;
                }
            }

            if ( !handled && ( InputValidators.hasFlags( actions, (byte) 2 ) ) )
            {
                PatientStay currentPatientStay = (PatientStay) ReportManager.getOrCreateSharedInstance().secondary;
                BaseBundle data = uiAction.getData();

                // No data means no target stay, so authentication is launched with the action
                // instead.
                if ( data == null )
                {
                    BaseActivity view = (BaseActivity) this.view;
                    view.getClass();
                    AuthenticationFlow.launchAuthenticate( view, uiAction, true );

                    handled = true;
                }
                else if ( InputValidators.hasFlags( uiAction.getFlagActions(), (byte) 2 ) )
                {
                    String patientStayId = data.getString( "patientStayId" );
                    // Only a missing or different current stay leads on. The request is built and
                    // tagged with the target id before the confirm dialog is shown.
                    if ( currentPatientStay == null || !patientStayId.equals( currentPatientStay.getUId() ) )
                    {
                        this.pendingRequest = RequestFactory2.create( ApiEndpoint.SET_CURRENT_PATIENT_STAY, new ResultCallback( 2, this, uiAction ), this );
                        pendingRequest.tag = patientStayId;

                        BaseActivity view = (BaseActivity) this.view;
                        String string = view.getString( R.string.activitybase_dialog_uiaction_changepatientstay_message );
                        ConfirmRunnable confirmRunnable = new ConfirmRunnable( 7, this );
                        view.showConfirmDialog( string, confirmRunnable );

                        handled = true;
                    }
                }
            }

            if ( !handled && ( InputValidators.hasFlags( actions, (byte) 4 ) ) )
            {
                // For a MessagingHost view nothing is started and handled stays false.
                if ( !( view instanceof MessagingHost ) )
                {
                    Activity activity = (BaseActivity) view;
                    activity.getClass();
                    // The new screen gets no UIAction. The current screen closes unless it is the
                    // dashboard, and the method returns true at once.
                    activity.startActivity( createIntent( activity, null, MessagingActivity.class ) );

                    if ( !(activity instanceof DashboardActivity) )
                    {
                        activity.finish();
                    }
                    return true;
                }
            }
        }
        return handled;
    }

    /**
     * Empty text, or text containing any letter, throws InvalidPhoneNumberException. Digits,
     * spaces, '+' and other symbols pass, so "+33 1 23" dials and "12a" throws. The dialer opens
     * only if some activity handles the tel: intent, and nothing happens when detached.
     */
    public final void dialPhoneNumber( final String text) throws InvalidPhoneNumberException {
        if ( isAttached() )
        {
            Context context = (BaseActivity) this.view;
            Pattern pattern = Pattern.compile( "[a-zA-Z]+" );

            if ( TextUtils.isEmpty( text ) || pattern.matcher( text ).find() )
            {
                throw new InvalidPhoneNumberException();
            }

            Intent intent = new Intent( "android.intent.action.DIAL" );
            intent.setData( Uri.parse( "tel:" + text ) );

            if ( context.getPackageManager().queryIntentActivities( intent, 0 ).size() > 0 )
            {
                context.startActivity( intent );
            }
        }
    }

    public final void launchCamera()
    {
        this.capturedFile = ReportManager.getInstance().createTemporaryFile( null, "jpg" );
        ComponentActivity activity = (BaseActivity) view;
        activity.getClass();

        // The camera app writes into this content URI, and flag 2
        // (FLAG_GRANT_WRITE_URI_PERMISSION) allows it. Request code 2 routes the result to the
        // camera branch of onActivityResult.
        Uri uriForFile = FileProvider.getUriForFile( activity, "com.sainthilaire.prm.patient.provider", capturedFile );
        Intent intent = new Intent( "android.media.action.IMAGE_CAPTURE" );
        intent.putExtra( "output", uriForFile );
        intent.addFlags( 2 );
        activity.startActivityForResult( intent, 2 );
    }

    public final boolean isAttached()
    {
        // Attached means a view is set and the activity's resumed flag is true, so a paused screen
        // counts as detached.
        return this.view != null && ((BaseActivity) this.view).resumed;
    }

    @Override
    public final void onResult( NetworkRequest networkRequest, NetworkClient networkClient )
    {
        if ( isAttached() )
        {
            // A session-expired code shows a long toast and relaunches authentication with flag 1.
            // The current profile id goes under "userProfileId", the same key handleUIAction
            // compares. Other results go to the view's showError with the request's optionFlag.
            if ( (ResultCode) networkClient.gson == ResultCode.ERROR_SESSION_EXPIRED )
            {
                BaseActivity activity = (BaseActivity) view;
                activity.getClass();
                Toast.makeText( activity, R.string.toast_session_expired, 1 ).show();
                String string = ( (UserProfile) ReportManager.getOrCreateSharedInstance().primary ).getUId();
                Bundle bundle = new Bundle( 1 );
                bundle.putString( "userProfileId", string );

                AuthenticationFlow.launchAuthenticate( activity, new UIAction( (byte) 1, bundle ), true );
            }
            else
            {
                this.view.showError( networkClient, networkRequest.optionFlag );
            }
        }
    }

    /**
     * Returns true for request codes 4, 3 and 2, which it consumes, and false for any other so the
     * caller can handle them.
     */
    public boolean onActivityResult( int requestCode, int resultCode, Intent intent )
    {
        // Code 4 is the external viewer started by openFile, and its return calls clearReports.
        if ( requestCode == 4 )
        {
            ReportManager.getInstance().clearReports();
            return true;
        }
        else
        {
            if ( requestCode == 3 )
            {
                Uri uri;
                ReportManager reportManager;
                try
                {
                    // Any other result than RESULT_OK for a pick is ignored.
                    if ( resultCode == Activity.RESULT_OK )
                    {
                        uri = intent.getData();
                        reportManager = ReportManager.getInstance();
                        // A null result from compressImage is treated as an oversized file.
                        uri = reportManager.compressImage( uri );

                        MimeType fileType;
                        if ( uri != null )
                        {
                            fileType = reportManager.getFileInfo( uri ).mimeType;
                            for ( MimeType mimeType : (MimeType[]) reportManager.primary )
                            {
                                if ( ( TextUtils.equals( mimeType.subtype, "*" ) && TextUtils.equals( mimeType.typePrefix, fileType.typePrefix ) )
                                        || !TextUtils.equals( fileType.subtype, "*" ) && mimeType == fileType )
                                {
                                    // The callback fires once and is then cleared. With no
                                    // callback set, the file still counts as consumed.
                                    if ( callback != null )
                                    {
                                        callback.onFileSelected( uri );
                                        callback = null;
                                    }
                                    return true;
                                }
                            }
                            // No accepted type matched, and showing the unsupported-type message
                            // needs a view.
                            if ( view != null )
                            {
                                ( (BaseActivity) view ).showMessage( R.string.common_error_file_type_not_supported );
                                return true;
                            }
                        }
                        else
                        {
                            showFileTooLargeError();
                        }
                    }
                }
                catch ( Exception e )
                {
                    // Any failure while reading, compressing or matching is logged and shown as a
                    // generic file error.
                    Analytics.logException( e );
                    ( (BaseActivity) view ).showMessage( R.string.common_error_file );
                }

                return true;
            }

            if ( requestCode == 2 )
            {
                try
                {
                    if ( resultCode == Activity.RESULT_OK )
                    {
                        // The photo is read from the file launchCamera created, and a null result
                        // from compression means it is too large.
                        Uri uri = ReportManager.getInstance().compressImage( Uri.fromFile( this.capturedFile ) );

                        if ( uri == null )
                        {
                            showFileTooLargeError();
                        }
                        else if ( callback != null )
                        {
                            callback.onFileSelected( uri );
                            callback = null;
                        }
                    }
                    else if ( resultCode == 0 )
                    {
                        // Result 0 is RESULT_CANCELED. Only the camera branch reports
                        // cancellation; a cancelled pick is ignored.
                        if ( callback != null )
                        {
                            callback.onCancelled();
                            callback = null;
                        }
                    }
                }
                catch ( Exception e )
                {
                    Analytics.logException( e );
                    ( (BaseActivity) view ).showMessage( R.string.common_error_file );
                }

                return true;
            }
        }

        return false;
    }

    public final void showFileTooLargeError()
    {
        // The limit shown is the literal 5, passed as text into the format string, not a value
        // taken from compressImage.
        long maxSize = 5L;
        BaseActivity activity = (BaseActivity) view;
        activity.getClass();

        String format = activity.getResources().getString( R.string.common_error_oversizedfile, String.valueOf( maxSize ) );
        ( (BaseActivity) view ).showErrorDialog( format, false );
    }

    public final void openFile( File file )
    {
        if ( this.isAttached() )
        {
            if ( file != null )
            {
                // The type is guessed from the file name alone. Images open in the in-app viewer
                // by absolute path, and other files go to an external VIEW intent.
                MimeType mimeType = MimeType.fromFileName( file.getName() );
                Intent intent;

                if ( mimeType.isImage() )
                {
                    BaseActivity view = (BaseActivity) this.view;
                    view.getClass();

                    intent = new Intent( view, ImageDialogActivity.class );
                    intent.setAction( "ACTION_FILE_IMAGE" );
                    intent.putExtra( "EXTRA_FILE_PATH", file.getAbsolutePath() );

                    view.startActivity( intent );
                }
                else
                {
                    intent = new Intent();
                    intent.setAction( "android.intent.action.VIEW" );
                    mimeType = MimeType.fromFileName( file.getName() );
                    // A null extension means the name gave no usable type, so the unknown-type
                    // message is shown instead.
                    if ( mimeType.extension != null )
                    {
                        BaseActivity view = (BaseActivity) this.view;
                        view.getClass();
                        Uri uri = FileProvider.getUriForFile( view, "com.sainthilaire.prm.patient.provider", file );

                        // For APP_FILE_UNKNOWN the type is left unset, so the system matches on
                        // the URI alone.
                        if ( mimeType != MimeType.APP_FILE_UNKNOWN )
                        {
                            intent.setDataAndType( uri, mimeType.fullMimeType() );
                        }
                        else
                        {
                            intent.setData( uri );
                        }

                        // Flag 1 (FLAG_GRANT_READ_URI_PERMISSION) lets the external app read the
                        // provider URI. Request code 4 makes its return clear the reports.
                        intent.addFlags( 1 );
                        mimeType.toString();
                        file.getName();

                        try
                        {
                            view = (BaseActivity) this.view;
                            view.getClass();
                            view.startActivityForResult( intent, 4 );
                        }
                        catch ( ActivityNotFoundException e )
                        {
                            // When no app handles the intent, the exception is logged and a yes/no
                            // dialog with the download-app message is shown. Choosing no only
                            // dismisses it.
                            Analytics.logException( e );

                            AlertDialog.Builder builder = new AlertDialog.Builder( Objects.requireNonNull( (BaseActivity) this.view ) );
                            builder.setMessage( R.string.common_download_app )
                                    .setPositiveButton( R.string.yes, new DialogActionListener( 1, this ) )
                                    .setNegativeButton( R.string.no, new DialogDismissListener( 0 ) );

                            builder.create().show();
                        }
                    }
                    else
                    {
                        ( (BaseActivity) this.view ).showMessage( R.string.common_error_file_type_unknown );
                    }
                }
            }
            else
            {
                ( (BaseActivity) this.view ).showMessage( R.string.common_error_file );
            }
        }
    }

    public final void openLink( final String text)
    {
        Context context = (BaseActivity) this.view;

        if ( URLUtil.isValidUrl( text ) )
        {
            Intent intent = new Intent( "android.intent.action.VIEW" );
            intent.setData( Uri.parse( text ) );
            context.startActivity( intent );
        }
        else
        {
            Toast.makeText( context, R.string.activityform_toast_item_link_not_valid, 0 ).show();
        }
    }

    /**
     * Asks for storage permission with a settings button. Cancel only dismisses, through
     * DialogDismissListener code 1.
     */
    public final void showStoragePermissionDialog()
    {
        BaseActivity activity = (BaseActivity) view;
        new AlertDialog.Builder( activity )
                .setTitle( activity.getString( R.string.permission_needed ) )
                .setMessage( activity.getString( R.string.storage_permission_needed ) )
                .setPositiveButton( activity.getString( R.string.settings ), new DialogActionListener( 2, activity ) )
                .setNegativeButton( activity.getString( R.string.cancel ), new DialogDismissListener( 1 ) ).show();
    }

}
