/*
 * Checks the Gson setup with the UTC date adapter and the enum adapter factory. Int-coded enums
 * and dates must read in the server's form and write back the same way. An unknown enum number
 * must read as UNKNOWN, and a date in another pattern must fail. The builder repeats the
 * Application's configuration, so the two must change together for this test to mean anything.
 */
package com.garrelia.prm.patient.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrelia.prm.patient.model.Task;
import com.garrelia.prm.patient.model.TaskType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Gson every web call goes through, built as the Application builds it. */
@RunWith(RobolectricTestRunner.class)
public class GsonAdaptersTest {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new GsonUTCDateAdapter())
            .registerTypeAdapterFactory(EnumTypeAdapter.FACTORY)
            .create();

    @Test
    public void intEnumsAndDatesTravelAsTheServerWritesThem() {
        // By the enum's numbering, 5 reads as FILL_FORM.
        Task task = gson.fromJson("{\"taskType\":5,\"createdOn\":\"2026-03-04T10:20:30\"}", Task.class);
        assertEquals(TaskType.FILL_FORM, task.getTaskType());
        String json = gson.toJson(task);
        // The round trip writes the number back, not the constant's name.
        assertTrue(json, json.contains("\"taskType\":5"));
        assertTrue(json, json.contains("\"createdOn\":\"2026-03-04T10:20:30\""));
        // An unknown value reads as null, which the model shows as UNKNOWN.
        assertEquals(TaskType.UNKNOWN, gson.fromJson("{\"taskType\":99}", Task.class).getTaskType());
    }

    @Test(expected = JsonParseException.class)
    public void aDateInAnotherShapeIsRefused() {
        // A day/month/year string does not fit the adapter's pattern, and the adapter throws
        // JsonParseException.
        gson.fromJson("{\"createdOn\":\"04/03/2026\"}", Task.class);
    }
}
