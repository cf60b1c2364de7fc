/*
 * Describes one patient document file: its id, type, description, type uid, date, file name, mime
 * type, and document and thumbnail URLs. It offers documentDate as the date that ComparatorValue
 * users compare on. As a Parcelable it writes the id, the type name, the description, the type uid
 * and the date as epoch millis, and CREATOR rebuilds it through ParcelCreator.
 */
package app.document.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrelia.prm.patient.model.ComparatorValue;
import com.garrelia.prm.patient.model.DocumentType;

import java.util.Date;

import app.parcel.ParcelCreator;

public final class PatientDocument implements ComparatorValue, Parcelable {
    public static final Parcelable.Creator<PatientDocument> CREATOR = new ParcelCreator(24);
    public DocumentType documentType;
    public Date documentDate;
    public String description;
    public String documentTypeUid;
    public String patientDocumentId;
    public String mimeType;
    public String fileName;
    public String url;
    public String thumbnailUrl;

    public PatientDocument(String patientDocumentId, DocumentType documentType, String description, String documentTypeUid, Date documentDate, String fileName, String mimeType, String url, String thumbnailUrl) {
        this.patientDocumentId = patientDocumentId;
        this.documentType = documentType;
        this.description = description;
        this.documentTypeUid = documentTypeUid;
        this.documentDate = documentDate;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }

    public PatientDocument() {
    }

    @Override // com.garrelia.prm.patient.model.ComparatorValue
    public final Date getComparisonDate() {
        return this.documentDate;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.patientDocumentId);
        // The type travels as its enum name and the date as milliseconds, so documentType and
        // documentDate must both be non-null before parceling.
        parcel.writeString(this.documentType.name());
        parcel.writeString(this.description);
        parcel.writeString(this.documentTypeUid);
        // The file name, mime type, url and thumbnail url are not written.
        parcel.writeLong(this.documentDate.getTime());
    }
}
