/*
 * Wraps a parsed reply, reading code and msg once at construction and keeping the whole object for
 * any other field.
 */
package com.selrivik.pksuper.protocol;

import org.json.JSONObject;

/**
 * A request's reply, as parsed from its JSON: the {@code code} and {@code msg} fields, and the
 * whole object for the rest.
 */
public class PKGameResponseResult {
    private final int code;
    private final String msg;
    private final JSONObject json;

    public PKGameResponseResult(JSONObject json) {
        // optInt gives 0 when code is missing or cannot be read as a number, so a reply without a
        // code looks like code 0; optString gives an empty string for a missing msg.
        this.code = json.optInt("code");
        this.msg = json.optString("msg");
        this.json = json;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getJson() {
        return json;
    }
}
