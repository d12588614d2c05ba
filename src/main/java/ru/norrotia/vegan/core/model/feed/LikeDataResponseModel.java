/*
 * Holds the likes_count number that Gson reads from a JSON object; it stays zero when that key is
 * absent.
 */
package ru.norrotia.vegan.core.model.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LikeDataResponseModel {

    @Expose
    @SerializedName("likes_count")
    private int likesCount;

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }
}
