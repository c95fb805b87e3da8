// Stands in for the app's API server (retrofit/BTTNetworkAPIs, base APIConstants.productionURL),
// which can't be had here: a small HTTP/1.1 server on 127.0.0.1 serving every endpoint of that
// interface under /api/v1 from the seed data in seed.json, with in-memory state (ApiState).
// It reads and writes the socket itself rather than using the JDK's HttpServer, because that
// server sends "Set-Cookie" as "Set-cookie" and the app looks for the exact name
// (SignInInteractorImpl.savingCookies).
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    private static final String BASE_PATH = "/api/v1";

    private final ServerSocket serverSocket;
    private final ApiState state = new ApiState();
    private final ExecutorService workers = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "api-stub-worker");
        thread.setDaemon(true);
        return thread;
    });

    private ApiServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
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
        url = start(0, true);
        System.setProperty("bundle.api.url", url);
        return url;
    }

    public static void main(String[] args) {
        System.out.println(start(Integer.parseInt(args[0]), false));
    }

    /** daemon: whether the JVM may exit while the server runs (main keeps it alive instead). */
    private static String start(int port, boolean daemon) {
        try {
            ApiServer server = new ApiServer(port);
            Thread acceptor = new Thread(server::acceptLoop, "api-stub");
            acceptor.setDaemon(daemon);
            acceptor.start();
            return "http://127.0.0.1:" + server.serverSocket.getLocalPort() + BASE_PATH;
        } catch (IOException e) {
            throw new IllegalStateException("API stand-in could not start", e);
        }
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket socket = serverSocket.accept();
                workers.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One request per connection: the answer carries "Connection: close". */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            Request request = new Request(parts[0], parts[1]);
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    request.headers.add(new String[]{line.substring(0, colon).trim(), line.substring(colon + 1).trim()});
                }
            }
            request.body = readBody(in, request);
            write(s.getOutputStream(), handle(request));
        } catch (IOException e) {
            // the client went away; nothing to answer
        }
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

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBody(InputStream in, Request request) throws IOException {
        String length = request.header("Content-Length");
        if (length != null) {
            return in.readNBytes(Integer.parseInt(length));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(request.header("Transfer-Encoding"))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) {
                // trailer lines
            }
        }
        return body.toByteArray();
    }

    private static void write(OutputStream out, Reply reply) throws IOException {
        byte[] body = reply.body == null ? new byte[0] : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.status).append(' ')
                .append(reason(reply.status)).append("\r\n");
        if (reply.body != null) {
            head.append("Content-Type: application/json; charset=utf-8\r\n");
        }
        if (reply.status != 204) {
            head.append("Content-Length: ").append(body.length).append("\r\n");
        }
        for (String cookie : reply.cookies) {
            head.append("Set-Cookie: ").append(cookie).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            case 409: return "Conflict";
            default: return "Error";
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
