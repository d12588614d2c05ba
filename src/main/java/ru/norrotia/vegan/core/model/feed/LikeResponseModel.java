package ru.norrotia.vegan.core.model.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a like or an unlike: the post's like count after it.
 */
public class LikeResponseModel {

    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("data")
    @Expose
    private LikeDataResponseModel data;

    public boolean isStatus() {
        return status;
    }

    public LikeDataResponseModel getData() {
        return data;
    }
}
