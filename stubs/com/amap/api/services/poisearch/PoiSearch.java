// Stand-in for the AMap search SDK's PoiSearch: searches a small table of its own.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    // title, address, city, latitude, longitude
    private static final Object[][] PLACES = {
            {"人民广场", "朝阳区人民大街", "长春市", 43.8876, 125.3239},
            {"长春站", "宽城区长白路5号", "长春市", 43.8995, 125.3230},
            {"胜利公园", "南关区人民大街1号", "长春市", 43.8975, 125.3195},
            {"重庆路", "朝阳区重庆路", "长春市", 43.8895, 125.3290},
            {"文化广场", "朝阳区新民大街", "长春市", 43.8740, 125.3170},
            {"桂林路", "朝阳区桂林路", "长春市", 43.8680, 125.3130},
            {"东北师范大学", "南关区人民大街5268号", "长春市", 43.8620, 125.3280},
            {"红旗街", "朝阳区红旗街", "长春市", 43.8800, 125.2900},
            {"南湖公园", "朝阳区工农大路2288号", "长春市", 43.8375, 125.3065},
            {"吉林大学", "朝阳区前进大街2699号", "长春市", 43.8230, 125.2870},
            {"世纪广场", "船营区松江中路", "吉林市", 43.8430, 126.5380},
            {"北山公园", "船营区北山街", "吉林市", 43.8410, 126.5230},
    };

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Only the fixed PLACES table is searched, matching the keyword as a substring of title or
     * address, instead of AMap's online service; the category passed to Query is ignored.
     */
    public void searchPOIAsyn() {
        ArrayList<PoiItem> hits = new ArrayList<>();
        for (Object[] p : PLACES) {
            boolean inCity = TextUtils.isEmpty(query.city) || query.city.equals(p[2]);
            if (inCity && (((String) p[0]).contains(query.keyword) || ((String) p[1]).contains(query.keyword))) {
                hits.add(new PoiItem((String) p[0], (String) p[1], new LatLonPoint((Double) p[3], (Double) p[4])));
            }
        }
        int from = Math.min(hits.size(), query.pageNum * query.pageSize);
        int to = Math.min(hits.size(), from + query.pageSize);
        final PoiResult result = new PoiResult(query, new ArrayList<>(hits.subList(from, to)));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                // The code is always 1000, the SDK's success code, so no error code ever reaches
                // the listener.
                listener.onPoiSearched(result, 1000);
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }
}
