// Stand-in for the ad service the ad SDKs talk to: a local HTTP server (JDK HttpServer on 127.0.0.1,
// ephemeral port) that answers the v3 SDK's VAST 2.0 ad search (GET /vast/2.0/<channel>) with an
// inline video ad whose media file and tracking URLs point back at this server, and records every
// request it receives (ad searches, beacons) so tests can check what the SDK sent.
// Each channel gets an inline ad of AD_SECONDS seconds (none when VMaxd is below that).
// For the v2 SDK it answers the MRAID ad search (GET /mraid/2.0/<channel>) with a small HTML ad
// page and serves the page's bridge script (GET /mraid/v1/mraid.js); the v2 SDK is pointed here by
// the System property "brarevio.ad.host" (host:port, see host()). Its https requests are answered
// by the same pages over TLS on a second port (secureHost()), with a certificate made for
// 127.0.0.1 when first needed; a client trusts it through clientSocketFactory().
// More pages are added with handle(path, handler).
package adstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AdServer {
    public static final int AD_SECONDS = 30;

    /**
     * Path and query of every request received, in arrival order.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final HttpServer _server;

    /**
     * The TLS listener, started by secureHost(); every path handled is served on it too.
     */
    private HttpsServer _secureServer;
    private KeyStore _keyStore;
    private final Map<String, HttpHandler> _handlers = new LinkedHashMap<>();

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
        handle("/mraid/2.0/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String channel = exchange.getRequestURI().getPath().substring("/mraid/2.0/".length());
                String origin = (exchange instanceof HttpsExchange ? "https://" : "http://")
                        + exchange.getRequestHeaders().getFirst("Host");
                respond(exchange, "text/html", mraidPage(channel, origin));
            }
        });
        handle("/mraid/v1/mraid.js", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange, "application/javascript", MRAID_JS);
            }
        });
        _server.start();
    }

    /**
     * The bridge the v2 SDK injects for the page's mraid.js. The SDK calls
     * window.adBridge.init(settings) when the page has loaded and window.adBridge.postMessage(rpc)
     * for sizeChange and viewableChange; the page answers through the SDK's
     * bridgeDelegate.sendMessage(json) with JSON-RPC 2.0 messages: vpaidEvent AdLoaded at init;
     * when the video starts the impression beacon (POST with postData) and vpaidEvent AdStarted;
     * when it ends the complete beacon (GET) and close, which carries the close beacon's url.
     */
    private static final String MRAID_JS = ""
            + "(function () {\n"
            + "    var ad;\n"
            + "    function send(method, params) {\n"
            + "        bridgeDelegate.sendMessage(JSON.stringify({jsonrpc: '2.0', method: method, params: params}));\n"
            + "    }\n"
            + "    window.adBridge = {\n"
            + "        init: function (settings) {\n"
            + "            ad = JSON.parse(document.getElementById('adstub-ad').textContent);\n"
            + "            var video = document.getElementById('adstub-video');\n"
            + "            video.addEventListener('playing', function () {\n"
            + "                send('fireBeacon', {url: ad.beacons.impression, postData: {ad: ad.id}});\n"
            + "                send('vpaidEvent', {event: 'AdStarted'});\n"
            + "            });\n"
            + "            video.addEventListener('ended', function () {\n"
            + "                send('fireBeacon', {method: 'GET', url: ad.beacons.complete});\n"
            + "                send('close', {url: ad.beacons.close});\n"
            + "            });\n"
            + "            send('vpaidEvent', {event: 'AdLoaded'});\n"
            + "            if (settings.supports.inlineVideo) {\n"
            + "                video.play();\n"
            + "            }\n"
            + "        },\n"
            + "        postMessage: function (rpc) {\n"
            + "        }\n"
            + "    };\n"
            + "})();\n";

    /**
     * A one-video MRAID ad for the channel; its beacons and video are on this server, at the
     * origin the request came to: /beacon/v2-<n>/<event>, /media/v2-<n>.mp4.
     */
    private String mraidPage(String channel, String origin) {
        int n = _ads.incrementAndGet();
        String beacon = origin + "/beacon/v2-" + n + "/";
        return "<!DOCTYPE html>\n<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<script src=\"mraid.js\"></script></head>\n"
                + "<body style=\"margin:0;background:#000\">\n"
                + "<video id=\"adstub-video\" src=\"" + origin + "/media/v2-" + n + ".mp4\" playsinline"
                + " style=\"width:100%;height:100%\"></video>\n"
                + "<script id=\"adstub-ad\" type=\"application/json\">{\"id\": " + n
                + ", \"channel\": \"" + channel + "\", \"beacons\": {"
                + "\"impression\": \"" + beacon + "impression\", "
                + "\"complete\": \"" + beacon + "complete\", "
                + "\"close\": \"" + beacon + "close\"}}</script>\n"
                + "</body></html>\n";
    }

    /**
     * Serves path (and everything below it) with handler; the request is recorded first.
     */
    public synchronized void handle(String path, final HttpHandler handler) {
        HttpHandler recording = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(exchange.getRequestURI().toString());
                handler.handle(exchange);
            }
        };
        _handlers.put(path, recording);
        _server.createContext(path, recording);
        if (_secureServer != null) {
            _secureServer.createContext(path, recording);
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + _server.getAddress().getPort() + path;
    }

    /**
     * The plain listener's host:port, as the v2 SDK's "brarevio.ad.host" takes it.
     */
    public String host() {
        return "127.0.0.1:" + _server.getAddress().getPort();
    }

    /**
     * The TLS listener's host:port (started on first call): for a client whose requests use https.
     */
    public synchronized String secureHost() throws IOException, GeneralSecurityException {
        if (_secureServer == null) {
            _keyStore = makeKeyStore();
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(_keyStore, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(keys.getKeyManagers(), null, null);
            _secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            _secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
            for (Map.Entry<String, HttpHandler> entry : _handlers.entrySet()) {
                _secureServer.createContext(entry.getKey(), entry.getValue());
            }
            _secureServer.start();
        }
        return "127.0.0.1:" + _secureServer.getAddress().getPort();
    }

    /**
     * Sockets that trust this server's certificate, as a device would with it installed.
     */
    public synchronized SSLSocketFactory clientSocketFactory() throws IOException, GeneralSecurityException {
        secureHost();
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trust.init(_keyStore);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(null, trust.getTrustManagers(), null);
        return tls.getSocketFactory();
    }

    public void stop() {
        _server.stop(0);
        if (_secureServer != null) {
            _secureServer.stop(0);
        }
    }

    private static final char[] PASSWORD = "adstub".toCharArray();

    /**
     * A key and self-signed certificate for 127.0.0.1, made with the JDK's keytool.
     */
    private static KeyStore makeKeyStore() throws IOException, GeneralSecurityException {
        File file = File.createTempFile("adstub", ".p12");
        file.delete();
        file.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12",
                "-storepass", new String(PASSWORD), "-alias", "adstub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1")
                .redirectErrorStream(true).start();
        try {
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        KeyStore store = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, PASSWORD);
        }
        return store;
    }

    private String vast(String channel, int maxSeconds) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"2.0\">\n");
        if (maxSeconds >= AD_SECONDS) {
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

    public static void respond(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
