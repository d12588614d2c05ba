package ru.norrotia.vegan.core.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user a signup or profile request answers with. The access token comes only with signup.
 */
public class LoginResponseDataModel {

    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("userpic_url")
    @Expose
    private String userpicUrl;

    public String getAccessToken() {
        return accessToken;
    }

    public String getFullName() {
        return fullName;
    }

    public String getUserpicUrl() {
        return userpicUrl;
    }
}
