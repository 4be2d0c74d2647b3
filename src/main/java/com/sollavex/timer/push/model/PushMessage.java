/*
 * Plain mutable holder for one push message: six string fields, each with a getter and a setter.
 * No field is checked or given a default, so any field the source leaves out stays null. toString
 * prints all six fields with their names.
 */
package com.sollavex.timer.push.model;

/**
 * A push message as fastjson maps it from the message data (or from the cached JSON): type is
 * "notification", "inappsdialog" or "strategy"; displayMode "0", "1" or "2"; condition a version
 * condition such as "less:15".
 */
public class PushMessage {
    private String type;
    private String displayMode;
    private String condition;
    private String url;
    private String title;
    private String message;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(String displayMode) {
        this.displayMode = displayMode;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so toString never throws on
        // a partly filled message.
        return "PushMessage{type='" + type + "', displayMode='" + displayMode + "', condition='"
                + condition + "', url='" + url + "', title='" + title + "', message='" + message + "'}";
    }
}
