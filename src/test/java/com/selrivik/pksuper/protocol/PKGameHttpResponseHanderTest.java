package com.selrivik.pksuper.protocol;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elbeto.sdk.union.stub.LoginVerifyServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Checks PKGameHttpClient with a response handler that records each callback and asserts that it
 * runs on the main looper. Requests go either to the login-verify stub or to a throwaway local
 * server. await gives the worker threads time and runs the callbacks they posted. Each test uses a
 * fresh client, so callback IDs start from 1.
 */
@RunWith(RobolectricTestRunner.class)
public class PKGameHttpResponseHanderTest {
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final PKGameHttpClient client = new PKGameHttpClient();
    private final PKGameHttpResponseHander handler = new PKGameHttpResponseHander() {
        @Override
        public void onAsyncSendRequest(int i) {
            record(i + " send");
        }

        @Override
        public void onAsyncResponseSuccess(int i, PKGameResponseResult result) {
            record(i + " success " + result.getCode() + " " + result.getJson().optString("mem_id"));
        }

        @Override
        public void onAsyncCancel(int i) {
            record(i + " cancel");
        }

        @Override
        public void onAsyncException(int i, Exception exc) {
            record(i + " exception " + exc.getClass().getSimpleName());
        }

        private void record(String event) {
            // Fails the test if a callback runs anywhere other than the main looper.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            events.add(event);
        }
    };

    private List<String> await(int count) throws InterruptedException {
        // Robolectric runs main-looper messages only when idled, so each pass sleeps 10 ms and
        // idles; after 500 passes (about five seconds) it returns whatever has arrived.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    @Test
    public void replyIsParsedAndHandledOnMainThread() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // The space and ampersand must survive form encoding, and the stub's reply is expected to
        // echo mem_id with a code of 0.
        params.put("mem_id", "m 7&");
        params.put("user_token", "t7");
        client.post(LoginVerifyServer.start(), params, handler);
        assertEquals(asList("1 send", "1 success 0 m 7&"), await(2));
    }

    @Test
    public void replyThatIsNotJsonAndRefusedConnectionAreExceptions() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Sends five bytes of plain text with status 200, so the reply reaches the parser and
            // fails as JSON rather than as HTTP.
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("plain".getBytes());
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        client.post(url, Collections.<String, String>emptyMap(), handler);
        await(2);
        // Stopping the server before the second post makes that connection be refused, and that
        // request gets ID 2.
        server.stop(0);
        client.post(url, Collections.<String, String>emptyMap(), handler);
        assertEquals(asList("1 send", "1 exception JSONException", "2 send", "2 exception ConnectException"), await(4));
    }

    @Test
    public void cancelledRequestGetsCancelInsteadOfReply() throws Exception {
        // Cancelled right after post returns, well before the reply arrives, so the cancel wins
        // over the stub's answer.
        client.cancel(client.post(LoginVerifyServer.start(), Collections.<String, String>emptyMap(), handler));
        assertEquals(asList("1 send", "1 cancel"), await(2));
    }

    @Test
    public void unknownMessageCodeBecomesException() {
        ((Handler.Callback) handler.getHttpResponseInterface()).handleMessage(Message.obtain(null, 3, 5, 5));
        // The message built above has what 3, for which the handler has no case, and carries 5 as
        // the ID; it comes back as onAsyncException.
        assertEquals(asList("5 exception IllegalArgumentException"), events);
    }
}
