/*
 * Stand-in for Tumblr's sign-in and posting service, which can't be had here. On the server
 * stand-in's port, under tumblr/ (core.ApiUrls.tumblrUrl), it answers tumblrsdk's OAuth 1.0a
 * exchange: a request token, the authorize page, which signs in at once and sends the browser to
 * the app's registered callback with the token and a verifier, and an access token for a request
 * token with its verifier. On a TLS port of its own (jumblr calls https only; the port goes in the
 * zalnomex.server.tumblr property) it answers the jumblr calls the app makes: the user's info with
 * one blog, and a new post on that blog, which it keeps. Its certificate is made here and only
 * whoever is handed trustingSocketFactory() trusts it. Signatures are not checked (the consumer
 * secret is the app's); tokens are.
 */
package com.zalnomex.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zalnomex.core.ApiUrls;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class TumblrServer {

    /** The callback URL the app's Tumblr consumer is registered with (tumblrsdk.WebActivity waits for it). */
    public static final String CALLBACK = "https://callback.example/";

    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");

    private final HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
    private final HttpsServer api;
    /** Request token → its secret, and its verifier once the authorize page has run. */
    private final Map<String, String> requestTokens = new ConcurrentHashMap<>();
    private final Map<String, String> verifiers = new ConcurrentHashMap<>();
    /** Access token → the user signed in with it. */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final List<Post> posts = Collections.synchronizedList(new ArrayList<>());

    /** Serves sign-in on http's port and starts the API on a free TLS port, naming it in ApiUrls.TUMBLR_API. */
    TumblrServer(HttpServer http) throws IOException {
        http.createContext("/tumblr/", exchange -> answer(exchange, this::signIn));
        api = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.setHttpsConfigurator(new HttpsConfigurator(new HandshakeCertificates.Builder()
                .heldCertificate(certificate).build().sslContext()));
        api.createContext("/v2/", exchange -> answer(exchange, this::api));
        api.start();
        System.setProperty(ApiUrls.TUMBLR_API, "127.0.0.1:" + api.getAddress().getPort());
    }

    void stop() {
        api.stop(0);
    }

    /** A socket factory that trusts this stand-in's certificate, and nothing else. */
    public SSLSocketFactory trustingSocketFactory() {
        return new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build().sslSocketFactory();
    }

    /** The posts received so far, oldest first. */
    public List<Post> posts() {
        return new ArrayList<>(posts);
    }

    private Answer signIn(HttpExchange exchange, Map<String, String> oauth) {
        String path = exchange.getRequestURI().getPath().substring("/tumblr/".length());
        String token = oauth.get("oauth_token");
        if (path.equals("oauth/request_token") && oauth.containsKey("oauth_consumer_key")) {
            String key = UUID.randomUUID().toString();
            String secret = UUID.randomUUID().toString();
            requestTokens.put(key, secret);
            return Answer.form("oauth_token=" + key + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
        }
        if (path.equals("oauth/authorize")) {
            token = query(exchange).get("oauth_token");
            if (token == null || !requestTokens.containsKey(token)) {
                return new Answer(400, "text/plain", "Unknown request token".getBytes(StandardCharsets.UTF_8));
            }
            String verifier = UUID.randomUUID().toString();
            verifiers.put(token, verifier);
            Answer redirect = new Answer(302, "text/plain", new byte[0]);
            redirect.location = CALLBACK + "?oauth_token=" + token + "&oauth_verifier=" + verifier;
            return redirect;
        }
        if (path.equals("oauth/access_token") && token != null && verifiers.containsKey(token)
                && verifiers.get(token).equals(oauth.get("oauth_verifier"))) {
            verifiers.remove(token);
            requestTokens.remove(token);
            String key = UUID.randomUUID().toString();
            users.put(key, "blog" + key.substring(0, 8));
            return Answer.form("oauth_token=" + key + "&oauth_token_secret=" + UUID.randomUUID());
        }
        return new Answer(401, "text/plain", "oauth_problem=token_rejected".getBytes(StandardCharsets.UTF_8));
    }

    private Answer api(HttpExchange exchange, Map<String, String> oauth) throws IOException {
        String user = users.get(oauth.getOrDefault("oauth_token", ""));
        if (user == null) {
            return Answer.json(401, "Not Authorized", new JsonObject());
        }
        String path = exchange.getRequestURI().getPath();
        JsonObject response = new JsonObject();
        if (exchange.getRequestMethod().equals("GET") && path.equals("/v2/user/info")) {
            JsonObject blog = new JsonObject();
            blog.addProperty("name", user);
            blog.addProperty("title", user);
            blog.addProperty("url", "https://" + user + ".tumblr.com/");
            JsonArray blogs = new JsonArray();
            blogs.add(blog);
            JsonObject info = new JsonObject();
            info.addProperty("name", user);
            info.add("blogs", blogs);
            response.add("user", info);
            return Answer.json(200, "OK", response);
        }
        if (exchange.getRequestMethod().equals("POST") && path.equals("/v2/blog/" + user + ".tumblr.com/post")) {
            Map<String, byte[]> parts = multipart(exchange);
            posts.add(new Post(user, text(parts.get("type")), text(parts.get("caption")), parts.get("data")));
            response.addProperty("id", posts.size());
            return Answer.json(201, "Created", response);
        }
        return Answer.json(404, "Not Found", response);
    }

    /**
     * jumblr's multipart body: parts separated by "--" + the boundary of the Content-Type header,
     * each with its headers, an empty line and its content.
     */
    private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        // ISO-8859-1 keeps each byte as one char, so the file's bytes come back unchanged.
        String body = new String(ApiServer.Request.readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (headersEnd >= 0 && name.find() && name.start() < headersEnd && part.endsWith("\r\n")) {
                parts.put(name.group(1), part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(decode(keyValue[0]), keyValue.length > 1 ? decode(keyValue[1]) : "");
        }
        return query;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parameters of an "OAuth k="v", ..." Authorization header (none without one). */
    private static Map<String, String> oauth(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("OAuth ")) {
            Matcher matcher = OAUTH_PARAM.matcher(authorization);
            while (matcher.find()) {
                params.put(matcher.group(1), decode(matcher.group(2)));
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, Handler handler) throws IOException {
        try {
            Answer answer = handler.handle(exchange, oauth(exchange));
            exchange.getResponseHeaders().set("Content-Type", answer.contentType);
            if (answer.location != null) {
                exchange.getResponseHeaders().set("Location", answer.location);
            }
            exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
            if (answer.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer.body);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private interface Handler {
        Answer handle(HttpExchange exchange, Map<String, String> oauth) throws IOException;
    }

    private static class Answer {
        final int status;
        final String contentType;
        final byte[] body;
        String location;

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Answer form(String body) {
            return new Answer(200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
        }

        /** Tumblr's envelope: {"meta":{"status","msg"},"response":...}. */
        static Answer json(int status, String message, JsonElement response) {
            JsonObject meta = new JsonObject();
            meta.addProperty("status", status);
            meta.addProperty("msg", message);
            JsonObject body = new JsonObject();
            body.add("meta", meta);
            body.add("response", response);
            return new Answer(status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One post as received: the blog, its type ("video"), caption and file. */
    public static class Post {
        public final String blog;
        public final String type;
        public final String caption;
        public final byte[] data;

        Post(String blog, String type, String caption, byte[] data) {
            this.blog = blog;
            this.type = type;
            this.caption = caption;
            this.data = data;
        }
    }
}
