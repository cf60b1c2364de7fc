/*
 * Rebuilds the app's parcelable models from a Parcel and allocates typed arrays of them, both by
 * switching on the same kind. Each creator instance is bound to one kind, so createFromParcel and
 * newArray have to be extended together when a type is added; a kind missing from either switch
 * throws IllegalStateException when Android calls it. Fields are read by position with no tags, so
 * one read out of step with the writer shifts every later field.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrelia.prm.patient.model.DocumentType;

import java.util.Date;

import app.checklist.ChecklistFeedbackData;
import app.checklist.ChecklistGroupDetail;
import app.checklist.ChecklistItemData;
import app.document.model.DocumentMetadata;
import app.document.model.DocumentSummary;
import app.document.model.ParcelableSelection;
import app.document.model.PatientDocument;
import app.model.PeriodicAppointmentData;
import app.patient.summary.PatientSummary;

/**
 * Parcelable.Creator shared by the app's parcelable models; kind names the type to rebuild, and
 * each branch reads the fields in the order that type's writeToParcel writes them.
 */
public final class ParcelCreator implements Parcelable.Creator {

    /** 15 PatientSummary, 18 PeriodicAppointmentData, 20 DocumentInfo, 21 ChecklistFeedbackData,
     * 22 ChecklistGroupDetail, 23 ChecklistItemData, 24 PatientDocument, 25 DocumentMetadata,
     * 26 DocumentSummary, 27 ParcelableSelection. */
    public final int kind;

    /**
     * The kind is fixed at construction, so one instance always rebuilds the same type.
     */
    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        switch (this.kind) {
            case 15:
                // PatientSummary reads itself through its own Parcel constructor rather than field
                // by field here.
                return new PatientSummary(in);
            case 18: {
                PeriodicAppointmentData data = new PeriodicAppointmentData();
                // Dates travel as epoch milliseconds, so the writer must put a long in this same
                // slot.
                data.date = new Date(in.readLong());
                data.title = in.readString();
                data.comment = in.readString();
                data.place = in.readString();
                data.doctor = in.readString();
                // Booleans travel as one byte: any nonzero value reads as true, zero as false.
                data.past = in.readByte() != 0;
                return data;
            }
            case 20: {
                DocumentInfo info = new DocumentInfo();
                info.sequence = in.readInt();
                info.name = in.readString();
                info.path = in.readString();
                info.local = in.readByte() != 0;
                return info;
            }
            case 21: {
                ChecklistFeedbackData feedback = new ChecklistFeedbackData();
                feedback.label = in.readString();
                // This kind is a field of the feedback read as a raw byte, unrelated to the
                // creator's kind.
                feedback.kind = in.readByte();
                return feedback;
            }
            case 22: {
                ChecklistGroupDetail group = new ChecklistGroupDetail();
                group.count = in.readInt();
                group.text = in.readString();
                group.status = in.readInt();
                group.required = in.readByte() != 0;
                group.pending = in.readByte() != 0;
                group.detail = in.readString();
                group.detailType = in.readInt();
                // Nested parcelables are read with the ChecklistFeedbackData class loader so the
                // framework can find their creator; a null written by writeParcelable comes back
                // as null.
                group.feedback = in.readParcelable(ChecklistFeedbackData.class.getClassLoader());
                return group;
            }
            case 23: {
                ChecklistItemData item = new ChecklistItemData();
                item.itemCode = in.readInt();
                item.groupCode = in.readInt();
                item.title = in.readString();
                item.description = in.readString();
                item.type = in.readByte();
                item.notDone = in.readByte() != 0;
                item.incomplete = in.readByte() != 0;
                item.required = in.readByte() != 0;
                // The options are an array of DocumentInfo, so the writer must have used
                // writeTypedArray; each element is rebuilt through DocumentInfo.CREATOR.
                item.options = in.createTypedArray(DocumentInfo.CREATOR);
                item.feedback = in.readParcelable(ChecklistFeedbackData.class.getClassLoader());
                return item;
            }
            case 24: {
                PatientDocument document = new PatientDocument();
                document.patientDocumentId = in.readString();
                // The enum travels by name; valueOf throws IllegalArgumentException for a name
                // DocumentType lacks, and a null string makes it throw as well.
                document.documentType = DocumentType.valueOf(in.readString());
                document.description = in.readString();
                document.documentTypeUid = in.readString();
                document.documentDate = new Date(in.readLong());
                return document;
            }
            case 25: {
                DocumentMetadata metadata = new DocumentMetadata();
                metadata.description = in.readString();
                metadata.categoryId = in.readInt();
                metadata.documentTypeUid = in.readString();
                return metadata;
            }
            case 26: {
                DocumentSummary summary = new DocumentSummary();
                summary.title = in.readString();
                summary.description = in.readString();
                summary.fileName = in.readString();
                summary.creationDate = new Date(in.readLong());
                summary.startDate = new Date(in.readLong());
                summary.endDate = new Date(in.readLong());
                summary.mimeType = in.readString();
                summary.categoryId = in.readInt();
                summary.url = in.readString();
                // The attachments list is read untyped with the PatientDocument class loader, so
                // each element must have been written as a parcelable.
                summary.attachments = in.readArrayList(PatientDocument.class.getClassLoader());
                summary.authorName = in.readString();
                summary.authorId = in.readString();
                return summary;
            }
            case 27: {
                ParcelableSelection selection = new ParcelableSelection();
                selection.code = in.readInt();
                selection.title = in.readString();
                // Selections nest two levels: each entry is a DocumentSummary whose attachments
                // are PatientDocuments, so kinds 27, 26 and 24 must stay in step with their
                // writers.
                selection.entries = in.readArrayList(DocumentSummary.class.getClassLoader());
                return selection;
            }
            default:
                throw new IllegalStateException("No parcelable type for kind " + this.kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (this.kind) {
            case 15:
                return new PatientSummary[size];
            case 18:
                return new PeriodicAppointmentData[size];
            case 20:
                return new DocumentInfo[size];
            case 21:
                return new ChecklistFeedbackData[size];
            case 22:
                return new ChecklistGroupDetail[size];
            case 23:
                return new ChecklistItemData[size];
            case 24:
                return new PatientDocument[size];
            case 25:
                return new DocumentMetadata[size];
            case 26:
                return new DocumentSummary[size];
            case 27:
                return new ParcelableSelection[size];
            default:
                throw new IllegalStateException("No parcelable type for kind " + this.kind);
        }
    }
}
