/*
 * Percent-encodes strings for OAuth by running URLEncoder with UTF-8 and then patching the three
 * spots where its form encoding differs from the required output.
 */
package com.zalnomex.tumblrsdk.oauth;

import android.text.TextUtils;

import com.zalnomex.tumblrsdk.exceptions.OAuthException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Encoding methods for OAuth
 */
public abstract class OAuthEncoder {

    /**
     * No target occurs inside any replacement value, so the unordered HashMap iteration gives the
     * same result in any order.
     */
    private static final Map<String, String> ENCODE_REPLACEMENTS;
    static {
        Map<String, String> replacements = new HashMap<String, String>();
        replacements.put("*", "%2A");
        replacements.put("+", "%20");
        replacements.put("%7E", "~");
        ENCODE_REPLACEMENTS = Collections.unmodifiableMap(replacements);
    }

    /**
     * URL-encodes a string based on the percent encoding scheme the OAuth 1.0a Specification says
     * to use.  This is slightly different than Java's default encoding.
     */
    public static String encode(String input) {
        String result = "";

        // Null and empty input both return the empty string without encoding.
        if (!TextUtils.isEmpty(input)) {
            try {
                result = URLEncoder.encode(input, "UTF-8");
            } catch (UnsupportedEncodingException uee) {
                throw new OAuthException("Charset not found while encoding string: UTF-8", uee);
            }

            // Example: "a b*~" becomes "a+b*%7E" from URLEncoder, then "a%20b%2A~"; a literal plus
            // in the input was already encoded as %2B, so only spaces end up as %20.
            for (Map.Entry<String, String> entry : ENCODE_REPLACEMENTS.entrySet()) {
                result = replaceLiteral(result, entry.getKey(), entry.getValue());
            }
        }

        return result;
    }

    private static String replaceLiteral(String text, String target, String replacement) {
        // Pattern.quote makes targets such as "*" and "+" literal, and the replacements contain no
        // $ or backslash, so replaceAll inserts them verbatim.
        return text.replaceAll(Pattern.quote(target), replacement);
    }
}
