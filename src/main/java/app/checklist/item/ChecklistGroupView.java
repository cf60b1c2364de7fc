package app.checklist.item;

import app.checklist.ChecklistItemData;

/**
 * Group sheet that holds checklist item views and sends the answers picked in them.
 */
public interface ChecklistGroupView {
    /**
     * Sends the first option of the item flagged local as the item's answer.
     */
    void saveChecklistAnswer(ChecklistItemData checklistItemData);
}
