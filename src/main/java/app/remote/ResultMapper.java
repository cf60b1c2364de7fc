/*
 * Each interface method here switches on the kind fixed at construction, so one instance can act
 * as a Crashlytics or protobuf serializer, a cursor reader, a Firebase component factory, a
 * platform-info extractor, a JSON reader for crash-report parts, or a network-request hook. Every
 * method uses its own set of kind numbers, and any kind it does not list falls through to its
 * default case. The network hooks share storage through ReportManager. resolveFile looks for a
 * fresh cached file or records a target path on the request. parse post-processes the loaded
 * result and, for clinic images, writes the same file names resolveFile later looks up. onError
 * deletes a file named by the request's uid.
 */
package app.remote;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;
import android.util.Log;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;
import com.google.firebase.datatransport.TransportRegistrar;
import com.garrelia.prm.patient.manager.network.model.ChecklistResponse;
import com.garrelia.prm.patient.manager.network.model.ChecklistSaveAnswerResponse;
import com.garrelia.prm.patient.model.DocumentList;
import com.garrelia.prm.patient.model.TaskFile;
import com.garrelia.prm.patient.model.TaskType;

import app.auth.ReportManager;
import app.document.DocumentEditMetadataDialogFragment;
import app.network.NetworkClient;
import app.network2.ErrorListener;
import app.network2.FileResolver;
import app.network2.NetworkRequest;
import app.network2.ResponseParser;
import app.network2.ResultListener;
import app.patient.settings.SettingsFragment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import analytics.Analytics;
import common.ImageUtils;
import util.BitmapUtils;
import util.ChecklistUpdater;
import common.StringUtils;


public final class ResultMapper implements Transformer, OnFailureListener, ComponentFactory, LibraryVersionComponent.VersionExtractor<Context>, SuccessContinuation, ResultListener, ResponseParser, FileResolver, ErrorListener {
    /**
     * Selects the case in every switch below; it is final, so an instance keeps one behavior for
     * its whole lifetime.
     */
    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public void onError(NetworkRequest request) {
        // The file is looked up by base name in user directory 8, so a missing or already deleted
        // file makes this a no-op. The result of delete is not checked.
        String string = request.getExtras().getString("REQUEST_FILE_UID");
        File file = ReportManager.findFileByBaseName(ReportManager.getInstance().getUserDir(8), string);
        if (file == null || !file.exists()) {
            return;
        }
        file.delete();
    }

    @Override
    public Object apply(Object obj) {
        // Kinds 5 and 9 turn an object into bytes, and 15 and 16 read cursors. Every other kind
        // treats obj as a Cursor and only reports whether it has rows.
        switch (this.kind) {
            case 5: {
                CrashlyticsReport item = (CrashlyticsReport) obj;
                CrashlyticsReportJsonTransform transform = new CrashlyticsReportJsonTransform();
                // The report is written as JSON text and then encoded as UTF-8 bytes.
                return transform.reportToJson(item).getBytes(Charset.forName("UTF-8"));
            }
            case 9: {
                MessageLite sessionMessage = (MessageLite) obj;
                // Dereferences the message, so a null input fails here with NullPointerException
                // before any buffer is allocated.
                sessionMessage.getClass();
                try {
                    // The array is sized to the computed serialized length. Bytes are returned
                    // only when no space is left after writing; otherwise
                    // IllegalStateException is thrown.
                    int size = sessionMessage.getSerializedSize();
                    byte[] bytes = new byte[size];
                    CodedOutputStream output = CodedOutputStream.newInstance(bytes);
                    sessionMessage.writeTo(output);
                    if (output.spaceLeft() == 0) {
                        return bytes;
                    }
                    throw new IllegalStateException("Did not write as much data as expected.");
                } catch (IOException e) {
                    // writeTo declares IOException, so it is rethrown unchecked with the message's
                    // class name and apply keeps its signature.
                    throw new RuntimeException("Serializing " + sessionMessage.getClass().getName() + " to a byte array threw an IOException (should never happen).", e);
                }
            }
            case 15: {
                // Each row is read as column 1 backend name, column 2 priority number and column 3
                // Base64 extras; column 0 is not read. Rows are consumed from the cursor's current
                // position to the end.
                Cursor cursor = (Cursor) obj;
                ArrayList arrayList = new ArrayList();
                while (cursor.moveToNext()) {
                    String backendName = cursor.getString(1);
                    if (backendName == null) {
                        // A null backend name aborts the whole read, and contexts already
                        // collected are discarded with the exception.
                        throw new NullPointerException("Null backendName");
                    }
                    Priority priority = PriorityMapping.valueOf(cursor.getInt(2));
                    String encodedExtras = cursor.getString(3);
                    // Null extras stay null; otherwise they are decoded with Base64 flag 0
                    // (DEFAULT).
                    arrayList.add(TransportContext.builder().setBackendName(backendName).setExtras(encodedExtras == null ? null : Base64.decode(encodedExtras, 0)).setPriority(priority).build());
                }
                return arrayList;
            }
            case 16: {
                Cursor cursor = (Cursor) obj;
                // Only the first remaining row is read. An empty cursor gives null rather than
                // zero.
                if (cursor.moveToNext()) {
                    return Long.valueOf(cursor.getLong(0));
                }
                return null;
            }
            default:
                // Any other kind gives true when the cursor has at least one row. For example, a
                // count of 0 gives false and a count of 3 gives true.
                return Boolean.valueOf(((Cursor) obj).getCount() > 0);
        }
    }

    @Override
    public void onFailure(Exception e) {
    }

    @Override
    public Object parse(NetworkRequest request, Object obj) {
        String fileName;
        switch (this.kind) {
            case 22: {
                // Updated groups are applied before updated items, and the response is returned
                // unchanged.
                ChecklistSaveAnswerResponse response = (ChecklistSaveAnswerResponse) obj;
                ChecklistUpdater.applyGroups(response.getUpdatedGroups());
                ChecklistUpdater.applyItems(response.getUpdatedItems());
                return response;
            }
            case 23: {
                // Same steps as kind 22.
                ChecklistSaveAnswerResponse response = (ChecklistSaveAnswerResponse) obj;
                ChecklistUpdater.applyGroups(response.getUpdatedGroups());
                ChecklistUpdater.applyItems(response.getUpdatedItems());
                return response;
            }
            case 24: {
                // Only the definition's item groups are applied; no items are applied for this
                // kind.
                ChecklistResponse response = (ChecklistResponse) obj;
                ChecklistUpdater.applyGroups(response.getChecklistDefinition().getItemGroups());
                return response;
            }
            case 26: {
                File file = (File) obj;
                // No file means no image, so nothing is decoded or saved.
                if (file == null) {
                    return null;
                }
                Bitmap bitmap = ImageUtils.decodeFile(file.getPath(), Bitmap.Config.ARGB_8888);
                // A cancelled request still gets the decoded bitmap, but nothing is written to
                // storage.
                if (request.cancelled) {
                    return bitmap;
                }
                // The image type picks the file name with the same mapping resolveFile uses for
                // kind 25: 1 login background, 2 dashboard background, 3 group logo, 4 logo, and
                // anything else the empty name. For example, type 2 writes
                // ClinicBackgroundDashboardImage.png, which resolveFile then returns while it is
                // under 15 days old.
                int imageType = request.getExtras().getInt("REQUEST_CLINIC_IMAGE_TYPE");
                File targetFile = null;
                try {
                    if (imageType != 1) {
                        if (imageType == 2) {
                            fileName = "ClinicBackgroundDashboardImage.png";
                        } else if (imageType == 3) {
                            fileName = "ClinicGroupLogoImage.png";
                        } else if (imageType != 4) {
                            fileName = "";
                        } else {
                            fileName = "ClinicLogoImage.png";
                        }
                    } else {
                        fileName = "ClinicBackgroundLoginImage.png";
                    }
                    targetFile = ReportManager.getInstance().getFile(fileName);
                    // The bitmap is re-encoded as PNG, and that copy is what a later resolveFile
                    // call for the same type returns.
                    BitmapUtils.saveBitmap(bitmap, targetFile, Bitmap.CompressFormat.PNG, null);
                    return bitmap;
                } catch (IOException e) {
                    // On a write failure the partly written file is deleted, so resolveFile will
                    // not find it. The decoded bitmap is still returned.
                    Analytics.logException(e);
                    if (targetFile != null && targetFile.exists()) {
                        targetFile.delete();
                    }
                    return bitmap;
                }
            }
            default: {
                // Keeps only task files of type FILL_CHECKLIST. For example, types
                // [FILL_CHECKLIST, other, FILL_CHECKLIST] leave two entries in their original
                // order. A null list is left null.
                DocumentList documentList = (DocumentList) obj;
                List<TaskFile> taskFiles = documentList.getTaskFiles();
                ArrayList arrayList = new ArrayList();
                if (taskFiles != null) {
                    for (TaskFile taskFile : taskFiles) {
                        if (TaskType.FILL_CHECKLIST.equals(taskFile.getTaskType())) {
                            arrayList.add(taskFile);
                        }
                    }
                    // Matches are collected first and the list is cleared only after the loop. The
                    // same list object, inside the same DocumentList, is refilled and returned.
                    documentList.getTaskFiles().clear();
                    documentList.getTaskFiles().addAll(arrayList);
                }
                return documentList;
            }
        }
    }

    @Override
    public String extract(Context context) {
        switch (this.kind) {
            case 10: {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                // Null application info gives the empty string.
                return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
            }
            case 11: {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                return applicationInfo != null ? String.valueOf(applicationInfo.minSdkVersion) : "";
            }
            case 12: {
                int i = Build.VERSION.SDK_INT;
                // Features are tested in the order tv, watch, auto, embedded, and the first match
                // wins; embedded is only tested on API 26 and above. For example, a device
                // reporting both television and watch features gives tv, and a plain phone gives
                // the empty string.
                return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto" : (i < 26 || !context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "" : "embedded";
            }
            default: {
                // Spaces and slashes in the installer package name become underscores, so "a b/c"
                // becomes "a_b_c". With no recorded installer the name is null and the empty
                // string is returned.
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                return installerPackageName != null ? installerPackageName.replace(' ', '_').replace('/', '_') : "";
            }
        }
    }

    @Override
    public Object create(ComponentContainer componentContainer) {
        switch (this.kind) {
            case 8:
                // The transport factory, as TransportRegistrar's first component builds it.
                return new TransportRegistrar().getComponents().get(0).getFactory().create(componentContainer);
            case 14:
                // The user-agent publisher over the registered library versions and the global
                // registrar's lazy singleton.
                return DefaultUserAgentPublisher.component().getFactory().create(componentContainer);
            default:
                // Any other kind uses the first component of a new A/B testing registrar.
                return new AbtRegistrar().getComponents().get(0).getFactory().create(componentContainer);
        }
    }

    @Override
    public File resolveFile(NetworkRequest request) {
        String fileName;
        switch (this.kind) {
            case 25: {
                // file is never assigned, so every cache miss returns null.
                File file = null;
                int imageType = request.getExtras().getInt("REQUEST_CLINIC_IMAGE_TYPE");
                // Uses the same type-to-name mapping as parse kind 26, so both methods agree on
                // the file name.
                if (imageType != 1) {
                    if (imageType == 2) {
                        fileName = "ClinicBackgroundDashboardImage.png";
                    } else if (imageType == 3) {
                        fileName = "ClinicGroupLogoImage.png";
                    } else if (imageType != 4) {
                        fileName = "";
                    } else {
                        fileName = "ClinicLogoImage.png";
                    }
                } else {
                    fileName = "ClinicBackgroundLoginImage.png";
                }
                try {
                    File cachedFile = ReportManager.getInstance().getFile(fileName);
                    // 86400000 ms is one day, so the limit is 1,296,000,000 ms. For example, a
                    // file last modified 20 days ago is treated as absent.
                    long currentTimeMillis = System.currentTimeMillis();
                    // Cached clinic images are reused for 15 days
                    return (!cachedFile.exists() || currentTimeMillis - cachedFile.lastModified() >= 86400000L * 15) ? file : cachedFile;
                } catch (SecurityException e) {
                    // The storage could not be read: no cached copy.
                    Analytics.logException(e);
                    return file;
                }
            }
            default: {
                // The target is looked up by base name in user directory 1 and kept only if it
                // exists and was modified less than 86400000 ms (one day) ago. For example, a file
                // 25 hours old is discarded.
                String string = request.getExtras().getString("REQUEST_FILE_TARGET");
                File findFileByBaseName = ReportManager.findFileByBaseName(ReportManager.getInstance().getUserDir(1), string);
                long currentTimeMillis = System.currentTimeMillis();
                if (findFileByBaseName == null || !findFileByBaseName.exists() || currentTimeMillis - findFileByBaseName.lastModified() >= 86400000) {
                    findFileByBaseName = null;
                }
                // On a miss, request.cacheFile is set to a file with the exact target name in the
                // same directory, and the method still returns null.
                if (findFileByBaseName == null) {
                    File userDir = ReportManager.getInstance().getUserDir(1);
                    request.cacheFile = new File(userDir, string);
                }
                return findFileByBaseName;
            }
        }
    }

    @Override
    public Task then(Object obj) {
        Object session = obj;
        return Tasks.forResult(null);
    }

    /**
     * Reads one JSON object at the reader's current position and builds a Crashlytics report part
     * from it. Kinds 0 to 3 check their required names after the object ends, and any other kind
     * reads a stack frame. The reader is left just after the object's end, so calls can be chained
     * over an array, as kind 2 does for frames.
     */
    public Object readFromJson(JsonReader jsonReader) throws IOException {
        switch (this.kind) {
            case 0: {
                jsonReader.beginObject();
                String arch = null;
                String libraryName = null;
                String buildId = null;
                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();
                    // The name is dereferenced as a null check. Unknown names fall through to
                    // skipValue, so extra fields are tolerated.
                    nextName.getClass();
                    switch (nextName) {
                        case "libraryName":
                            libraryName = jsonReader.nextString();
                            if (libraryName == null) {
                                throw new NullPointerException("Null libraryName");
                            }
                            break;
                        case "arch":
                            arch = jsonReader.nextString();
                            if (arch == null) {
                                throw new NullPointerException("Null arch");
                            }
                            break;
                        case "buildId":
                            buildId = jsonReader.nextString();
                            if (buildId == null) {
                                throw new NullPointerException("Null buildId");
                            }
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                // Missing names are collected in the order arch, libraryName, buildId. For
                // example, an object lacking only arch throws "Missing required properties: arch".
                String missing = arch == null ? " arch" : "";
                if (libraryName == null) {
                    missing = missing.concat(" libraryName");
                }
                if (buildId == null) {
                    missing = StringUtils.concat(missing, " buildId");
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException("Missing required properties:".concat(missing));
                }
                return CrashlyticsReport.ApplicationExitInfo.BuildIdMappingForArch.builder().setArch(arch).setLibraryName(libraryName).setBuildId(buildId).build();
            }
            case 1: {
                jsonReader.beginObject();
                String filename = null;
                byte[] contents = null;
                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();
                    nextName.getClass();
                    switch (nextName) {
                        case "filename":
                            filename = jsonReader.nextString();
                            if (filename == null) {
                                throw new NullPointerException("Null filename");
                            }
                            break;
                        case "contents":
                            // Contents are Base64 text decoded with flag 2 (NO_WRAP).
                            contents = Base64.decode(jsonReader.nextString(), 2);
                            if (contents == null) {
                                throw new NullPointerException("Null contents");
                            }
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                // filename is checked before contents. For example, missing contents alone gives
                // "Missing required properties: contents".
                String missing = filename == null ? " filename" : "";
                if (contents == null) {
                    missing = missing.concat(" contents");
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException("Missing required properties:".concat(missing));
                }
                return CrashlyticsReport.FilesPayload.File.builder().setFilename(filename).setContents(contents).build();
            }
            case 2: {
                jsonReader.beginObject();
                Integer importance = null;
                List frameList = null;
                String name = null;
                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();
                    nextName.getClass();
                    switch (nextName) {
                        case "frames":
                            // Each frame element is read with ResultMapper(4), the frame reader.
                            frameList = new ArrayList();
                            jsonReader.beginArray();
                            while (jsonReader.hasNext()) {
                                frameList.add(new ResultMapper(4).readFromJson(jsonReader));
                            }
                            jsonReader.endArray();
                            break;
                        case "name":
                            name = jsonReader.nextString();
                            if (name == null) {
                                throw new NullPointerException("Null name");
                            }
                            break;
                        case "importance":
                            // importance is held as an Integer, so the check below can tell an
                            // absent value from zero.
                            importance = jsonReader.nextInt();
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                // An empty frames array is accepted, because only a null list counts as missing.
                String missing = name == null ? " name" : "";
                if (importance == null) {
                    missing = missing.concat(" importance");
                }
                if (frameList == null) {
                    missing = StringUtils.concat(missing, " frames");
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException("Missing required properties:".concat(missing));
                }
                // intValue is reached only after the missing check, so importance is not null
                // here.
                return CrashlyticsReport.Session.Event.Application.Execution.Thread.builder().setName(name).setImportance(importance.intValue()).setFrames(frameList).build();
            }
            case 3: {
                jsonReader.beginObject();
                String name = null;
                String uuid = null;
                Long size = null;
                Long baseAddress = null;
                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();
                    nextName.getClass();
                    switch (nextName) {
                        case "name":
                            name = jsonReader.nextString();
                            if (name == null) {
                                throw new NullPointerException("Null name");
                            }
                            break;
                        case "size":
                            // size and baseAddress are boxed Longs, so their absence can be
                            // detected; both are required.
                            size = jsonReader.nextLong();
                            break;
                        case "uuid":
                            // uuid is optional and stays null when absent. When present it is
                            // Base64 decoded and turned into UTF-8 text.
                            byte[] decoded = Base64.decode(jsonReader.nextString(), 2);
                            uuid = new String(decoded, Charset.forName("UTF-8"));
                            break;
                        case "baseAddress":
                            baseAddress = jsonReader.nextLong();
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                // Checked in the order baseAddress, size, name. For example, only size missing
                // gives "Missing required properties: size".
                String missing = baseAddress == null ? " baseAddress" : "";
                if (size == null) {
                    missing = missing.concat(" size");
                }
                if (name == null) {
                    missing = StringUtils.concat(missing, " name");
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException("Missing required properties:".concat(missing));
                }
                return CrashlyticsReport.Session.Event.Application.Execution.BinaryImage.builder().setBaseAddress(baseAddress.longValue()).setSize(size.longValue()).setName(name).setUuid(uuid).build();
            }
            default: {
                // A stack frame: pc, symbol, file, offset and importance; unknown names are skipped.
                CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame.Builder frame = CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame.builder();
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    switch (jsonReader.nextName()) {
                        case "pc":
                            frame.setPc(jsonReader.nextLong());
                            break;
                        case "symbol":
                            frame.setSymbol(jsonReader.nextString());
                            break;
                        case "file":
                            frame.setFile(jsonReader.nextString());
                            break;
                        case "offset":
                            frame.setOffset(jsonReader.nextLong());
                            break;
                        case "importance":
                            frame.setImportance(jsonReader.nextInt());
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                // Unlike the other kinds, no missing-property list is built here. Fields absent
                // from the object are simply never set on the builder before build.
                return frame.build();
            }
        }
    }

    @Override
    public void onResult(NetworkRequest request, NetworkClient client) {
        switch (this.kind) {
            case 19:
                // Logs at error level under the dialog fragment's class name, with client.context
                // in the message and client.payload as the Throwable's message. The payload must
                // be a String, or the cast throws.
                String name = DocumentEditMetadataDialogFragment.class.getName();
                StringBuilder builder = new StringBuilder();
                builder.append("onQueryFailed: DocumentTypeListRequestError: Data: ");
                builder.append(client.context);
                Log.e(name, builder.toString(), new Throwable((String) client.payload));
                break;
            default:
                int eventClinicChanged = SettingsFragment.DEFAULT_TYPE;
                break;
        }
    }
}
