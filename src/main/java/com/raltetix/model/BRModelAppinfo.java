/*
 * Holds the app-wide settings object. Fields are filled through setters and read back through
 * getters, and only two getters add fallbacks. The class implements Serializable, so an instance
 * can be passed or stored as a whole. Every field is a String, so flags such as mustUpdate and
 * fastLogin are not parsed here and callers must interpret their text. Accessor names use
 * lowercase spellings (getApidomain, getAppname) that differ from the camelCase fields, so code
 * that reflects on accessors sees property names like apidomain, not apiDomain.
 */
package com.raltetix.model;

import java.io.Serializable;

public class BRModelAppinfo implements Serializable {
    private String apiDomain;
    private String appName;
    private String appVersion;
    private String brPhone;
    private String mustUpdate;
    private String email;
    private String fastLogin;
    private String shareUrl;
    private String shareContent;
    private String appDesc;
    private String website;
    private String wechat;
    private String weixinKefu;
    private String slogan;
    private String splashImageUrl;
    /**
     * Unlike the other fields, tabs is public, so it can be read or written directly as well as
     * through getTabs and setTabs. Both paths share the same value.
     */
    public String tabs;

    public String getApidomain() {
        return apiDomain;
    }

    /**
     * Returns an empty string instead of null, so callers can show or concatenate the description
     * without a null check. Every other getter except getShareUrl returns null when its field is
     * unset.
     */
    public String getAppdesc() {
        if (appDesc == null) return "";
        return appDesc;
    }

    public String getAppname() {
        return appName;
    }

    public String getAppversion() {
        return appVersion;
    }

    public String getBrphone() {
        return brPhone;
    }

    public String getEmail() {
        return email;
    }

    public String getFastlogin() {
        return fastLogin;
    }

    public String getMustupdate() {
        return mustUpdate;
    }

    public String getShareContent() {
        return shareContent;
    }

    /**
     * Falls back to a fixed default share address in two cases: the field is null, or it equals
     * the empty string. Any other value is returned unchanged, including whitespace such as " ".
     */
    public String getShareUrl() {
        if (shareUrl == null) {
            return "http://share.example";
        } else {
            if (shareUrl.equals("")) {
                return "http://share.example";
            }
        }
        return shareUrl;
    }

    /**
     * getSologan and setSologan are the accessors for the slogan field; the spelling differs only
     * in the method names.
     */
    public String getSologan() {
        return slogan;
    }

    public String getSplashImageUrl() {
        return splashImageUrl;
    }

    public String getTabs() {
        return tabs;
    }

    public String getWebsite() {
        return website;
    }

    public String getWechat() {
        return wechat;
    }

    public String getWeixinkefu() {
        return weixinKefu;
    }

    /**
     * Setters store values exactly as given, with no checks, so null or empty values reach the
     * getters unchanged.
     */
    public void setApidomain(String apidomain) {
        apiDomain = apidomain;
    }

    public void setAppdesc(String appdesc) {
        appDesc = appdesc;
    }

    public void setAppname(String appname) {
        appName = appname;
    }

    public void setAppversion(String appversion) {
        appVersion = appversion;
    }

    public void setBrphone(String brphone) {
        brPhone = brphone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFastlogin(String fastlogin) {
        fastLogin = fastlogin;
    }

    public void setMustupdate(String mustupdate) {
        mustUpdate = mustupdate;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSologan(String sologan) {
        slogan = sologan;
    }

    public void setSplashImageUrl(String splashImageUrl) {
        this.splashImageUrl = splashImageUrl;
    }

    public void setTabs(String tabs) {
        this.tabs = tabs;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setWeixinkefu(String weixinkefu) {
        weixinKefu = weixinkefu;
    }
}
