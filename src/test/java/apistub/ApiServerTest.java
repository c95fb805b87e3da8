package apistub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The API server stand-in over HTTP, the way the app's Retrofit client talks to it. */
public class ApiServerTest {

    private static String base;

    @BeforeClass
    public static void start() {
        base = ApiServer.ensureStarted();
    }

    @Test
    public void signUpMailsLinkWhoseCookiesOpenTheSession() throws Exception {
        String email = "ann" + System.nanoTime() + "@example.com";
        String signUp = "{\"name\":\"Ann\",\"email\":\"" + email + "\",\"role_name\":\"consumer\"}";
        assertEquals(204, call("POST", "/auth/signup", signUp).status);

        Reply taken = call("POST", "/auth/signup", signUp.replace(email, email.toUpperCase()));
        assertEquals(409, taken.status);
        assertTrue(taken.json().getAsJsonObject().getAsJsonObject("error").has("email"));

        String link = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("bundle.api.mailbox", "target/api-stub/mailbox.txt")))) {
            if (line.startsWith(email + "\t")) {
                link = line.substring(email.length() + 1);
            }
        }
        assertTrue(link, link.matches("btnow://connect\\.sid=[\\w-]+&connect\\.sid\\.sig=[\\w-]+&source=signup"));
        String sid = link.split("&")[0].substring("btnow://connect.sid=".length());
        String sig = link.split("&")[1].substring("connect.sid.sig=".length());

        Reply user = call("GET", "/user", null, "connect.sid=" + sid + "; ", "connect.sid.sig=" + sig + "; ");
        assertEquals(200, user.status);
        assertEquals(email, user.json().getAsJsonObject().get("email").getAsString());
        assertEquals(401, call("GET", "/user", null, "connect.sid=" + sid + "; ", "connect.sid.sig=forged; ").status);
        assertEquals(401, call("GET", "/user", null).status);
    }

    @Test
    public void logInSendsBothCookiesUnderTheExactHeaderName() throws Exception {
        Reply login = call("POST", "/auth/login", "{\"email\":\"demo@example.com\",\"password\":\"demo1234\"}");
        assertEquals(200, login.status);
        List<String> cookies = login.headers.get("Set-Cookie");
        assertEquals(2, cookies.size());
        String[] sent = new String[2];
        for (String cookie : cookies) {
            sent[cookie.startsWith("connect.sid.sig=") ? 1 : 0] = cookie.split(";")[0] + "; ";
        }
        assertEquals("demo@example.com", call("GET", "/user", null, sent).json().getAsJsonObject().get("email").getAsString());

        Reply wrong = call("POST", "/auth/login", "{\"email\":\"demo@example.com\",\"password\":\"nope\"}");
        assertEquals(401, wrong.status);
        assertTrue(wrong.json().getAsJsonObject().get("error").isJsonPrimitive());
    }

    @Test
    public void pagesFollowEachOtherWithoutGapsAndSearchFilters() throws Exception {
        JsonArray all = call("GET", "/bundles", null).json().getAsJsonArray();
        JsonArray first = call("GET", "/bundles?page=" + encode("{\"skip\":0,\"limit\":20}"), null).json().getAsJsonArray();
        JsonArray second = call("GET", "/bundles?page=" + encode("{\"skip\":20,\"limit\":20}"), null).json().getAsJsonArray();
        assertEquals(20, first.size());
        assertEquals(all.size() - 20, second.size());
        assertEquals(all.get(20).getAsJsonObject().get("hash"), second.get(0).getAsJsonObject().get("hash"));

        JsonArray trendsPage2 = call("GET", "/trends?page=2&size=5", null).json().getAsJsonArray();
        assertEquals(5, trendsPage2.size());
        assertTrue(trendsPage2.get(0).getAsJsonObject().get("user").isJsonPrimitive());

        JsonArray rock = call("GET", "/search/bundles?query=" + encode("tags:ROCK") + "&size=2&from=1", null).json().getAsJsonArray();
        assertEquals(2, rock.size());
        for (JsonElement bundle : rock) {
            assertTrue(bundle.getAsJsonObject().getAsJsonArray("tags").toString().contains("\"rock\""));
        }
        JsonArray lena = call("GET", "/search/bundles?query=" + encode("author:'Lena Marsh'"), null).json().getAsJsonArray();
        assertTrue(lena.size() > 0);
        for (JsonElement bundle : lena) {
            assertEquals("Lena Marsh", bundle.getAsJsonObject().get("author").getAsString());
        }
        assertEquals(0, call("GET", "/search/bundles?query=nothingmatches&size=20&from=0", null).json().getAsJsonArray().size());
        assertEquals(400, call("GET", "/search/bundles?query=" + encode("tags:"), null).status);
    }

    private static String encode(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    private static Reply call(String method, String path, String body, String... cookies) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod(method);
        for (String cookie : cookies) {
            connection.addRequestProperty("Cookie", cookie);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        Reply reply = new Reply();
        reply.status = connection.getResponseCode();
        reply.headers = connection.getHeaderFields();
        InputStream in = reply.status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        reply.body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        return reply;
    }

    private static final class Reply {
        int status;
        Map<String, List<String>> headers;
        String body;

        JsonElement json() {
            return JsonParser.parseString(body);
        }
    }
}
