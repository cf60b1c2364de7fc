/*
 * Finishes a service connection while holding the connection's lock: clears its connecting flag
 * and, if the bridge has no connected service, installs the given one, resets its idle timer and
 * runs its pending tasks. Kind 0 logs at verbose level; any other kind runs the same steps but
 * logs at debug level.
 */
package app.analytics;

public final class ServiceConnectTask implements Runnable {
   public final MeasurementService owner;
   public final ServiceOwner connection;
   public final int kind;

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         synchronized(this.connection) {
            this.connection.connecting = false;
            // When the bridge is already connected the given service is dropped, though connecting
            // is still cleared.
            if (!this.connection.bridge.isConnected()) {
               AppLogger logger = ((AppController)this.connection.bridge.controller).logger;
               AppController.checkInitialized(logger);
               logger.verbose.log("Connected to service");
               ServiceBridge bridge = this.connection.bridge;
               MeasurementService service = this.owner;
               bridge.checkOnWorkerThread();
               bridge.service = service;
               bridge.resetIdleTimer();
               // Pending tasks run after the service is set, so they find it connected.
               bridge.runPendingTasks();
            }
         }

         return;
      default:
         synchronized(this.connection) {
            this.connection.connecting = false;
            if (!this.connection.bridge.isConnected()) {
               AppLogger logger = ((AppController)this.connection.bridge.controller).logger;
               AppController.checkInitialized(logger);
               logger.debug.log("Connected to remote service");
               ServiceBridge bridge = this.connection.bridge;
               MeasurementService service = this.owner;
               bridge.checkOnWorkerThread();
               bridge.service = service;
               bridge.resetIdleTimer();
               bridge.runPendingTasks();
            }
         }
      }

   }

   public ServiceConnectTask(ServiceOwner connection, MeasurementService owner, int kind) {
      this.kind = kind;
      this.connection = connection;
      this.owner = owner;
   }
}
