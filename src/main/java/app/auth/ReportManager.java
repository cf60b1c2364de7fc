package app.auth;

import android.app.ActivityManager;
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

import app.network3.MimeType;

import ui.ItemInflater;

import com.garrelia.prm.patient.model.UserProfile;

import e1.v_2;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicMarkableReference;

import app.events.f3_2;

import util.Analytics;

import util.StringUtils;

import p2.s0;

import app.auth.m;

import x4.p;
import x4.t;

import z2.o_2;

import z4.a0_2;
import z4.h0;
import z4.i0_2;
import z4.j0;
import z4.k1_2;
import z4.l0;
import z4.l1_2;
import z4.m0;
import z4.m1_2;
import z4.n1_2;
import z4.o0;
import z4.q0;
import z4.t1_2;
import z4.x;

/**
 * Five untyped slots whose meaning depends on the factory that filled them: event fields in
 * attachLogs and recordException, frame fields in buildFrame, collaborators in create, a topic
 * queue in loadTopicQueue. Each reader casts a slot to the type its own factory stored there.
 */
public final class ReportManager {
  public Object primary;
  public Object secondary;
  public Object tertiary;
  public Object quaternary;
  public Object quinary;

  // Rebuilds the event with the stored log text and the custom key/value pairs.
  public static h0 attachLogs(h0 source, y4.c_2 logSource, c5.d_2 holder) {
    ReportManager result = new ReportManager();
    // The fields are copied into the slots buildEvent reads: a timestamp, b type, c app, d device,
    // e log.
    result.primary = source.a;
    result.tertiary = source.b;
    result.secondary = source.c;
    result.quaternary = source.d;
    result.quinary = source.e;
    String logText = ((y4.a_2) logSource.o).b();
    // When no log text is stored, the log slot keeps the source event's own value.
    if (logText != null) {
      result.quinary = new q0(logText);
    } else if (Log.isLoggable("FirebaseCrashlytics", 2)) {
      Log.v("FirebaseCrashlytics", "No log data to include with this event.", null);
    }
    y4.b_2 reference;
    y4.b_2 metadataRef =
        reference = (y4.b_2) ((AtomicMarkableReference) ((b7.a_2) holder.d).b).getReference();
    Map map;
    // The snapshot is taken under the same lock as the map's owner, so a copy never mixes two
    // updates. Later changes don't reach the event.
    synchronized (reference) {
      HashMap values = metadataRef.a;
      map = Collections.unmodifiableMap(new HashMap(values));
    }
    ArrayList primaryPairs = toSortedPairs(map);
    y4.b_2 reference1;
    y4.b_2 secondaryRef =
        reference1 = (y4.b_2) ((AtomicMarkableReference) ((b7.a_2) holder.e).b).getReference();
    Map secondaryMap;
    synchronized (reference1) {
      HashMap values = secondaryRef.a;
      secondaryMap = Collections.unmodifiableMap(new HashMap(values));
    }
    ArrayList secondaryPairs = toSortedPairs(secondaryMap);
    // The app section is rebuilt only when there are custom pairs. With none, the source's app
    // section is kept unchanged.
    if (!primaryPairs.isEmpty() || !secondaryPairs.isEmpty()) {
      i0_2 fragment = (i0_2) source.c;
      k1_2 appKey = fragment.a;
      int orientation = fragment.e;
      t1_2 primaryList = new t1_2(primaryPairs);
      t1_2 secondaryList = new t1_2(secondaryPairs);
      String missing;
      // An app section without execution data is rejected with IllegalStateException rather than
      // sent incomplete.
      if (appKey == null) {
        missing = " execution";
      } else {
        missing = "";
      }
      if (!missing.isEmpty()) {
        String message = "Missing required properties:".concat(missing);
        throw new IllegalStateException(message);
      }
      Boolean isBackground = fragment.d;
      j0 appLog = (j0) appKey;
      result.secondary =
          new i0_2(
              appLog, primaryList, secondaryList, isBackground, orientation);
    }
    return result.buildEvent();
  }

  /**
   * Copies in 4096-byte chunks until read returns -1. An existing target is overwritten.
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
   * The slot order here is what recordException and sendReports cast back: primary runtime,
   * secondary writer, tertiary reporter, quaternary logSource, quinary dataStore.
   */
  public static ReportManager create(
      Context context,
      t sender,
      c5.d_2 holder,
      x4.a_2 settings,
      y4.c_2 logSource,
      c5.d_2 dataStore,
      f3_2 metadata,
      e5.c_2 dateUtils,
      m preferences) {
    p runtime = new p(context, sender, settings, metadata, dateUtils);
    c5.c_2 reportWriter = new c5.c_2(holder, dateUtils);
    a5.b_2 encoder = d5.a_2.b;
    v_2.b(context);
    e1.t transport =
        v_2.a()
            .c(new c1.a_2(d5.a_2.c, d5.a_2.d))
            .a("FIREBASE_CRASHLYTICS_REPORT", new b1.b_2("json"), d5.a_2.e);
    d5.c_2 reportSender = new d5.c_2(transport, dateUtils.g(), preferences);
    d5.a_2 reporter = new d5.a_2(reportSender);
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
    ReportManager manager = new ReportManager();
    manager.secondary = new ArrayDeque();
    manager.primary = prefs;
    manager.tertiary = "topic_operation_queue";
    manager.quaternary = ",";
    manager.quinary = executor;
    ArrayDeque queue;
    queue = (ArrayDeque) manager.secondary;
    synchronized (queue) {
      ((ArrayDeque) manager.secondary).clear();
      String stored =
          ((SharedPreferences) manager.primary).getString((String) manager.tertiary, "");
      // A stored value without a comma loads nothing, even if it holds a single entry.
      if (!TextUtils.isEmpty(stored) && stored.contains((String) manager.quaternary)) {
        // Limit -1 keeps trailing empty parts, which the loop drops. For example "a,,b," gives
        // "a", "", "b", "", and the queue holds a, b.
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
   * Matches by the name before its last dot, so "scan.png" also finds "scan.jpg". Returns null
   * when nothing matches or the directory can't be listed. File.list has no defined order, so with
   * several matches any one may be returned.
   */
  public static File findFileByBaseName(File file, String name) {
    int dot = TextUtils.lastIndexOf(name, '.');
    String base = dot != -1 ? TextUtils.substring(name, 0, dot) : name;
    String[] names = file.list(new BaseNameFilter(base));
    return names != null && names.length > 0 ? new File(file, names[0]) : null;
  }

  public static ReportManager instance;

  /**
   * Throws until instance has been assigned.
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

  public static ReportManager getOrCreateSharedInstance() {
    if (ReportManager.sharedInstance == null) {
      ReportManager.sharedInstance = new ReportManager();
    }
    return ReportManager.sharedInstance;
  }

  /**
   * Null keys or values throw NullPointerException. Sorting makes the order independent of HashMap
   * iteration.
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
      pairs.add(new a0_2(key, value));
    }
    Collections.sort(pairs, new c5.a_2(7));
    return pairs;
  }

  /**
   * Children go first because File.delete fails on a non-empty directory. A null or missing file
   * does nothing.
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
   * Timestamp, type, app and device are required; the log is optional. All missing names are
   * reported together, for example "Missing required properties: type device".
   */
  public h0 buildEvent() {
    String missing;
    if (((Long) this.primary) == null) {
      missing = " timestamp";
    } else {
      missing = "";
    }
    if (((String) this.tertiary) == null) {
      missing = missing.concat(" type");
    }
    if (((l1_2) this.secondary) == null) {
      missing = StringUtils.concat(missing, " app");
    }
    if (((m1_2) this.quaternary) == null) {
      missing = StringUtils.concat(missing, " device");
    }
    if (!missing.isEmpty()) {
      throw new IllegalStateException("Missing required properties:".concat(missing));
    }
    return new h0(
        (Long) this.primary,
        (String) this.tertiary,
        (l1_2) this.secondary,
        (m1_2) this.quaternary,
        (n1_2) this.quinary);
  }

  /**
   * The required slots are pc, symbol, offset and importance. quaternary is passed through
   * unchecked and may be null.
   */
  public o0 buildFrame() {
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
    return new o0(
        (Long) this.primary,
        (String) this.tertiary,
        (String) this.quaternary,
        (Long) this.secondary,
        (Integer) this.quinary);
  }

  /**
   * Builds <external storage>/Android/<quaternary>/<nameOf(i)>, reusing the secondary builder.
   * mkdirs results are ignored, so the returned directory may not exist.
   */
  public File getAndroidDir(int i) {
    ((StringBuilder) this.secondary).setLength(0);
    StringBuilder path =
        ((StringBuilder) this.secondary).append(Environment.getExternalStorageDirectory().getPath())
            .append("/Android/")
            .append((String) quaternary)
            .append("/")
            .append(StringUtils.nameOf(i));
    File file = new File(path.toString());
    if (!file.exists()) {
      file.mkdirs();
      file.mkdir();
    }
    return file;
  }

  // Reads the display name and the file type of a content or file uri.
  public f3_2 getFileInfo(Uri uri) {
    MimeType type = MimeType.UNKNOWN_TYPE;
    String scheme = uri.getScheme();
    // Only content and file schemes are resolved. Any other scheme is logged and yields
    // UNKNOWN_TYPE with a null name.
    boolean isContent = TextUtils.equals(scheme, "content");
    String name = null;
    if (isContent) {
      Cursor cursor =
          ((ContentResolver) quinary).query(uri, null, null, null, null);
      // An empty result leaves the name null and the type unknown.
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        int nameIndex = cursor.getColumnIndex("_display_name");
        if (nameIndex >= 0) {
          name = cursor.getString(nameIndex);
        } else {
          name = "";
        }
        int mimeIndex = cursor.getColumnIndex("mime_type");
        MimeType mimeType;
        if (mimeIndex >= 0) {
          mimeType = MimeType.fromMimeString(cursor.getString(mimeIndex));
        } else {
          mimeType = type;
        }
        // An absent or unknown mime type falls back to the display name's extension.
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
      Analytics.logException(
          new IllegalArgumentException(
              ItemInflater.concat("Uri scheme : ", scheme, " is not manage")));
    }
    return new f3_2(type, name);
  }

  /**
   * Path is tertiary/<uid>/<nameOf(i)>, and the uid part is left out while no profile is set.
   * Synchronized because the secondary builder is shared.
   */
  public synchronized File getUserDir(int i) {
    UserProfile profile = (UserProfile) ReportManager.getOrCreateSharedInstance().primary;
    ((StringBuilder) this.secondary).setLength(0);
    ((StringBuilder) this.secondary).append((String) this.tertiary).append("/");
    if (profile != null) {
      ((StringBuilder) this.secondary).append(profile.getUId()).append("/");
    }
    ((StringBuilder) this.secondary).append(StringUtils.nameOf(i));
    String path = ((StringBuilder) this.secondary).toString();
    File file;
    file = new File(path);
    if (!file.exists()) {
      file.mkdirs();
    }
    return file;
  }

  /**
   * The file is not created. For example "scan" with "pdf" gives scan.pdf, and "scan.pdf" is kept
   * as is. An empty name becomes the current millis.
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

  public File getFile(String name) {
    File file = getUserDir(9);
    return new File(file, name);
  }

  public File createTemporaryFile(String name, String extension) {
    String fileName;
    if (TextUtils.isEmpty(name)) {
      fileName = String.valueOf(System.currentTimeMillis()) + "." + extension;
    } else {
      // Only the last path component is kept, so "../x/a.jpg" becomes "a.jpg". When a name is
      // given, extension is unused.
      fileName = new File(name).getName();
    }
    File temporary = new File(StringUtils.buildString(new StringBuilder(), (String) tertiary, "/temporary"));
    temporary.mkdirs();
    File result = new File(temporary, fileName);
    // Names such as ".." that don't resolve directly inside temporary are replaced by a
    // millis-based name.
    if (!isDirectChild(temporary, result)) {
      result = new File(temporary, String.valueOf(System.currentTimeMillis()) + "." + extension);
    }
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
   * Compares canonical paths. Any IOException counts as not a child.
   */
  private static boolean isDirectChild(File directory, File file) {
    try {
      File parent = file.getCanonicalFile().getParentFile();
      return parent != null && parent.equals(directory.getCanonicalFile());
    } catch (IOException e) {
      return false;
    }
  }

  public void recordException(
      Throwable throwable,
      Thread thread,
      String sessionId,
      String eventType,
      long timestamp,
      boolean includeAllThreads) {
    // Only the exact string "crash" marks the report as a crash.
    boolean isCrash = eventType.equals("crash");
    p runtime = (p) this.primary;
    Context appContext = runtime.a;
    int orientation = appContext.getResources().getConfiguration().orientation;
    String localizedMessage = throwable.getLocalizedMessage();
    String className = throwable.getClass().getName();
    StackTraceElement[] stackTrace = throwable.getStackTrace();
    f5.a_2 filter = runtime.d;
    StackTraceElement[] elements = filter.c(stackTrace);
    Throwable cause = throwable.getCause();
    v5.p causeData;
    if (cause != null) {
      causeData = new v5.p(cause, (f3_2) filter);
    } else {
      causeData = null;
    }
    ReportManager manager = new ReportManager();
    manager.tertiary = eventType;
    manager.primary = timestamp;
    String processName = runtime.c.e;
    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
        ((ActivityManager) appContext.getSystemService("activity")).getRunningAppProcesses();
    ActivityManager.RunningAppProcessInfo info;
    // Looks up the running process of this app.
    search:
    {
      if (runningAppProcesses != null) {
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcesses.iterator();
        while (iterator.hasNext()) {
          info = iterator.next();
          if (info.processName.equals(processName)) {
            break search;
          }
        }
      }
      info = null;
    }
    Boolean isBackground;
    if (info != null) {
      // 100 is IMPORTANCE_FOREGROUND. isBackground stays null when this process isn't found.
      isBackground = info.importance != 100;
    } else {
      isBackground = null;
    }
    ArrayList threads = new ArrayList();
    threads.add(p.e(thread, elements, 4));
    if (includeAllThreads) {
      for (Map.Entry entry : Thread.getAllStackTraces().entrySet()) {
        Thread otherThread = (Thread) entry.getKey();
        // The given thread is already first in the list and is not added twice.
        if (!otherThread.equals(thread)) {
          threads.add(p.e(otherThread, filter.c((StackTraceElement[]) entry.getValue()), 0));
        }
      }
    }
    t1_2 threadList = new t1_2(threads);
    t1_2 frameList = p.d(elements, 4);
    t1_2 frames = new t1_2(frameList);
    l0 causeInfo = null;
    Integer integer = 0;
    if (causeData != null) {
      causeInfo = p.c(causeData, 1);
    }
    l0 exception =
        new l0(className, localizedMessage, frames, causeInfo, integer);
    m0 signal =
        new m0("0", "0", 0L);
    t1_2 processes = runtime.a();
    j0 appLog =
        new j0(threadList, exception, null, signal, processes);
    manager.secondary =
        new i0_2(appLog, null, null, isBackground, orientation);
    manager.quaternary = runtime.b(orientation);
    // Logs and custom keys are attached after buildEvent, so a missing required field throws
    // before any log is read.
    h0 event = ReportManager.attachLogs(manager.buildEvent(), (y4.c_2) this.quaternary, (c5.d_2) this.quinary);
    ((c5.c_2) this.secondary).d(event, sessionId, isCrash);
  }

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
      // Integer division rounds down: 5.9 MB gives 5 and is returned unchanged. Only files of 6 MB
      // (6291456 bytes) or more are processed.
      if (Math.toIntExact(descriptor.getStatSize() / 1048576L) <= 5) {
        return uri;
      }
      System.currentTimeMillis();
      bitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor());
      f3_2 metadata = getFileInfo(uri);
      MimeType mimeType = (MimeType) metadata.o;
      if (!mimeType.isImage()) {
        return uri;
      }
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      // Width is capped at 1920 and height at 1080, both scaled from the original size. For
      // example 4000x3000 gives 1920x1440 after the first step and 1440x1080 after the second.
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
      int quality = 100;
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteStream);
      byte[] bytes = byteStream.toByteArray();
      int sizeMb = Math.toIntExact(bytes.length / 1048576L);
      // Quality steps 100, 75, 50 and stops at 50. If the result is still over 5 MB, null is
      // returned instead of a larger file.
      while (sizeMb > 5 && quality > 50) {
        quality -= 25;
        byteStream.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteStream);
        bytes = byteStream.toByteArray();
        sizeMb = Math.toIntExact(bytes.length / 1048576L);
      }
      // Null here and in the catches means no usable image; callers can't tell which case
      // occurred.
      if (sizeMb > 5) {
        return null;
      }
      // Written through the shared instance, not this one.
      File file = ReportManager.getInstance().createTemporaryFile((String) metadata.n, mimeType.extension);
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

  public o_2 sendReports(String sessionId, Executor executor) {
    ArrayList list = ((c5.c_2) secondary).b();
    ArrayList list1 = new ArrayList();
    for (File file : (ArrayList<File>) list) {
      try {
        a5.b_2 encoder = c5.c_2.f;
        String s2 = c5.c_2.e(file);
        encoder.getClass();
        x parsed = a5.b_2.h(s2);
        String name = file.getName();
        list1.add(new x4.b_2(parsed, name, file));
      } catch (IOException e) {
        Log.w("FirebaseCrashlytics", "Could not load report file " + file + "; deleting", e);
        // Unreadable report files are deleted so they aren't retried forever.
        file.delete();
      }
    }
    ArrayList list2 = new ArrayList();
    for (x4.b_2 reportFile : (ArrayList<x4.b_2>) list1) {
      // With a session id, only that session's reports are sent; with null, all are.
      if (sessionId != null && !sessionId.equals(reportFile.b)) {
        continue;
      }
      d5.a_2 reporter = (d5.a_2) tertiary;
      boolean sessionFlag = sessionId != null;
      d5.c_2 queue = reporter.a;
      ArrayBlockingQueue pending;
      pending = queue.f;
      z2.g_2 completer;
      synchronized (pending) {
        completer = new z2.g_2();
        if (sessionFlag) {
          ((AtomicInteger) queue.i.o).getAndIncrement();
          // The queue is bounded by queue.e. A full queue drops the report and counts it, and the
          // completer still finishes with the report.
          if (queue.f.size() < queue.e) {
            u4.c_2 logger = u4.c_2.a;
            logger.b("Enqueueing report: " + reportFile.b);
            logger.b("Queue size: " + queue.f.size());
            queue.g.execute(new c3.k(queue, reportFile, completer, 1));
            logger.b("Closing task for report: " + reportFile.b);
            completer.d(reportFile);
          } else {
            queue.a();
            String s2 = "Dropping report due to queue being full: " + reportFile.b;
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
              Log.d("FirebaseCrashlytics", s2, null);
            }
            ((AtomicInteger) queue.i.p).getAndIncrement();
            completer.d(reportFile);
          }
        } else {
          queue.b(reportFile, completer);
        }
      }
      list2.add(completer.a.e(executor, new e4.j_2(21, this)));
    }
    return s0.f(list2);
  }
}
