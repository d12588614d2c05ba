/*
 * Gson fills one comment from JSON using the snake_case key on each field. There are only getters,
 * so the app reads instances but never changes them. The time stays in seconds until the adapter
 * multiplies it by 1000 for display.
 */
package ru.norrotia.vegan.core.model.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One comment with its author.
 */
public class CommentResponseDataModel {

    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("userpic_url")
    @Expose
    private String userpicUrl;
    /**
     * Seconds since the epoch.
     */
    @SerializedName("created_at_timestamp")
    @Expose
    private long createdAtTimestamp;

    public String getText() {
        return text;
    }

    public String getFullName() {
        return fullName;
    }

    public String getUserpicUrl() {
        return userpicUrl;
    }

    public long getCreatedAtTimestamp() {
        return createdAtTimestamp;
    }
}
