/*
 * Receives one request's callbacks: onSendRequest first, then one of the other three, each
 * carrying the ID that post returned.
 */
package com.selrivik.pksuper.protocol;

/**
 * The callbacks of one request, each with the request's callback ID.
 */
public interface PKGameHttpResponseInterface {
    void onSendRequest(int callbackID);

    void onResponse(int callbackID, String response);

    void onCancel(int callbackID);

    void onException(int callbackID, Exception ex);
}
