/*
 * Posts a form on a new thread for each request and reports through the handler's response
 * interface. The first callback is always the send callback, followed by exactly one of cancel,
 * exception or response. Callback IDs count up from 1 for each client. cancel marks an ID in a
 * shared concurrent set, which the worker checks once the network call has ended. The network call
 * itself is never stopped; cancelling only decides which callback follows it.
 */
package com.selrivik.pksuper.protocol;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends form requests on background threads and hands each request's callbacks to its
 * {@link PKGameHttpResponseHander}, which runs them on the main thread.
 */
public class PKGameHttpClient {
    /**
     * Starts at 0 and is incremented before use, so a client's first request gets ID 1 and its
     * second gets 2.
     */
    private final AtomicInteger mNextCallbackID = new AtomicInteger();
    /**
     * cancel writes to this set from the caller's thread and the worker threads read it, hence a
     * set backed by a ConcurrentHashMap.
     */
    private final Set<Integer> mCancelled = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

    /**
     * Posts the params as a form to the URL.
     *
     * @return the request's callback ID, which every callback carries and {@link #cancel} takes
     */
    public int post(final String url, final Map<String, ?> params, final PKGameHttpResponseHander handler) {
        final int callbackID = mNextCallbackID.incrementAndGet();
        // Taken on the calling thread before the worker starts.
        final PKGameHttpResponseInterface callback = handler.getHttpResponseInterface();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sent from the worker thread before any network work, so it always comes before
                // the result callback.
                callback.onSendRequest(callbackID);
                String response = null;
                Exception error = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, ?> param : params.entrySet()) {
                        form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
                    response = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                } catch (Exception e) {
                    // Any failure ends up as the request's exception, including a refused
                    // connection or an HTTP error status that makes getInputStream throw.
                    error = e;
                }
                // A request cancelled before its reply came gets onCancel instead of the reply.
                if (mCancelled.remove(callbackID)) {
                    callback.onCancel(callbackID);
                } else if (error != null) {
                    callback.onException(callbackID, error);
                } else {
                    callback.onResponse(callbackID, response);
                }
            }
        }).start();
        // Returned before the request finishes, so the caller can cancel at once, as the handler
        // test does.
        return callbackID;
    }

    public void cancel(int callbackID) {
        // Only decides which callback the request gets; a cancel that comes after the worker's
        // check has no effect on that request.
        mCancelled.add(callbackID);
    }
}
