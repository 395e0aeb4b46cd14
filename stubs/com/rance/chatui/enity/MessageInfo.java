// Stand-in for the ChatUI module (com.rance.chatui), which no registry serves; with this app's extra fields.
package com.rance.chatui.enity;

/**
 * One chat message, stored by greenDAO through com.raltetix.greendao.MessageInfoDao. type 1 is the
 * robot (left), type 2 the user (right); filepath marks a voice message, imageUrl a picture.
 */
public class MessageInfo {

    private Long id;
    private String content;
    private String filepath;
    private long voiceTime;
    private int type;
    private String header;
    private String imageUrl;
    private int sendState;
    private String raltetix;
    private String voiceStr;

    public MessageInfo() {
    }

    public MessageInfo(Long id, String content, String filepath, long voiceTime, int type, String header,
                       String imageUrl, int sendState, String raltetix, String voiceStr) {
        this.id = id;
        this.content = content;
        this.filepath = filepath;
        this.voiceTime = voiceTime;
        this.type = type;
        this.header = header;
        this.imageUrl = imageUrl;
        this.sendState = sendState;
        this.raltetix = raltetix;
        this.voiceStr = voiceStr;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getRaltetix() {
        return raltetix;
    }

    public void setRaltetix(String raltetix) {
        this.raltetix = raltetix;
    }

    public String getVoiceStr() {
        return voiceStr;
    }

    public void setVoiceStr(String voiceStr) {
        this.voiceStr = voiceStr;
    }
}
