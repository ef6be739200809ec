package com.zalnomex.core;

public class ApiUrls {

    public static String apiBaseUrl(String suffix){
        return "https://api." + suffix + "/v1/";
    }

    public static String filedropBaseUrl(String suffix){
        return "https://filedrop." + suffix + "/";
    }

}
