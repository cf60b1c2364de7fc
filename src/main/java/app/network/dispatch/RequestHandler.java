package app.network.dispatch;

import activity.BaseActivity;

/**
 * Handles one activity per call. RequestRouter chooses a source on each call.
 */
public interface RequestHandler {

    void handle(BaseActivity activity);

}
