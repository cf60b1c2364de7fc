package analytics.noop;

import android.content.Context;

import app.auth.StatsCounters;

import app.keys.KeyHolder;

import app.lookup.KeyLookup;

import app.network.NetworkClient;

import app.network.dispatch.KeyResolver;

import app.network2.NetworkRequest;

import app.network2.ResultListener;

import stats.CounterPolicy;

import stats.CounterSource;

import tokens.CancellationToken;

import tokens.TokenHandler;

/**
 * Only select does any work. handle always returns null, onResult does nothing, and resolve
 * returns the holder's key unchanged.
 */
public final class NoOpPerfHooks implements KeyResolver, CounterPolicy, ResultListener, KeyLookup, TokenHandler {
    // Takes the primary count when present, otherwise falls back to the secondary one.
    @Override
    public StatsCounters select(Context context, String ip, CounterSource channel)
    {
        var counters = new StatsCounters();
        // tertiaryCount records which count was used: -1 for the primary, 1 for a nonzero
        // secondary. It is left untouched when both are zero. getSecondary is called only when the
        // primary is zero.
        int chRes = (counters.primaryCount = channel.getPrimary(context, ip));

        if (chRes != 0) {
            counters.tertiaryCount = -1;
        } else {
            var inVul = channel.getSecondary(context, ip, true);
            counters.secondaryCount = inVul;
            if (inVul != 0) {
                counters.tertiaryCount = 1;
            }
        }

        return counters;
    }

    @Override
    public Object handle(CancellationToken token)
    {
        return null;
    }

    @Override
    public void onResult(NetworkRequest request, NetworkClient client) {}

    @Override
    public Object resolve(KeyHolder holder)
    {
        return holder.key;
    }

}
