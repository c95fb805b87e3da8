// Stand-in for the ad service the ad SDKs talk to: a local HTTP server (JDK HttpServer on 127.0.0.1,
// ephemeral port) that answers the v3 SDK's VAST 2.0 ad search (GET /vast/2.0/<channel>) with an
// inline video ad whose media file and tracking URLs point back at this server, and records every
// request it receives (ad searches, beacons) so tests can check what the SDK sent.
// The channel chooses the answer: "empty" gives a VAST answer with no ad, "malformed" a body that
// is not XML, "wrapper-<channel>" a Wrapper whose VASTAdTagURI asks this server for <channel>;
// any other channel gets an inline ad of AD_SECONDS seconds (none when VMaxd is below that).
// More pages are added with handle(path, handler).
package adstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AdServer {
    public static final int AD_SECONDS = 30;

    /**
     * Path and query of every request received, in arrival order.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final HttpServer _server;

    /**
     * Numbers the inline ads served, so each ad's beacons have their own paths: /beacon/<n>/<event>.
     */
    private final AtomicInteger _ads = new AtomicInteger();

    public AdServer() throws IOException {
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        handle("/vast/2.0/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                URI uri = exchange.getRequestURI();
                String channel = uri.getPath().substring("/vast/2.0/".length());
                respond(exchange, "text/xml", vast(channel, queryInt(uri, "VMaxd", AD_SECONDS)));
            }
        });
        handle("/beacon/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange, "image/gif", "");
            }
        });
        handle("/media/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange, "video/mp4", "");
            }
        });
        _server.start();
    }

    /**
     * Serves path (and everything below it) with handler; the request is recorded first.
     */
    public void handle(String path, final HttpHandler handler) {
        _server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(exchange.getRequestURI().toString());
                handler.handle(exchange);
            }
        });
    }

    public String url(String path) {
        return "http://127.0.0.1:" + _server.getAddress().getPort() + path;
    }

    public void stop() {
        _server.stop(0);
    }

    private String vast(String channel, int maxSeconds) {
        if (channel.equals("malformed")) {
            return "<html><body>Service unavailable";
        }

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"2.0\">\n");
        if (channel.startsWith("wrapper-")) {
            xml.append("<Ad id=\"").append(channel).append("\"><Wrapper>")
                    .append("<AdSystem>adstub</AdSystem>")
                    .append("<VASTAdTagURI>").append(url("/vast/2.0/" + channel.substring("wrapper-".length())))
                    .append("</VASTAdTagURI>")
                    .append("<Impression>").append(url("/beacon/" + channel + "/impression")).append("</Impression>")
                    .append("</Wrapper></Ad>\n");
        } else if (!channel.equals("empty") && maxSeconds >= AD_SECONDS) {
            int n = _ads.incrementAndGet();
            String beacon = url("/beacon/" + n + "/");
            xml.append("<Ad id=\"").append(n).append("\"><InLine>")
                    .append("<AdSystem>adstub</AdSystem><AdTitle>").append(channel).append("</AdTitle>")
                    .append("<Impression>").append(beacon).append("impression</Impression>")
                    .append("<Error>").append(beacon).append("error</Error>")
                    .append("<Creatives><Creative><Linear>")
                    .append("<Duration>00:00:").append(AD_SECONDS).append("</Duration><TrackingEvents>");
            for (String event : new String[]{"start", "creativeView", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
                xml.append("<Tracking event=\"").append(event).append("\">").append(beacon).append(event).append("</Tracking>");
            }
            xml.append("</TrackingEvents><VideoClicks>")
                    .append("<ClickThrough>http://advertiser.example/").append(n).append("</ClickThrough>")
                    .append("<ClickTracking>").append(beacon).append("clickTracking</ClickTracking>")
                    .append("</VideoClicks><MediaFiles>")
                    .append("<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">")
                    .append(url("/media/" + n + ".mp4")).append("</MediaFile>")
                    .append("</MediaFiles></Linear></Creative></Creatives></InLine></Ad>\n");
        }
        return xml.append("</VAST>\n").toString();
    }

    private static int queryInt(URI uri, String name, int fallback) {
        if (uri.getQuery() != null) {
            for (String pair : uri.getQuery().split("&")) {
                if (pair.startsWith(name + "=")) {
                    return Integer.parseInt(pair.substring(name.length() + 1));
                }
            }
        }
        return fallback;
    }

    private static void respond(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
