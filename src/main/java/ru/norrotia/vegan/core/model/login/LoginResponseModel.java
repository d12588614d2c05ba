/*
 * Gson fills this holder from signup and profile replies, which both return this type. It carries
 * a status flag, an error object and the user data, so a caller checks status and then reads
 * either error or data.
 */
package ru.norrotia.vegan.core.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.norrotia.vegan.core.model.MainErrorModel;

public class LoginResponseModel {

    @SerializedName("error")
    @Expose
    private MainErrorModel error;
    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("data")
    @Expose
    private LoginResponseDataModel data;

    public MainErrorModel getError() {
        return error;
    }

    public void setError(MainErrorModel error) {
        this.error = error;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public LoginResponseDataModel getData() {
        return data;
    }

    public void setData(LoginResponseDataModel data) {
        this.data = data;
    }

}
