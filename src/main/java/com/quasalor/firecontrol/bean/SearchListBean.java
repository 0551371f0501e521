/*
 * Holds the parsed GetSearchList answer: the envelope and a list of entries, each a search key
 * with its coordinate. Gson fills the fields by name.
 */
package com.quasalor.firecontrol.bean;

import java.util.List;

/**
 * GetSearchList's answer: the places searched from this device, with coordinate as "lng,lat".
 */
public class SearchListBean {
    private int type;
    private String message;
    private List<ValueBean> value;

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean {
        private String key;
        /**
         * Longitude comes first in the string, the reverse of NaviLatLng's argument order.
         */
        private String coordinate;

        public String getKey() {
            return key;
        }

        public String getCoordinate() {
            return coordinate;
        }
    }
}
