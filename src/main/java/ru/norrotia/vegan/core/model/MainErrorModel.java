package ru.norrotia.vegan.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Why a request was refused, as the "error" object of a reply whose status is false.
 */
public class MainErrorModel {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
