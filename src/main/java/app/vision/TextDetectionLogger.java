/*
 * Reports on-device text detection runs and dispatches detection work. The constructor picks a
 * detection client based on the installed Play services version and the options. runTask needs
 * pendingCount above zero and routes callables through a store client with cancellation wiring.
 * logEvent reports each run's latency three ways. It sends a per-event log when DetectionStats
 * allows one for that event type. It keeps a per-key latency aggregate that is summarized and
 * cleared when its own throttle allows. It sends a telemetry record at most every 30 minutes,
 * checked under a lock on throttle. Stats uploads are handed to MainThreadExecutor.
 */
package app.vision;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.SystemClock;
import android.util.Log;

import app.auth.AppPreferences;
import app.auth.ReportManager;
import app.analytics.DispatchTask;
import app.network.NetworkClient;
import app.common.LogEntry;
import app.common.LogRequest;
import app.common.ParamValidator;
import app.core.FallbackExecutor;
import app.core.MainThreadExecutor;
import app.core.MlKitContext;
import app.events.MetadataSource;
import app.image.InputImage;
import com.google.android.gms.tasks.CancellationTokenSource;
import app.platform.Platform;
import app.platform.SdkVersions;
import app.records.Options;
import app.records.Snapshot;
import app.stats.StatsBuilder;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import app.tasks.TaskExecutors;
import app.telemetry.TelemetryClient;

import app.metrics.Aggregate;
import app.metrics.ClientPayload;
import app.metrics.DetectionStatistics;
import app.metrics.DetectionStatsFactory;
import app.metrics.DetectionStats;
import app.metrics.EventType;
import app.metrics.EventWrapper;
import app.metrics.ImageFormat;
import app.metrics.ImageMetadataWrapper;
import app.metrics.KeyIterable;
import app.metrics.LongList;
import app.metrics.MetricKey;
import app.metrics.MetricWrapper;
import app.metrics.Origin;
import app.metrics.ThrottleUpdate;
import app.metrics.UploadTask;
import app.metrics.ValueMap;

import proto.lite.LogTask;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class TextDetectionLogger {
    public final DetectionClient client;
    public final MetadataSource throttle;
    public final int apiVersion;
    public final DetectionStats stats;
    public final DetectionClient store;
    /**
     * runTask checks this is above zero before submitting anything.
     */
    public final AtomicInteger pendingCount;
    public final AtomicBoolean started;
    /**
     * Static, so every instance shares it; its value is copied into each event and into each
     * aggregate key.
     */
    public static boolean enabled = true;

    public TextDetectionLogger(MlKitContext mlKitContext, Snapshot record) throws PackageManager.NameNotFoundException {
        Options options = (Options) record;
        DetectionStats detectionStats = DetectionStatsFactory.createFor(options.getConfig());
        Context context = mlKitContext.getApplicationContext();
        Platform.INSTANCE.getClass();
        int playServicesVersion = SdkVersions.CLIENT_VERSION;
        try {
            // Reads the Play services package's versionCode, replacing the CLIENT_VERSION starting
            // value. If the package is absent, the version becomes 0, which forces the basic
            // client unless options are modern.
            playServicesVersion = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("GooglePlayServicesUtil", "Google Play services is missing.");
            playServicesVersion = 0;
        }
        // Older Play services without the modern option get the basic client.
        DetectionClient provider = playServicesVersion < 204700000 && !options.isModern() ? new DetectionClient(context) : new DetectionClient(context, options);
        int selectedVersion = options.isModern() ? 24317 : 24306;
        pendingCount = new AtomicInteger(0);
        store = new DetectionClient();
        started = new AtomicBoolean(false);
        stats = detectionStats;
        client = provider;
        Context context2 = MlKitContext.getInstance().getApplicationContext();
        // logEvent later reads this object's value as an AtomicLong last-send time and its holder
        // as the TelemetryClient.
        throttle = new MetadataSource(context2, 11);
        apiVersion = selectedVersion;
    }

    /**
     * Requires pendingCount above zero, or checkState fails. If cancellation was already
     * requested, nothing is submitted and an already cancelled task is returned.
     */
    public final Task runTask(Executor executor, Callable callable, CancellationTokenSource activityInjector) {
        ParamValidator.checkState(this.pendingCount.get() > 0);
        boolean cancelled = activityInjector.getToken().isCancellationRequested();
        if (cancelled) {
            return Tasks.forCanceled();
        }
        // The returned task uses a fresh token, so it can be cancelled apart from the caller's
        // source. Both sources go to the executor wrapper and the dispatch task.
        CancellationTokenSource activityInjector2 = new CancellationTokenSource();
        TaskCompletionSource taskCompleter = new TaskCompletionSource(activityInjector2.getToken());
        FallbackExecutor fallbackExecutor = new FallbackExecutor(executor, activityInjector, activityInjector2, taskCompleter);
        DispatchTask dispatchTask = new DispatchTask(this, activityInjector, activityInjector2, callable, taskCompleter);
        this.store.submit(dispatchTask, fallbackExecutor);
        return taskCompleter.getTask();
    }

    public final void logEvent(Origin origin, long latency, InputImage inputImage) {
        // latency is taken as a start time on the elapsedRealtime clock, so duration is elapsed
        // milliseconds. Example: start 1000 and now 1250 give 250.
        long duration = SystemClock.elapsedRealtime() - latency;
        DetectionStats stats = this.stats;
        EventType eventType = EventType.ON_DEVICE_TEXT_DETECT;
        stats.getClass();
        long elapsedRealtime = SystemClock.elapsedRealtime();

        // Records the emission time before building the event, so calls arriving shortly after are
        // suppressed by shouldEmit.
        if (stats.shouldEmit(eventType, elapsedRealtime)) {
            stats.lastEmitted.put(eventType, elapsedRealtime);
            AppPreferences eventParams = new AppPreferences(13, false);
            ReportManager detectEvent = new ReportManager();
            // Masking clears the sign bit, so the reported value is never negative.
            detectEvent.primary = duration & Long.MAX_VALUE;
            detectEvent.secondary = origin;
            detectEvent.tertiary = enabled;
            detectEvent.quinary = detectEvent.quaternary = Boolean.TRUE;
            eventParams.primary = new EventWrapper(detectEvent);
            int formatCode = inputImage.format;
            int byteCount = 0;
            // Only bitmap input, format -1, gets a byte count, taken from the bitmap's allocation.
            if (formatCode == -1) {
                Bitmap bitmap = inputImage.bitmap;
                ParamValidator.checkNotNull(bitmap);
                byteCount = bitmap.getAllocationByteCount();
            } else if (formatCode == 17 || formatCode == 842094169) {
                ByteBuffer mediaImage = null;
                ParamValidator.checkNotNull(mediaImage);
                throw null;
            } else if (formatCode == 35) {
                Image.Plane[] plane = null;
                ParamValidator.checkNotNull(plane);
                throw null;
            }
            // Maps the format code to an enum value. Example: code 16 maps to NV16, and its byte
            // count stays 0 because no branch above sets one.
            ImageFormat format = formatCode != -1 ? formatCode != 35 ? formatCode != 842094169 ? formatCode != 16 ? formatCode != 17 ? ImageFormat.UNKNOWN_FORMAT : ImageFormat.NV21 : ImageFormat.NV16 : ImageFormat.YV12 : ImageFormat.YUV_420_888 : ImageFormat.BITMAP;
            MetadataSource imageMetadata = new MetadataSource();
            imageMetadata.holder = format;
            imageMetadata.value = byteCount & Integer.MAX_VALUE;
            eventParams.secondary = new ImageMetadataWrapper(imageMetadata);
            MetricWrapper metric = new MetricWrapper(eventParams);
            ReportManager report = new ReportManager();
            report.tertiary = Boolean.FALSE;
            report.quaternary = metric;
            LogTask logTask = new LogTask(report, 0);
            String sessionId = stats.getSessionId();
            MainThreadExecutor.INSTANCE.execute(new UploadTask(stats, logTask, eventType, sessionId));
        }

        // Aggregate entries are grouped by origin together with the static enabled flag.
        AppPreferences keyParams = new AppPreferences(12, false);
        keyParams.primary = origin;
        keyParams.secondary = enabled;
        MetricKey metricKey = new MetricKey(keyParams);
        DetectionStats stats2 = stats;
        EventType aggregatedType = EventType.AGGREGATED_ON_DEVICE_TEXT_DETECTION;
        HashMap<EventType, Aggregate> aggregates = stats2.aggregates;

        // The aggregate is created empty the first time this event type is seen, or after the
        // previous one was emitted and removed.
        if (!aggregates.containsKey(aggregatedType)) {
            ValueMap valueMap = new ValueMap();
            Aggregate aggregate = new Aggregate();
            if (valueMap.isEmpty()) {
                aggregate.groups = valueMap;
                aggregates.put(aggregatedType, aggregate);
            } else {
                throw new IllegalArgumentException();
            }
        }

        // Collect the latency under its key until the aggregate is emitted.
        Aggregate aggregate2 = (Aggregate) aggregates.get(aggregatedType);
        Long durationValue = duration;
        Map<Object, Collection<Long>> groups = aggregate2.groups;
        Collection<Long> collection = groups.get(metricKey);
        if (collection == null) {
            // A new group always starts holding this latency, so no stored group is ever empty and
            // the mean below never divides by zero.
            ArrayList<Long> list = new ArrayList<>(3);
            Long addValue = durationValue;
            if (list.add(addValue)) {
                aggregate2.count++;
                groups.put(metricKey, list);
            } else {
                throw new AssertionError("New Collection violated the Collection spec");
            }
        } else {
            Long addValue2 = durationValue;
            boolean added = collection.add(addValue2);
            if (added) {
                aggregate2.count = aggregate2.count + 1;
            }
        }

        long elapsedRealtime2 = SystemClock.elapsedRealtime();
        // This throttle is checked separately from the per-event one, so latencies keep collecting
        // between emissions.
        if (stats2.shouldEmit(aggregatedType, elapsedRealtime2)) {
            stats2.lastEmitted.put(aggregatedType, elapsedRealtime2);
            KeyIterable keys = aggregate2.keys;
            // The key view is built on first use and cached on the aggregate.
            if (keys == null) {
                ValueMap vMap = (ValueMap) aggregate2.groups;
                KeyIterable keyView = new KeyIterable(aggregate2, vMap);
                aggregate2.keys = keyView;
                keys = keyView;
            }

            Iterator<Object> it = keys.iterator();
            while (it.hasNext()) {
                Object key = it.next();
                LongList latencies = aggregate2.latenciesFor(key);
                // Sorts in place so the percentile calls receive latencies in ascending order.
                Collections.sort(latencies);
                StatsBuilder statsBuilder = new StatsBuilder();
                Iterator<Long> lit = latencies.iterator();
                long sum = 0L;
                while (true) {
                    if (!(lit.hasNext())) break;
                    sum += ((Long) lit.next());
                }
                // Integer mean that truncates. Example: 100, 200 and 250 give 550 / 3 = 183.
                long avg = sum / latencies.size();
                statsBuilder.mean = avg & Long.MAX_VALUE;

                // The 100th and 0th percentiles serve as the max and min.
                long maxPercentile = DetectionStats.percentile(latencies, 100.0d);
                statsBuilder.max = maxPercentile & Long.MAX_VALUE;

                long p75 = DetectionStats.percentile(latencies, 75.0d);
                statsBuilder.p75 = p75 & Long.MAX_VALUE;

                long median = DetectionStats.percentile(latencies, 50.0d);
                statsBuilder.median = median & Long.MAX_VALUE;

                long p25 = DetectionStats.percentile(latencies, 25.0d);
                statsBuilder.p25 = p25 & Long.MAX_VALUE;

                long min = DetectionStats.percentile(latencies, 0.0d);
                statsBuilder.min = min & Long.MAX_VALUE;

                DetectionStatistics det = new DetectionStatistics(statsBuilder);

                int size = aggregate2.latenciesFor(key).size();

                MetricKey mKey = (MetricKey) key;
                ReportManager event = new ReportManager();
                event.tertiary = Boolean.FALSE;

                NetworkClient builder = new NetworkClient(8, false);
                int sizeInt = size & Integer.MAX_VALUE;
                builder.gson = sizeInt;
                builder.payload = mKey;
                builder.context = det;
                ClientPayload metric = new ClientPayload(builder);

                event.quinary = metric;

                LogTask logTask = new LogTask(event, 0);
                String sessionId = stats2.getSessionId();
                MainThreadExecutor.INSTANCE.execute(new UploadTask(stats2, logTask, aggregatedType, sessionId));
            }
            // Removing the aggregate after emitting it resets collection, and the next call starts
            // a fresh one.
            aggregates.remove(aggregatedType);
        }

        long currentTime = System.currentTimeMillis();
        long timeAdjustment = duration;
        // Estimates the wall-clock start of the run. Example: now 50000 and duration 250 give
        // 49750.
        long adjustedTimestamp = currentTime - timeAdjustment;

        MetadataSource throttleRef = throttle;
        int apiVersion = this.apiVersion;
        int channel = origin.channel;

        // Telemetry is sent at most once every 30 minutes.
        synchronized (throttleRef) {
            long currentElapsed = SystemClock.elapsedRealtime();
            AtomicLong lastUpdate = (AtomicLong) throttleRef.value;
            long timeout = TimeUnit.MINUTES.toMillis(30);
            boolean needsThrottle;
            // -1 marks that nothing has been sent yet. A record goes out when needsThrottle ends
            // up true.
            if (lastUpdate.get() == -1) {
                needsThrottle = true;
            } else if (currentElapsed - lastUpdate.get() > timeout) {
                needsThrottle = true;
            } else {
                needsThrottle = false;
            }

            if (needsThrottle) {
                TelemetryClient tClient = (TelemetryClient) throttleRef.holder;
                LogEntry logEntry = new LogEntry(apiVersion, channel, 0, adjustedTimestamp, currentTime, null, null, 0, -1);
                List<LogEntry> logEntries = Arrays.asList(logEntry);
                LogRequest logRequest = new LogRequest(logEntries, 0);
                CancellationToken ctToken = tClient.requestTelemetry(logRequest);
                // The send time is passed to ThrottleUpdate, which is run through the direct
                // executor as a listener on the token the telemetry request returns.
                ThrottleUpdate update = new ThrottleUpdate(throttleRef, currentElapsed);
                Executor directExecutor = TaskExecutors.DIRECT;
                ctToken.addListener(directExecutor, update);
            }
        }
    }
}
