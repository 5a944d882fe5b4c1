/*
 * Plans bus, driving and walking routes by sending HTTP GET requests to a navigation web service
 * through Volley and decoding the JSON replies into route objects. Each query method converts the
 * WGS-84 start and end to GCJ-02, encodes them as integers scaled by ten million, builds the URL
 * and queues the request on the queue held by TileManager. The query also stores the request
 * route, its type and its callback in fields; responseFor and errorFor bind the request's type
 * into its listeners, and that type picks which parse method or callback handles the reply. Each
 * parse method copies begin, end and options from the stored request route into new route objects
 * and sends the callback a list, or null on a network error.
 */
package com.cybetia.libmap.search;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.map2d.utils.CoordSysTransform;
import com.cybetia.libmap.map2d.vatu.TileManager;
import com.cybetia.libmap.search.structs.RouteBase;
import com.cybetia.libmap.search.structs.RouteBus;
import com.cybetia.libmap.search.structs.RouteDrive;
import com.cybetia.libmap.search.structs.RouteWalk;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeadorNavigation implements Response.Listener<JSONObject>, Response.ErrorListener {
    private static Logger logger = Logger.getLogger(LeadorNavigation.class);

    /**
     * Request routes kept so that parsing can copy their endpoints and options into the decoded
     * routes; there is one per type, so a newer query of the same type replaces it.
     */
    private RouteBus routeBus;
    private RouteDrive routeDrive;
    private RouteWalk routeWalk;

    /**
     * Type of the most recent query; only the interface-level onResponse and onErrorResponse read
     * it.
     */
    private RouteBase.Type type;

    private IMapSearch.SearchCallBack<List<RouteBus>> busCallBack;
    private IMapSearch.SearchCallBack<List<RouteDrive>> driveCallBack;
    private IMapSearch.SearchCallBack<List<RouteWalk>> walkCallBack;

    private String userID = "YOUR_USER_ID";
    private String token = "YOUR_ACCESS_TOKEN";
    private String url = "http://navi.ijietu.com/v2.3";

    public void queryBus(RouteBus bus, IMapSearch.SearchCallBack<List<RouteBus>> cb) {
        type = bus.getType();
        busCallBack = cb;
        routeBus = bus;

        // 路径推荐接口（公交）
        // http://ip:port/navi/tranist?access_token=…&uid=…&ac=0&bgnX=119.99&bgnY=31.45&start=北京西街&endX=119.9&endY=31.99&end=王明街&mode=(-1～3)
        String[] numStr = {"", "", "", "", "", ""};
        double[] gcj02xy = CoordSysTransform.wgs84ToGcj02(bus.getBegin().getLng(), bus.getBegin().getLat());
        double[] EgcjXy = CoordSysTransform.wgs84ToGcj02(bus.getEnd().getLng(), bus.getEnd().getLat());
        // x is longitude and y latitude; formatNum turns each into an integer count of
        // ten-millionths of a degree.
        numStr[0] = String.valueOf(formatNum(gcj02xy[0], 7));
        numStr[1] = String.valueOf(formatNum(gcj02xy[1], 7));
        numStr[2] = String.valueOf(formatNum(EgcjXy[0], 7));
        numStr[3] = String.valueOf(formatNum(EgcjXy[1], 7));

        String urlTemp = url + "/navi/tranist?access_token=%s&uid=%s&ac=%d&bgnX=%s&bgnY=%s&start=%s&endX=%s&endY=%s&end=%s&mode=%d";
        // This local url shadows the base url field; the token is masked before the URL is logged.
        String url = String.format(urlTemp, token , userID, bus.getAc(), numStr[0], numStr[1], numStr[4], numStr[2], numStr[3], numStr[5], bus.getMode().getIndex());
        logger.e("LeadorNavigation#queryBus --> url:%s", url.replace(token, "***"));

        // Listeners come from responseFor and errorFor, so the reply is routed by this request's
        // type even if the instance later starts a query of another type.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, responseFor(type), errorFor(type));
        // Caching is off so each query reaches the server; the retry policy allows a 30 second
        // initial timeout and one retry.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        TileManager.instance(null).getRequestQueue().add(request);
    }

    // 路径推荐接口（驾车）
    // http://ip:port/navi/driving?access_token=…&uid=…&angle=0&bgnX=119.99&bgnY=31.45&start=北京西街&endX=119.9&endY=31.99&end=王明街&mode=(-1～3)
    public void queryDriving(RouteDrive drive,  IMapSearch.SearchCallBack<List<RouteDrive>> cb) {
        type = drive.getType();
        driveCallBack = cb;
        routeDrive = drive;

        String[] numStr = {"", "", "", "", "", ""};
        double[] gcj02XY = CoordSysTransform.wgs84ToGcj02(drive.getBegin().getLng(), drive.getBegin().getLat());
        double[] EgcjXy = CoordSysTransform.wgs84ToGcj02(drive.getEnd().getLng(), drive.getEnd().getLat());
        numStr[0] = String.valueOf(formatNum(gcj02XY[0], 7));
        numStr[1] = String.valueOf(formatNum(gcj02XY[1], 7));
        numStr[2] = String.valueOf(formatNum(EgcjXy[0], 7));
        numStr[3] = String.valueOf(formatNum(EgcjXy[1], 7));

        String urlTemp = url + "/navi/driving?access_token=%s&uid=%s&angle=%d&bgnX=%s&bgnY=%s&start=%s&endX=%s&endY=%s&end=%s&mode=%d";
        String url = String.format(urlTemp, token, userID, drive.getAngle(), numStr[0], numStr[1], numStr[4], numStr[2], numStr[3], numStr[5], drive.getMode().getIndex());
        logger.e("LeadorNavigation#queryDriving --> url:%s", url.replace(token, "***"));

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, responseFor(type), errorFor(type));
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        TileManager.instance(null).getRequestQueue().add(request);
    }

    // 路径推荐接口（步行）
    // http://ip:port/navi/walking?access_token=…&uid=…&angle=0&bgnX=119.99&bgnY=31.45&endX=119.9&endY=31.99&mode=(0-4)
    public void queryWalking(RouteWalk walk, IMapSearch.SearchCallBack<List<RouteWalk>> cb) {
        type = walk.getType();
        walkCallBack = cb;
        routeWalk = walk;

        // Walking sends no place names, so only four slots are needed.
        String[] numStr = {"", "", "", ""};
        double[] gcj02XY = CoordSysTransform.wgs84ToGcj02(walk.getBegin().getLng(), walk.getBegin().getLat());
        double[] EgcjXy = CoordSysTransform.wgs84ToGcj02(walk.getEnd().getLng(), walk.getEnd().getLat());

        numStr[0] = String.valueOf(formatNum(gcj02XY[0], 7));
        numStr[1] = String.valueOf(formatNum(gcj02XY[1], 7));
        numStr[2] = String.valueOf(formatNum(EgcjXy[0], 7));
        numStr[3] = String.valueOf(formatNum(EgcjXy[1], 7));

        String urlTemp = url + "/navi/walking?access_token=%s&uid=%s&angle=%d&bgnX=%s&bgnY=%s&endX=%s&endY=%s&mode=%d";
        String url = String.format(urlTemp, token, userID, walk.getAngle(), numStr[0], numStr[1], numStr[2], numStr[3], walk.getMode().getIndex());
        logger.e("LeadorNavigation#queryWalking --> url:%s", url.replace(token, "***"));

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, responseFor(type), errorFor(type));
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        TileManager.instance(null).getRequestQueue().add(request);
    }

    /**
     * Wraps a listener that forwards to the private onResponse with the type captured at request
     * time rather than the shared type field.
     */
    private Response.Listener<JSONObject> responseFor(final RouteBase.Type reqType) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LeadorNavigation.this.onResponse(reqType, jsonObject);
            }
        };
    }

    private Response.ErrorListener errorFor(final RouteBase.Type reqType) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LeadorNavigation.this.onErrorResponse(reqType, error);
            }
        };
    }

    /**
     * Uses the type field, so it handles the reply as the most recent query's type.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        onErrorResponse(type, error);
    }

    /**
     * Reports a failure as a null result to the callback of the matching type; the other callbacks
     * are not called.
     */
    private void onErrorResponse(RouteBase.Type type, VolleyError error) {
        logger.e("LeadorNavigation#onErrorResponse --> %s", error.toString());
        // Types are matched by enum name; a type other than bus, drive or walk gets no callback.
        if (type.name().equals(RouteBase.Type.bus.name())) {
            if (busCallBack != null) {
                busCallBack.onSearchCallback(null);
            }
        } else if (type.name().equals(RouteBase.Type.drive.name())) {
            if (driveCallBack != null) {
                driveCallBack.onSearchCallback(null);
            }
        } else if (type.name().equals(RouteBase.Type.walk.name())) {
            if (walkCallBack != null) {
                walkCallBack.onSearchCallback(null);
            }
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        onResponse(type, jsonObject);
    }

    private void onResponse(RouteBase.Type type, JSONObject jsonObject) {
        logger.d("LeadorNavigation#onResponse --> %s", jsonObject.toString());
        // A type other than the three known ones is ignored, so no callback fires.
        if (type.name().equals(RouteBase.Type.bus.name())) {
            parseBus(jsonObject);
        } else if (type.name().equals(RouteBase.Type.drive.name())) {
            parseDriving(jsonObject);
        } else if (type.name().equals(RouteBase.Type.walk.name())) {
            parseWalking(jsonObject);
        }
    }

    /**
     * Expects a results array with one element per route alternative; each is decoded into its own
     * RouteBus, and alternatives with no nodes are dropped.
     */
    private void parseBus(JSONObject jsonObject) {
        List<RouteBus> resultList = new ArrayList<>();
        try {
            JSONArray results = jsonObject.getJSONArray("results");
            logger.e("parseBus --> size:%d", results.length());
            for (int i = 0, iLen = results.length(); i < iLen; ++i) {
                JSONObject node_list = results.getJSONObject(i);
                RouteBus route = new RouteBus(routeBus.getBegin(), routeBus.getEnd(), routeBus.getAc(), routeBus.getMode());
                route.decode(node_list);
                if (route.getNodeList().size() > 0) {
                    resultList.add(route);
                }
            }

        } catch (Exception e) {
            logger.e("LeadorNavigation#parseBus --> %s", e.toString());
        }
        if (busCallBack != null) {
            busCallBack.onSearchCallback(resultList);
        }
    }

    /**
     * Driving and walking replies describe a single route, decoded from the whole JSON object; the
     * list holds that route, or nothing if it has no nodes or decoding throws.
     */
    private void parseDriving(JSONObject jsonObject) {
        List<RouteDrive> resultList = new ArrayList<>();
        try {
            RouteDrive route = new RouteDrive(routeDrive.getBegin(), routeDrive.getEnd(), routeDrive.getAngle(),routeDrive.getMode());
            route.decode(jsonObject);
            if (route.getNodeList().size() > 0) {
                resultList.add(route);
            }
        } catch (Exception e) {
            logger.e("LeadorNavigation#parseDriving --> %s", e.toString());
        }
        if (driveCallBack != null) {
            driveCallBack.onSearchCallback(resultList);
        }
    }

    private void parseWalking(JSONObject jsonObject) {
        List<RouteWalk> resultList = new ArrayList<>();
        try {
            RouteWalk route = new RouteWalk(routeWalk.getBegin(), routeWalk.getEnd(), routeWalk.getAngle(),routeWalk.getMode());
            route.decode(jsonObject);
            if (route.getNodeList().size() > 0) {
                resultList.add(route);
            }
        } catch (Exception e) {
            logger.e("LeadorNavigation#parseWalking --> %s", e.toString());
        }
        if (walkCallBack!= null) {
            walkCallBack.onSearchCallback(resultList);
        }
    }

    private String encoder(String encoder) {
        String sencoder = "";
        try {
            sencoder = URLEncoder.encode(encoder, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sencoder;
    }

    private String decode(String decode) {
        String sdecode = "";
        try {
            sdecode = URLDecoder.decode(decode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sdecode;
    }

    /**
     * Scales num by 10^bw and rounds toward negative infinity; with bw 7, 120.5 gives 1205000000
     * and -0.5 gives -5000000. Results beyond int range saturate, which for bw 7 starts near
     * 214.75, above any longitude.
     */
    private int formatNum(double num, int bw) {
        return (int) Math.floor(Math.pow(10, bw) * num);
    }
}
