/*
 * Holds a user manual entry with a label and a name, read by Gson.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class UserManual {
    @SerializedName("label")
    private String label;
    @SerializedName("name")
    private String name;
   }
