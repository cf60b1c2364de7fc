/*
 * Summarises a document for listing and sorting: its author, dates, category, type, file and link
 * details, read state and attached PatientDocument entries. Instances are ordered by creationDate,
 * both in compareTo and through getComparisonDate for ComparatorValue users. As a Parcelable,
 * CREATOR rebuilds it through ParcelCreator.
 */
package app.document.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrelia.prm.patient.model.ComparatorValue;
import com.garrelia.prm.patient.model.DocumentType;

import java.util.ArrayList;
import java.util.Date;

import app.parcel.ParcelCreator;

public final class DocumentSummary implements ComparatorValue, Parcelable, Comparable {
    public static final Parcelable.Creator<DocumentSummary> CREATOR = new ParcelCreator(26);
    public String authorName;
    public String authorId;
    public int categoryId;
    public Date creationDate;
    public Date startDate;
    public Date endDate;
    public String description;
    public String fileName;
    public boolean isRead;
    public DocumentType documentType;
    public String mimeType;
    public String title;
    public String url;
    public ArrayList<PatientDocument> attachments;

    @Override
    // com.garrelia.prm.patient.model.ComparatorValue
    public final Date getComparisonDate() {
        return this.creationDate;
    }

    @Override
    public final int compareTo(Object obj) {
        // This summary counts as greater than any object that is not a DocumentSummary.
        if (!(obj instanceof DocumentSummary)) {
            return 1;
        }
        DocumentSummary other = (DocumentSummary) obj;
        Date date = this.creationDate;
        if (date != null) {
            // Null creation dates sort first. A null against a date gives -1, a date against null
            // gives 1, and two nulls give 0.
            return other.creationDate == null ? 1 : date.compareTo(other.creationDate);
        }
        return other.creationDate == null ? 0 : -1;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Write order is title, description, file name, the three dates as epoch millis, mime
        // type, category, url, attachments, author name and author id. isRead and documentType are
        // not written.
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        parcel.writeString(this.fileName);
        // All three dates must be non-null here, because getTime is called on each.
        parcel.writeLong(this.creationDate.getTime());
        parcel.writeLong(this.startDate.getTime());
        parcel.writeLong(this.endDate.getTime());
        parcel.writeString(this.mimeType);
        parcel.writeInt(this.categoryId);
        parcel.writeString(this.url);
        parcel.writeList(this.attachments);
        parcel.writeString(this.authorName);
        parcel.writeString(this.authorId);
    }
}
