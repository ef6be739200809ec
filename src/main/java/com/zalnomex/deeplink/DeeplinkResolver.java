/*
 * Turns a deeplink Uri into a DeeplinkResult holding a target screen and an optional string map.
 * parse picks a branch by scheme: the custom scheme routes on the host plus path segments, and
 * http(s) routes on the first path segment. Both branches hand gifs routes to
 * parseCategoryOrSearch, which reads the kind at index 1 and the value at index 2. Unknown http
 * routes throw so the caller can pass the link on, while unknown custom-scheme routes are reported
 * and fall back to the camera roll.
 */
package com.zalnomex.deeplink;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extracts DeeplinkTarget and parameters from deeplink URI
 */
class DeeplinkResolver {

    private static final String TAG = "DeeplinkResolver";

    enum DeeplinkTarget {
        CATEGORIES, CATEGORY, SEARCH, CAMERA, CAMERAROLL, PROFILE, LINK
    }

    static class DeeplinkResult {
        public final DeeplinkTarget target;
        /**
         * Null when the target takes no values; the keys used are name, query and src.
         */
        public final Map<String, String> parameters;

        private DeeplinkResult(DeeplinkTarget target, Map<String, String> parameters) {
            this.target = target;
            this.parameters = parameters;
        }

        @Override
        public String toString() {
            // Prints null for the map when there are no parameters, e.g. [CAMERA null].
            return "[" + target.name() + " " + parameters + "]";
        }
    }

    /**
     * Thrown only by parseHttp; DeeplinkHandlerActivity catches it and offers the link to other
     * apps.
     */
    static class DeeplinkNotSupportedException extends Exception {
        DeeplinkNotSupportedException(String message) {
            super(message);
        }
    }

    /**
     * Returns null for schemes other than zalnomex, http and https. Only http(s) routes throw
     * DeeplinkNotSupportedException.
     */
    public static DeeplinkResult parse(@NonNull Uri deeplink) throws  DeeplinkNotSupportedException {
        DeeplinkResult target = null;
        Logger.debug(TAG, "Parsing " + deeplink);
        String scheme = deeplink.getScheme();
        if ("zalnomex".equals(scheme)) {
            target = parseZalnomex(deeplink);
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            target = parseHttp(deeplink);
        }
        return target;
    }

    private static DeeplinkResult parseHttp(@NonNull Uri deeplink) throws DeeplinkNotSupportedException {
        DeeplinkResult result;
        List<String> pathSegments = deeplink.getPathSegments();
        if (pathSegments == null || pathSegments.size() == 0) {
            throw new DeeplinkNotSupportedException("Incorrect http deeplink route provided in " + deeplink);
        }
        // Формат: http(s)://хост/направление/параметры
        switch (pathSegments.get(0)) {
            case "create": {
                String link = deeplink.getQueryParameter("src");
                Map<String, String> parameters = null;
                if (!TextUtils.isEmpty(link)) {
                    parameters = new HashMap<>();
                    parameters.put("src", link);
                }
                // For example, /create?src=abc gives LINK with {src=abc}, while /create or
                // /create?src= gives CAMERA with no parameters.
                DeeplinkTarget type = (parameters == null) ? DeeplinkTarget.CAMERA : DeeplinkTarget.LINK;
                result = new DeeplinkResult(type, parameters);
                break;
            }
            case "gifs":
                // Path segments are passed as they are, so /gifs/search/cats yields SEARCH with
                // {query=cats}.
                result = parseCategoryOrSearch(pathSegments);
                break;
            case "categories":
                result = new DeeplinkResult(DeeplinkTarget.CATEGORIES, null);
                break;
            case "upload":
                result = new DeeplinkResult(DeeplinkTarget.CAMERAROLL, null);
                break;
            default:
                // Any other first segment, including case variants like Create, is rejected,
                // because the switch compares exact strings.
                throw new DeeplinkNotSupportedException("Incorrect http deeplink route provided in " + deeplink);
        }
        return result;
    }

    /**
     * Routes on the host. An empty or unknown host reaches ErrorReporter.fail, and if that returns,
     * the result falls back to CAMERAROLL, so this method never returns null.
     */
    private static DeeplinkResult parseZalnomex(@NonNull Uri deeplink) {
        DeeplinkResult result = null;
        // формат: схема://host/парам1/парам2
        String host = deeplink.getHost();
        // A missing or empty host skips the switch and leaves result null for the fallback below.
        if (!TextUtils.isEmpty(host)) {
            switch (host) {
                case "categories":
                    result = new DeeplinkResult(DeeplinkTarget.CATEGORIES, null);
                    break;
                case "gifs": {
                    List<String> segments = new ArrayList<>();
                    segments.add(host); // без этого не сдвинется на 1 в параметрах
                    segments.addAll(deeplink.getPathSegments());
                    result = parseCategoryOrSearch(segments);
                    break;
                }
                case "camera":
                    result = new DeeplinkResult(DeeplinkTarget.CAMERA, null);
                    break;
                case "cameraroll":
                    result = new DeeplinkResult(DeeplinkTarget.CAMERAROLL, null);
                    break;
                case "profile":
                    result = new DeeplinkResult(DeeplinkTarget.PROFILE, null);
                    break;
                case "link": {
                    String link = deeplink.getQueryParameter("src");
                    Map<String, String> parameters = null;
                    if (!TextUtils.isEmpty(link)) {
                        parameters = new HashMap<>();
                        parameters.put("src", link);
                    }
                    // Unlike the http create route, a missing src still yields LINK, with null
                    // parameters.
                    result = new DeeplinkResult(DeeplinkTarget.LINK, parameters);
                    break;
                }
                default:
                    result = null;
                    break;
            }
        }
        if (result == null) {
            ErrorReporter.fail(new IllegalArgumentException("Incorrect zalnomex deeplink route provided in " + deeplink));
            result = new DeeplinkResult(DeeplinkTarget.CAMERAROLL, null);
        }
        return result;
    }

    private static DeeplinkResult parseCategoryOrSearch(List<String> segments) {
        DeeplinkTarget target = DeeplinkTarget.CATEGORIES;
        Map<String, String> parameters = null;
        // Fewer than three segments, e.g. [gifs, category], keep the default CATEGORIES target
        // with no parameters.
        if (segments != null && segments.size() > 2) {
            String targetType = segments.get(1);
            String param1 = segments.get(2);
            boolean paramFound;
            if ("category".equals(targetType)) {
                // An empty value, like an unknown kind in segment 1, also leaves CATEGORIES in
                // place.
                paramFound = !TextUtils.isEmpty(param1);
                if (paramFound) {
                    target = DeeplinkTarget.CATEGORY;
                    parameters = new HashMap<>();
                    parameters.put("name", param1);
                }
            } else if ("search".equals(targetType)) {
                paramFound = !TextUtils.isEmpty(param1);
                if (paramFound) {
                    target = DeeplinkTarget.SEARCH;
                    parameters = new HashMap<>();
                    parameters.put("query", param1);
                }
            }
        }
        return new DeeplinkResult(target, parameters);
    }
}
