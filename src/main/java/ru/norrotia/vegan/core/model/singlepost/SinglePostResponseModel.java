/*
 * Gson maps a status flag and a single post object under data. The data field stays null when the
 * reply carries no such key.
 */
package ru.norrotia.vegan.core.model.singlepost;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply body of the single post request.
 */
public class SinglePostResponseModel {

    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("data")
    @Expose
    private SinglePostResponseDataModel data;

    public boolean isStatus() {
        return status;
    }

    public SinglePostResponseDataModel getData() {
        return data;
    }
}
