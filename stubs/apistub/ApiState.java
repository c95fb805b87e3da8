// Stands in for the app's API server: the data and rules behind ApiServer. Bundles, artists,
// channels and a demo listener come from seed.json; users, sessions, follows, favourites and plays
// live in memory. Every answer is computed from the request and this state. Callers hold the lock
// (ApiServer synchronizes on this object).
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.LocalAccount;

final class ApiState {

    /** Thrown by a rule to answer with an error status and body. */
    static final class Failure extends RuntimeException {
        final int status;
        final JsonElement body;

        Failure(int status, JsonElement body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    private static final class User {
        String id;
        String name;
        String email;
        String role;
        String password;
        String bio;
        String photo;
        JsonArray tags = new JsonArray();
        JsonArray socialLinks = new JsonArray();
        boolean artistFollowNotification = true;
        boolean artistSuggestionNotification = true;
    }

    /** A user's follow of an artist, or favourite of a bundle or file. */
    private static final class Link {
        final String id;
        final String user;
        final String target;

        Link(String id, String user, String target) {
            this.id = id;
            this.user = user;
            this.target = target;
        }
    }

    private static final class Play {
        final String id;
        final String user;
        final String file;
        final long time;

        Play(String id, String user, String file, long time) {
            this.id = id;
            this.user = user;
            this.file = file;
            this.time = time;
        }
    }

    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final Map<String, User> users = new LinkedHashMap<>();
    /** Full bundle objects, in seed order. */
    private final List<JsonObject> bundles = new ArrayList<>();
    private final Map<String, JsonObject> files = new HashMap<>();
    private final Map<String, JsonObject> bundleOfFile = new HashMap<>();
    private JsonArray channels;
    private final List<Link> follows = new ArrayList<>();
    private final List<Link> favoriteBundles = new ArrayList<>();
    private final List<Link> favoriteFiles = new ArrayList<>();
    /** Oldest first; a user's replay of a file replaces the earlier play. */
    private final List<Play> plays = new ArrayList<>();
    /** connect.sid to user id. */
    private final Map<String, String> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] signingKey = new byte[32];
    private int lastId;

    ApiState() {
        random.nextBytes(signingKey);
        loadSeed();
    }

    ApiServer.Reply route(ApiServer.Request r) {
        if (r.is("POST", "/auth/signup")) return signUp(body(r));
        if (r.is("POST", "/auth/login")) return logIn(body(r));
        if (r.is("POST", "/auth/google/login")) return socialLogIn(body(r));
        if (r.is("POST", "/auth/facebook/login")) return socialLogIn(body(r));
        if (r.is("POST", "/auth/password/reset")) return resetPassword(body(r));
        if (r.is("POST", "/auth/logout")) return logOut(r);
        if (r.is("POST", "/user/password")) return changePassword(signedIn(r), body(r));
        if (r.is("GET", "/user")) return ok(userJson(signedIn(r), null));
        if (r.is("PUT", "/user")) return updateUser(signedIn(r), r);
        if (r.is("GET", "/user/plays")) return ok(recentPlays(signedIn(r), r.query));
        if (r.is("GET", "/user/recommended-artists")) return ok(recommendedArtists(viewer(r)));
        if (r.is("GET", "/users/*")) return ok(userJson(user(r.param(0)), viewer(r)));
        if (r.is("GET", "/bundles")) return ok(bundleList(r.query));
        if (r.is("GET", "/bundles/*")) return ok(bundle(r.param(0)).deepCopy());
        if (r.is("GET", "/bundles/*/similar")) return ok(similar(bundle(r.param(0))));
        if (r.is("GET", "/search/bundles")) return ok(search(r.query));
        if (r.is("GET", "/trends")) return ok(trends(r.query));
        if (r.is("GET", "/tags")) return ok(tags());
        if (r.is("GET", "/channels")) return ok(channels.deepCopy());
        if (r.is("POST", "/files")) return ok(fileDetails(body(r)));
        if (r.is("POST", "/files/*/plays")) return ok(addPlay(viewer(r), r.param(0)));
        if (r.is("GET", "/favorites/bundles")) return ok(favorites(favoriteBundles, signedIn(r), "bundle_id"));
        if (r.is("GET", "/favorites/files")) return ok(favorites(favoriteFiles, signedIn(r), "file_id"));
        if (r.is("POST", "/favorites/bundles/*")) return ok(favorite(favoriteBundles, signedIn(r), bundleById(r.param(0)), "bundle_id"));
        if (r.is("DELETE", "/favorites/bundles/*")) return ok(unfavorite(favoriteBundles, signedIn(r), r.param(0), "bundle_id"));
        if (r.is("POST", "/favorites/files/*")) return ok(favorite(favoriteFiles, signedIn(r), file(r.param(0)), "file_id"));
        if (r.is("DELETE", "/favorites/files/*")) return ok(unfavorite(favoriteFiles, signedIn(r), r.param(0), "file_id"));
        if (r.is("GET", "/follows")) return ok(followedArtists(signedIn(r)));
        if (r.is("GET", "/follows/bundles")) return ok(followedBundles(signedIn(r), r.query));
        if (r.is("POST", "/follows/*")) return ok(follow(signedIn(r), r.param(0)));
        if (r.is("DELETE", "/follows/*")) return ok(unfollow(signedIn(r), r.param(0)));
        throw fail(404, "Not found");
    }

    // ---- accounts and sessions ----

    private ApiServer.Reply signUp(JsonObject body) {
        String name = text(body, "name");
        String email = text(body, "email");
        // the app always sends "consumer"
        String role = body.has("role_name") ? text(body, "role_name") : "consumer";
        if (name.isEmpty()) {
            throw fieldFail(400, "name", "Name is required");
        }
        if (!validEmail(email)) {
            throw fieldFail(400, "email", "Please enter a valid email address");
        }
        if (userByEmail(email) != null) {
            throw fieldFail(409, "email", "Email already registered");
        }
        if (!role.equals("consumer")) {
            throw fieldFail(400, "role_name", "Unknown role");
        }
        User user = newUser(name, email, role);
        String sid = newSession(user);
        mail(email, "btnow://connect.sid=" + sid + "&connect.sid.sig=" + sign(sid) + "&source=signup");
        return ApiServer.Reply.noContent();
    }

    private ApiServer.Reply logIn(JsonObject body) {
        User user = userByEmail(text(body, "email"));
        String password = text(body, "password");
        if (user == null || user.password == null || !user.password.equals(password)) {
            // 400, not 401: under Robolectric the app's HTTP client is the JDK's HttpURLConnection,
            // which drops the body of a 401 to a request with a body, and the app shows that body
            throw fail(400, "Invalid email or password");
        }
        return signedInReply(user);
    }

    /** Google and Facebook: any non-empty token stands for the sign-in stand-ins' local account. */
    private ApiServer.Reply socialLogIn(JsonObject body) {
        if (text(body, "access_token").isEmpty()) {
            throw fail(401, "Invalid access token");
        }
        User user = userByEmail(LocalAccount.EMAIL);
        if (user == null) {
            user = newUser(LocalAccount.NAME, LocalAccount.EMAIL, "consumer");
        }
        return signedInReply(user);
    }

    private ApiServer.Reply signedInReply(User user) {
        String sid = newSession(user);
        ApiServer.Reply reply = ApiServer.Reply.ok(userJson(user, null));
        reply.cookies.add("connect.sid=" + sid + "; Path=/; HttpOnly");
        reply.cookies.add("connect.sid.sig=" + sign(sid) + "; Path=/; HttpOnly");
        return reply;
    }

    /**
     * Sets a new temporary password and mails it with the link that opens the app's sign-in
     * screen (in place of the web page where a person would choose one).
     */
    private ApiServer.Reply resetPassword(JsonObject body) {
        String email = text(body, "email");
        if (!validEmail(email)) {
            throw fail(400, "Please enter a valid email address");
        }
        User user = userByEmail(email);
        if (user == null) {
            throw fail(404, "No account found with this email");
        }
        user.password = token(6);
        mail(user.email, "btnow://password=" + user.password + "&source=password_reset");
        return ApiServer.Reply.noContent();
    }

    private ApiServer.Reply logOut(ApiServer.Request r) {
        sessions.remove(r.cookies().get("connect.sid"));
        return ApiServer.Reply.noContent();
    }

    private ApiServer.Reply changePassword(User user, JsonObject body) {
        String password = text(body, "password");
        if (user.password == null || !user.password.equals(text(body, "current_password"))) {
            throw fail(400, "Current password is incorrect");
        }
        if (password.length() < 6 || password.length() > 20) {
            throw fail(400, "Password must be 6 to 20 characters");
        }
        if (!password.equals(text(body, "password_confirm"))) {
            throw fail(400, "Passwords do not match");
        }
        user.password = password;
        return ApiServer.Reply.noContent();
    }

    /** JSON body: name, email, photo ("" removes it), the two notification flags; or multipart. */
    private ApiServer.Reply updateUser(User user, ApiServer.Request r) {
        String type = r.header("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            return uploadPhoto(user, r, type);
        }
        JsonObject body = body(r);
        if (body.has("name")) {
            String name = text(body, "name");
            if (name.isEmpty()) {
                throw fail(400, "Name is required");
            }
            user.name = name;
        }
        if (body.has("email")) {
            String email = text(body, "email");
            if (!validEmail(email)) {
                throw fail(400, "Please enter a valid email address");
            }
            User owner = userByEmail(email);
            if (owner != null && owner != user) {
                throw fail(409, "Email already registered");
            }
            user.email = email;
        }
        if (body.has("photo")) {
            String photo = text(body, "photo");
            user.photo = photo.isEmpty() ? null : photo;
        }
        if (body.has("artistFollowNotification")) {
            user.artistFollowNotification = body.get("artistFollowNotification").getAsBoolean();
        }
        if (body.has("artistSuggestionNotification")) {
            user.artistSuggestionNotification = body.get("artistSuggestionNotification").getAsBoolean();
        }
        return ok(userJson(user, null));
    }

    /** Parts "photofile" (the image) and "name" (the user's name, kept when not blank). */
    private ApiServer.Reply uploadPhoto(User user, ApiServer.Request r, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps every byte as one char, so binary parts survive the split
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String fileName = null;
        int photoBytes = 0;
        for (String part : body.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerAttribute(head, "name");
            if ("photofile".equals(name)) {
                fileName = headerAttribute(head, "filename");
                photoBytes = content.length();
            } else if ("name".equals(name)) {
                String text = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
                if (!text.isEmpty()) {
                    user.name = text;
                }
            }
        }
        if (photoBytes == 0) {
            throw fail(400, "No photo file");
        }
        if (fileName == null || fileName.isEmpty()) {
            fileName = "photo.jpg";
        }
        user.photo = "users/" + user.id + "/" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        return ok(userJson(user, null));
    }

    private User signedIn(ApiServer.Request r) {
        User user = viewer(r);
        if (user == null) {
            throw fail(401, "Not logged in");
        }
        return user;
    }

    /** The session's user, or null when the request has no valid session cookies. */
    private User viewer(ApiServer.Request r) {
        Map<String, String> cookies = r.cookies();
        String sid = cookies.get("connect.sid");
        String sig = cookies.get("connect.sid.sig");
        if (sid == null || sid.isEmpty() || sig == null || !sig.equals(sign(sid))) {
            return null;
        }
        String userId = sessions.get(sid);
        return userId == null ? null : users.get(userId);
    }

    private String newSession(User user) {
        String sid = token(24);
        sessions.put(sid, user.id);
        return sid;
    }

    /** HMAC-SHA256 of the session id with the key made at start, URL-safe base64. */
    private String sign(String sid) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(mac.doFinal(sid.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Random URL-safe text: no '=', ';' or '&', so it fits cookies and the mailed links. */
    private String token(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    /** Appends "email<TAB>link" to the mailbox file (System property bundle.api.mailbox). */
    private static void mail(String email, String link) {
        Path mailbox = Paths.get(System.getProperty("bundle.api.mailbox", "target/api-stub/mailbox.txt"));
        try {
            if (mailbox.getParent() != null) {
                Files.createDirectories(mailbox.getParent());
            }
            Files.write(mailbox, (email + "\t" + link + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private User newUser(String name, String email, String role) {
        User user = new User();
        user.id = "user-" + nextId();
        user.name = name;
        user.email = email;
        user.role = role;
        users.put(user.id, user);
        return user;
    }

    private User userByEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private User user(String id) {
        User user = users.get(id);
        if (user == null) {
            throw fail(404, "User not found");
        }
        return user;
    }

    /** A user as the app's UsersResponse / SignInResponse read it; isFollowing is the viewer's. */
    private JsonObject userJson(User user, User viewer) {
        JsonObject json = artistJson(user);
        json.addProperty("role", user.role);
        json.addProperty("__v", 0);
        json.addProperty("isFollowing", viewer != null && findLink(follows, viewer.id, user.id) != null);
        json.addProperty("support_email", user.email);
        json.addProperty("stripeEnabled", "false");
        json.addProperty("paypalEnabled", "false");
        json.addProperty("artistFollowNotification", user.artistFollowNotification);
        json.addProperty("artistSuggestionNotification", user.artistSuggestionNotification);
        return json;
    }

    private JsonObject artistJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("_id", user.id);
        json.addProperty("id", user.id);
        json.addProperty("name", user.name);
        json.addProperty("email", user.email);
        json.addProperty("bio", user.bio);
        json.addProperty("photo", user.photo);
        json.addProperty("followers", countFollowers(user.id));
        json.add("tags", user.tags.deepCopy());
        return json;
    }

    // ---- follows ----

    private JsonArray followedArtists(User user) {
        JsonArray result = new JsonArray();
        for (Link link : follows) {
            if (link.user.equals(user.id)) {
                result.add(artistJson(users.get(link.target)));
            }
        }
        return result;
    }

    /** Artists the viewer does not follow, most followed first; every artist when signed out. */
    private JsonArray recommendedArtists(User viewer) {
        List<User> artists = new ArrayList<>();
        for (User user : users.values()) {
            if (user.role.equals("artist") && (viewer == null || findLink(follows, viewer.id, user.id) == null)) {
                artists.add(user);
            }
        }
        artists.sort(Comparator.comparingInt((User user) -> countFollowers(user.id)).reversed());
        JsonArray result = new JsonArray();
        for (User artist : artists) {
            result.add(artistJson(artist));
        }
        return result;
    }

    private JsonObject follow(User user, String artistId) {
        User artist = users.get(artistId);
        if (artist == null || !artist.role.equals("artist")) {
            throw fail(404, "Artist not found");
        }
        if (findLink(follows, user.id, artistId) != null) {
            throw fail(400, "Already following");
        }
        Link link = new Link("follow-" + nextId(), user.id, artistId);
        follows.add(link);
        return followJson(link);
    }

    private JsonObject unfollow(User user, String artistId) {
        Link link = findLink(follows, user.id, artistId);
        if (link == null) {
            throw fail(400, "Not following");
        }
        follows.remove(link);
        return followJson(link);
    }

    private static JsonObject followJson(Link link) {
        JsonObject json = new JsonObject();
        json.addProperty("_id", link.id);
        json.addProperty("follower", link.user);
        json.addProperty("leader", link.target);
        return json;
    }

    private int countFollowers(String artistId) {
        int count = 0;
        for (Link link : follows) {
            if (link.target.equals(artistId)) {
                count++;
            }
        }
        return count;
    }

    /** Bundles of the followed artists, newest first, page 1-based. */
    private JsonArray followedBundles(User user, Map<String, String> query) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject bundle : bundles) {
            if (findLink(follows, user.id, artistOf(bundle)) != null) {
                found.add(bundle);
            }
        }
        found.sort(Comparator.comparing((JsonObject bundle) -> bundle.get("published").getAsString()).reversed());
        return flatList(pageOf(found, query));
    }

    // ---- favourites ----

    private JsonArray favorites(List<Link> links, User user, String targetKey) {
        JsonArray result = new JsonArray();
        for (Link link : links) {
            if (link.user.equals(user.id)) {
                result.add(favoriteJson(link, targetKey));
            }
        }
        return result;
    }

    private JsonObject favorite(List<Link> links, User user, JsonObject target, String targetKey) {
        String targetId = target.get("_id").getAsString();
        if (findLink(links, user.id, targetId) != null) {
            throw fail(400, "Already in favorites");
        }
        Link link = new Link("favorite-" + nextId(), user.id, targetId);
        links.add(link);
        return favoriteJson(link, targetKey);
    }

    private JsonObject unfavorite(List<Link> links, User user, String targetId, String targetKey) {
        Link link = findLink(links, user.id, targetId);
        if (link == null) {
            throw fail(404, "Not in favorites");
        }
        links.remove(link);
        return favoriteJson(link, targetKey);
    }

    private static JsonObject favoriteJson(Link link, String targetKey) {
        JsonObject json = new JsonObject();
        json.addProperty("_id", link.id);
        json.addProperty("__v", 0);
        json.addProperty("user_id", link.user);
        json.addProperty(targetKey, link.target);
        return json;
    }

    private static Link findLink(List<Link> links, String user, String target) {
        for (Link link : links) {
            if (link.user.equals(user) && link.target.equals(target)) {
                return link;
            }
        }
        return null;
    }

    // ---- files and plays ----

    /** Body {"ids": [...]}: each known file with its bundle's fields, in the order asked. */
    private JsonArray fileDetails(JsonObject body) {
        if (!body.has("ids") || !body.get("ids").isJsonArray()) {
            throw fail(400, "ids must be an array of file ids");
        }
        JsonArray result = new JsonArray();
        for (JsonElement id : body.getAsJsonArray("ids")) {
            JsonObject file = files.get(id.getAsString());
            if (file == null) {
                continue;
            }
            JsonObject bundle = bundleOfFile.get(id.getAsString());
            JsonObject json = file.deepCopy();
            json.addProperty("id", id.getAsString());
            json.addProperty("bundleId", bundle.get("_id").getAsString());
            json.addProperty("torrentId", torrentOf(bundle).get("_id").getAsString());
            json.addProperty("bundleTitle", bundle.get("title").getAsString());
            json.addProperty("bundleAuthor", bundle.get("author").getAsString());
            json.addProperty("bundleCover", bundle.get("cover").getAsString());
            json.addProperty("bundleBackground", bundle.get("background").getAsString());
            result.add(json);
        }
        return result;
    }

    /**
     * Counts a play on the file and its bundle; for a signed-in user it also becomes the newest
     * entry of /user/plays (an earlier play of the same file is dropped).
     */
    private JsonObject addPlay(User viewer, String fileId) {
        JsonObject file = file(fileId);
        JsonObject bundle = bundleOfFile.get(fileId);
        file.addProperty("plays", file.get("plays").getAsInt() + 1);
        JsonObject stats = bundle.getAsJsonObject("stats");
        stats.addProperty("play", stats.get("play").getAsLong() + 1);
        JsonObject json = new JsonObject();
        if (viewer != null) {
            plays.removeIf(play -> play.user.equals(viewer.id) && play.file.equals(fileId));
            Play play = new Play("play-" + nextId(), viewer.id, fileId, System.currentTimeMillis());
            plays.add(play);
            json.addProperty("_id", play.id);
            json.addProperty("user_id", viewer.id);
        }
        json.addProperty("file_id", fileId);
        json.addProperty("bundle_id", bundle.get("_id").getAsString());
        json.addProperty("plays", file.get("plays").getAsInt());
        return json;
    }

    /** The user's plays, newest first, page 1-based; bundle.acceptedAt is the play's time. */
    private JsonArray recentPlays(User user, Map<String, String> query) {
        List<Play> mine = new ArrayList<>();
        for (int i = plays.size() - 1; i >= 0; i--) {
            if (plays.get(i).user.equals(user.id)) {
                mine.add(plays.get(i));
            }
        }
        JsonArray result = new JsonArray();
        for (Play play : pageOf(mine, query)) {
            JsonObject bundle = bundleOfFile.get(play.file);
            JsonObject torrent = torrentOf(bundle).deepCopy();
            JsonArray fileIds = new JsonArray();
            for (JsonElement file : torrent.getAsJsonArray("files")) {
                fileIds.add(file.getAsJsonObject().get("_id"));
            }
            torrent.add("files", fileIds);
            JsonObject flatBundle = flatBundle(bundle);
            flatBundle.addProperty("acceptedAt", DATE.format(Instant.ofEpochMilli(play.time)));

            JsonObject json = new JsonObject();
            json.addProperty("_id", play.id);
            json.addProperty("__v", 0);
            json.addProperty("user_id", play.user);
            json.addProperty("file_id", play.file);
            json.addProperty("bundle_id", bundle.get("_id").getAsString());
            json.addProperty("torrent_id", torrent.get("_id").getAsString());
            json.add("file", files.get(play.file).deepCopy());
            json.add("bundle", flatBundle);
            json.add("torrent", torrent);
            json.add("socialLinks", bundle.get("socialLinks").deepCopy());
            result.add(json);
        }
        return result;
    }

    private JsonObject file(String id) {
        JsonObject file = files.get(id);
        if (file == null) {
            throw fail(404, "File not found");
        }
        return file;
    }

    // ---- bundles ----

    /**
     * where = {"hash"|"_id": value or {"$in": [...]}} keeps the given bundles in the order asked;
     * without it the recommended order. page = {"skip": S, "limit": L} then cuts the list.
     */
    private JsonArray bundleList(Map<String, String> query) {
        List<JsonObject> found;
        String where = query.get("where");
        if (where != null) {
            JsonObject filter = JsonParser.parseString(where).getAsJsonObject();
            if (filter.size() != 1 || !(filter.has("hash") || filter.has("_id"))) {
                throw fail(400, "where supports hash or _id only");
            }
            String key = filter.has("hash") ? "hash" : "_id";
            JsonElement value = filter.get(key);
            JsonArray wanted = new JsonArray();
            if (value.isJsonObject() && value.getAsJsonObject().has("$in")) {
                wanted = value.getAsJsonObject().getAsJsonArray("$in");
            } else {
                wanted.add(value);
            }
            found = new ArrayList<>();
            for (JsonElement id : wanted) {
                for (JsonObject bundle : bundles) {
                    if (bundle.get(key).getAsString().equals(id.getAsString()) && !found.contains(bundle)) {
                        found.add(bundle);
                    }
                }
            }
        } else {
            found = recommendedOrder(bundles);
        }
        String page = query.get("page");
        if (page != null) {
            JsonObject paging = JsonParser.parseString(page).getAsJsonObject();
            int skip = paging.has("skip") ? paging.get("skip").getAsInt() : 0;
            int limit = paging.has("limit") ? paging.get("limit").getAsInt() : found.size();
            if (skip < 0 || limit < 0) {
                throw fail(400, "skip and limit must not be negative");
            }
            found = slice(found, skip, limit);
        }
        return fullList(found);
    }

    private JsonObject bundle(String hash) {
        for (JsonObject bundle : bundles) {
            if (bundle.get("hash").getAsString().equals(hash)) {
                return bundle;
            }
        }
        throw fail(404, "Bundle not found");
    }

    private JsonObject bundleById(String id) {
        for (JsonObject bundle : bundles) {
            if (bundle.get("_id").getAsString().equals(id)) {
                return bundle;
            }
        }
        throw fail(404, "Bundle not found");
    }

    /** Other bundles sharing a tag, most shared tags first, then by weight; at most 10. */
    private JsonArray similar(JsonObject bundle) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject other : recommendedOrder(bundles)) {
            if (other != bundle && sharedTags(bundle, other) > 0) {
                found.add(other);
            }
        }
        found.sort(Comparator.comparingInt((JsonObject other) -> sharedTags(bundle, other)).reversed());
        return fullList(slice(found, 0, 10));
    }

    private static int sharedTags(JsonObject a, JsonObject b) {
        int shared = 0;
        for (JsonElement tag : a.getAsJsonArray("tags")) {
            if (b.getAsJsonArray("tags").contains(tag)) {
                shared++;
            }
        }
        return shared;
    }

    /**
     * query: "tags:X" (tag, any case), "author:'Name'" (author, any case) or free text (every
     * word in title, author, description or tags); none: all bundles. from/size cut the list.
     */
    private JsonArray search(Map<String, String> query) {
        String text = query.get("query");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject bundle : recommendedOrder(bundles)) {
            if (text == null || matches(bundle, text.trim())) {
                found.add(bundle);
            }
        }
        int from = number(query, "from", 0);
        int size = number(query, "size", found.size());
        return fullList(slice(found, from, size));
    }

    private boolean matches(JsonObject bundle, String query) {
        String lower = query.toLowerCase(Locale.ROOT);
        if (lower.startsWith("tags:")) {
            String tag = unquote(query.substring(5));
            for (JsonElement bundleTag : bundle.getAsJsonArray("tags")) {
                if (bundleTag.getAsString().equalsIgnoreCase(tag)) {
                    return true;
                }
            }
            return false;
        }
        if (lower.startsWith("author:")) {
            return bundle.get("author").getAsString().equalsIgnoreCase(unquote(query.substring(7)));
        }
        if (query.isEmpty()) {
            throw fail(400, "Search query is empty");
        }
        StringBuilder haystack = new StringBuilder();
        haystack.append(bundle.get("title").getAsString()).append(' ')
                .append(bundle.get("author").getAsString()).append(' ')
                .append(bundle.get("description").getAsString());
        for (JsonElement tag : bundle.getAsJsonArray("tags")) {
            haystack.append(' ').append(tag.getAsString());
        }
        String words = haystack.toString().toLowerCase(Locale.ROOT);
        for (String word : lower.split("\\s+")) {
            if (!words.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static String unquote(String text) {
        String value = text.trim();
        if (value.length() >= 2 && (value.startsWith("'") && value.endsWith("'")
                || value.startsWith("\"") && value.endsWith("\""))) {
            value = value.substring(1, value.length() - 1).trim();
        }
        if (value.isEmpty()) {
            throw fail(400, "Search query is empty");
        }
        return value;
    }

    /** Most played first, then newest; page 1-based, size 20 unless given. */
    private JsonArray trends(Map<String, String> query) {
        List<JsonObject> found = new ArrayList<>(bundles);
        found.sort(Comparator.comparingLong((JsonObject bundle) -> bundle.getAsJsonObject("stats").get("play").getAsLong())
                .thenComparing(bundle -> bundle.get("published").getAsString()).reversed());
        return flatList(pageOf(found, query));
    }

    /** Each tag with the number of bundles carrying it, most used first. */
    private JsonArray tags() {
        Map<String, Integer> counts = new TreeMap<>();
        for (JsonObject bundle : bundles) {
            for (JsonElement tag : bundle.getAsJsonArray("tags")) {
                counts.merge(tag.getAsString(), 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        JsonArray result = new JsonArray();
        for (Map.Entry<String, Integer> entry : sorted) {
            JsonObject json = new JsonObject();
            json.addProperty("_id", entry.getKey());
            json.addProperty("count", entry.getValue());
            result.add(json);
        }
        return result;
    }

    /** Weight, highest first, then newest first. */
    private static List<JsonObject> recommendedOrder(List<JsonObject> list) {
        List<JsonObject> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingInt((JsonObject bundle) -> bundle.get("weight").getAsInt())
                .thenComparing(bundle -> bundle.get("published").getAsString()).reversed());
        return sorted;
    }

    /** size (default 20) and 1-based page from the query. */
    private static <T> List<T> pageOf(List<T> list, Map<String, String> query) {
        int size = number(query, "size", 20);
        int page = number(query, "page", 1);
        if (page < 1) {
            throw fail(400, "page starts at 1");
        }
        return slice(list, (page - 1) * size, size);
    }

    private static <T> List<T> slice(List<T> list, int from, int count) {
        int start = Math.min(from, list.size());
        return new ArrayList<>(list.subList(start, Math.min(list.size(), start + count)));
    }

    private static JsonArray fullList(List<JsonObject> list) {
        JsonArray result = new JsonArray();
        for (JsonObject bundle : list) {
            result.add(bundle.deepCopy());
        }
        return result;
    }

    private static JsonArray flatList(List<JsonObject> list) {
        JsonArray result = new JsonArray();
        for (JsonObject bundle : list) {
            result.add(flatBundle(bundle));
        }
        return result;
    }

    /**
     * A bundle as the list endpoints (trends, follows/bundles, user/plays) give it: no torrents
     * or links, user as the artist id, plus sunrise/sunset and the play count.
     */
    private static JsonObject flatBundle(JsonObject bundle) {
        JsonObject json = bundle.deepCopy();
        json.remove("torrents");
        json.remove("socialLinks");
        json.addProperty("user", artistOf(bundle));
        Instant published = Instant.parse(bundle.get("published").getAsString());
        json.addProperty("sunrise", DATE.format(published));
        json.addProperty("sunset", DATE.format(published.plus(7, ChronoUnit.DAYS)));
        json.addProperty("plays", bundle.getAsJsonObject("stats").get("play").getAsLong());
        return json;
    }

    private static String artistOf(JsonObject bundle) {
        return bundle.getAsJsonObject("user").get("id").getAsString();
    }

    private static JsonObject torrentOf(JsonObject bundle) {
        return bundle.getAsJsonArray("torrents").get(0).getAsJsonObject();
    }

    // ---- seed ----

    private void loadSeed() {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        channels = seed.getAsJsonArray("channels");
        for (JsonElement element : seed.getAsJsonArray("artists")) {
            JsonObject artist = element.getAsJsonObject();
            User user = seedUser(artist, "artist");
            user.bio = artist.get("bio").getAsString();
            user.photo = artist.get("photo").getAsString();
            user.tags = artist.getAsJsonArray("tags");
            int n = 1;
            for (JsonElement link : artist.getAsJsonArray("socialLinks")) {
                JsonObject socialLink = link.getAsJsonObject().deepCopy();
                socialLink.addProperty("_id", user.id + "-link" + n++);
                user.socialLinks.add(socialLink);
            }
        }
        for (JsonElement element : seed.getAsJsonArray("bundles")) {
            addSeedBundle(element.getAsJsonObject());
        }
        for (JsonElement element : seed.getAsJsonArray("listeners")) {
            JsonObject listener = element.getAsJsonObject();
            User user = seedUser(listener, "consumer");
            user.password = listener.get("password").getAsString();
            for (JsonElement artist : listener.getAsJsonArray("follows")) {
                follows.add(new Link("follow-" + nextId(), user.id, artist.getAsString()));
            }
            for (JsonElement bundle : listener.getAsJsonArray("favoriteBundles")) {
                favoriteBundles.add(new Link("favorite-" + nextId(), user.id, bundle.getAsString()));
            }
            for (JsonElement file : listener.getAsJsonArray("favoriteFiles")) {
                favoriteFiles.add(new Link("favorite-" + nextId(), user.id, file.getAsString()));
            }
        }
    }

    private User seedUser(JsonObject json, String role) {
        User user = new User();
        user.id = json.get("_id").getAsString();
        user.name = json.get("name").getAsString();
        user.email = json.get("email").getAsString();
        user.role = role;
        users.put(user.id, user);
        return user;
    }

    /**
     * Expands a seed bundle: cover, background and slug from its hash and title, one open torrent
     * (gateType "N") holding its files, and the play count summed from the files.
     */
    private void addSeedBundle(JsonObject seed) {
        String id = seed.get("_id").getAsString();
        String hash = seed.get("hash").getAsString();
        String title = seed.get("title").getAsString();
        User artist = users.get(seed.get("artist").getAsString());

        JsonObject bundle = new JsonObject();
        bundle.addProperty("_id", id);
        bundle.addProperty("id", id);
        bundle.addProperty("hash", hash);
        bundle.addProperty("slug", title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"));
        bundle.addProperty("title", title);
        bundle.addProperty("author", artist.name);
        bundle.addProperty("description", seed.get("description").getAsString());
        bundle.addProperty("cover", "covers/" + hash + ".jpg");
        bundle.addProperty("background", "backgrounds/" + hash + ".jpg");
        bundle.add("tags", seed.getAsJsonArray("tags"));
        bundle.addProperty("weight", seed.get("weight").getAsInt());
        bundle.addProperty("published", seed.get("published").getAsString());

        JsonObject user = new JsonObject();
        user.addProperty("id", artist.id);
        user.addProperty("_id", artist.id);
        user.addProperty("name", artist.name);
        user.addProperty("email", artist.email);
        user.addProperty("photo", artist.photo);
        bundle.add("user", user);
        // each bundle carries its own copy of the artist's links, with ids of its own: the app
        // keeps one row per link and bundle, keyed by the link's _id
        JsonArray socialLinks = new JsonArray();
        int link = 1;
        for (JsonElement element : artist.socialLinks) {
            JsonObject socialLink = element.getAsJsonObject().deepCopy();
            socialLink.addProperty("_id", id + "-link" + link++);
            socialLinks.add(socialLink);
        }
        bundle.add("socialLinks", socialLinks);

        JsonArray torrentFiles = new JsonArray();
        long play = 0;
        int n = 1;
        for (JsonElement element : seed.getAsJsonArray("files")) {
            JsonObject file = seedFile(id + "-f" + n++, element.getAsJsonObject(), bundle);
            torrentFiles.add(file);
            files.put(file.get("_id").getAsString(), file);
            bundleOfFile.put(file.get("_id").getAsString(), bundle);
            play += file.get("plays").getAsInt();
        }
        JsonObject torrent = new JsonObject();
        torrent.addProperty("_id", id + "-t1");
        torrent.addProperty("id", id + "-t1");
        torrent.addProperty("gateType", "N");
        torrent.addProperty("torrent_hash", "t" + hash);
        torrent.addProperty("torrent_name", title);
        torrent.addProperty("torrent_url", "torrents/" + hash + ".torrent");
        torrent.addProperty("progress", "100");
        torrent.addProperty("__v", 0);
        torrent.add("files", torrentFiles);
        JsonArray torrents = new JsonArray();
        torrents.add(torrent);
        bundle.add("torrents", torrents);

        JsonObject stats = new JsonObject();
        stats.addProperty("play", play);
        stats.addProperty("download", seed.get("downloads").getAsLong());
        stats.addProperty("pageview", seed.get("pageviews").getAsLong());
        bundle.add("stats", stats);
        bundles.add(bundle);
    }

    /** kind "audio" (mp3), "video" (mp4) or "pdf" (not playable); size follows the length. */
    private static JsonObject seedFile(String id, JsonObject seed, JsonObject bundle) {
        String kind = seed.get("kind").getAsString();
        int seconds = seed.has("seconds") ? seed.get("seconds").getAsInt() : 0;
        String extension;
        String mimetype;
        long size;
        if (kind.equals("audio")) {
            extension = ".mp3";
            mimetype = "audio/mpeg";
            size = seconds * 16000L;
        } else if (kind.equals("video")) {
            extension = ".mp4";
            mimetype = "video/mp4";
            size = seconds * 250000L;
        } else {
            extension = ".pdf";
            mimetype = "application/pdf";
            size = 350000L;
        }
        JsonObject file = new JsonObject();
        file.addProperty("_id", id);
        file.addProperty("__v", 0);
        file.addProperty("filename", seed.get("title").getAsString() + extension);
        file.addProperty("mimetype", mimetype);
        file.addProperty("path", "files/" + id + extension);
        file.addProperty("raw", "raw/" + id + extension);
        if (!kind.equals("pdf")) {
            file.addProperty("transcoded", id + ".m3u8");
            file.addProperty("playlist", id + ".m3u8");
            JsonObject transcodings = new JsonObject();
            transcodings.addProperty("hls", id + ".m3u8");
            file.add("transcodings", transcodings);
            file.addProperty("duration", String.valueOf(seconds));
        }
        file.addProperty("thumbnail", kind.equals("video") ? "thumbnails/" + id + ".jpg" : bundle.get("cover").getAsString());
        file.addProperty("progress", "100");
        file.addProperty("size", size);
        file.addProperty("plays", seed.has("plays") ? seed.get("plays").getAsInt() : 0);
        file.add("bundleChannels", seed.has("channels") ? seed.getAsJsonArray("channels") : new JsonArray());
        return file;
    }

    // ---- small helpers ----

    private static JsonObject body(ApiServer.Request r) {
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            throw fail(400, "A JSON body is required");
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The trimmed string value of key, or "" when absent or null. */
    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static int number(Map<String, String> query, String key, int fallback) {
        String value = query.get(key);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            int number = Integer.parseInt(value.trim());
            if (number < 0) {
                throw fail(400, key + " must not be negative");
            }
            return number;
        } catch (NumberFormatException e) {
            throw fail(400, key + " must be a number");
        }
    }

    private static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String headerAttribute(String head, String name) {
        Matcher matcher = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(head);
        return matcher.find() ? matcher.group(1) : null;
    }

    private int nextId() {
        return ++lastId;
    }

    private static ApiServer.Reply ok(JsonElement body) {
        return ApiServer.Reply.ok(body);
    }

    private static Failure fail(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return new Failure(status, body);
    }

    /** Sign-up errors name the field: {"error": {"email": "..."}}. */
    private static Failure fieldFail(int status, String field, String message) {
        JsonObject error = new JsonObject();
        error.addProperty(field, message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return new Failure(status, body);
    }
}
