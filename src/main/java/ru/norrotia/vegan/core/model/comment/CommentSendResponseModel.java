package ru.norrotia.vegan.core.model.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a sent comment; status is true when it was stored.
 */
public class CommentSendResponseModel {

    @SerializedName("status")
    @Expose
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
