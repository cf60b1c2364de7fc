/*
 * Runs one deferred send to the measurement service through a ServiceBridge. The mode chooses
 * whether the payload goes out as a user property, an event or a conditional user property. Every
 * branch follows the same steps. If the bridge has no service, it logs a warning and discards the
 * data. Otherwise it null-checks the metadata, passes the payload (or null when flag is set) to
 * the bridge's dispatch overload for that type, and then flushes the bridge.
 */
package app.analytics;

import checks.ParamValidator;
import parcel.ActionPayload;

public final class EventDispatchTask implements Runnable {
    public final ServiceBridge bridge;
    public final AppMetadata metadata;
    public final ActionPayload payload;
    // 0 sends a user property, 1 an event, anything else a conditional user property.
    public final int mode;
    /**
     * When true, null is dispatched in place of the payload.
     */
    public final boolean flag;

    public EventDispatchTask(ServiceBridge serviceBridge, AppMetadata metadata, boolean flag, ActionPayload payload, int mode) {
        this.mode = mode;
        this.bridge = serviceBridge;
        this.metadata = metadata;
        this.flag = flag;
        this.payload = payload;
    }

    @Override
    public void run() {
        MeasurementService measurementService;
        switch (mode) {
            case 0:
                // The service is read when the task runs rather than when it is built, so a
                // connection lost after scheduling is caught here.
                measurementService = bridge.service;
                if (measurementService == null) {
                    AppController controller = (AppController) bridge.controller;
                    AppLogger logger = controller.logger;
                    AppController.requireComponent(logger);
                    // The task ends here and keeps no copy of the payload for a later attempt.
                    logger.reporter.warn("Discarding data. Failed to set user property");
                    break;
                } else {
                    AppMetadata appMetadata = this.metadata;
                    ParamValidator.checkNotNull(appMetadata);
                    // The cast runs only when flag is false, so a payload of another type throws
                    // ClassCastException only then. The cast also selects which dispatch overload
                    // is called.
                    bridge.dispatch(measurementService, flag ? null : (UserPropertyEntry) payload, appMetadata);
                    // Reached only if dispatch returns normally.
                    bridge.flush();
                    break;
                }
            case 1:
                measurementService = bridge.service;
                if (measurementService == null) {
                    AppController controller = (AppController) bridge.controller;
                    AppLogger logger = controller.logger;
                    AppController.requireComponent(logger);
                    logger.reporter.warn("Discarding data. Failed to send event to service");
                    break;
                } else {
                    AppMetadata appMetadata = this.metadata;
                    ParamValidator.checkNotNull(appMetadata);
                    bridge.dispatch(measurementService, flag ? null : (EventEntry) payload, appMetadata);
                    bridge.flush();
                    break;
                }
            default:
                measurementService = bridge.service;
                if (measurementService == null) {
                    AppController controller = (AppController) bridge.controller;
                    AppLogger logger = controller.logger;
                    AppController.requireComponent(logger);
                    logger.reporter.warn("Discarding data. Failed to send conditional user property to service");
                    break;
                } else {
                    AppMetadata appMetadata = this.metadata;
                    ParamValidator.checkNotNull(appMetadata);
                    bridge.dispatch(measurementService, flag ? null : (ClickHandler) payload, appMetadata);
                    bridge.flush();
                    break;
                }
        }
    }
}
