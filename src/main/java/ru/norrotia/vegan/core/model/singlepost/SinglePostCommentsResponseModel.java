package ru.norrotia.vegan.core.model.singlepost;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.norrotia.vegan.core.model.comment.CommentResponseDataModel;
import ru.norrotia.vegan.core.model.feed.FeedResponseMetaModel;

/**
 * The first comments of a single post, with the total count of its comments in meta.
 */
public class SinglePostCommentsResponseModel {

    @SerializedName("data")
    @Expose
    private List<CommentResponseDataModel> data = null;
    @SerializedName("meta")
    @Expose
    private FeedResponseMetaModel meta;

    public List<CommentResponseDataModel> getData() {
        return data;
    }

    public FeedResponseMetaModel getMeta() {
        return meta;
    }
}
