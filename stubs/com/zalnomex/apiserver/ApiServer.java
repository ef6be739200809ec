/*
 * Stand-in for the Zalnomex server (its REST API, impression pixel, site and media hosts), which
 * can't be had here. It answers on loopback, on the paths the app's own Retrofit interfaces name,
 * from the in-memory state of ServerState. Start it in-process with ApiServer.start(0) (a free
 * port), or on its own: see the README.
 */
package com.zalnomex.apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalnomex.core.ApiUrls;
import com.zalnomex.core.authentication.AuthenticationAPI;
import com.zalnomex.core.authentication.UserAccountAPI;
import com.zalnomex.core.bi.impression.PixelAPI;
import com.zalnomex.core.configuration.ConfigAPI;
import com.zalnomex.core.creation.CreationAPI;
import com.zalnomex.core.gfycatapi.ZalnomexAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** The seed data, relative to the project's root (the working directory of tests and of the README command). */
    public static final File SEED = new File("stubs/com/zalnomex/apiserver/seed.json");

    private final HttpServer server;
    private final ServerState state;
    private final TumblrServer tumblr;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The setting as it was before start, which stop puts back. */
    private final String previousServer = System.getProperty(ApiUrls.SERVER);

    /**
     * Starts on 127.0.0.1 (port 0: a free one) and points ApiUrls' setting at itself, so the app
     * in this process talks to it, until stop.
     */
    public static ApiServer start(int port) throws IOException {
        ApiServer apiServer = new ApiServer(port, ServerState.load(SEED));
        System.setProperty(ApiUrls.SERVER, apiServer.url());
        apiServer.routes();
        apiServer.server.start();
        return apiServer;
    }

    private ApiServer(int port, ServerState state) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "api-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        tumblr = new TumblrServer(server);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        tumblr.stop();
        if (previousServer != null) {
            System.setProperty(ApiUrls.SERVER, previousServer);
        } else {
            System.clearProperty(ApiUrls.SERVER);
        }
    }

    public ServerState state() {
        return state;
    }

    public TumblrServer tumblr() {
        return tumblr;
    }

    /** "METHOD /path" of each request answered so far. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void routes() throws IOException {
        String api = pathOf(ApiUrls.apiBaseUrl(ApiUrls.DOMAIN));
        on(AuthenticationAPI.class, "requestTokenCall", api, false, state::grantToken);
        on(ZalnomexAPI.class, "getTrendingGfycats", api, true, r -> state.page(r, state.trending(), false));
        on(ZalnomexAPI.class, "search", api, true, r -> state.page(r, state.search(r.query("search_text")), true));
        on(ZalnomexAPI.class, "getListForTag", api, true, r -> state.page(r, state.tagged(r.path("tag")), false));
        on(ZalnomexAPI.class, "getReactions", api, true, r -> state.page(r, state.tagged(r.path("tag")), false));
        on(ZalnomexAPI.class, "getCategories", api, true, state::categories);
        on(ZalnomexAPI.class, "getListForUser", api, true, state::userItems);
        on(ZalnomexAPI.class, "getMyGfycats", api, true, state::myItems);
        on(ZalnomexAPI.class, "getOneZalnomexItemObservable", api, true, state::item);
        on(ZalnomexAPI.class, "updateTitle", api, true, r -> state.edit(r, "title"));
        on(ZalnomexAPI.class, "updateDescription", api, true, r -> state.edit(r, "description"));
        on(ZalnomexAPI.class, "addTags", api, true, r -> state.edit(r, "tags"));
        on(ZalnomexAPI.class, "updatePublishState", api, true, r -> state.edit(r, "published"));
        on(ZalnomexAPI.class, "deleteZalnomex", api, true, state::delete);
        on(ZalnomexAPI.class, "reportContent", api, true, state::reportItem);
        on(ZalnomexAPI.class, "reportUser", api, true, state::reportUser);
        on(ZalnomexAPI.class, "getVideoInfo", api, true, state::videoInfo);
        Accounts accounts = new Accounts(state);
        on(UserAccountAPI.class, "signUp", api, true, accounts::signUp);
        on(UserAccountAPI.class, "createGhostAccount", api, true, accounts::createGhost);
        on(UserAccountAPI.class, "login", api, true, accounts::login);
        on(UserAccountAPI.class, "checkUsername", api, true, accounts::checkUsername);
        on(UserAccountAPI.class, "requestPasswordReset", api, true, accounts::requestPasswordReset);
        on(UserAccountAPI.class, "getUserInfo", api, true, accounts::me);
        on(UserAccountAPI.class, "updateUserInfo", api, true, accounts::updateMe);
        on(UserAccountAPI.class, "sendVerificationEmail", api, true, accounts::sendVerificationEmail);
        on(UserAccountAPI.class, "getAvatarUploadUrl", api, true, accounts::avatarUploadUrl);
        routes.add(new Route("PUT", "/upload/avatar/{key}", false, accounts::uploadAvatar));
        on(ConfigAPI.class, "getConfig", pathOf(ApiUrls.siteUrl(ApiUrls.DOMAIN)), false, state::config);
        on(PixelAPI.class, "pixelCall", pathOf(ApiUrls.pixelBaseUrl(ApiUrls.DOMAIN)), false, state::impression);
        routes.add(new Route("GET", "/media/{file}", false, state::media));
        on(CreationAPI.class, "createZalnoMex", api, true, state::createKey);
        on(CreationAPI.class, "getCreationStatus", api, true, state::creationStatus);
        routes.add(new Route("PUT", pathOf(ApiUrls.filedropBaseUrl(ApiUrls.DOMAIN)) + "{gfyName}", false, state::upload));
        StickerServer stickers = StickerServer.load(StickerServer.CATALOG);
        routes.add(new Route("POST", stickers.path(), false, stickers::query));
        routes.add(new Route("GET", StickerServer.IMAGES + "{file}", false, stickers::image));
        // Literal paths win over templates (gfycats/trending over gfycats/{gfyId}).
        Collections.sort(routes, (a, b) -> Integer.compare(a.names.size(), b.names.size()));
    }

    /**
     * Serves the path and HTTP method that the Retrofit annotation of api's method names, under
     * the base path its client is built on.
     */
    private void on(Class<?> api, String methodName, String basePath, boolean withToken, Handler handler) {
        for (Method method : api.getMethods()) {
            if (!method.getName().equals(methodName)) {
                continue;
            }
            for (Annotation annotation : method.getAnnotations()) {
                String httpMethod = annotation.annotationType().getSimpleName();
                if (httpMethod.matches("GET|POST|PUT|PATCH|DELETE")) {
                    try {
                        String path = (String) annotation.annotationType().getMethod("value").invoke(annotation);
                        routes.add(new Route(httpMethod, basePath + path.replaceFirst("^\\./", ""), withToken, handler));
                        return;
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException("No HTTP method " + api.getSimpleName() + "." + methodName);
    }

    private static String pathOf(String url) {
        return URI.create(url).getPath();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String rawPath = exchange.getRequestURI().getRawPath();
            requests.add(method + " " + exchange.getRequestURI().getPath());
            Answer answer = Answer.error(404, "NotFound", "No such path: " + rawPath);
            for (Route route : routes) {
                Matcher matcher = route.pattern.matcher(rawPath);
                if (route.method.equals(method) && matcher.matches()) {
                    Request request = new Request(exchange, route, matcher);
                    answer = route.withToken && !state.authorize(request)
                            ? Answer.error(401, "Unauthorized", "Missing or expired token")
                            : route.handler.handle(request);
                    break;
                }
            }
            byte[] body = answer.body;
            if (answer.json != null) {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
                body = new Gson().toJson(answer.json).replace("{server}", base).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", answer.contentType);
            exchange.sendResponseHeaders(answer.status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws Exception {
        ApiServer apiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Zalnomex server stand-in at " + apiServer.url()
                + "; run the app with -D" + ApiUrls.SERVER + "=" + apiServer.url());
        Thread.currentThread().join();
    }

    public interface Handler {
        Answer handle(Request request) throws IOException;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean withToken;
        final Handler handler;

        Route(String method, String template, boolean withToken, Handler handler) {
            this.method = method;
            this.withToken = withToken;
            this.handler = handler;
            StringBuilder regex = new StringBuilder();
            Matcher matcher = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            int last = 0;
            while (matcher.find()) {
                regex.append(Pattern.quote(template.substring(last, matcher.start()))).append("([^/]+)");
                names.add(matcher.group(1));
                last = matcher.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    /** One request: its path and query parameters (decoded), body and token. */
    public static class Request {
        private final Map<String, String> path = new HashMap<>();
        private final Map<String, String> query = new HashMap<>();
        private final byte[] body;
        private final String token;
        String user;

        Request(HttpExchange exchange, Route route, Matcher matcher) throws IOException {
            for (int i = 0; i < route.names.size(); i++) {
                path.put(route.names.get(i), decode(matcher.group(i + 1)));
            }
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            body = readAll(exchange.getRequestBody());
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        }

        public String path(String name) {
            return path.get(name);
        }

        public String query(String name) {
            return query.get(name);
        }

        public int intQuery(String name, int defaultValue) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        public byte[] body() {
            return body;
        }

        public JsonElement json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }

        public String token() {
            return token;
        }

        /** The user the token was granted to; null for an application token. */
        public String user() {
            return user;
        }

        private static String decode(String s) throws UnsupportedEncodingException {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A status with a JSON body (in which {server} becomes the server's URL), raw bytes, or nothing. */
    public static class Answer {
        final int status;
        final JsonElement json;
        final byte[] body;
        final String contentType;

        private Answer(int status, JsonElement json, byte[] body, String contentType) {
            this.status = status;
            this.json = json;
            this.body = body;
            this.contentType = contentType;
        }

        public static Answer json(int status, JsonElement json) {
            return new Answer(status, json, null, "application/json; charset=utf-8");
        }

        public static Answer bytes(byte[] body, String contentType) {
            return new Answer(200, null, body, contentType);
        }

        public static Answer empty(int status) {
            return new Answer(status, null, new byte[0], "text/plain");
        }

        /** The error body the app parses (GenericResponse): {"errorMessage":{"code","description"}}. */
        public static Answer error(int status, String code, String description) {
            com.google.gson.JsonObject message = new com.google.gson.JsonObject();
            message.addProperty("code", code);
            message.addProperty("description", description);
            com.google.gson.JsonObject body = new com.google.gson.JsonObject();
            body.add("errorMessage", message);
            return json(status, body);
        }
    }
}
