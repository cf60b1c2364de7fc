/*
 * Turns a ChecklistGroup model into a flat Parcelable summary for display: a numeric status code,
 * display text, visibility and pending flags, the first feedback entry if any, and a detail line
 * with its type. The constructor derives every value and uses the Context only to resolve
 * localized string resources. The no-argument constructor leaves every field at its default.
 * writeToParcel writes the fields in a fixed order, and the matching reader must read them in that
 * same order.
 */
package app.checklist;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.parcel.ParcelCreator;

import com.garrelia.prm.patient.model.ChecklistFeedback;
import com.garrelia.prm.patient.model.ChecklistFeedbackTypes;
import com.garrelia.prm.patient.model.ChecklistGroup;
import com.garrelia.prm.patient.model.ChecklistItem;
import com.garrelia.prm.patient.model.ChecklistItemTypes;
import com.garrelia.prm.patient.model.ChecklistOption;
import com.garrelia.prm.patient.model.ChecklistStatuses;
import com.sainthilaire.prm.patient.R;

public final class ChecklistGroupDetail implements Parcelable {
    public static final Parcelable.Creator<ChecklistGroupDetail> CREATOR = new ParcelCreator(22);
    public ChecklistFeedbackData feedback;
    public int count;
    public String text;
    /**
     * Status code: 0 for not set or an unlisted status, 1 for not done, 2 for incomplete, 3 for
     * done or ignored, 4 for edit mode.
     */
    public int status;
    public boolean required;
    /**
     * True only when the group is completed and not frozen.
     */
    public boolean pending;
    public String detail;
    /**
     * Detail kind: 0 for none, 1 for manually entered data, 2 for a date/time rendezvous, 3 for
     * feedback.
     */
    public int detailType;

    public ChecklistGroupDetail(Context context, ChecklistGroup checklistGroup) {
        this.count = checklistGroup.getGroupNo();
        ChecklistStatuses status = checklistGroup.getStatus();
        // Edit mode overrides the group's status, giving code 4 and the plain label whatever the
        // status is.
        if (checklistGroup.isInEditMode()) {
            this.status = 4;
            this.text = checklistGroup.getLabel();
        } else {
            switch (status) {
                case NOT_SET:
                    this.status = 0;
                    this.text = checklistGroup.getLabel();
                    break;
                case NOT_DONE:
                    this.status = 1;
                    this.text = checklistGroup.getNotDoneDisplayText();
                    break;
                case DONE:
                    this.status = 3;
                    this.text = checklistGroup.getDoneDisplayText();
                    break;
                case IGNORED:
                    // IGNORED shares code 3 with DONE but shows its own display text.
                    this.status = 3;
                    this.text = checklistGroup.getIgnoredDisplayText();
                    break;
                case INCOMPLETE:
                    this.status = 2;
                    this.text = checklistGroup.getIncompleteDisplayText();
                    break;
                default:
                    this.status = 0;
                    this.text = checklistGroup.getLabel();
                    break;
            }
        }
        // Falls back to the label when the chosen text is null or empty. For example, a DONE group
        // with no done text still shows its label.
        if (TextUtils.isEmpty(this.text)) {
            this.text = checklistGroup.getLabel();
        }
        this.required = checklistGroup.isVisible();
        this.pending = checklistGroup.isCompleted() && !checklistGroup.isFrozen();
        ChecklistFeedback[] feedbacks = checklistGroup.getFeedbacks();
        ChecklistFeedbackData checklistFeedbackData = null;
        // Only the first feedback entry is used. A null or empty array leaves feedback null.
        if (feedbacks != null &&  feedbacks.length > 0) {
            ChecklistFeedback checklistFeedback = feedbacks[0];
            ChecklistFeedbackData newFeedbackData = new ChecklistFeedbackData();
            newFeedbackData.label = checklistFeedback.getFeedbackData();
            ChecklistFeedbackTypes feedbackType = checklistFeedback.getFeedbackType();
            if (feedbackType == ChecklistFeedbackTypes.RECOMMENDATION) {
                newFeedbackData.kind = 1;
            } else if (feedbackType == ChecklistFeedbackTypes.INSTRUCTIONS) {
                newFeedbackData.kind = 2;
            } else {
                newFeedbackData.kind = 0;
            }
            // Also assigned to the local variable so the later branch can test whether feedback
            // exists.
            this.feedback = checklistFeedbackData = newFeedbackData;
        }
        this.detailType = 0;
        if (checklistFeedbackData == null) {
            // Without feedback, the first manually entered option value becomes the detail text
            for (ChecklistItem checklistItem : checklistGroup.getItems()) {
                for (ChecklistOption checklistOption : checklistItem.getOptions()) {
                    String str = checklistOption.getOptionValue();
                    // Only options that take manual input and have a non-empty value count.
                    // Date/time items use the rendezvous template, and all other item types use
                    // the data template.
                    if (checklistOption.isManualInput() && !TextUtils.isEmpty(str)) {
                        if (checklistItem.getItemType() == ChecklistItemTypes.DATE_TIME_PICKER) {
                            this.detail = context.getString(R.string.activitychecklist_detail_text_rendezvous, str);
                            this.detailType = 2;
                        } else {
                            this.detail = context.getString(R.string.activitychecklist_detail_text_data, str);
                            this.detailType = 1;
                        }
                    }
                    // The scan runs through items in order and their options in order, and stops
                    // at the first match. If nothing matches, detail stays null and detailType
                    // stays 0.
                    if (this.detailType != 0) {
                        return;
                    }
                }
            }
            return;
        }
        // Feedback takes priority over manual values. A kind of 0 leaves detail null, yet
        // detailType is still set to 3.
        byte kind = checklistFeedbackData.kind;
        if (kind == 1) {
            this.detail = context.getString(R.string.activitychecklist_detail_text_feedback_recommendation);
        } else if (kind == 2) {
            this.detail = context.getString(R.string.activitychecklist_detail_text_feedback_instruction);
        }
        this.detailType = 3;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the parcel layout, with feedback written last.
        dest.writeInt(this.count);
        dest.writeString(this.text);
        dest.writeInt(this.status);
        dest.writeByte((byte) (this.required ? 1 : 0));
        dest.writeByte((byte) (this.pending ? 1 : 0));
        dest.writeString(this.detail);
        dest.writeInt(this.detailType);
        // A null feedback is written as a null Parcelable.
        dest.writeParcelable(this.feedback, flags);
    }

    public ChecklistGroupDetail() {}
}
