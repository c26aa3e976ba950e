/*
 * A checked exception carrying a numeric state and a log message, read back through getState and
 * getExceptionMessage.
 */
package com.zoho.android.zmlpagebuilder.util;

public class MarkUpException extends Exception {

    private int state = 1000;
    private String logMessage = null;

    /**
     * This constructor does not pass the message to Exception, so getMessage() returns null; the
     * one-argument form leaves state at 1000.
     */
    public MarkUpException(int state, String logMessage) {
        this.state = state;
        this.logMessage = logMessage;
    }

    public MarkUpException(String logMessage) {
        super(logMessage);
        this.logMessage = logMessage;
    }

    public String getExceptionMessage() {
        return logMessage;
    }

    public int getState() {
        return state;
    }

    public void setxPathMessage(String xPathMessage) {
    }
}
