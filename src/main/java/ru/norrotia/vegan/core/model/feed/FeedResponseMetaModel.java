package ru.norrotia.vegan.core.model.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Paging facts of a list reply; the comment lists use it too.
 */
public class FeedResponseMetaModel {

    /**
     * How many items the whole list holds, over all pages.
     */
    @SerializedName("total_count")
    @Expose
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}
