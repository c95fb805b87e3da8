// Stands in for the app's API server (retrofit/BTTNetworkAPIs, base APIConstants.productionURL),
// which can't be had here: a small server on the JDK's HttpServer, on 127.0.0.1, serving every
// endpoint of that interface under /api/v1 from the seed data in seed.json, with in-memory state
// (ApiState).
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ApiServer {

    private static final String BASE_PATH = "/api/v1";

    private final HttpServer server;
    private final ApiState state = new ApiState();

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /**
     * One server per JVM. Robolectric loads classes in several class loaders, so the guard is the
     * JVM-wide System property "bundle.api.url", which APIConstants.productionURL reads.
     */
    public static synchronized String ensureStarted() {
        String url = System.getProperty("bundle.api.url");
        if (url != null) {
            return url;
        }
        url = start(0);
        System.setProperty("bundle.api.url", url);
        return url;
    }

    private static String start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.server.start();
            return "http://127.0.0.1:" + server.server.getAddress().getPort() + BASE_PATH;
        } catch (IOException e) {
            throw new IllegalStateException("API stand-in could not start", e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Request request = new Request(exchange.getRequestMethod(),
                exchange.getRequestURI().getRawPath() + (query == null ? "" : "?" + query));
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            for (String value : header.getValue()) {
                request.headers.add(new String[]{header.getKey(), value});
            }
        }
        request.body = exchange.getRequestBody().readAllBytes();
        Reply reply = handle(request);
        byte[] body = reply.body == null ? new byte[0] : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        if (reply.body != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        for (String cookie : reply.cookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Reply handle(Request request) {
        if (!request.path.startsWith(BASE_PATH + "/")) {
            return Reply.error(404, "Not found");
        }
        try {
            synchronized (state) {
                return state.route(request);
            }
        } catch (ApiState.Failure failure) {
            return new Reply(failure.status, failure.body);
        } catch (RuntimeException e) {
            // unreadable JSON, numbers or multipart bodies
            return Reply.error(400, "Bad request: " + e.getMessage());
        }
    }

    /** A parsed request: method, decoded path, query parameters, headers and raw body. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final List<String[]> headers = new ArrayList<>();
        final List<String> pathParams = new ArrayList<>();
        byte[] body;

        Request(String method, String target) {
            this.method = method;
            int question = target.indexOf('?');
            this.path = question < 0 ? target : target.substring(0, question);
            if (question >= 0) {
                for (String pair : target.substring(question + 1).split("&")) {
                    int equals = pair.indexOf('=');
                    if (equals > 0) {
                        query.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
                    }
                }
            }
        }

        /**
         * True when the method matches and the path below /api/v1 matches the pattern, whose "*"
         * segments are collected into pathParams.
         */
        boolean is(String method, String pattern) {
            if (!this.method.equals(method)) {
                return false;
            }
            String[] want = pattern.substring(1).split("/");
            String[] have = path.substring(BASE_PATH.length() + 1).split("/", -1);
            if (want.length != have.length) {
                return false;
            }
            pathParams.clear();
            for (int i = 0; i < want.length; i++) {
                if (want[i].equals("*") && !have[i].isEmpty()) {
                    pathParams.add(decode(have[i].replace("+", "%2B")));
                } else if (!want[i].equals(have[i])) {
                    return false;
                }
            }
            return true;
        }

        String param(int index) {
            return pathParams.get(index);
        }

        String header(String name) {
            for (String[] header : headers) {
                if (header[0].equalsIgnoreCase(name)) {
                    return header[1];
                }
            }
            return null;
        }

        /** Cookies of every Cookie header: the app sends connect.sid and connect.sid.sig in two. */
        Map<String, String> cookies() {
            Map<String, String> cookies = new HashMap<>();
            for (String[] header : headers) {
                if (header[0].equalsIgnoreCase("Cookie")) {
                    for (String cookie : header[1].split(";")) {
                        int equals = cookie.indexOf('=');
                        if (equals > 0) {
                            cookies.put(cookie.substring(0, equals).trim(), cookie.substring(equals + 1).trim());
                        }
                    }
                }
            }
            return cookies;
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }
    }

    /** A status, a JSON body (null for none) and the Set-Cookie values to send. */
    static final class Reply {
        final int status;
        final JsonElement body;
        final List<String> cookies = new ArrayList<>();

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        static Reply ok(JsonElement body) {
            return new Reply(200, body);
        }

        /** For the app's Callback<Void> calls, which need an empty body. */
        static Reply noContent() {
            return new Reply(204, null);
        }

        static Reply error(int status, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("error", message);
            return new Reply(status, body);
        }
    }
}
