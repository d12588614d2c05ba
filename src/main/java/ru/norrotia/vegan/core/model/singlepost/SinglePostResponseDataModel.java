/*
 * Gson splits a single-post reply into two parts, the post content and its comments, each in its
 * own wrapper model. Either part is null when its key is missing from the JSON.
 */
package ru.norrotia.vegan.core.model.singlepost;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SinglePostResponseDataModel {

    @SerializedName("content")
    @Expose
    private SinglePostContentResponseModel content;
    @SerializedName("comments")
    @Expose
    private SinglePostCommentsResponseModel comments;

    public SinglePostContentResponseModel getContent() {
        return content;
    }

    public void setContent(SinglePostContentResponseModel content) {
        this.content = content;
    }

    public SinglePostCommentsResponseModel getComments() {
        return comments;
    }

    public void setComments(SinglePostCommentsResponseModel comments) {
        this.comments = comments;
    }

}
