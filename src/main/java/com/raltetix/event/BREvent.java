/*
 * Event object carrying only a type string, which its accessors read and replace.
 */
package com.raltetix.event;

public class BREvent {

    String type;

    public BREvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
