/*
 * Computes OAuth 1.0 HMAC-SHA1 signatures for OkHttp requests. sign gathers the URL query pairs,
 * the form-body pairs and the OAuth parameters passed in by the caller, percent-encodes and sorts
 * them, then joins them with the upper-case method and the normalized URL into the signature base
 * string. The HMAC key is the encoded consumer secret and the encoded token secret joined by '&'.
 * The token secret is the only field changed after construction (through setTokenSecret), so it
 * must be set before signing requests that carry a token. The signature comes back already
 * percent-encoded.
 */
package com.zalnomex.tumblrsdk.oauth.signer;

import android.util.Base64;
import android.util.Pair;

import com.zalnomex.tumblrsdk.oauth.OAuthEncoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

public class HmacSha1Signer implements RequestSigner {

    private String consumerSecret = null;
    private String tokenSecret = null;

    public HmacSha1Signer(String consumerSecret, String tokenSecret) {
        this.consumerSecret = consumerSecret;
        this.tokenSecret = tokenSecret;

    }
    /**
     * Returns the Base64 of the HMAC-SHA1 digest, percent-encoded. Key and data bytes use the
     * platform default charset, because getBytes is called without one.
     */
    private String hmacSha1(String data, String key) throws java.security.SignatureException, NoSuchAlgorithmException, InvalidKeyException {
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(data.getBytes());
        String result = android.util.Base64.encodeToString(rawHmac, android.util.Base64.DEFAULT);
        // Base64.DEFAULT ends its output with a line feed, and the replace removes %0A, the
        // percent-encoded form of that line feed. A 20-byte SHA-1 digest gives 28 Base64
        // characters, well under the 76-character wrap width, so no line break occurs mid-output.
        return OAuthEncoder.encode(result).replace("%0A", "");
    }

    @Override
    public String sign(Request request, Map<String, String> oauthParams) {
        String httpMethod = httpMethod(request);
        String baseUrl = baseUrl(request);
        List<Pair<String,String>> signableParams = collectParams(request, oauthParams);
        StringBuilder sb = new StringBuilder();
        // The pairs arrive already encoded and sorted from collectParams, so joining them gives
        // text such as a=1&b=2.
        for (Pair <String,String> pair : signableParams) {
            if ( sb.length() > 0 ) {
                sb.append("&");
            }
            sb.append(pair.first).append("=").append(pair.second);
        }

        // The base string is METHOD&URL&PARAMS. The URL and the joined parameter string are
        // encoded once more, as OAuth percent-encoding requires, so the '&' and '=' inside the
        // parameter string become %26 and %3D.
        StringBuilder baseString = new StringBuilder()
                .append(httpMethod.toUpperCase()).append("&")
                .append(OAuthEncoder.encode(baseUrl)).append("&")
                .append(OAuthEncoder.encode(sb.toString()));

        // For a consumer secret cs and a token secret ts, the key is cs&ts.
        String key = new StringBuilder()
                .append(OAuthEncoder.encode(consumerSecret)).append("&")
                .append(OAuthEncoder.encode(tokenSecret)).toString();

        try {
            return hmacSha1(baseString.toString(), key);
        } catch (SignatureException | NoSuchAlgorithmException | InvalidKeyException e) {
            // A crypto failure yields an empty signature instead of an exception, and OAuthHeader
            // still appends it as oauth_signature="".
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    private String httpMethod(Request request) {
        return request.method();
    }

    private String baseUrl(Request request) {
        String baseUrl = "";
        try {
            // An unparsable URL leaves the base URL empty, and signing goes on with an empty
            // middle part.
            baseUrl = normalizeUrl(request.url().toString());
        } catch (URISyntaxException e) {
            // leave the base URL empty
        }
        return baseUrl;
    }

    private List<Pair<String,String>> collectParams(Request request, Map<String, String> oauthParams) {
        // Query params are kept as separate pairs, so a repeated name keeps every value. OAuth
        // params go in last and override body params of the same name.
        List<Pair<String, String>> signableParams = new ArrayList<>();
        // params from URL
        for (int i = 0; i < request.url().querySize(); ++i) {
            String key = request.url().queryParameterName(i);
            String value = request.url().queryParameterValue(i);
            // Query names and values are encoded here. Body pairs are decoded and encoded in
            // bodyParams.
            signableParams.add(new Pair<>(OAuthEncoder.encode(key), OAuthEncoder.encode(value)));
        }

        // params from body
        Map<String, String> params = bodyParams(request.body());

        // params from oAuth params
        for (String key : oauthParams.keySet()) {
            params.put(OAuthEncoder.encode(key), OAuthEncoder.encode(oauthParams.get(key)));
        }

        for (String key : params.keySet()) {
            // The map keys and values were already encoded in bodyParams or in the loop above, so
            // they are added as they are.
            signableParams.add(new Pair(key, params.get(key)));
        }

        // Plain String order of the encoded names; equal names are ordered by encoded value.
        Collections.sort(signableParams, (lhs, rhs) -> {
            int c = lhs.first.compareTo(rhs.first);
            return c != 0 ? c : lhs.second.compareTo(rhs.second);
        });

        return signableParams;
    }

    /**
     * Returns an empty map when there is no body, when the body wrote nothing readable, or when it
     * is multipart/form-data. Any other content type is parsed as name=value&name=value text.
     */
    private Map<String, String> bodyParams(RequestBody body) {
        Map<String, String> params = new HashMap<>();
        if (body == null) {
            return params;
        }

        Buffer buffer = new Buffer();
        try {
            body.writeTo(buffer);
        } catch (IOException e) {
            // ignore
        }

        if (buffer.size() == 0) {
            return params;
        }

        MediaType contentType = body.contentType();
        Charset charset = Charset.forName("UTF-8");

        if (contentType != null) {
            // The charset declared in the content type is used; if none is declared, UTF-8 is
            // used.
            charset = contentType.charset(Charset.forName("UTF-8"));
            if ("multipart".equals(contentType.type()) && "form-data".equals(contentType.subtype())) {
                // multipart bodies are not taken into the signature base string
                return params;
            }
        }

        String[] pairs =  buffer.readString(charset).split("&");
        for (String pair : pairs) {
            // Only pieces with exactly one name and one value count. For "a=1&flag&b=x=y&c=" only
            // a=1 is kept, because "c=" splits to ["c"] (split drops trailing empty strings).
            String[] parts = pair.split("=");
            if (parts.length == 2) {
                // Each part is form-decoded first and then OAuth-encoded. This way, a '+' or %XX
                // escape sent in the body is signed in the same encoding as the other parameters.
                params.put(OAuthEncoder.encode(formDecode(parts[0], charset)),
                        OAuthEncoder.encode(formDecode(parts[1], charset)));
            }
        }
        return params;
    }

    private static String formDecode(String s, Charset charset) {
        try {
            // URLDecoder turns '+' into a space and %XX into bytes in the given charset. A
            // malformed escape such as %G1 throws IllegalArgumentException, and the raw text is
            // returned unchanged.
            return URLDecoder.decode(s, charset.name());
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String normalizeUrl(String url) throws URISyntaxException {
        URI uri = new URI(url);
        String scheme = uri.getScheme().toLowerCase();
        String authority = uri.getAuthority().toLowerCase();
        boolean dropPort = (scheme.equals("http") && uri.getPort() == 80) || (scheme.equals("https") && uri.getPort() == 443);
        if (dropPort) {
            // find the last : in the authority
            int index = authority.lastIndexOf(":");
            if (index >= 0) {
                authority = authority.substring(0, index);
            }
        }

        String path = uri.getRawPath();
        if (path == null || path.length() <= 0) {
            path = "/";
        }
        // query and fragment are left out
        return scheme + "://" + authority + path;
    }
}
