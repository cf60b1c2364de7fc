package app.network.dispatch;

import activity.BaseActivity;

/**
 * Maps an activity to a routing token. RequestRouter casts the result to String.
 */
public interface KeyResolver {

    Object resolve(BaseActivity activity);

}
