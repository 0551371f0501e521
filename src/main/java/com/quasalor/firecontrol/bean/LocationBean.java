/*
 * Holds the parsed GetPoints answer: the type-and-message envelope and a list of water sources,
 * each with its coordinate, device type, name and address. Gson fills the fields by name, so they
 * must match the answer's keys.
 */
package com.quasalor.firecontrol.bean;

import java.util.List;

/**
 * GetPoints' answer: the water sources around a point.
 */
public class LocationBean {
    private int type;
    private String message;
    private List<location> value;

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public List<location> getValue() {
        return value;
    }

    public static class location {
        private double lat;
        private double lng;
        /**
         * Kept as a string, and MainListAdapter.typeName compares it as text, so "1" matches but
         * "01" does not.
         */
        private String deviceType;
        private String name;
        private String address;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }
}
