/*
 * Derives a display title and a numeric icon type from one timeline item, once, in the
 * constructor. The title prefers the description over the title, except that a message with no
 * title gets a fixed placeholder. The icon type comes from the item type and, for task, survey and
 * patient-call items, from the task type.
 */
package app.timeline2;

import com.garrelia.prm.patient.model.TaskType;
import com.garrelia.prm.patient.model.TimelineItem;
import com.garrelia.prm.patient.model.TimelineItemType;

public final class TimelineEntry {
    public final String title;

    public TimelineEntry(TimelineItem item) {
        // The placeholder applies only to a MESSAGE whose title is null or empty, even if it has a
        // description. Every other item uses the description, then the title, then the empty
        // string.
        if (item.getTitle() != null && !item.getTitle().isEmpty() || item.getItemType() != TimelineItemType.MESSAGE) {
            if (item.getDescription() != null) {
                title = item.getDescription();
            } else if (item.getTitle() != null) {
                title = item.getTitle();
            } else {
                title = "";
            }
        } else {
            // some item do not have title
            title = "Nouveau message";
        }

        TimelineItemType timelineItemType = item.getItemType();

        // Stays 0 for item types not listed below and for task items whose task type is null or
        // not listed.
        int type = 0;
        if (timelineItemType == TimelineItemType.TASK || timelineItemType == TimelineItemType.SURVEY || timelineItemType == TimelineItemType.PATIENT_CALL) {
            TaskType taskType = item.getTaskType();
            if (taskType != null) {
                // Several task types share a code: the four document kinds map to 3, and checklist
                // and partner tasks map to 10. Example: a SURVEY item with task type FILL_FORM
                // gets 8.
                switch (taskType) {
                    case CONSTANT_INPUT:
                        type = 1;
                        break;
                    case FILL_SURVEY:
                        type = 2;
                        break;
                    case REQUESTED_DOCUMENT:
                    case INCOMING_DOCUMENT:
                    case INCOMING_PATIENT_DOCUMENT:
                    case UPDATE_PATIENT_DOCUMENT:
                        type = 3;
                        break;
                    case FILL_FORM:
                        type = 8;
                        break;
                    case FILL_CHECKLIST:
                    case PARTNER_TASK:
                        type = 10;
                        break;
                    case SURVEY_CALL:
                        type = 11;
                        break;
                    case CHECKLIST_CALL:
                        type = 12;
                        break;
                    default:
                        type = 0;
                        break;
                }
            }
        } else if (timelineItemType == TimelineItemType.MESSAGE) {
            type = 4;
        } else if (timelineItemType == TimelineItemType.STAY_INFO || timelineItemType == TimelineItemType.DEFAULT) {
            // End of follow-up is checked before appointment, so an item that is both gets 6.
            if (item.getIsEndOfFollowUp()) {
                type = 6;
            } else if (item.getIsAppointment()) {
                type = 7;
            } else {
                type = 5;
            }
        }

        iconType = type;
    }

    /**
     * Field initializers run before the constructor body, so the constructor always overwrites
     * this 0.
     */
    public int iconType = 0;

    public byte flags = 0;
}
