package app.base;

import android.util.Log;

import app.auth.AuthManager;
import app.network3.MimeType;

import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;

/**
 * Selects one of four behaviours by kind: 0 maps a MimeType to its full type string, and any other
 * value clears the pending authentication (AuthManager.instance, rebuilt on next use) and logs.
 */
public final class ErrorLogFunction implements java.util.function.Function
{
    public final int kind;

    public ErrorLogFunction( int kind )
    {
        this.kind = kind;
    }

    @Override
    public final Object apply( Object o )
    {
        switch ( kind )
        {
            // The input must be a MimeType here, otherwise the cast throws ClassCastException.
            case 0:
                return ((MimeType) o).fullMimeType();

            case 1:
                Throwable th = (Throwable) o;
                // Cleared before logging, so a failed attempt never leaves a stale pending
                // authentication.
                AuthManager.instance = null;
                Log.e( "BasePresenter", "Logout error" );

                return null;

            case 2:
                Throwable throwable = (Throwable) o;
                String string = AuthenticateActivity.ACCOUNT_FRAGMENT_TAG;
                AuthManager.instance = null;
                Log.e( "com.garrelia.prm.patient.screen.authentication.AuthenticateActivity", "Authentification error", throwable );

                return null;

            default:
                Throwable t = (Throwable) o;
                AuthManager.instance = null;
                Log.e( "ContentValues", "Erreur d'authentification", t );

                return null;
        }
    }
}
