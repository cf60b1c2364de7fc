package com.garrelia.prm.patient.screen.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import app.checklist.ChecklistGroupDetail;
import app.checklist.ChecklistItemData;

import com.garrelia.prm.patient.manager.EnumTypeAdapter;
import com.garrelia.prm.patient.model.ChecklistGroup;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The checklist's rules: how a group's and an item's status and type become what the sheet shows. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistRulesTest {

    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(EnumTypeAdapter.FACTORY).create();

    /** A group of one item of the given type and status, the group in the given state. */
    private static ChecklistGroup group(int status, String state, int itemType, int itemStatus) {
        return GSON.fromJson("{\"groupNo\":1,\"label\":\"Jeûne\",\"isVisible\":true,\"status\":" + status + "," + state
                + "\"notDoneDisplayText\":\"non fait\",\"doneDisplayText\":\"fait\",\"ignoredDisplayText\":\"ignoré\",\"incompleteDisplayText\":\"\","
                + "\"items\":[{\"groupNo\":1,\"itemNo\":5,\"label\":\"À jeun ?\",\"itemType\":" + itemType + ",\"status\":" + itemStatus + ",\"isVisible\":true,"
                + "\"options\":[{\"optionNo\":1,\"optionText\":\"Oui\",\"optionValue\":\"oui\",\"isSelected\":true,"
                + "\"additionalMessage\":\"Prévenez l'anesthésiste\",\"additionalMessageType\":1}]}]}", ChecklistGroup.class);
    }

    private static ChecklistGroupDetail detail(ChecklistGroup group) {
        return new ChecklistGroupDetail(RuntimeEnvironment.getApplication(), group);
    }

    @Test
    public void aGroupsStatusPicksItsCodeAndText() {
        // NOT_SET 1, NOT_DONE 2, DONE 3, IGNORED 4, INCOMPLETE 5 (an empty text falls back to the label).
        int[][] expected = {{1, 0}, {2, 1}, {3, 3}, {4, 3}, {5, 2}};
        String[] texts = {"Jeûne", "non fait", "fait", "ignoré", "Jeûne"};
        for (int i = 0; i < expected.length; i++) {
            ChecklistGroupDetail detail = detail(group(expected[i][0], "", 1, 1));
            assertEquals(expected[i][1], detail.status);
            assertEquals(texts[i], detail.text);
        }
        ChecklistGroupDetail editing = detail(group(3, "\"isInEditMode\":true,", 1, 3));
        assertEquals(4, editing.status);
        assertEquals("Jeûne", editing.text);
        assertTrue(detail(group(3, "\"completed\":true,", 1, 3)).pending);
        assertFalse(detail(group(3, "\"completed\":true,\"isFrozen\":true,", 1, 3)).pending);
    }

    @Test
    public void anItemIsAnsweredByItsTypeUntilItsGroupIsDoneOrFrozen() {
        // SINGLE_SELECTION 1, DROPDOWN 2, DATE_TIME_PICKER 3, TEXT 4 in a group still open.
        for (int type = 1; type <= 4; type++) {
            assertEquals(type, new ChecklistItemData(group(5, "", type, 1).getItems()[0], group(5, "", type, 1)).type);
        }
        ChecklistGroup done = group(3, "", 1, 5);
        ChecklistItemData readOnly = new ChecklistItemData(done.getItems()[0], done);
        assertEquals(-1, readOnly.type);
        assertTrue(readOnly.incomplete);
        ChecklistGroup frozen = group(1, "\"isFrozen\":true,", 1, 1);
        assertEquals(-1, new ChecklistItemData(frozen.getItems()[0], frozen).type);
        ChecklistGroup editing = group(3, "\"isInEditMode\":true,", 4, 3);
        ChecklistItemData editable = new ChecklistItemData(editing.getItems()[0], editing);
        assertEquals(4, editable.type);
        // The chosen option's message is the item's feedback.
        assertEquals("Prévenez l'anesthésiste", editable.feedback.label);
        assertEquals(1, editable.feedback.kind);
        // It stays the item's feedback when the item is handed on in a parcel.
        Parcel parcel = Parcel.obtain();
        editable.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(editable.feedback, ChecklistItemData.CREATOR.createFromParcel(parcel).feedback);
    }
}
