/*
 * Fetches user properties from the measurement service through a ServiceBridge and returns them in
 * one of two ways, chosen by the constructor. The EventSink form turns each property into a Bundle
 * entry keyed by name. It delivers a Bundle through the controller's utils on both normal and
 * exceptional exit, and that Bundle is empty when the service is missing or fails. The
 * AtomicReference form stores the raw list, or an empty list on failure, and then calls notify on
 * the reference while holding its lock. That wakes a thread waiting on the same object. The bridge
 * is flushed only after a successful fetch.
 */
package app.analytics;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import checks.ParamValidator;
import app.events.EventSink;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class UserPropertyFetchTask implements Runnable {
    // 0 delivers the properties to an event sink, 1 stores them in an AtomicReference and wakes its waiters.
    public final int mode;
    public final ServiceBridge bridge;
    public final String origin;
    public final String name;
    public final AppMetadata metadata;
    public final boolean includePersonal;
    /**
     * Holds an EventSink for mode 0 or an AtomicReference for mode 1. run casts it to match the
     * mode.
     */
    public final Object result;

    /**
     * Mode 0 form, in which results reach the sink as a Bundle.
     */
    public UserPropertyFetchTask(ServiceBridge bridge, String origin, String name, AppMetadata metadata, boolean includePersonal, EventSink result) {
        this.mode = 0;
        this.bridge = bridge;
        this.origin = origin;
        this.name = name;
        this.metadata = metadata;
        this.includePersonal = includePersonal;
        this.result = result;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                EventSink sink = (EventSink) this.result;
                // Starts empty, so the sink still receives a Bundle when nothing is fetched.
                Bundle bundle = new Bundle();
                try {
                    try {
                        MeasurementService measurementService = bridge.service;
                        AppController controller = (AppController) bridge.controller;
                        // Local copy that the loop below overwrites with each property's name. The
                        // not-connected warning still logs the original, because that branch never
                        // enters the loop.
                        String name = this.name;
                        if (measurementService != null) {
                            AppMetadata metadata = this.metadata;
                            ParamValidator.checkNotNull(metadata);
                            List<UserPropertyEntry> properties = measurementService.fetchUserProperties(this.origin, name, this.includePersonal, metadata);
                            // Filled separately and assigned to bundle only after the whole list
                            // converts. If an exception hits midway, the empty bundle is delivered
                            // instead of a partial one.
                            Bundle filled = new Bundle();
                            // A null list gives an empty Bundle.
                            if (properties != null) {
                                for (UserPropertyEntry property : properties) {
                                    // A string value wins over a long, and a long over a double. A
                                    // property with none of the three is skipped. For example, if
                                    // stringValue is null and longValue is 5, the result is
                                    // putLong(name, 5). A repeated name keeps the last value put.
                                    String origin = property.stringValue;
                                    name = property.name;
                                    if (origin != null) {
                                        filled.putString(name, origin);
                                    } else {
                                        Long longValue = property.longValue;
                                        if (longValue != null) {
                                            filled.putLong(name, longValue);
                                        } else {
                                            Double doubleValue = property.doubleValue;
                                            if (doubleValue != null) {
                                                filled.putDouble(name, doubleValue);
                                            }
                                        }
                                    }
                                }
                            }
                            bundle = filled;
                            // Reached only after the fetch and conversion succeed.
                            this.bridge.flush();
                        } else {
                            AppLogger logger = controller.logger;
                            AppController.requireComponent(logger);
                            logger.reporter.warnWithValues(this.origin, "Failed to get user properties; not connected to service", name);
                        }
                    } catch (RemoteException e) {
                        AppLogger logger2 = ((AppController) bridge.controller).logger;
                        AppController.requireComponent(logger2);
                        logger2.reporter.warnWithValues(this.origin, "Failed to get user properties; remote exception", e);
                    }
                } catch (Throwable th) {
                    MeasurementUtils utils = ((AppController) bridge.controller).utils;
                    AppController.requireComponent(utils);
                    utils.deliver(sink, bundle);
                    throw th;
                }
                // Normal-exit delivery, which also runs after a handled RemoteException.
                MeasurementUtils utils = ((AppController) bridge.controller).utils;
                AppController.requireComponent(utils);
                utils.deliver(sink, bundle);
                return;
            }
            default: {
                AtomicReference atomicReference = (AtomicReference) result;
                // The result is set and notify is called inside this lock. notify needs the caller
                // to hold the monitor, otherwise it throws IllegalMonitorStateException.
                synchronized (atomicReference) {
                    try {
                        try {
                            MeasurementService measurementService = bridge.service;
                            if (measurementService != null) {
                                if (TextUtils.isEmpty(null)) {
                                    AppMetadata metadata = this.metadata;
                                    ParamValidator.checkNotNull(metadata);
                                    atomicReference = (AtomicReference) result;
                                    // The list is stored exactly as the service returns it, with
                                    // no conversion to a Bundle.
                                    List list = measurementService.fetchUserProperties(this.origin, this.name, this.includePersonal, metadata);
                                    atomicReference.set(list);
                                } else {
                                    atomicReference = (AtomicReference) result;
                                    List list2 = measurementService.fetchUserPropertiesLegacy(null, this.origin, this.name, this.includePersonal);
                                    atomicReference.set(list2);
                                }
                                bridge.flush();
                            } else {
                                // When not connected, the task logs and stores an empty list, so a
                                // reader sees a list rather than a missing result.
                                AppLogger logger = ((AppController) bridge.controller).logger;
                                AppController.requireComponent(logger);
                                logger.reporter.warnWithDetails("(legacy) Failed to get user properties; not connected to service", null, this.origin, this.name);
                                ((AtomicReference) result).set(Collections.emptyList());
                            }
                        } catch (RemoteException e) {
                            // A remote failure stores the same empty list as the not-connected
                            // case.
                            AppLogger logger2 = ((AppController) bridge.controller).logger;
                            AppController.requireComponent(logger2);
                            logger2.reporter.warnWithDetails("(legacy) Failed to get user properties; remote exception", null, this.origin, e);
                            ((AtomicReference) result).set(Collections.emptyList());
                        }
                    } catch (Throwable th) {
                        ((AtomicReference) result).notify();
                        // Rethrown only after notify, so a waiter is woken even on an unexpected
                        // failure. The reference keeps whatever it held before.
                        throw th;
                    }
                    atomicReference = (AtomicReference) result;
                    // Normal exit wakes one thread waiting on the reference.
                    atomicReference.notify();
                }
                return;
            }
        }
    }

    /**
     * Mode 1 form. Results go into the given AtomicReference, and one thread waiting on it is
     * notified.
     */
    public UserPropertyFetchTask(ServiceBridge bridge, AtomicReference result, String origin, String name, AppMetadata metadata, boolean includePersonal) {
        this.mode = 1;
        this.bridge = bridge;
        this.result = result;
        this.origin = origin;
        this.name = name;
        this.metadata = metadata;
        this.includePersonal = includePersonal;
    }
}
