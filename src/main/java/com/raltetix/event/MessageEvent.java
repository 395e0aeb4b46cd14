/*
 * Event object pairing a type string with a message string.
 */
package com.raltetix.event;

public class MessageEvent {
    private String message;
    private String type;

    /**
     * The arguments come type first, then message.
     */
    public MessageEvent(String type, String message) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sets only the message and leaves type null.
     */
    public MessageEvent(String message) {
        this.message = message;
    }
}
