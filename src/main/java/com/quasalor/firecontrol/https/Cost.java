/*
 * Holds the API host and endpoint paths as mutable statics; OkHttpUtil puts HOST in front of the
 * path for every request.
 */
package com.quasalor.firecontrol.https;

public class Cost {
    public static String HTTP = "http://";
    public static String HOST = "http://api.firecontrol.example/";
    public static String TOKEN;
    public static String GET_POINTS = "/api/CheckIn/GetPoints";
    public static String ADD_SEARCH = "/api/CheckIn/AddSearch";
    public static String GET_SEARCH_LIST = "/api/CheckIn/GetSearchList";
    public static String CHECK_VERSION = "/api/Account/GetAppVersion";
    public static String getHOST() {
        return HOST;
    }

    /**
     * Changes the base of all later requests, since OkHttpUtil reads HOST each time it builds a
     * URL.
     */
    public static void setHOST(String HOST) {
        Cost.HOST = HOST;
    }
}
