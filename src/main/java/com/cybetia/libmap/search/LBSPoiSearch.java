/*
 * Runs AMap POI searches, either by keyword within a city or within a circle around a point, and
 * converts each hit into a PositionDetail. The callback is fixed at construction, and each
 * do…Query call replaces the current query, builds a new PoiSearch with this object as its
 * listener and starts it asynchronously. onPoiSearched accepts only the result belonging to the
 * latest query, turns its items' GCJ-02 coordinates into WGS-84, and always hands the callback a
 * list, which is empty when anything fails or nothing is found.
 */
package com.cybetia.libmap.search;

import android.content.Context;

import com.valvaria.libutils.log.Logger;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cybetia.libmap.map2d.utils.CoordSysTransform;
import com.cybetia.libmap.search.structs.PositionDetail;

import java.util.ArrayList;
import java.util.List;

public class LBSPoiSearch implements PoiSearch.OnPoiSearchListener {
    private static Logger logger = Logger.getLogger(LBSPoiSearch.class);

    /**
     * The latest query; onPoiSearched compares results against it to drop replies to older
     * queries.
     */
    private PoiSearch.Query query;// 搜索条件
    private PoiSearch poiSearch;// POI搜索
    private IMapSearch.SearchCallBack<List<PositionDetail>> callBack;
    private Context mContext;

    public LBSPoiSearch(Context context, IMapSearch.SearchCallBack<List<PositionDetail>> cb) {
        mContext = context;
        callBack = cb;
    }

    /**
     * curPage is passed straight to the query and each page holds at most 15 items; MapSearch
     * always asks for page 0.
     */
    public void doKeyWordSearchQuery(int curPage, String key, String city) {
        logger.d("LBSPoiSearch#doKeyWordSearchQuery");
        query = new PoiSearch.Query(key, "", city);// 第一个参数表示搜索字符串，第二个参数表示热门POI搜索类别，第三个参数表示POI搜索区域（空字符串代表全国）
        query.setPageSize(15);// 设置每页最多返回多少条poiitem
        query.setPageNum(curPage);// 设置查询页码

        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    public void doAroundSearchQuery(int curPage, String keyWord, String city, int radius, LatLonPoint center) {
        logger.d("LBSPoiSearch#doAroundSearchQuery");
        query = new PoiSearch.Query(keyWord, "", city);        // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(15);// 设置每页最多返回多少条poiitem
        query.setPageNum(curPage);// 设置查询页码

        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(this);
        // The third argument asks for results sorted by distance from center; radius is in meters.
        poiSearch.setBound(new PoiSearch.SearchBound(center, radius, true));// 设置搜索区域为以center为圆心，radius米为半径的范围
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Starts empty and is sent even on error, so callers see an empty list rather than null
        // for failures and no-hit searches.
        List<PositionDetail> ePoi = new ArrayList<>();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Suggested keywords are only logged, not returned.
                List<String> keys = result.getSearchSuggestionKeywords();
                for (String key: keys) {
                    logger.i("LBSPoiSearch#onPoiSearched --> key --> %s", key);
                }

                // A reply to an earlier query on this instance fails this check, and the callback
                // then gets an empty list.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    List<PoiItem> poiItems = result.getPois();// 取得当前页的poiitem数据
                    List<SuggestionCity> suggestionCities = result.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    if (poiItems != null && poiItems.size() > 0) {
                        for (PoiItem item: poiItems) {
                            PositionDetail positionDetail = new PositionDetail();
                            LatLonPoint point = item.getLatLonPoint();
                            // AMap returns GCJ-02 positions; the converted array holds longitude
                            // at index 0 and latitude at index 1, which is why lng reads
                            // wgs84xy[0].
                            double[] wgs84xy =
                                    CoordSysTransform.gcj02ToWgs84(point.getLongitude(), point.getLatitude());
                            positionDetail.setLng(wgs84xy[0]);
                            positionDetail.setLat(wgs84xy[1]);
                            positionDetail.setCity(item.getCityName());
                            positionDetail.setCityCode(item.getCityCode());
                            positionDetail.setProvince(item.getProvinceName());
                            positionDetail.setName(item.getTitle());
                            positionDetail.setAddress(item.getSnippet());
                            positionDetail.setDistance(item.getDistance());

                            ePoi.add(positionDetail);
                        }
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                        logger.i("LBSPoiSearch#onPoiSearched --> showSuggestCity");
                        showSuggestCity(suggestionCities);
                    } else {
                        logger.i("LBSPoiSearch#onPoiSearched --> no poi");
                    }
                }
            } else {
                logger.i("LBSPoiSearch#onPoiSearched --> no poi");
            }
        } else {
            logger.i("LBSPoiSearch#onPoiSearched --> no poi code=%d", rCode);
        }

        if (callBack != null) {
            callBack.onSearchCallback(ePoi);
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {
    }

    /**
     * 提示信息
     *
     * @param suggestionCities
     */
    private void showSuggestCity(List<SuggestionCity> suggestionCities) {
        String infomation = "推荐城市\n";
        for (int i = 0; i < suggestionCities.size(); i++)
            infomation = String.format("%s 城市名称:%s 城市区号:%s 城市编码:%s\n", infomation,
                    suggestionCities.get(i).getCityName(), suggestionCities.get(i).getCityCode(),
                    suggestionCities.get(i).getAdCode());
    }
}
