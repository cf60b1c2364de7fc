package app.timeline;

import com.garrelia.prm.patient.model.TimelineItem;

import app.base.AttachmentPresenter;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network3.ApiEndpoint;
import app.task.BackgroundTask;
import app.task.FileHelper;

/**
 * Presenter of the timeline screen. loadRequest fetches the items, newest first; the rows (a date
 * header before each day's items) are then built off the main thread by BackgroundTask kind 2.
 * Errors go to the presenter itself.
 */
public final class TimelinePresenter extends AttachmentPresenter implements ResponseCallback {

    public final NetworkRequest loadRequest;
    /**
     * The items of the last successful load; null until then.
     */
    public TimelineItem[] timelineData;

    public TimelinePresenter() {
        loadRequest = new NetworkRequest(ApiEndpoint.GET_TIMELINE);
        // FileHelper's default parse sorts TimelineItem arrays newest first.
        loadRequest.parser = new FileHelper(1);
        loadRequest.callback = this;
        loadRequest.resultListener = this;
    }

    @Override
    public void onResponse(NetworkRequest request, Object payload) {
        TimelineItem[] items = (TimelineItem[]) payload;
        timelineData = items == null ? new TimelineItem[0] : items;
        new BackgroundTask(this, 2).execute(new TimelineItem[][] { timelineData });
    }
}
