/*
 * Parses the plain-text reply into a PKGameResponseResult, and leaves the send, cancel and
 * exception callbacks to subclasses.
 */
package com.selrivik.pksuper.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a request's plain reply into a {@link PKGameResponseResult}; a reply that is not a JSON
 * object goes to {@link #onException}.
 */
public abstract class PKGameHttpResponseJsonInterface implements PKGameHttpResponseInterface {
    @Override
    public void onResponse(int callbackID, String response) {
        try {
            // A subclass sees either a parsed result or an exception, never the raw text; the
            // reply "plain", for example, becomes a JSONException with the same ID.
            onResponseSuccess(callbackID, new PKGameResponseResult(new JSONObject(response)));
        } catch (JSONException e) {
            onException(callbackID, e);
        }
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void onResponseSuccess(int callbackID, PKGameResponseResult result);
}
