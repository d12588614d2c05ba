/*
 * Retrofit turns these declarations into HTTP calls: signup posts the login model as the request
 * body, and profile fetches the user by token. Both return a Call that runs only when it is
 * executed or enqueued.
 */
package ru.norrotia.vegan.core.rep;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import ru.norrotia.vegan.core.model.login.LoginPostModel;
import ru.norrotia.vegan.core.model.login.LoginResponseModel;

public interface AutorizeRepository {
    @POST("signup")
    Call<LoginResponseModel> loginUser(@Body LoginPostModel loginPostModel);

    @GET("profile")
    Call<LoginResponseModel> getUserInfo(@Query("access_token") String userToken);
}
