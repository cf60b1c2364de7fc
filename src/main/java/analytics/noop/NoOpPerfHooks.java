package analytics.noop;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;

import app.network.NetworkClient;

import app.network.dispatch.KeyResolver;

import app.network2.NetworkRequest;

import app.network2.ResultListener;

import com.google.android.gms.tasks.Continuation;

import com.google.android.gms.tasks.Task;

/**
 * Only selectModule does any work. then always returns null, onResult does nothing, and resolve
 * keys a region's phone metadata by its country calling code.
 */
public final class NoOpPerfHooks implements KeyResolver, DynamiteModule.VersionPolicy, ResultListener, Continuation<Object, Object> {
    // Takes the local module version when present, otherwise falls back to the remote one.
    @Override
    public DynamiteModule.VersionPolicy.SelectionResult selectModule(Context context, String ip, DynamiteModule.VersionPolicy.IVersions channel) throws DynamiteModule.LoadingException
    {
        var counters = new DynamiteModule.VersionPolicy.SelectionResult();
        // selection records which version was used: -1 for the local, 1 for a nonzero
        // remote. It is left untouched when both are zero. The remote version is read only when the
        // local one is zero.
        int chRes = (counters.localVersion = channel.zzb(context, ip));

        if (chRes != 0) {
            counters.selection = -1;
        } else {
            var inVul = channel.zza(context, ip, true);
            counters.remoteVersion = inVul;
            if (inVul != 0) {
                counters.selection = 1;
            }
        }

        return counters;
    }

    @Override
    public Object then(Task token)
    {
        return null;
    }

    @Override
    public void onResult(NetworkRequest request, NetworkClient client) {}

    @Override
    public Object resolve(PhoneMetadata holder)
    {
        return holder.getCountryCode();
    }

}
