/*
 * Retrofit converter factory that turns a form-encoded token response such as
 * oauth_token=k&oauth_token_secret=s into an OAuthToken. responseBodyConverter returns a
 * TokenBodyConverter when the requested type is OAuthToken or a subclass of it. For any other type
 * it defers to the base Converter.Factory, which returns null so that Retrofit tries later
 * factories.
 */
package com.zalnomex.tumblrsdk.oauth2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverter extends Converter.Factory {
    /**
     * Instances come only from create().
     */
    private JsonConverter() {
    }

    public static JsonConverter create() {
        return new JsonConverter();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (OAuthToken.class.isAssignableFrom((Class<?>) type)) {
            return new TokenBodyConverter();

        }
        return super.responseBodyConverter(type, annotations, retrofit);
    }

    private static class TokenBodyConverter implements Converter<ResponseBody, OAuthToken> {

        @Override
        public OAuthToken convert(ResponseBody value) throws IOException {
            return parse(value);
        }

        public OAuthToken parse(ResponseBody value) throws IOException {
            String key = null, secret = null;
            HashMap<String, String> map = new HashMap<>();
            try {
                // If reading fails, the IOException is passed on to the caller and no
                // OAuthToken is returned.
                String strValue = value.string();
                // Example: "oauth_token=k&oauth_token_secret=s&x=1" gives key k and secret s.
                // Extra names are ignored, a repeated name keeps its last value, and values are
                // not decoded. A name that is absent leaves that field null.
                String[] p = strValue.split("&");
                for ( String str : p) {
                    String[] s = str.split("=");
                    map.put(s[0],s[1]);
                }
                key = map.get("oauth_token");
                secret = map.get("oauth_token_secret");
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            return new OAuthToken(key, secret);
        }
    }
}
