/*
 * Holds four untyped slots that each method casts to its own types. build reads them as
 * Crashlytics operating-system properties. loadFile reads them as a metadata loader, a map of
 * loaded file names and a metadata handler. submit and submitOrFail read them as a task tail, an
 * executor and a lock. getInstance keeps one shared instance whose buildVersion is the application
 * context, so an instance only works with the methods whose types its fields currently hold.
 */
package app.auth;

import android.content.Context;

import app.network.dispatch.RequestHandler;

import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.i18n.phonenumbers.MetadataLoader;
import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;
import com.google.i18n.phonenumbers.metadata.init.MetadataParser;

import java.io.InputStream;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import common.StringUtils;

/**
 * Each Object field holds a different type depending on the method reading it. Callers must fill
 * the fields to match the method they call. In the sign-in role (getInstance) platform holds the
 * AuthorizationServiceConfiguration, jailbroken the TokenResponse and version the client id.
 */
public final class ServiceLocator {
    public Object version;
    public Object platform;
    public Object buildVersion;
    public Object jailbroken;

    public static ServiceLocator instance = null;

    /**
     * Creation is synchronized and lazy, so only the first caller's context is used. Storing
     * getApplicationContext() keeps the passed activity or service from being held by the shared
     * instance.
     */
    public static synchronized ServiceLocator getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceLocator();
            instance.buildVersion = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Adds the name of each null property to str. For example, platform and jailbroken both null
     * give " platform jailbroken". Only an empty str builds the report; otherwise
     * IllegalStateException lists every missing name. A field holding another type fails at its
     * cast with ClassCastException.
     */
    public CrashlyticsReport.Session.OperatingSystem build() {
        String str = "";
        if (((Integer) platform) == null) {
            str = str + " platform";
        }
        if (((String) version) == null) {
            str = str + " version";
        }
        if (((String) buildVersion) == null) {
            str = StringUtils.append(str, " buildVersion");
        }
        if (((Boolean) jailbroken) == null) {
            str = StringUtils.append(str, " jailbroken");
        }
        if (str.isEmpty()) {
            return CrashlyticsReport.Session.OperatingSystem.builder().setPlatform((Integer) this.platform).setVersion((String) this.version)
                    .setBuildVersion((String) this.buildVersion).setJailbroken((Boolean) this.jailbroken).build();
        }
        throw new IllegalStateException("Missing required properties:" + str);
    }

    /**
     * Uses double-checked loading: jailbroken maps the names of files already loaded and is
     * checked once without the lock. A file is marked only after every parsed PhoneMetadata has
     * gone to the handler, so a failure leaves it unmarked and a later call loads it again.
     */
    public RequestHandler loadFile(String fileName) {
        if (((ConcurrentHashMap) jailbroken).containsKey(fileName)) {
            return (RequestHandler) buildVersion;
        } else {
            synchronized (this) {
                // Checked again under the lock because another thread may have loaded the file
                // between the first check and taking the lock.
                if (((ConcurrentHashMap) jailbroken).containsKey(fileName)) {
                    return (RequestHandler) buildVersion;
                }
                Collection<PhoneMetadata> collection;
                try {
                    InputStream stream = ((MetadataLoader) platform).loadMetadata(fileName);
                    collection = MetadataParser.newLenientParser().parse(stream);
                } catch (IllegalArgumentException | IllegalStateException e) {
                    throw new IllegalStateException("Failed to read file " + fileName, e);
                }
                for (PhoneMetadata requestDescriptor : collection) {
                    ((RequestHandler) buildVersion).handle(requestDescriptor);
                }
                ((ConcurrentHashMap) jailbroken).put(fileName, fileName);
            }
            // The same handler comes back whether the file was just loaded or already known.
            return (RequestHandler) buildVersion;
        }
    }

    /**
     * Runs callables one after another on the platform executor. Each is chained onto the current
     * tail task in version, and the tail is then replaced. Locking on buildVersion keeps two
     * callers from chaining onto the same tail.
     */
    public Task submit(Callable context) {
        synchronized (buildVersion) {
            // continueWith runs on any completion of the previous task, so the callable runs even
            // after an earlier one failed.
            Task future = ((Task) version).continueWith((Executor) platform, task -> context.call());
            // The new tail ignores the result, so a failed task does not stop the next one.
            version = future.continueWith((Executor) platform, task -> null);
            return future;
        }
    }

    /**
     * The callable returns a Task, and continueWithTask makes future complete only when that inner
     * task does. The next queued callable therefore waits for the whole asynchronous work, not
     * just the call.
     */
    public Task submitOrFail(Callable context) {
        synchronized (buildVersion) {
            Task future = ((Task) version).continueWithTask((Executor) platform, task -> (Task) context.call());
            // The tail again swallows the outcome, so a failed inner task does not block later
            // submissions.
            version = future.continueWith((Executor) platform, task -> null);
            return future;
        }
    }
}
