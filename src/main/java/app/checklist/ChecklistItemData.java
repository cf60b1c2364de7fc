/*
 * Builds a Parcelable view of one checklist item within its group. It holds the item and group
 * numbers, title and description, an input-type code, status flags, the item's options copied into
 * DocumentInfo entries, and the feedback attached to the selected option. Whether the group can
 * still be edited decides between an input-type code and -1. writeToParcel fixes the field order a
 * reader must follow.
 */
package app.checklist;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.DocumentInfo;
import app.parcel.ParcelCreator;

import com.garrelia.prm.patient.model.ChecklistFeedbackTypes;
import com.garrelia.prm.patient.model.ChecklistGroup;
import com.garrelia.prm.patient.model.ChecklistItem;
import com.garrelia.prm.patient.model.ChecklistItemTypes;
import com.garrelia.prm.patient.model.ChecklistOption;
import com.garrelia.prm.patient.model.ChecklistStatuses;

public final class ChecklistItemData implements Parcelable {
    public static final Parcelable.Creator<ChecklistItemData> CREATOR = new ParcelCreator(23);
    public ChecklistFeedbackData feedback;
    public boolean incomplete;
    public DocumentInfo[] options;
    public boolean required;
    /**
     * -1 when the group is read-only, 0 when it is editable but the item type is unlisted, 1 for
     * single selection, 2 for dropdown, 3 for date/time, 4 for text.
     */
    public byte type;
    public String title;
    public String description;
    public boolean notDone;
    public int itemCode;
    public int groupCode;

    public ChecklistItemData(ChecklistItem checklistItem, ChecklistGroup checklistGroup) {
        this.type = 0;
        this.itemCode = checklistItem.getItemNo();
        this.groupCode = checklistGroup.getGroupNo();
        this.title = checklistItem.getLabel();
        this.description = checklistItem.getDescription();
        boolean isVisible = checklistItem.isVisible();
        this.required = isVisible;
        ChecklistStatuses status = checklistItem.getStatus();
        this.notDone = status == ChecklistStatuses.NOT_DONE;
        ChecklistStatuses checklistStatus = checklistGroup.getStatus();
        // Editable when the group is in edit mode, or when it is not frozen, not completed and its
        // status is neither DONE nor IGNORED. A completed group outside edit mode gives -1, while
        // the same group in edit mode gets the item's type code.
        if (checklistGroup.isInEditMode() || !(checklistGroup.isFrozen() || checklistGroup.isCompleted() || checklistStatus == ChecklistStatuses.DONE || checklistStatus == ChecklistStatuses.IGNORED)) {
            ChecklistItemTypes itemType = checklistItem.getItemType();
            switch (itemType) {
                case SINGLE_SELECTION:
                    this.type = 1;
                    break;
                case DROPDOWN:
                    this.type = 2;
                    break;
                case DATE_TIME_PICKER:
                    this.type = 3;
                    break;
                case TEXT:
                    this.type = 4;
                    break;
            }
        } else {
            // The group can no longer be edited
            this.type = -1;
        }
        // Set only for read-only items, so an editable INCOMPLETE item reports false.
        this.incomplete = this.type == -1 && status == ChecklistStatuses.INCOMPLETE;
        ChecklistOption[] options = checklistItem.getOptions();
        // Index-aligned with the model's options, and expects getOptions to return non-null.
        this.options = new DocumentInfo[options.length];
        for (int i = 0; i < options.length; i++) {
            ChecklistOption option = options[i];
            // Maps option number to sequence, option text to name, option value to path and the
            // selected flag to local.
            DocumentInfo info = new DocumentInfo();
            info.sequence = option.getOptionNo();
            info.name = option.getOptionText();
            info.path = option.getOptionValue();
            info.local = option.isSelected();
            this.options[i] = info;
            // Each selected option replaces feedback, so the last selected option wins. With no
            // selection, feedback stays null.
            if (options[i].isSelected()) {
                ChecklistOption selectedOption = options[i];
                ChecklistFeedbackData feedbackData = new ChecklistFeedbackData();
                feedbackData.label = selectedOption.getAdditionalMessage();
                ChecklistFeedbackTypes additionalMessageType = selectedOption.getAdditionalMessageType();
                if (additionalMessageType == ChecklistFeedbackTypes.RECOMMENDATION) {
                    feedbackData.kind = 1;
                } else if (additionalMessageType == ChecklistFeedbackTypes.INSTRUCTIONS) {
                    feedbackData.kind = 2;
                } else {
                    feedbackData.kind = 0;
                }
                this.feedback = feedbackData;
            }
        }
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemCode);
        dest.writeInt(this.groupCode);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeByte(this.type);
        dest.writeByte(this.notDone ? (byte) 1 : (byte) 0);
        dest.writeByte(this.incomplete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.required ? (byte) 1 : (byte) 0);
        // writeTypedArray writes the array length and then each option in order.
        dest.writeTypedArray(this.options, flags);
        dest.writeParcelable(this.feedback, flags);
    }

    public ChecklistItemData() {}
}
