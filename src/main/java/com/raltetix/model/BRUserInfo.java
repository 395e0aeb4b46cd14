/*
 * Carries the current user's identity (uid, username, nickname) and a login flag, all set through
 * setters after the empty constructor.
 */
package com.raltetix.model;

public class BRUserInfo {
    private String uid;
    private String username;
    private String nickname;

    /**
     * Defaults to false, so a new instance reads as logged out until setHasLogin(true) is called.
     */
    private boolean hasLogin;

    public BRUserInfo() {

    }

    public String getNickname() {
        return nickname;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public boolean isHasLogin() {
        return hasLogin;
    }

    public void setHasLogin(boolean hasLogin) {
        this.hasLogin = hasLogin;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
