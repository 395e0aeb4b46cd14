/*
 * Represents one entry of music play history, with the same eight String fields as BRMusicCollect.
 * An instance is filled either by the positional constructor or by setters after the empty
 * constructor. No field is parsed or validated here, so counts such as views stay as text.
 * toString lists all fields for logging.
 */
package com.raltetix.model;

public class BRMusichistory {
    /**
     * Fields have package access, so other classes in com.raltetix.model can use them without
     * going through the accessors.
     */
    String id;
    String name;
    String info;
    String icon;
    String media;
    String views;
    String hot;
    String category;

    /**
     * Parameter order is id, name, info, icon, media, views, hot, category. Because all of them
     * are Strings, passing them in the wrong order is not caught at compile time.
     */
    public BRMusichistory(String id, String name, String info, String icon, String media, String views, String hot,String category) {
        this.id = id;
        this.name = name;
        this.info = info;
        this.icon = icon;
        this.media = media;
        this.views = views;
        this.hot = hot;
        this.category=category;
    }

    /**
     * Creates an instance with all fields null, to be filled by the setters.
     */
    public BRMusichistory() {
    }

    public String getCategory() {
        return category;
    }

    public String getHot() {
        return hot;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getMedia() {
        return media;
    }

    public String getName() {
        return name;
    }

    public String getViews() {
        return views;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setViews(String views) {
        this.views = views;
    }

    @Override
    public String toString() {
        return "BRMusichistory{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", info='" + info + '\'' +
                ", icon='" + icon + '\'' +
                ", media='" + media + '\'' +
                ", views='" + views + '\'' +
                ", hot='" + hot + '\'' +
                ", category='" + category + '\'' +
                '}';
    }
}
