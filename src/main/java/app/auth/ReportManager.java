/*
 * Keeps five untyped slots, primary through quinary, whose types depend on which factory filled
 * them, and reads them back by casting, so each instance serves only the methods that match its
 * layout. attachLogs copies a Crashlytics event into the slots, adds the stored log and sorted
 * custom keys, and buildEvent checks the required ones. An instance from create captures, enriches
 * and persists events in recordException and sends stored reports in sendReports. Other instances
 * restore a saved topic queue, or build user and temporary paths and shrink large images using a
 * StringBuilder in secondary and a ContentResolver in quinary.
 */
package app.auth;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import analytics.Analytics;

import app.network3.MimeType;

import com.garrelia.prm.patient.model.UserProfile;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.crashlytics.internal.common.AppData;
import com.google.firebase.crashlytics.internal.common.CrashlyticsAppQualitySessionsSubscriber;
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportDataCapture;
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId;
import com.google.firebase.crashlytics.internal.common.IdManager;
import com.google.firebase.crashlytics.internal.common.OnDemandCounter;
import com.google.firebase.crashlytics.internal.metadata.LogFileManager;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;
import com.google.firebase.crashlytics.internal.persistence.FileStore;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.crashlytics.internal.settings.SettingsProvider;
import com.google.firebase.crashlytics.internal.stacktrace.StackTraceTrimmingStrategy;

import common.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class ReportManager {
  /**
   * Layouts by use, listed primary to quinary: the event builder holds timestamp, app, type,
   * device, log; the frame builder holds pc, offset, symbol, file, importance; the create pipeline
   * holds data capture, persistence, sender, log manager, user metadata; the topic queue holds
   * preferences, deque, key, separator, executor. Casting a slot from another layout throws
   * ClassCastException.
   */
  public Object primary;
  public Object secondary;
  public Object tertiary;
  public Object quaternary;
  public Object quinary;
  /** The signed-in patient's stays (PatientStayLight[]), as the login loaded them. */
  public Object patientStays;

  // Rebuilds the event with the stored log text and the custom key/value pairs.
  public static CrashlyticsReport.Session.Event attachLogs(CrashlyticsReport.Session.Event source, LogFileManager logSource, UserMetadata holder) {
    // A fresh instance serves as a throwaway builder, so the source event itself is not modified
    // here.
    ReportManager result = new ReportManager();
    // The fields are copied into the slots buildEvent reads: timestamp, type, app, device, log.
    result.primary = source.getTimestamp();
    result.tertiary = source.getType();
    result.secondary = source.getApp();
    result.quaternary = source.getDevice();
    result.quinary = source.getLog();
    // With no stored log text the source's own log is kept, which may be null since buildEvent
    // treats the log as optional.
    String logText = logSource.getLogString();
    if (logText != null) {
      result.quinary = CrashlyticsReport.Session.Event.Log.builder().setContent(logText).build();
    } else if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
      Log.v("FirebaseCrashlytics", "No log data to include with this event.", null);
    }
    // Both maps are snapshots, so later changes don't reach the event.
    ArrayList primaryPairs = toSortedPairs(holder.getCustomKeys());
    // Internal keys go through the same sort and null checks as the custom keys.
    ArrayList secondaryPairs = toSortedPairs(holder.getInternalKeys());
    // The app section is rebuilt only when there are custom pairs. With none, the source's app
    // section is kept unchanged. An app section without execution data is rejected with
    // IllegalStateException by its builder rather than sent incomplete.
    if (!primaryPairs.isEmpty() || !secondaryPairs.isEmpty()) {
      result.secondary =
          source.getApp().toBuilder()
              .setCustomAttributes(primaryPairs)
              .setInternalKeys(secondaryPairs)
              .build();
    }
    // Throws IllegalStateException when the source lacked a timestamp, type, app or device.
    return result.buildEvent();
  }

  /**
   * Copies source into target 4 KB at a time until read returns -1; FileOutputStream truncates an
   * existing target before writing.
   */
  public static void copyFile(
      File source, File target) throws IOException {
    FileInputStream input = new FileInputStream(source);
    FileOutputStream output = new FileOutputStream(target);
    byte[] buffer = new byte[4096];
    while (true) {
      int count = input.read(buffer);
      if (count == -1) {
        break;
      }
      output.write(buffer, 0, count);
    }
    output.flush();
    output.close();
    input.close();
  }

  /**
   * Builds the reporting layout read by recordException and sendReports: primary captures event
   * data, secondary persists events to the file store, tertiary sends finalized reports, and
   * quaternary and quinary supply logs and custom keys to attachLogs.
   */
  public static ReportManager create(
      Context context,
      IdManager sender,
      FileStore holder,
      AppData settings,
      LogFileManager logSource,
      UserMetadata dataStore,
      StackTraceTrimmingStrategy metadata,
      SettingsProvider dateUtils,
      OnDemandCounter preferences,
      CrashlyticsAppQualitySessionsSubscriber sessionsSubscriber) {
    // One SettingsProvider is shared by capture, persistence and the sender.
    CrashlyticsReportDataCapture runtime = new CrashlyticsReportDataCapture(context, sender, settings, metadata, dateUtils);
    CrashlyticsReportPersistence reportWriter = new CrashlyticsReportPersistence(holder, dateUtils, sessionsSubscriber);
    // Reports go through the DataTransport backend as JSON.
    DataTransportCrashlyticsReportSender reporter = DataTransportCrashlyticsReportSender.create(context, dateUtils, preferences);
    ReportManager manager = new ReportManager();
    manager.primary = runtime;
    manager.secondary = reportWriter;
    manager.tertiary = reporter;
    manager.quaternary = logSource;
    manager.quinary = dataStore;
    return manager;
  }

  // Restores the pending topic operations stored as one separated string.
  public static ReportManager loadTopicQueue(
      SharedPreferences prefs, ScheduledThreadPoolExecutor executor) {
    // The deque lives in secondary; primary, tertiary and quaternary give the preferences, the
    // stored key and the item separator.
    ReportManager manager = new ReportManager();
    manager.secondary = new ArrayDeque();
    manager.primary = prefs;
    manager.tertiary = "topic_operation_queue";
    manager.quaternary = ",";
    manager.quinary = executor;
    ArrayDeque queue;
    queue = (ArrayDeque) manager.secondary;
    // Clearing and refilling happen under the deque's own lock, so other code locking it never
    // sees a half-loaded queue.
    synchronized (queue) {
      ((ArrayDeque) manager.secondary).clear();
      String stored =
          ((SharedPreferences) manager.primary).getString((String) manager.tertiary, "");
      // A stored string without any comma is ignored, even a single item: "a" loads nothing, while
      // "a," loads [a].
      if (!TextUtils.isEmpty(stored) && stored.contains((String) manager.quaternary)) {
        // Limit -1 keeps trailing empty parts, which the loop then skips, so "a,,b," loads [a, b].
        String[] parts = stored.split((String) manager.quaternary, -1);
        if (parts.length == 0) {
          Log.e(
              "FirebaseMessaging",
              "Corrupted queue. Please check the queue contents and item separator provided");
        }
        for (String part : parts) {
          if (!TextUtils.isEmpty(part)) {
            ((ArrayDeque) manager.secondary).add(part);
          }
        }
      }
    }
    return manager;
  }

  /**
   * Drops the last extension from name, e.g. "archive.tar.gz" gives "archive.tar", and returns the
   * first entry BaseNameFilter accepts for that base; null when none matches or the directory
   * can't be listed.
   */
  public static File findFileByBaseName(File file, String name) {
    int dot = TextUtils.lastIndexOf(name, '.');
    String base = dot != -1 ? TextUtils.substring(name, 0, dot) : name;
    String[] names = file.list(new BaseNameFilter(base));
    return names != null && names.length > 0 ? new File(file, names[0]) : null;
  }

  public static ReportManager instance;

  /**
   * Never creates the instance: it must be assigned before the first call, or a
   * NullPointerException naming this class is thrown.
   */
  public static ReportManager getInstance() {
    ReportManager current = ReportManager.instance;
    if (current == null) {
      throw new NullPointerException(
          ReportManager.class
              .getName()
              .concat(" must be initialized with the appropriate method"));
    } else {
      return current;
    }
  }

  public static ReportManager sharedInstance;

  /**
   * Creates an instance with every slot null on the first call and returns that same one
   * afterwards; getUserDir reads its primary slot as the signed-in profile.
   */
  public static ReportManager getOrCreateSharedInstance() {
    if (ReportManager.sharedInstance == null) {
      ReportManager.sharedInstance = new ReportManager();
    }
    return ReportManager.sharedInstance;
  }

  /**
   * Converts every entry into a CustomAttribute and sorts by key so the order doesn't depend on
   * the map, e.g. {b=2, a=1} yields [a=1, b=2]; a null key or value throws NullPointerException
   * and a non-String one throws ClassCastException.
   */
  public static ArrayList toSortedPairs(Map map) {
    ArrayList pairs = new ArrayList();
    pairs.ensureCapacity(map.size());
    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
      String key = (String) entry.getKey();
      if (key == null) {
        throw new NullPointerException("Null key");
      }
      String value = (String) entry.getValue();
      if (value == null) {
        throw new NullPointerException("Null value");
      }
      pairs.add(CrashlyticsReport.CustomAttribute.builder().setKey(key).setValue(value).build());
    }
    Collections.sort(pairs, Comparator.comparing(CrashlyticsReport.CustomAttribute::getKey));
    return pairs;
  }

  /**
   * Deletes children depth-first before the directory itself, because File.delete fails on a
   * non-empty directory; a null or absent file is skipped and failed deletions go unreported.
   */
  public static void deleteRecursively(File file) {
    if (file != null && file.exists()) {
      if (file.isDirectory()) {
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
          for (int i = 0; i < files.length; i++) {
            deleteRecursively(files[i]);
          }
        }
      }
      file.delete();
    }
  }

  /**
   * Collects the name of each missing required slot so one exception lists them all, e.g. no
   * timestamp and no device gives "Missing required properties: timestamp device"; the log may be
   * null.
   */
  public CrashlyticsReport.Session.Event buildEvent() {
    String missing;
    if (((Long) this.primary) == null) {
      missing = " timestamp";
    } else {
      missing = "";
    }
    if (((String) this.tertiary) == null) {
      missing = missing.concat(" type");
    }
    if (((CrashlyticsReport.Session.Event.Application) this.secondary) == null) {
      missing = StringUtils.concat(missing, " app");
    }
    if (((CrashlyticsReport.Session.Event.Device) this.quaternary) == null) {
      missing = StringUtils.concat(missing, " device");
    }
    if (!missing.isEmpty()) {
      throw new IllegalStateException("Missing required properties:".concat(missing));
    }
    return CrashlyticsReport.Session.Event.builder()
        .setTimestamp((Long) this.primary)
        .setType((String) this.tertiary)
        .setApp((CrashlyticsReport.Session.Event.Application) this.secondary)
        .setDevice((CrashlyticsReport.Session.Event.Device) this.quaternary)
        .setLog((CrashlyticsReport.Session.Event.Log) this.quinary)
        .build();
  }

  /**
   * Same check for a stack frame: pc, symbol, offset and importance must be set, while the file in
   * quaternary may be null.
   */
  public CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame buildFrame() {
    String missing;
    if (((Long) this.primary) == null) {
      missing = " pc";
    } else {
      missing = "";
    }
    if (((String) this.tertiary) == null) {
      missing = missing.concat(" symbol");
    }
    if (((Long) this.secondary) == null) {
      missing = StringUtils.concat(missing, " offset");
    }
    if (((Integer) this.quinary) == null) {
      missing = StringUtils.concat(missing, " importance");
    }
    if (!missing.isEmpty()) {
      throw new IllegalStateException("Missing required properties:".concat(missing));
    }
    return CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame.builder()
        .setPc((Long) this.primary)
        .setSymbol((String) this.tertiary)
        .setFile((String) this.quaternary)
        .setOffset((Long) this.secondary)
        .setImportance((Integer) this.quinary)
        .build();
  }

  /**
   * Builds <external storage>/Android/<quaternary>/<i> in the StringBuilder from secondary,
   * emptied first so an earlier path isn't prefixed, and creates the directory when absent.
   */
  public File getAndroidDir(int i) {
    ((StringBuilder) this.secondary).setLength(0);
    StringBuilder path =
        ((StringBuilder) this.secondary).append(Environment.getExternalStorageDirectory().getPath())
            .append("/Android/")
            .append((String) quaternary)
            .append("/")
            .append(i);
    File file = new File(path.toString());
    // The result of mkdirs isn't checked; the File is returned whether or not the directory could
    // be made.
    if (!file.exists()) {
      file.mkdirs();
      file.mkdir();
    }
    return file;
  }

  // Reads the display name and the file type of a content or file uri.
  public FileMetadata getFileInfo(Uri uri) {
    MimeType type = MimeType.UNKNOWN_TYPE;
    String scheme = uri.getScheme();
    boolean isContent = TextUtils.equals(scheme, "content");
    String name = null;
    // Content uris are resolved through the ContentResolver in quinary.
    if (isContent) {
      Cursor cursor =
          ((ContentResolver) quinary).query(uri, null, null, null, null);
      // When the query returns null or no rows, name stays null and the type stays UNKNOWN_TYPE.
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        int nameIndex = cursor.getColumnIndex("_display_name");
        if (nameIndex >= 0) {
          name = cursor.getString(nameIndex);
        } else {
          // A provider without a display-name column yields an empty name instead of null.
          name = "";
        }
        int mimeIndex = cursor.getColumnIndex("mime_type");
        MimeType mimeType;
        if (mimeIndex >= 0) {
          mimeType = MimeType.fromMimeString(cursor.getString(mimeIndex));
        } else {
          mimeType = type;
        }
        // With no mime column, or one mapping to UNKNOWN_TYPE, the type is guessed from the
        // display name's extension instead.
        if (mimeType == type) {
          int nameIndex2 = cursor.getColumnIndex("_display_name");
          if (nameIndex2 >= 0) {
            type = MimeType.fromFileName(cursor.getString(nameIndex2));
          } else {
            type = mimeType;
          }
        } else {
          type = mimeType;
        }
        cursor.close();
      }
    } else if (TextUtils.equals(scheme, "file")) {
      name = uri.getLastPathSegment();
      type = MimeType.fromFileName(name);
    } else {
      // Any other scheme is only logged; the result then has a null name and UNKNOWN_TYPE.
      Analytics.logException(
          new IllegalArgumentException(
              "Uri scheme : " + scheme + " is not manage"));
    }
    return new FileMetadata(type, name);
  }

  /**
   * Synchronized because each call reuses the StringBuilder in secondary. The path is
   * <tertiary>/<uid>/<i>, or <tertiary>/<i> when the shared instance holds no profile; e.g. uid 42
   * and i 4 give <tertiary>/42/4.
   */
  public synchronized File getUserDir(int i) {
    UserProfile profile = (UserProfile) ReportManager.getOrCreateSharedInstance().primary;
    ((StringBuilder) this.secondary).setLength(0);
    ((StringBuilder) this.secondary).append((String) this.tertiary).append("/");
    if (profile != null) {
      ((StringBuilder) this.secondary).append(profile.getUId()).append("/");
    }
    ((StringBuilder) this.secondary).append(i);
    String path = ((StringBuilder) this.secondary).toString();
    File file;
    file = new File(path);
    if (!file.exists()) {
      file.mkdirs();
    }
    return file;
  }

  /**
   * Names a file in user directory 4 without creating it. An empty name becomes the current
   * millisecond time; the extension gets a leading dot and is appended only when missing, so
   * ("scan", "pdf") gives scan.pdf and ("scan.pdf", ".pdf") stays scan.pdf.
   */
  public File createNamedFile(String name, String extension) {
    File file = getUserDir(4);
    if (TextUtils.isEmpty(name)) {
      name = String.valueOf(System.currentTimeMillis());
    }
    if (!TextUtils.isEmpty(extension)) {
      if (!extension.startsWith(".")) {
        extension = ".".concat(extension);
      }
      if (!name.endsWith(extension)) {
        name = StringUtils.concat(name, extension);
      }
    }
    return new File(file, name);
  }

  /**
   * Resolves name inside user directory 9; the file itself is not created.
   */
  public File getFile(String name) {
    File file = getUserDir(9);
    return new File(file, name);
  }

  /**
   * Creates an empty file in <tertiary>/temporary unless it exists. A given name is cut to its
   * last path element and keeps its own extension; an empty one becomes <millis>.<extension>.
   */
  public File createTemporaryFile(String name, String extension) {
    String fileName;
    if (TextUtils.isEmpty(name)) {
      fileName = String.valueOf(System.currentTimeMillis()) + "." + extension;
    } else {
      fileName = new File(name).getName();
    }
    File temporary = new File(StringUtils.buildString(new StringBuilder(), (String) tertiary, "/temporary"));
    temporary.mkdirs();
    File result = new File(temporary, fileName);
    // A name that would not land directly in the temporary folder, such as "..", is replaced by
    // the timestamp name.
    if (!isDirectChild(temporary, result)) {
      result = new File(temporary, String.valueOf(System.currentTimeMillis()) + "." + extension);
    }
    // An IOException is logged and the File is still returned, possibly with no file behind it.
    try {
      if (!result.exists()) {
        result.createNewFile();
      }
    } catch (IOException e) {
      Analytics.logException(e);
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Compares canonical paths, so links and . or .. segments are resolved before the check; an
   * IOException counts as not a child.
   */
  private static boolean isDirectChild(File directory, File file) {
    try {
      File parent = file.getCanonicalFile().getParentFile();
      return parent != null && parent.equals(directory.getCanonicalFile());
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Needs the layout from create. Only the event type "crash" persists the event as a crash; any
   * other type is stored with isCrash false, and a null type throws NullPointerException.
   */
  public void recordException(
      Throwable throwable,
      Thread thread,
      String sessionId,
      String eventType,
      long timestamp,
      boolean includeAllThreads) {
    boolean isCrash = eventType.equals("crash");
    CrashlyticsReportDataCapture runtime = (CrashlyticsReportDataCapture) this.primary;
    // The given thread gets importance 4 and up to 8 chained causes are kept; the other threads
    // are added only when includeAllThreads is set.
    CrashlyticsReport.Session.Event captured =
        runtime.captureEventData(throwable, thread, eventType, timestamp, 4, 8, includeAllThreads);
    // Logs and custom keys are attached after capture, so a missing required field throws
    // before any log is read.
    CrashlyticsReport.Session.Event event = ReportManager.attachLogs(captured, (LogFileManager) this.quaternary, (UserMetadata) this.quinary);
    ((CrashlyticsReportPersistence) this.secondary).persistEvent(event, sessionId, isCrash);
  }

  /**
   * getAndroidDir creates directory 9 if absent, then it and its contents are deleted.
   */
  public void clearReports() {
    deleteRecursively(getAndroidDir(9));
  }

  // Shrinks images larger than 5 MB into a JPEG of at most 1920x1080 in the temporary folder.
  public Uri compressImage(Uri uri) {
    ParcelFileDescriptor descriptor = null;
    Bitmap bitmap = null;
    ByteArrayOutputStream byteStream = null;
    OutputStream outputStream = null;
    try {
      descriptor = ((ContentResolver) quinary).openFileDescriptor(uri, "r");
      // Size is compared in whole megabytes rounded down, so anything under 6 MB, e.g. 5.9 MB
      // giving 5, is returned unchanged.
      if (Math.toIntExact(descriptor.getStatSize() / 1048576L) <= 5) {
        return uri;
      }
      System.currentTimeMillis();
      bitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor());
      FileMetadata metadata = getFileInfo(uri);
      MimeType mimeType = metadata.mimeType;
      // Non-image types return the original uri.
      if (!mimeType.isImage()) {
        return uri;
      }
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      // Width is capped first, then height, each keeping the aspect ratio: 4000x3000 becomes
      // 1920x1440, then 1440x1080.
      if (bitmap.getWidth() > 1920) {
        width = 1920;
        height = (int) Math.round(((double) 1920 / (double) bitmap.getWidth()) * (double) bitmap.getHeight());
      }
      if (height > 1080) {
        height = 1080;
        width = (int) Math.round(((double) 1080 / (double) bitmap.getHeight()) * (double) bitmap.getWidth());
      }
      bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
      byteStream = new ByteArrayOutputStream();
      // Quality starts at 100 and drops by 25 while the JPEG is still over 5 MB, so at most 100,
      // 75 and 50 are tried.
      int quality = 100;
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteStream);
      byte[] bytes = byteStream.toByteArray();
      int sizeMb = Math.toIntExact(bytes.length / 1048576L);
      while (sizeMb > 5 && quality > 50) {
        quality -= 25;
        byteStream.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteStream);
        bytes = byteStream.toByteArray();
        sizeMb = Math.toIntExact(bytes.length / 1048576L);
      }
      // Still too large at quality 50 gives null rather than an oversized file.
      if (sizeMb > 5) {
        return null;
      }
      // The file goes under the temporary folder of the static instance, not of this one, and
      // keeps the source's display name.
      File file = ReportManager.getInstance().createTemporaryFile(metadata.name, mimeType.extension);
      outputStream = new FileOutputStream(file);
      outputStream.write(bytes);
      System.currentTimeMillis();
      Uri result = Uri.fromFile(file);
      return result;
    } catch (FileNotFoundException fileError) {
      return null;
    } catch (IOException ioError) {
      return null;
    } finally {
      // Cleanup runs on every exit; an IOException while closing returns null, which overrides a
      // result already being returned.
      try {
        if (bitmap != null) {
          bitmap.recycle();
        }
        System.gc();
        if (descriptor != null) {
          descriptor.close();
        }
        if (byteStream != null) {
          byteStream.close();
        }
        if (outputStream != null) {
          outputStream.close();
        }
      } catch (IOException e) {
        return null;
      }
    }
  }

  /**
   * Loads every finalized report and enqueues those of the given session, or all of them when
   * sessionId is null; each send's continuation runs on executor.
   */
  public Task<Void> sendReports(String sessionId, Executor executor) {
    List<CrashlyticsReportWithSessionId> reports = ((CrashlyticsReportPersistence) secondary).loadFinalizedReports();
    ArrayList<Task<Boolean>> list2 = new ArrayList<>();
    for (CrashlyticsReportWithSessionId reportFile : reports) {
      if (sessionId != null && !sessionId.equals(reportFile.getSessionId())) {
        continue;
      }
      DataTransportCrashlyticsReportSender reporter = (DataTransportCrashlyticsReportSender) tertiary;
      // A session id marks an on-demand send, which may drop the report when the queue is full.
      list2.add(reporter.enqueueReport(reportFile, sessionId != null).continueWith(executor, ReportManager::onReportSendComplete));
    }
    // The returned task completes once every continuation has run; send errors become false
    // results, not failures.
    return Tasks.whenAll(list2);
  }

  /**
   * A report handed to DataTransport is deleted from disk; a failed one stays for the next run.
   */
  private static boolean onReportSendComplete(Task<CrashlyticsReportWithSessionId> task) {
    // Returning false instead of throwing lets whenAll still succeed when one report fails.
    if (!task.isSuccessful()) {
      Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
      return false;
    }
    File reportFile = task.getResult().getReportFile();
    // A failed delete is only logged; the send still counts as a success.
    if (!reportFile.delete()) {
      Log.w("FirebaseCrashlytics", "Crashlytics could not delete report file: " + reportFile.getPath());
    }
    return true;
  }
}
