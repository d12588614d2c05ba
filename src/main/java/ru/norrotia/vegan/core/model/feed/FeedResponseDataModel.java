package ru.norrotia.vegan.core.model.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One post of the feed, the liked feed, search results or a single post.
 */
public class FeedResponseDataModel {

    @SerializedName("id")
    @Expose
    private int id;
    /**
     * "image", "gif", "video", "text" or "ad"; other strings get the adapter's plain row.
     */
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Null when the post has no title.
     */
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("file_url")
    @Expose
    private String fileUrl;
    /**
     * Every picture of an image post, in order.
     */
    @SerializedName("file_urls")
    @Expose
    private List<String> fileUrls;
    @SerializedName("tags")
    @Expose
    private List<String> tags;
    @SerializedName("likes_count")
    @Expose
    private int likesCount;
    @SerializedName("comments_count")
    @Expose
    private int commentsCount;
    /**
     * Whether the user whose token asked has liked the post.
     */
    @SerializedName("is_liked")
    @Expose
    private boolean liked;
    /**
     * Seconds since the epoch.
     */
    @SerializedName("published_at_timestamp")
    @Expose
    private long publishedAtTimestamp;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public List<String> getFileUrls() {
        return fileUrls;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public long getPublishedAtTimestamp() {
        return publishedAtTimestamp;
    }
}
