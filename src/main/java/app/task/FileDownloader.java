package app.task;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import app.util.ItemInflater;

import com.garrelia.prm.patient.model.Message;
import com.garrelia.prm.patient.model.PatientDocumentMobile;
import com.garrelia.prm.patient.model.PatientFileMobile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import common.ImageUtils;

import app.network2.NetworkRequest;
import app.network2.ResponseParser;

import app.auth.ReportManager;

import app.network3.MimeType;

/**
 * Copies the local source, read from request.tag as a content Uri, into user directory 7 under an
 * id-based name, then returns the parsed response.
 */
public final class FileDownloader implements ResponseParser {

	public final int kind;
	public final Uri uri;

	public FileDownloader(final Uri uri, final int kind) {
		this.uri = uri;
		this.kind = kind;
	}

	@Override
    public Object parse(final NetworkRequest request, final Object result) {
		try {
			switch (this.kind) {
				case 0: {
					final PatientDocumentMobile patientDocument = (PatientDocumentMobile) result;
					final List<PatientFileMobile> patientFiles = patientDocument.getPatientFiles();
					// Only the first patient file is used; an empty list throws, and that
					// exception is rethrown from parse.
					final PatientFileMobile patientFile = patientFiles.get(0);
					final InputStream in = ((ContentResolver) ReportManager.getInstance().quinary).openInputStream((Uri) request.tag);
					try {
						final MimeType mimeType = ReportManager.getInstance().getFileInfo(this.uri).mimeType;
						InputStream copyInputStream;
						// Image types go through ImageUtils.processStream before copying; other types
						// are copied byte for byte.
						if (mimeType.isImage()) {
							copyInputStream = ImageUtils.processStream(in);
						} else {
							copyInputStream = in;
						}
						final String fileName = ItemInflater.joinWith(patientFile.getUid(), ".").append(patientFile.getExtension()).toString();
						// Reuses a file already stored with this base name, otherwise creates
						// "<uid>.<extension>". An existing file is overwritten.
						File outFile = ReportManager.findFileByBaseName(ReportManager.getInstance().getUserDir(7), fileName);
						if (outFile == null) {
							outFile = new File(ReportManager.getInstance().getUserDir(7), fileName);
						}
						final OutputStream out = new FileOutputStream(outFile);
						try {
							final byte[] buffer = new byte[4096];
							// Copies in 4 KB chunks until read returns -1, then returns the parsed result.
							while (true) {
								final int read = copyInputStream.read(buffer);
								if (read == -1) {
									return patientDocument;
								}
								out.write(buffer, 0, read);
							}
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
				}
				default: {
					final Message message = (Message) result;
					final String localPath = message.getFilename();
					final ReportManager manager = ReportManager.getInstance();
					final InputStream in2 = ((ContentResolver) manager.quinary).openInputStream((Uri) request.tag);
					try {
						final MimeType mimeType2 = manager.getFileInfo(this.uri).mimeType;
						InputStream inputStream;
						if (mimeType2.isImage()) {
							inputStream = ImageUtils.processStream(in2);
						} else {
							inputStream = in2;
						}
						// The name is "<message id>.<extension>", with the extension taken from the
						// local file name.
						final String fileName2 = ItemInflater.joinWith(message.getId(), ".").append(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(localPath)).toString())).toString();
						File outFile2 = ReportManager.findFileByBaseName(ReportManager.getInstance().getUserDir(7), fileName2);
						if (outFile2 == null) {
							outFile2 = new File(ReportManager.getInstance().getUserDir(7), fileName2);
						}
						final OutputStream out2 = new FileOutputStream(outFile2);
						try {
							final byte[] buffer2 = new byte[4096];
							while (true) {
								final int read = inputStream.read(buffer2);
								if (read == -1) {
									return message;
								}
								out2.write(buffer2, 0, read);
							}
						} finally {
							out2.close();
						}
					} finally {
						in2.close();
					}
				}
			}
		} catch (Throwable ex) {
            // Checked exceptions escape parse unchanged, without being wrapped.
            throw sneakyThrow(ex);
		}
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast is erased at runtime, so the original throwable propagates; the return type
		// only lets callers write throw.
		throw (T) thrown;
	}
}
