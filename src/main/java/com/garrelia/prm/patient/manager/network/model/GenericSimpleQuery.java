/*
 * Request body that wraps a single value of any type under the key "value".
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

public class GenericSimpleQuery<T> {

    @SerializedName("value")
    public T value;
}
