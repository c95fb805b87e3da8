package com.brinodex.bundle.jobs;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * An account a person made outside the app, on the API stand-in as its website would: sign-up,
 * a password reset mailed to them (the stand-in's mailbox), then signed in with its own session.
 * Used to set up what the account holds before the app signs in, and to read the server's state.
 */
final class WebAccount {

    final String name;
    final String email;
    final String password;
    private String cookies;

    private WebAccount(String name, String email, String password) {
        this.name = name;
        this.email = email;
        this.password = password;
    }

    static WebAccount create(String name) throws Exception {
        String email = name.toLowerCase().replace(' ', '.') + "-" + System.nanoTime() + "@example.com";
        request("POST", "/auth/signup", "{\"name\":\"" + name + "\",\"email\":\"" + email + "\"}", null);
        request("POST", "/auth/password/reset", "{\"email\":\"" + email + "\"}", null);
        String password = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("bundle.api.mailbox",
                "target/api-stub/mailbox.txt")), StandardCharsets.UTF_8)) {
            if (line.startsWith(email + "\t") && line.contains("password=")) {
                password = line.substring(line.indexOf("password=") + 9, line.indexOf('&', line.indexOf("password=")));
            }
        }
        assertNotNull("no password mail for " + email, password);
        WebAccount account = new WebAccount(name, email, password);
        account.signIn(password);
        return account;
    }

    /** Signs this account in on the website with the given password: true when the server takes it. */
    boolean signIn(String password) throws Exception {
        HttpURLConnection connection = open("POST", "/auth/login",
                "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}", null);
        if (connection.getResponseCode() != 200) {
            return false;
        }
        StringBuilder jar = new StringBuilder();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    jar.append(cookie.split(";")[0]).append("; ");
                }
            }
        }
        cookies = jar.toString();
        return true;
    }

    /** A request with this account's session; the answer must be 2xx. */
    JsonElement call(String method, String path, String body) throws Exception {
        return request(method, path, body, cookies);
    }

    /** The status the server answers to a request with the given session cookies. */
    static int status(String method, String path, String cookies) throws Exception {
        return open(method, path, null, cookies).getResponseCode();
    }

    private static JsonElement request(String method, String path, String body, String cookies) throws Exception {
        HttpURLConnection connection = open(method, path, body, cookies);
        int status = connection.getResponseCode();
        assertTrue(method + " " + path + ": " + status, status / 100 == 2);
        if (status == 204 || connection.getContentLength() == 0) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    private static HttpURLConnection open(String method, String path, String body, String cookies) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("bundle.api.url") + path).openConnection();
        connection.setRequestMethod(method);
        if (cookies != null) {
            connection.addRequestProperty("Cookie", cookies);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        } else if (!method.equals("GET")) {
            connection.setFixedLengthStreamingMode(0);
            connection.setDoOutput(true);
        }
        return connection;
    }
}
