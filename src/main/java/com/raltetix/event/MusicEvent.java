/*
 * Event object holding a type string plus a playback position and a maximum time, all set through
 * setters.
 */
package com.raltetix.event;

public class MusicEvent {
    long position;
    long maxTime;
    String type;

    /**
     * position and maxTime stay 0, and type stays null, until their setters are called.
     */
    public long getMaxtime() {
        return maxTime;
    }

    public long getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    public void setMaxtime(long maxtime) {
        this.maxTime = maxtime;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setType(String type) {
        this.type = type;
    }
}
