/*
 * Gson maps a paged feed reply onto this holder: a status flag, the list of post items under data,
 * and paging details under meta. Each part is read back through plain getters and setters.
 */
package ru.norrotia.vegan.core.model.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedResponseModel {

    @SerializedName("status")
    @Expose
    private boolean status;

    @SerializedName("data")
    @Expose
    private List<FeedResponseDataModel> data = null;

    @SerializedName("meta")
    @Expose
    private FeedResponseMetaModel meta;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<FeedResponseDataModel> getData() {
        return data;
    }

    public void setData(List<FeedResponseDataModel> data) {
        this.data = data;
    }

    public FeedResponseMetaModel getMeta() {
        return meta;
    }

    public void setMeta(FeedResponseMetaModel meta) {
        this.meta = meta;
    }
}
