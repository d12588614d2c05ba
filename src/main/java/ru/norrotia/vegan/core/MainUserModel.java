package ru.norrotia.vegan.core;

import io.realm.RealmObject;

/**
 * The signed-in user as stored in Realm; the last one stored is the current user.
 */
public class MainUserModel extends RealmObject {

    private String userToken;
    private String avatarURL;
    private String fullName;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
