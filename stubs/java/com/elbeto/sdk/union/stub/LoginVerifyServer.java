// Stand-in for the union's login-verify service, a sign-in service that is not rebuilt: it serves
// where the usdk.properties setting points, and accepts a member when mem_id and user_token are
// both non-empty.
package com.elbeto.sdk.union.stub;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

public class LoginVerifyServer {
    private static HttpServer sServer;

    /**
     * Starts the server once; later calls find it running.
     *
     * @return the verify address
     */
    public static synchronized String start() throws IOException {
        Properties settings = new Properties();
        settings.load(LoginVerifyServer.class.getResourceAsStream("/usdk.properties"));
        String url = settings.getProperty("login.verify.url");
        if (sServer == null) {
            URI uri = URI.create(url);
            sServer = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            sServer.createContext(uri.getPath(), exchange -> {
                Map<String, String> form = new HashMap<String, String>();
                for (String pair : new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next().split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                String memId = form.get("mem_id");
                String token = form.get("user_token");
                JSONObject reply = new JSONObject();
                try {
                    if (memId == null || memId.isEmpty() || token == null || token.isEmpty()) {
                        reply.put("code", 1001).put("msg", "mem_id or user_token is empty");
                    } else {
                        reply.put("code", 0).put("msg", "success").put("mem_id", memId);
                    }
                } catch (Exception e) {
                    throw new IOException(e);
                }
                byte[] body = reply.toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            sServer.start();
        }
        return url;
    }
}
