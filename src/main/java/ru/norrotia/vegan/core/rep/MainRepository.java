/*
 * Retrofit declarations for the feed, single posts, likes and comments. Each method returns an
 * unstarted Call that the caller enqueues, as the comment screen does. Every request passes the
 * user token as the access_token query parameter, and the {id} segment of the content paths is
 * filled from the id argument.
 */
package ru.norrotia.vegan.core.rep;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import ru.norrotia.vegan.core.model.comment.CommentPostModel;
import ru.norrotia.vegan.core.model.comment.CommentResponseModel;
import ru.norrotia.vegan.core.model.comment.CommentSendResponseModel;
import ru.norrotia.vegan.core.model.feed.FeedResponseModel;
import ru.norrotia.vegan.core.model.feed.LikeResponseModel;
import ru.norrotia.vegan.core.model.singlepost.SinglePostResponseModel;

public interface MainRepository {
    /**
     * page and per_page select a slice of the feed, while locale and category narrow it. Retrofit
     * leaves out any query parameter whose value is null.
     */
    @GET("feed")
    Call<FeedResponseModel> getFeed(@Query("page") int page,
                                    @Query("per_page") int per_page,
                                    @Query("access_token") String accessToken,
                                    @Query("locale") String locale,
                                    @Query("category") String category);

    @GET("feed/liked")
    Call<FeedResponseModel> getLikedPost(@Query("page") int page,
                                    @Query("per_page") int per_page,
                                    @Query("access_token") String accessToken,
                                    @Query("locale") String locale);

    @GET("contents/{id}")
    Call<SinglePostResponseModel> getPost(@Path("id") int id,
                                          @Query("access_token") String accessToken);

    /**
     * Like and unlike share one path and differ only by HTTP method: PUT adds the like and DELETE
     * removes it.
     */
    @PUT("contents/{id}/like")
    Call<LikeResponseModel> like(@Path("id") int id,
                                 @Query("access_token") String accessToken);

    @DELETE("contents/{id}/like")
    Call<LikeResponseModel> unlike(@Path("id") int id,
                                   @Query("access_token") String accessToken);

    /**
     * Comments are paged like the feed; the comment screen asks for 25 per page, starting at page
     * 1.
     */
    @GET("contents/{id}/comments")
    Call<CommentResponseModel> getComments(@Path("id") int id,
                                           @Query("page") int page,
                                           @Query("per_page") int per_page,
                                           @Query("access_token") String accessToken);

    @POST("contents/{id}/comments")
    Call<CommentSendResponseModel> comment(@Path("id") int id,
                                       @Query("access_token") String accessToken,
                                       @Body CommentPostModel commentPostModel);
}
