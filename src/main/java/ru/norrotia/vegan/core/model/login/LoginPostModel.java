package ru.norrotia.vegan.core.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the signup request: the name typed on the sign-in screen.
 */
public class LoginPostModel {

    @SerializedName("name")
    @Expose
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
