/*
 * Wraps the post body found under its data key. It reuses the feed item model, so a single post
 * parses the same way as an entry in the feed list.
 */
package ru.norrotia.vegan.core.model.singlepost;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.norrotia.vegan.core.model.feed.FeedResponseDataModel;

public class SinglePostContentResponseModel {

    @SerializedName("data")
    @Expose
    private FeedResponseDataModel data;

    public FeedResponseDataModel getData() {
        return data;
    }

    public void setData(FeedResponseDataModel data) {
        this.data = data;
    }

}
