/*
 * Gson writes the single field under the JSON key "text", and that key is the whole request body.
 */
package ru.norrotia.vegan.core.model.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a new comment.
 */
public class CommentPostModel {

    @SerializedName("text")
    @Expose
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
