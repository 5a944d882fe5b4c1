// Stand-in for AMap's PoiSearch: keyword and around search over PlaceList, answered on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        default void onPoiItemSearched(PoiItem item, int rCode) {
        }

        /** The 2.x form of onPoiItemSearched. */
        default void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
        }
    }

    public static class Query {
        private final String queryString, category, city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public Query(String queryString, String category) {
            this(queryString, category, "");
        }

        public String getQueryString() { return queryString; }
        public String getCategory() { return category; }
        public String getCity() { return city; }
        public int getPageSize() { return pageSize; }
        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
        /** Pages count from 0. */
        public int getPageNum() { return pageNum; }
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.range = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this(center, radiusInMeters, true);
        }

        public LatLonPoint getCenter() { return center; }
        public int getRange() { return range; }
        public boolean isDistanceSort() { return distanceSort; }
    }

    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored, and searches read the bundled PlaceList instead of AMap's web
     * service.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }
    public void setQuery(Query query) { this.query = query; }
    public Query getQuery() { return query; }
    public void setBound(SearchBound bound) { this.bound = bound; }
    public SearchBound getBound() { return bound; }

    /**
     * Matches the keyword (or category) against name, type and address. With a bound: places within
     * its radius, nearest first, with distances; else places of the query's city. A search with no
     * places in the city lists the other cities that have matches.
     */
    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        String keyword = q.getQueryString() == null || q.getQueryString().isEmpty() ? q.getCategory() : q.getQueryString();
        List<PlaceList.Place> found = b != null
                ? PlaceList.searchAround(keyword, b.getCenter(), b.getRange())
                : PlaceList.search(keyword, q.getCity());
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = Math.max(q.getPageNum(), 0) * q.getPageSize();
        for (int i = from; i < found.size() && i < from + q.getPageSize(); i++) {
            PlaceList.Place p = found.get(i);
            page.add(p.toPoiItem(b == null ? -1 : (int) PlaceList.distance(b.getCenter(), p.point)));
        }
        List<SuggestionCity> cities = new ArrayList<>();
        if (found.isEmpty() && b == null) {
            for (PlaceList.City c : PlaceList.CITIES) {
                int n = PlaceList.search(keyword, c.name).size();
                if (n > 0) cities.add(new SuggestionCity(c.name, c.cityCode, c.adCode, n));
            }
        }
        int pageCount = (found.size() + q.getPageSize() - 1) / Math.max(q.getPageSize(), 1);
        final PoiResult result = new PoiResult(q, b, page, cities, pageCount);
        // The matching and paging above run on the calling thread and the code is always success,
        // while AMap searches in the background and can pass an error code.
        final OnPoiSearchListener l = listener;
        PlaceList.post(() -> {
            if (l != null) l.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
