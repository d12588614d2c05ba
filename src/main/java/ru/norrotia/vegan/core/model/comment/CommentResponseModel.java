/*
 * Gson wraps a comments reply. The status flag tells whether the server accepted the request, and
 * data holds the comments; data is left null when the JSON has no such key.
 */
package ru.norrotia.vegan.core.model.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a post's comments, newest first.
 */
public class CommentResponseModel {

    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("data")
    @Expose
    private List<CommentResponseDataModel> data = null;

    public boolean isStatus() {
        return status;
    }

    public List<CommentResponseDataModel> getData() {
        return data;
    }
}
