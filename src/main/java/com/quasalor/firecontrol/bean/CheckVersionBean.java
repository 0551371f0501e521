/*
 * Holds the parsed GetAppVersion answer: a type-and-message envelope around a ValueBean with the
 * version details. Gson fills the private fields by name through BaseCallBack's type, so each
 * field name must match its JSON key, and a renamed field keeps its default.
 */
package com.quasalor.firecontrol.bean;

/**
 * GetAppVersion's answer: the newest version code, its download url, what changed and whether
 * the update is forced ("true").
 */
public class CheckVersionBean {
    private int type;
    private String message;
    private ValueBean value;

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        private int vers;
        private String url;
        private String contents;
        private String isQiangZhi;

        public int getVers() {
            return vers;
        }

        public String getUrl() {
            return url;
        }

        public String getContents() {
            return contents;
        }

        public String getIsQiangZhi() {
            return isQiangZhi;
        }
    }
}
