/*
 * Stand-in for the Zalnomex server's data (see ApiServer): items, users, clients, tokens, the
 * remote configuration and media files, kept in memory, seeded from seed.json and media/ beside
 * this file, and changed by the requests.
 */
package com.zalnomex.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zalnomex.apiserver.ApiServer.Answer;
import com.zalnomex.apiserver.ApiServer.Request;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ServerState {

    private static final long TOKEN_LIFETIME_SECONDS = 3600;
    private static final int CATEGORY_ITEMS = 3;

    private final Map<String, String> clients = new HashMap<>();
    final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final List<JsonObject> items = new ArrayList<>();
    private final Map<String, Grant> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    final Map<String, byte[]> media = new ConcurrentHashMap<>();
    private JsonObject config = new JsonObject();
    private final Map<String, Creation> creations = new ConcurrentHashMap<>();

    /** How long an uploaded file stays "encoding" before its item is complete. */
    private static final long ENCODING_MILLIS = 300;

    /** One item being created: its key, its request, then the uploaded file. */
    private static class Creation {
        final String user;
        final JsonObject request;
        byte[] file;
        long uploadedAt;

        Creation(String user, JsonObject request) {
            this.user = user;
            this.request = request;
        }
    }

    private static class Grant {
        final String user;
        final long expiresAt;

        Grant(String user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    static ServerState load(File seed) throws IOException {
        ServerState state = new ServerState();
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement client : data.getAsJsonArray("clients")) {
            state.clients.put(string(client, "clientId"), string(client, "clientSecret"));
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject object = user.getAsJsonObject();
            state.users.put(string(object, "username").toLowerCase(Locale.US), object);
            if (object.has("refreshToken")) {
                state.refreshTokens.put(string(object, "refreshToken"), string(object, "username"));
            }
        }
        File mediaFolder = new File(seed.getParentFile(), "media");
        for (JsonElement element : data.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            state.items.add(item);
            // The item's files, under the names Zalnomex derives from its mp4Url, are copies of
            // the seed's media/<set>.mp4, .gif and .jpg.
            JsonElement set = item.remove("media");
            if (set != null) {
                byte[] mp4 = Files.readAllBytes(new File(mediaFolder, set.getAsString() + ".mp4").toPath());
                byte[] gif = Files.readAllBytes(new File(mediaFolder, set.getAsString() + ".gif").toPath());
                byte[] jpg = Files.readAllBytes(new File(mediaFolder, set.getAsString() + ".jpg").toPath());
                String name = string(item, "gfyName");
                state.media.put(name + ".mp4", mp4);
                state.media.put(name + "-mobile.mp4", mp4);
                state.media.put(name + "-5mb.gif", gif);
                state.media.put(name + "-1mb.gif", gif);
                state.media.put(name + "-poster.jpg", jpg);
            }
        }
        state.config = data.getAsJsonObject("config");
        return state;
    }

    static String string(JsonElement object, String name) {
        JsonElement value = object.getAsJsonObject().get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    // Tokens

    /**
     * client_credentials grants an application token; refresh grants a new token to the user of a
     * known refresh token.
     */
    synchronized Answer grantToken(Request request) {
        JsonObject body = request.json().getAsJsonObject();
        String clientId = string(body, "clientId");
        if (clientId == null || !clients.containsKey(clientId) || !clients.get(clientId).equals(string(body, "clientSecret"))) {
            return Answer.error(401, "InvalidClient", "Unknown client or wrong secret");
        }
        String grantType = string(body, "grantType");
        if ("client_credentials".equals(grantType)) {
            return Answer.json(200, issueToken(null, null));
        }
        String refreshToken = string(body, "refreshToken");
        if ("refresh".equals(grantType) && refreshToken != null && refreshTokens.containsKey(refreshToken)) {
            return Answer.json(200, issueToken(refreshTokens.get(refreshToken), refreshToken));
        }
        return Answer.error(401, "InvalidGrant", "Unknown grant type or refresh token");
    }

    private JsonObject issueToken(String user, String refreshToken) {
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, new Grant(user, System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS));
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", accessToken);
        token.addProperty("expiresIn", TOKEN_LIFETIME_SECONDS);
        if (user != null) {
            token.addProperty("refreshToken", refreshToken);
            token.addProperty("userid", string(users.get(user.toLowerCase(Locale.US)), "userid"));
        }
        return token;
    }

    /** A sign-in: a new refresh token for the user, and a token granted with it. */
    synchronized JsonObject signIn(String username) {
        String refreshToken = UUID.randomUUID().toString();
        refreshTokens.put(refreshToken, username);
        return issueToken(username, refreshToken);
    }

    /** A known, unexpired token: the request is served as its user's. */
    boolean authorize(Request request) {
        Grant grant = request.token() != null ? accessTokens.get(request.token()) : null;
        if (grant == null || grant.expiresAt < System.currentTimeMillis() / 1000) {
            return false;
        }
        request.user = grant.user;
        return true;
    }

    /** Every token given so far expires now (refresh tokens stay valid). */
    public void expireTokens() {
        accessTokens.replaceAll((token, grant) -> new Grant(grant.user, 0));
    }

    // Lists

    private static long createDate(JsonObject item) {
        return item.has("createDate") ? item.get("createDate").getAsLong() : 0;
    }

    private static boolean isPublished(JsonObject item) {
        return !item.has("published") || item.get("published").getAsInt() != 0;
    }

    private static List<String> tags(JsonObject item) {
        List<String> tags = new ArrayList<>();
        if (item.has("tags") && item.get("tags").isJsonArray()) {
            for (JsonElement tag : item.getAsJsonArray("tags")) {
                tags.add(tag.getAsString());
            }
        }
        return tags;
    }

    /** Published items, newest first. */
    synchronized List<JsonObject> trending() {
        return items.stream().filter(ServerState::isPublished)
                .sorted(Comparator.comparingLong(ServerState::createDate).reversed())
                .collect(Collectors.toList());
    }

    /** Published items with the tag (any case), newest first. */
    List<JsonObject> tagged(String tag) {
        return trending().stream()
                .filter(item -> tags(item).stream().anyMatch(t -> t.equalsIgnoreCase(tag)))
                .collect(Collectors.toList());
    }

    /** Published items, newest first, that have every word of the text as a word of their title or as a tag. */
    List<JsonObject> search(String text) {
        String[] words = (text == null ? "" : text.trim().toLowerCase(Locale.US)).split("\\s+");
        return trending().stream().filter(item -> {
            List<String> itemWords = new ArrayList<>(Arrays.asList(
                    (item.has("title") ? item.get("title").getAsString() : "").toLowerCase(Locale.US).split("\\W+")));
            for (String tag : tags(item)) {
                itemWords.add(tag.toLowerCase(Locale.US));
            }
            return !words[0].isEmpty() && itemWords.containsAll(Arrays.asList(words));
        }).collect(Collectors.toList());
    }

    /**
     * One page of the list: count items from the cursor (an offset), with the cursor of the next
     * page while there is one. An empty search says "No search results".
     */
    Answer page(Request request, List<JsonObject> list, boolean isSearch) {
        int from = Math.max(0, request.intQuery("cursor", 0));
        int count = Math.max(1, request.intQuery("count", 20));
        int to = Math.min(list.size(), from + count);
        JsonArray gfycats = new JsonArray();
        for (int i = from; i < to; i++) {
            gfycats.add(list.get(i).deepCopy());
        }
        JsonObject page = new JsonObject();
        page.add("gfycats", gfycats);
        if (to < list.size()) {
            page.addProperty("cursor", String.valueOf(to));
        }
        if (isSearch && list.isEmpty()) {
            page.addProperty("errorMessage", "No search results");
        }
        return Answer.json(200, page);
    }

    /** The tags of published items, the most used first, each with its newest items. */
    Answer categories(Request request) {
        Map<String, List<JsonObject>> byTag = new HashMap<>();
        for (JsonObject item : trending()) {
            for (String tag : tags(item)) {
                byTag.computeIfAbsent(tag.toLowerCase(Locale.US), t -> new ArrayList<>()).add(item);
            }
        }
        JsonArray tags = new JsonArray();
        byTag.entrySet().stream()
                .sorted(Comparator.comparing((Map.Entry<String, List<JsonObject>> entry) -> -entry.getValue().size())
                        .thenComparing(Map.Entry::getKey))
                .forEach(entry -> {
                    JsonObject category = new JsonObject();
                    category.addProperty("tag", entry.getKey());
                    category.addProperty("tagText", entry.getKey());
                    JsonArray gfycats = new JsonArray();
                    entry.getValue().stream().limit(CATEGORY_ITEMS).forEach(item -> gfycats.add(item.deepCopy()));
                    category.add("gfycats", gfycats);
                    tags.add(category);
                });
        JsonObject answer = new JsonObject();
        answer.add("tags", tags);
        return Answer.json(200, answer);
    }

    Answer userItems(Request request) {
        String user = request.path("userName");
        if (!users.containsKey(user.toLowerCase(Locale.US))) {
            return Answer.error(404, "UserNotFound", "No user " + user);
        }
        return page(request, trending().stream()
                .filter(item -> user.equalsIgnoreCase(string(item, "userName")))
                .collect(Collectors.toList()), false);
    }

    /** The token's user's items, unpublished ones included. */
    synchronized Answer myItems(Request request) {
        if (request.user() == null) {
            return Answer.error(403, "Forbidden", "Needs a user's token");
        }
        return page(request, items.stream()
                .filter(item -> request.user().equalsIgnoreCase(string(item, "userName")))
                .sorted(Comparator.comparingLong(ServerState::createDate).reversed())
                .collect(Collectors.toList()), false);
    }

    /** The items of one user become another's. */
    synchronized void transferItems(String fromUser, String toUser) {
        for (JsonObject item : items) {
            if (fromUser.equalsIgnoreCase(string(item, "userName"))) {
                item.addProperty("userName", toUser);
            }
        }
    }

    // One item

    private synchronized JsonObject find(String id) {
        for (JsonObject item : items) {
            if (id.equalsIgnoreCase(string(item, "gfyId")) || id.equalsIgnoreCase(string(item, "gfyName"))) {
                return item;
            }
        }
        return null;
    }

    /** {"gfyItem": item}, or for an unknown id {"errorMessage": {code, description}}. */
    Answer item(Request request) {
        String id = request.path("gfyId");
        JsonObject item = find(id);
        if (item == null) {
            return Answer.error(200, "NotFound", "Zalnomex " + id + " does not exist");
        }
        JsonObject answer = new JsonObject();
        answer.add("gfyItem", item.deepCopy());
        return Answer.json(200, answer);
    }

    /**
     * Sets the field to the body's value for the owner: tags are added to the item's, published
     * takes true/false or 1/0.
     */
    Answer edit(Request request, String field) {
        JsonObject item = find(request.path("gfyName"));
        if (item == null) {
            return Answer.error(404, "NotFound", "Zalnomex " + request.path("gfyName") + " does not exist");
        }
        if (request.user() == null || !request.user().equalsIgnoreCase(string(item, "userName"))) {
            return Answer.error(403, "Forbidden", "Not the owner of " + request.path("gfyName"));
        }
        JsonElement value = request.json().getAsJsonObject().get("value");
        synchronized (this) {
            if ("tags".equals(field)) {
                List<String> tags = tags(item);
                for (JsonElement tag : value.getAsJsonArray()) {
                    if (!tags.contains(tag.getAsString())) {
                        tags.add(tag.getAsString());
                    }
                }
                JsonArray array = new JsonArray();
                tags.forEach(array::add);
                item.add("tags", array);
            } else if ("published".equals(field)) {
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                item.addProperty("published", (primitive.isBoolean() ? primitive.getAsBoolean() : primitive.getAsInt() != 0) ? 1 : 0);
            } else {
                item.add(field, value);
            }
        }
        return Answer.empty(200);
    }

    /** The owner deletes the item: it leaves every list. */
    Answer delete(Request request) {
        JsonObject item = find(request.path("gfyName"));
        if (item == null) {
            return Answer.error(404, "NotFound", "Zalnomex " + request.path("gfyName") + " does not exist");
        }
        if (request.user() == null || !request.user().equalsIgnoreCase(string(item, "userName"))) {
            return Answer.error(403, "Forbidden", "Not the owner of " + request.path("gfyName"));
        }
        synchronized (this) {
            items.remove(item);
        }
        return Answer.empty(200);
    }

    /** A report of a known item or user counts in its reportCount. */
    Answer reportItem(Request request) {
        return report(find(request.path("gfyId")), request.path("gfyId"));
    }

    Answer reportUser(Request request) {
        return report(users.get(request.path("userName").toLowerCase(Locale.US)), request.path("userName"));
    }

    private synchronized Answer report(JsonObject reported, String name) {
        if (reported == null) {
            return Answer.error(404, "NotFound", name + " does not exist");
        }
        reported.addProperty("reportCount", (reported.has("reportCount") ? reported.get("reportCount").getAsInt() : 0) + 1);
        return Answer.empty(200);
    }

    // Configuration, impressions, media

    Answer config(Request request) {
        return Answer.json(200, config);
    }

    /** An impression of a known item counts as one view. */
    synchronized Answer impression(Request request) {
        String gfyId = request.query("gfyid");
        JsonObject item = gfyId != null ? find(gfyId) : null;
        if (item != null) {
            item.addProperty("views", (item.has("views") ? item.get("views").getAsLong() : 0) + 1);
        }
        return Answer.empty(200);
    }

    Answer media(Request request) {
        String name = request.path("file");
        byte[] bytes = media.get(name);
        if (bytes == null) {
            return Answer.error(404, "NotFound", "No media " + name);
        }
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".webp") ? "image/webp" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        return Answer.bytes(bytes, type);
    }

    /**
     * Where a shared link's video downloads from: {"url"} for a link to one of the MP4 media
     * files, else {"errorMessage"} with the URLUnsupported code the app tells the user of.
     */
    Answer videoInfo(Request request) {
        String link = request.query("url");
        Matcher mediaPath = Pattern.compile("^(\\w+://)?[^/]*/media/([^/?#]+)").matcher(link == null ? "" : link.trim());
        String file = mediaPath.find() ? mediaPath.group(2) : "";
        JsonObject info = new JsonObject();
        if (file.endsWith(".mp4") && media.containsKey(file)) {
            info.addProperty("url", "{server}/media/" + file);
        } else {
            info.addProperty("errorMessage", "URLUnsupported: no video at " + link);
        }
        return Answer.json(200, info);
    }

    // Creation: a key (name + secret), the file PUT under the name, then the encoding status

    synchronized Answer createKey(Request request) {
        String name = "Upload" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        creations.put(name.toLowerCase(Locale.US), new Creation(request.user(), request.json().getAsJsonObject()));
        JsonObject key = new JsonObject();
        key.addProperty("isOk", true);
        key.addProperty("gfyname", name);
        key.addProperty("secret", UUID.randomUUID().toString());
        return Answer.json(200, key);
    }

    synchronized Answer upload(Request request) {
        Creation creation = creations.get(request.path("gfyName").toLowerCase(Locale.US));
        if (creation == null) {
            return Answer.error(404, "NotFound", "No key " + request.path("gfyName"));
        }
        creation.file = request.body();
        creation.uploadedAt = System.currentTimeMillis();
        return Answer.empty(200);
    }

    /**
     * "encoding" for a while after the upload; then "error" for a file that is not an MP4 (no
     * ftyp box first), else "complete" with a published item of the key's user that serves the
     * file.
     */
    synchronized Answer creationStatus(Request request) {
        String name = request.path("gfyName");
        Creation creation = creations.get(name.toLowerCase(Locale.US));
        if (creation == null) {
            return Answer.error(404, "NotFound", "No creation " + name);
        }
        JsonObject status = new JsonObject();
        status.addProperty("gfyname", name);
        if (creation.file == null || System.currentTimeMillis() - creation.uploadedAt < ENCODING_MILLIS) {
            status.addProperty("task", "encoding");
        } else if (creation.file.length < 8 || !"ftyp".equals(new String(creation.file, 4, 4, StandardCharsets.US_ASCII))) {
            status.addProperty("task", "error");
        } else {
            if (find(name) == null) {
                JsonObject item = new JsonObject();
                item.addProperty("gfyId", name.toLowerCase(Locale.US));
                item.addProperty("gfyName", name);
                item.addProperty("title", string(creation.request, "title") != null ? string(creation.request, "title") : "");
                item.add("tags", creation.request.has("tags") ? creation.request.get("tags").deepCopy() : new JsonArray());
                if (creation.user != null) {
                    item.addProperty("userName", creation.user);
                }
                item.addProperty("createDate", String.valueOf(System.currentTimeMillis() / 1000));
                item.addProperty("published", 1);
                item.addProperty("views", 0);
                item.addProperty("nsfw", 0);
                item.addProperty("mp4Url", "{server}/media/" + name + ".mp4");
                item.addProperty("mp4Size", creation.file.length);
                items.add(item);
                media.put(name + ".mp4", creation.file);
                media.put(name + "-mobile.mp4", creation.file);
            }
            status.addProperty("task", "complete");
        }
        return Answer.json(200, status);
    }
}
