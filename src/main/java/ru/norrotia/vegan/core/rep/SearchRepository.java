/*
 * Retrofit declarations for popular tags and term search. Search returns the same feed model as
 * the main feed, so its results are paged with page and per_page in the same way.
 */
package ru.norrotia.vegan.core.rep;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import ru.norrotia.vegan.core.model.feed.FeedResponseModel;
import ru.norrotia.vegan.core.model.search.PopularTagsResponseModel;

public interface SearchRepository {
    @GET("tags/popular")
    Call<PopularTagsResponseModel> getPopularTags(@Query("locale") String locale);

    /**
     * The term fills a path segment, so Retrofit URL-encodes it before sending.
     */
    @GET("feed/search/{term}")
    Call<FeedResponseModel> search(@Path("term") String term,
                                   @Query("page") int page,
                                   @Query("per_page") int per_page,
                                   @Query("access_token") String accessToken,
                                   @Query("locale") String locale);
}
