/*
 * Carries a document's editable metadata (patient document id, description, document type uid and
 * category) between Android components as a Parcelable. writeToParcel flattens only the
 * description, the category and the type uid, in that order. CREATOR rebuilds instances through
 * ParcelCreator, whose reads have to follow the same order.
 */
package app.document.model;

import android.os.Parcel;
import android.os.Parcelable;

import common.StringUtils;

import app.parcel.ParcelCreator;

public final class DocumentMetadata implements Parcelable {
    public static final Parcelable.Creator<DocumentMetadata> CREATOR = new ParcelCreator(25);
    public String description;
    public int categoryId;
    public String patientDocumentId;
    public String documentTypeUid;

    public DocumentMetadata(String patientDocumentId, String description, String documentTypeUid, int categoryId) {
        this.patientDocumentId = patientDocumentId;
        this.description = description;
        this.categoryId = categoryId;
        this.documentTypeUid = documentTypeUid;
    }

    public DocumentMetadata() {
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // The type uid and the closing quote and brace are handed to StringUtils.join to finish
        // the text.
        StringBuilder builder = new StringBuilder("DocumentMetadataViewModel{patientDocumentId='");
        builder.append(this.patientDocumentId);
        builder.append("', description='");
        builder.append(this.description);
        builder.append("', categoryId=");
        builder.append(this.categoryId);
        builder.append(", documentTypeUId='");
        return StringUtils.join(builder, this.documentTypeUid, "'}");
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // The patient document id is not written, so it is not carried across a parcel.
        parcel.writeString(this.description);
        parcel.writeInt(this.categoryId);
        parcel.writeString(this.documentTypeUid);
    }
}
