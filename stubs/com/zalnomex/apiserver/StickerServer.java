/*
 * Stand-in for the sticker service's GraphQL server (Mojilala's partner API, MojilalaClient's
 * serverUrl()), which can't be had here; ApiServer serves it. It answers the three queries of the
 * editor's sticker picker (featured/FeaturePackagesQuery, PackageByIdQuery,
 * SearchStickersByNameQuery) with the fields their response mappers read, computed from the small
 * catalog in stickers/catalog.json beside this file, and serves each sticker's image,
 * stickers/<id>.png (a plain placeholder: one solid shape). It holds still stickers only, so no
 * pack is animated.
 */
package com.zalnomex.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalnomex.apiserver.ApiServer.Answer;
import com.zalnomex.apiserver.ApiServer.Request;
import com.zalnomex.creation.edit.stickers.mojilala.MojilalaClient;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StickerServer {

    /** The catalog, relative to the project's root (as ApiServer.SEED); the images are beside it. */
    public static final File CATALOG = new File("stubs/com/zalnomex/apiserver/stickers/catalog.json");

    /** The path the images are served on. */
    static final String IMAGES = "/stickers/";

    /** The page size when the query's $window is not sent: its default in SearchStickersByName. */
    private static final int WINDOW = 20;

    private final JsonArray featured;
    private final Map<String, JsonObject> packs = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    static StickerServer load(File catalog) throws IOException {
        StickerServer server = new StickerServer(JsonParser.parseString(new String(Files.readAllBytes(catalog.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
        for (JsonObject pack : server.packs.values()) {
            for (JsonElement sticker : pack.getAsJsonArray("stickers")) {
                String file = ServerState.string(sticker, "id") + ".png";
                server.images.put(file, Files.readAllBytes(new File(catalog.getParentFile(), file).toPath()));
            }
        }
        return server;
    }

    private StickerServer(JsonObject catalog) {
        featured = catalog.getAsJsonArray("featured");
        for (JsonElement pack : catalog.getAsJsonArray("packs")) {
            packs.put(ServerState.string(pack, "id"), pack.getAsJsonObject());
        }
    }

    /** The path of MojilalaClient's server URL, where the queries are posted. */
    String path() {
        return URI.create(MojilalaClient.serverUrl()).getPath();
    }

    /**
     * A query as Apollo posts it, {"query": text, "variables": {...}}; the operation is the one
     * its text names.
     */
    Answer query(Request request) {
        JsonObject body = request.json().getAsJsonObject();
        JsonObject variables = body.has("variables") && body.get("variables").isJsonObject() ? body.getAsJsonObject("variables") : new JsonObject();
        Matcher operation = Pattern.compile("^\\s*query\\s+(\\w+)").matcher(ServerState.string(body, "query"));
        String name = operation.find() ? operation.group(1) : "";
        JsonObject data = new JsonObject();
        if (name.equals("FeaturePackages")) {
            data.add("featured", featured());
        } else if (name.equals("PackageById")) {
            JsonObject pack = packs.get(ServerState.string(variables, "packageId"));
            data.add("package", pack == null ? null : pack(pack, true));
        } else if (name.equals("SearchStickersByName")) {
            data.add("stickers", search(ServerState.string(variables, "name"),
                    variables.has("window") ? variables.get("window").getAsInt() : WINDOW, ServerState.string(variables, "cursor")));
        } else {
            JsonObject error = new JsonObject();
            error.addProperty("message", "Unknown operation: " + name);
            JsonArray errors = new JsonArray();
            errors.add(error);
            JsonObject answer = new JsonObject();
            answer.add("errors", errors);
            return Answer.json(400, answer);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return Answer.json(200, answer);
    }

    /** A sticker's image. */
    Answer image(Request request) {
        byte[] bytes = images.get(request.path("file"));
        return bytes == null ? Answer.error(404, "NotFound", "No sticker image " + request.path("file")) : Answer.bytes(bytes, "image/png");
    }

    /** The featured groups, each with its packs, in catalog order. */
    private JsonObject featured() {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement element : featured) {
            JsonObject group = node("FeaturedGroup");
            group.addProperty("id", ServerState.string(element, "id"));
            group.addProperty("name", ServerState.string(element, "name"));
            List<JsonObject> groupPacks = new ArrayList<>();
            for (JsonElement id : element.getAsJsonObject().getAsJsonArray("packs")) {
                groupPacks.add(pack(packs.get(id.getAsString()), false));
            }
            group.add("packages", connection("Package", groupPacks, null));
            groups.add(group);
        }
        return connection("FeaturedGroup", groups, null);
    }

    /** A pack: its first sticker is its default one; with its stickers for PackageById. */
    private JsonObject pack(JsonObject pack, boolean withStickers) {
        JsonObject node = node("Package");
        node.addProperty("id", ServerState.string(pack, "id"));
        node.addProperty("name", ServerState.string(pack, "name"));
        node.addProperty("description", ServerState.string(pack, "description"));
        node.addProperty("is_animated", false);
        List<JsonObject> stickers = new ArrayList<>();
        for (JsonElement sticker : pack.getAsJsonArray("stickers")) {
            stickers.add(sticker(sticker.getAsJsonObject()));
        }
        node.add("defaultSticker", stickers.get(0));
        if (withStickers) {
            node.add("stickers", connection("Sticker", stickers, null));
        }
        return node;
    }

    /**
     * The stickers, of all packs in catalog order, that have for each word of the name a tag
     * starting with it; `window` of them after the cursor, which is the position after an edge.
     */
    private JsonObject search(String name, int window, String cursor) {
        String[] words = name.trim().toLowerCase(Locale.US).split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject pack : packs.values()) {
            for (JsonElement sticker : pack.getAsJsonArray("stickers")) {
                if (hasTagsStartingWith(sticker.getAsJsonObject().getAsJsonArray("tags"), words)) {
                    found.add(sticker(sticker.getAsJsonObject()));
                }
            }
        }
        int from = Math.min(cursor == null ? 0 : Integer.parseInt(cursor), found.size());
        int to = Math.min(from + window, found.size());
        List<String> cursors = new ArrayList<>();
        for (int i = from; i < to; i++) {
            cursors.add(String.valueOf(i + 1));
        }
        JsonObject page = connection("Sticker", found.subList(from, to), cursors);
        JsonObject pageInfo = node("PageInfo");
        pageInfo.addProperty("endCursor", to > from ? String.valueOf(to) : null);
        pageInfo.addProperty("hasNextPage", to < found.size());
        page.add("pageInfo", pageInfo);
        return page;
    }

    private static boolean hasTagsStartingWith(JsonArray tags, String[] words) {
        for (String word : words) {
            boolean tagged = false;
            for (JsonElement tag : tags) {
                tagged |= tag.getAsString().toLowerCase(Locale.US).startsWith(word);
            }
            if (!tagged) {
                return false;
            }
        }
        return true;
    }

    /** A sticker: its image and its tags (the first one is its name). */
    private static JsonObject sticker(JsonObject sticker) {
        JsonObject node = node("Sticker");
        node.addProperty("id", ServerState.string(sticker, "id"));
        node.addProperty("fileUrl", "{server}" + IMAGES + ServerState.string(sticker, "id") + ".png");
        List<JsonObject> tags = new ArrayList<>();
        for (JsonElement name : sticker.getAsJsonArray("tags")) {
            JsonObject tag = node("Tag");
            tag.addProperty("name", name.getAsString());
            tags.add(tag);
        }
        node.add("tags", connection("Tag", tags, null));
        return node;
    }

    /** A connection of nodes of one type: {edges: [{node}]}, each edge with its cursor if given. */
    private static JsonObject connection(String type, List<JsonObject> nodes, List<String> cursors) {
        JsonArray edges = new JsonArray();
        for (int i = 0; i < nodes.size(); i++) {
            JsonObject edge = node(type + "Edge");
            if (cursors != null) {
                edge.addProperty("cursor", cursors.get(i));
            }
            edge.add("node", nodes.get(i));
            edges.add(edge);
        }
        JsonObject connection = node(type + "Connection");
        connection.add("edges", edges);
        return connection;
    }

    private static JsonObject node(String type) {
        JsonObject node = new JsonObject();
        node.addProperty("__typename", type);
        return node;
    }
}
