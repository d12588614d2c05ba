/*
 * Gson maps the tags reply to a status flag and a plain list of tag strings under data. The list
 * stays null when the reply has no data key.
 */
package ru.norrotia.vegan.core.model.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The popular tags, most used first.
 */
public class PopularTagsResponseModel {

    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("data")
    @Expose
    private List<String> data = null;

    public boolean isStatus() {
        return status;
    }

    public List<String> getData() {
        return data;
    }
}
