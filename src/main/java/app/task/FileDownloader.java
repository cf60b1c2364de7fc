/*
 * Saves the content behind a finished network request into the app's user directory 7, under a
 * name taken from the parsed response, then returns that response unchanged. For kind 0 the name
 * comes from the first PatientFileMobile's uid and extension, and for any other kind from the
 * Message id and the extension of its filename. copyToUserDir then performs the copy. Every
 * throwable, checked or not, leaves parse as it is through sneakyThrow.
 */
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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import common.ImageUtils;

import app.network2.NetworkRequest;
import app.network2.ResponseParser;

import app.auth.ReportManager;

import app.network3.MimeType;

public final class FileDownloader implements ResponseParser {

	public final int kind;
	/**
	 * Used only to look up the MIME type that decides whether the stream is first passed through
	 * ImageUtils.processStream; the bytes themselves come from request.tag.
	 */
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
					// An empty file list throws IndexOutOfBoundsException, which propagates out of
					// parse.
					final PatientFileMobile patientFile = patientFiles.get(0);
					final String fileName = ItemInflater.joinWith(patientFile.getUid(), ".").append(patientFile.getExtension()).toString();
					copyToUserDir(request, fileName);
					return patientDocument;
				}
				default: {
					final Message message = (Message) result;
					final String localPath = message.getFilename();
					// The extension comes from the local filename turned into a file URI;
					// getFileExtensionFromUrl gives an empty string when the name has no suffix.
					final String fileName2 = ItemInflater.joinWith(message.getId(), ".").append(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(localPath)).toString())).toString();
					copyToUserDir(request, fileName2);
					return message;
				}
			}
		} catch (Throwable ex) {
            // This throw is never reached because sneakyThrow always throws; it only tells Java
            // that parse does not fall through.
            throw sneakyThrow(ex);
		}
	}

	/**
	 * Copies request.tag's content into user directory 7 as fileName, reusing a file already
	 * stored with that base name (an existing file is overwritten). Both streams are closed.
	 */
	private void copyToUserDir(final NetworkRequest request, final String fileName) throws IOException {
		final ReportManager manager = ReportManager.getInstance();
		// request.tag must be a Uri that the ContentResolver held in ReportManager.quinary can
		// open.
		final InputStream in = ((ContentResolver) manager.quinary).openInputStream((Uri) request.tag);
		try {
			final MimeType mimeType = manager.getFileInfo(this.uri).mimeType;
			InputStream copyInputStream;
			if (mimeType.isImage()) {
				copyInputStream = ImageUtils.processStream(in);
			} else {
				copyInputStream = in;
			}
			File outFile = ReportManager.findFileByBaseName(manager.getUserDir(7), fileName);
			if (outFile == null) {
				outFile = new File(manager.getUserDir(7), fileName);
			}
			final OutputStream out = new FileOutputStream(outFile);
			try {
				final byte[] buffer = new byte[4096];
				// Copies in 4 KB chunks until read returns -1.
				while (true) {
					final int read = copyInputStream.read(buffer);
					if (read == -1) {
						return;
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

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable escapes unchanged, while
		// Java's checked-exception rules only see T, inferred as RuntimeException at the call
		// site.
		throw (T) thrown;
	}
}
