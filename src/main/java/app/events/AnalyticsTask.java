/*
 * Runs one of four requests against a logger and picks which by the constructor that built the
 * task. Each constructor sets kind and stores the call's arguments in owner, payload and extra as
 * plain Objects, and execute casts them back by kind. Kinds 0 and 1 use the MeasurementClient's
 * logger, while kinds 2 and 3 reach the logger through the lifecycle listener's base. onFailure
 * handles only kind 1.
 */
package app.events;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import dynamic.WrappedObject;
import validation.ParamValidator;

public final class AnalyticsTask extends ServiceCall {

  /**
   * Ranges over 0 to 3 and is set only by the constructors. Kind 3 has no case of its own in
   * execute and is handled by the default branch.
   */
  public final int kind;
  public final Object extra;
  public final Object owner;
  public final Object payload;

  public AnalyticsTask(MeasurementClient client, String name, BundleReceiver receiver) {
    super(client, true);
    this.kind = 1;
    this.owner = client;
    this.payload = name;
    this.extra = receiver;
  }

  public AnalyticsTask(MeasurementClient client, Object data) {
    super(client, false);
    this.kind = 0;
    this.owner = client;
    // The payload is always this fixed message. The caller's data travels in extra and is wrapped
    // as the third argument to logHealthData.
    this.payload = "Error with data collection. Data lost.";
    this.extra = data;
  }

  public AnalyticsTask(ActivityLifecycleListener listener, Bundle savedState, Activity activity) {
    super(listener.base, true);
    this.kind = 2;
    this.owner = listener;
    this.payload = savedState;
    this.extra = activity;
  }

  public AnalyticsTask(ActivityLifecycleListener listener, Activity activity, BundleReceiver receiver) {
    super(listener.base, true);
    this.kind = 3;
    this.owner = listener;
    this.payload = activity;
    this.extra = receiver;
  }

  @Override
  public final void execute() throws RemoteException {
    int i = this.kind;
    switch (i) {
      case 0: {
        AppLogger screenProvider = ((MeasurementClient) owner).logger;
        ParamValidator.checkNotNull(screenProvider);
        String str = (String) payload;
        // The last two arguments are wrappers around null.
        screenProvider.logHealthData(5, str, new WrappedObject(extra), new WrappedObject(null), new WrappedObject(null));
        break;
      }
      case 1: {
        AppLogger screenProvider = ((MeasurementClient) owner).logger;
        ParamValidator.checkNotNull(screenProvider);
        screenProvider.getMaxUserProperties((String) payload, (BundleReceiver) extra);
        break;
      }
      case 2: {
        Bundle bundle = (Bundle) payload;
        // Stays null when no saved state was given. Otherwise it is a new Bundle, so a state
        // without the screen service key still yields an empty Bundle rather than null.
        Bundle o = null;

        // Only the screen service entry of the saved state is passed on.
        if (bundle != null) {
          o = new Bundle();
          if (bundle.containsKey("com.google.app_measurement.screen_service")) {
            Object obj = bundle.get("com.google.app_measurement.screen_service");
            // A value under that key that is not a Bundle is dropped.
            if (obj instanceof Bundle) {
              o.putBundle("com.google.app_measurement.screen_service", (Bundle) obj);
            }
          }
        }
        AppLogger screenProvider = ((ActivityLifecycleListener) owner).base.logger;
        ParamValidator.checkNotNull(screenProvider);
        screenProvider.onActivityCreated(new WrappedObject((Activity) extra), o, this.timestamp);
        break;
      }
      // Reached for kind 3, built by the fourth constructor, which puts the activity in payload
      // rather than extra.
      default: {
        AppLogger screenProvider = ((ActivityLifecycleListener) owner).base.logger;
        ParamValidator.checkNotNull(screenProvider);
        screenProvider.onActivitySaveInstanceState(new WrappedObject((Activity) payload), (BundleReceiver) extra, this.timestamp);
        break;
      }
    }
  }

  @Override
  public void onFailure() {
    // Only kind 1 answers its receiver on failure, with a null result. Every other kind does
    // nothing here.
    int i = this.kind;
    switch (i) {
      case 1:
        ((BundleReceiver) extra).onResult(null);

    }

  }

}
