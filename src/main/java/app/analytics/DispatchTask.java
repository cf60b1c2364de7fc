/*
 * Runs one of three jobs, picked by the kind each constructor sets, reusing five untyped fields
 * for different roles. Kind 0 asks the measurement service over a bridge for conditional
 * properties, stores the answer or an empty list in an AtomicReference and notifies the thread
 * waiting on it. Kind 1 does the same lookup but converts the result and hands it to an EventSink.
 * Kind 2 runs a callable for a text detection logger, initializing its client once and checking a
 * cancellation token before and after the work, then completes or fails a TaskCompleter.
 */
package app.analytics;

import android.os.RemoteException;
import android.text.TextUtils;

import app.events.EventSink;
import app.vision.TextDetectionLogger;
import com.google.mlkit.common.MlKitException;
import com.google.android.gms.tasks.CancellationTokenSource;
import tasks.CancelSignal;
import tasks.TaskCompleter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public final class DispatchTask implements Runnable {
   public final Object payload;
   public final Object source;
   public final Object first;
   public final Object second;
   public final Object target;
   /**
    * 0 and 1 come from the bridge constructors; 2 comes from the detector constructor and is
    * handled by the default branch.
    */
   public final int kind;

   @Override
   public final void run() {
      switch(this.kind) {
      case 0: {
         AtomicReference result = (AtomicReference)this.target;
         // The reference's monitor is held so the notify in finally is legal; calling notify
         // without it would throw IllegalMonitorStateException.
         synchronized(result) {
            try {
               try {
                  ServiceBridge bridge = (ServiceBridge)this.source;
                  MeasurementService service = bridge.service;
                  // Without a connected service the waiting thread still gets an answer, an empty
                  // list.
                  if (service == null) {
                     AppLogger logger = ((AppController)bridge.controller).logger;
                     AppController.checkInitialized(logger);
                     logger.error.logWithArgs("(legacy) Failed to get conditional properties; not connected to service", (Object)null, (String)this.first, (String)this.second);
                     ((AtomicReference)this.target).set(Collections.emptyList());
                  } else {
                     boolean isEmpty = TextUtils.isEmpty((CharSequence)null);
                     if (isEmpty) {
                        validation.ParamValidator.checkNotNull((AppMetadata)this.payload);
                        ((AtomicReference)this.target).set(service.getConditionalProperties((String)this.first, (String)this.second, (AppMetadata)this.payload));
                     } else {
                        ((AtomicReference)this.target).set(service.getConditionalPropertiesForApp((String)null, (String)this.first, (String)this.second));
                     }

                     ((ServiceBridge)this.source).resetIdleTimer();
                  }
               } catch (RemoteException e) {
                  AppLogger logger = ((AppController)((ServiceBridge)this.source).controller).logger;
                  AppController.checkInitialized(logger);
                  // A remote failure also stores an empty list; the return still runs the notify
                  // in finally.
                  logger.error.logWithArgs("(legacy) Failed to get conditional properties; remote exception", (Object)null, (String)this.first, e);
                  ((AtomicReference)this.target).set(Collections.emptyList());
                  return;
               }
            } finally {
               // Wakes the thread waiting for the result, whichever way the lookup ended.
               ((AtomicReference)this.target).notify();
            }

            return;
         }
      }
      case 1: {
         ServiceBridge bridge = (ServiceBridge)this.source;
         String first = (String)this.first;
         String second = (String)this.second;
         AppMetadata metadata = (AppMetadata)this.payload;
         EventSink sink = (EventSink)this.target;
         ArrayList properties = new ArrayList<>();

         try {
            MeasurementService service = bridge.service;
            AppController controller = (AppController)bridge.controller;
            if (service == null) {
               AppLogger logger = controller.logger;
               AppController.checkInitialized(logger);
               logger.error.logWithContext(first, "Failed to get conditional properties; not connected to service", second);
            } else {
               validation.ParamValidator.checkNotNull(metadata);
               // Only a successful call replaces the initial empty list, after converting the
               // service result.
               properties = MeasurementUtils.convertProperties(service.getConditionalProperties(first, second, metadata));
               bridge.resetIdleTimer();
            }
         } catch (RemoteException e) {
            AppLogger logger = ((AppController)bridge.controller).logger;
            AppController.checkInitialized(logger);
            logger.error.logWithArgs("Failed to get conditional properties; remote exception", first, second, e);
         } finally {
            // The sink always gets an answer, an empty list when the lookup failed.
            MeasurementUtils utils = ((AppController)bridge.controller).utils;
            AppController.checkReady(utils);
            utils.deliverProperties(sink, properties);
         }
         return;
      }
      // Cancellation is checked before starting, after client setup and after the callable; each
      // cancelled check ends in canceller.cancel() and no completion.
      default: {
         TextDetectionLogger detector = (TextDetectionLogger)this.target;
         CancellationTokenSource tokenHolder = (CancellationTokenSource)this.first;
         CancellationTokenSource canceller = (CancellationTokenSource)this.second;
         Callable callable = (Callable)this.payload;
         TaskCompleter completer = (TaskCompleter)this.source;
         if (!((CancelSignal)tokenHolder.getToken()).isCancelled()) {
            try {
               Object result;
               try {
                  // The client is initialized under the detector's lock and started is then set,
                  // so later runs skip initialization.
                  if (!detector.started.get()) {
                     synchronized(detector) {
                        detector.client.initialize();
                     }

                     detector.started.set(true);
                  }

                  if (((CancelSignal)tokenHolder.getToken()).isCancelled()) {
                     canceller.cancel();
                     return;
                  }

                  result = callable.call();
               } catch (RuntimeException e) {
                  // Runtime failures are wrapped in MlKitException, which the outer catch then
                  // handles like any other exception.
                  throw new MlKitException("Internal error has occurred when executing ML Kit tasks", e);
               }

               if (((CancelSignal)tokenHolder.getToken()).isCancelled()) {
                  canceller.cancel();
                  return;
               }

               // The result is delivered only when the token is still not cancelled after the
               // call.
               completer.complete(result);
               return;
            } catch (Exception e) {
               // An exception raised after cancellation is not reported; control falls through to
               // the cancel below instead.
               if (!((CancelSignal)tokenHolder.getToken()).isCancelled()) {
                  completer.fail(e);
                  return;
               }
            }
         }

         // Reached when cancelled before any work, or when an exception arrives after
         // cancellation.
         canceller.cancel();
      }
      }

   }

   /**
    * Kind 0: the bridge is source, the AtomicReference target, the two strings first and second,
    * and the metadata payload.
    */
   public DispatchTask(ServiceBridge source, AtomicReference target, String first, String second, AppMetadata payload) {
      this.kind = 0;
      this.source = source;
      this.target = target;
      this.first = first;
      this.second = second;
      this.payload = payload;
   }

   /**
    * Kind 1: same layout as kind 0, with the EventSink as target.
    */
   public DispatchTask(ServiceBridge source, String first, String second, AppMetadata payload, EventSink target) {
      this.kind = 1;
      this.source = source;
      this.first = first;
      this.second = second;
      this.payload = payload;
      this.target = target;
   }

   /**
    * Kind 2: the detector is target, two token sources are first and second, the callable is
    * payload and the completer source; first supplies the token that is checked, second is the one
    * cancelled.
    */
   public DispatchTask(TextDetectionLogger target, CancellationTokenSource first, CancellationTokenSource second, Callable payload, TaskCompleter source) {
      this.kind = 2;
      this.target = target;
      this.first = first;
      this.second = second;
      this.payload = payload;
      this.source = source;
   }
}
