/*
 * Sends shop requests to the label service with Volley and reports each outcome through a single
 * Callback. Every public method puts its form fields into the shared map, sets url and callback,
 * then calls doRequest. doRequest checks connectivity and queues a JsonPostRequest, with this
 * object as both the success and the error listener. onResponse picks the result type from the
 * reply's "act" value rather than from the method that was called, so the Callback type parameter
 * is not checked against what is delivered. In the code shown, each caller builds a new ShopAuth
 * for a single request.
 */
package com.cybetia.shop;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybetia.app.AppMap;
import com.cybetia.common.JsonPostRequest;
import com.cybetia.common.StringUtil;
import com.cybetia.common.ToolUtil;
import com.cybetia.libmap.map2d.vatu.TileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopAuth implements Response.Listener<JSONObject>, Response.ErrorListener{
	/**
	 * Form fields posted with the next request; all values are strings, so numbers are joined with
	 * "" before they are stored.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private String url;
	
	/**
	 * Receives either the parsed result or a text message; onError carries network, transport,
	 * server or JSON parse messages.
	 */
	public static interface Callback<T> {
		void onResponse(T data);
		void onError(String error);
	}
	
	/**
	 * Raw type, so one field can hold callbacks for any result type; each public method sets it
	 * just before doRequest, and both listener methods read it.
	 */
	private Callback callback;
	
	/**
	 * 获取商户详细信息
	 * @param id
	 * @param onMap 是否是地图标注任务
	 */
	public void getShopDetail(long id, boolean onMap, Callback callback) {
		map.put("id", id + "");
		// onMap true sends type "2" and false sends "1"; ShopGoActivity passes type == 2 from its
		// intent extra.
		map.put("type", (onMap?"2":"1"));
        url = "http://203.0.113.1:18081/cybetia_map/label/detail";
        this.callback = callback;
        doRequest();
	}

	/**
	 * 申请入驻
	 * 
	 * @param context
	 * @param shopApplyEntity
	 */
	public void apply(final Context context, final ShopApplyEntity shopApplyEntity, Callback callback) {
		map.put("uid", shopApplyEntity.getUid() + "");
        map.put("name", shopApplyEntity.getName());
        map.put("addr", shopApplyEntity.getAddr());
        map.put("province", shopApplyEntity.getProvince());
        map.put("city", shopApplyEntity.getCity());
		map.put("area", shopApplyEntity.getArea());
		map.put("building", shopApplyEntity.getBuilding());
		map.put("townShip", shopApplyEntity.getTownShip());
        map.put("type", shopApplyEntity.getType() + "");
        map.put("contacts", shopApplyEntity.getContacts());
        map.put("phone", shopApplyEntity.getPhone());
		map.put("desc", shopApplyEntity.getDesc());
        map.put("pic", shopApplyEntity.getBusinessLicence());
        map.put("longitude", shopApplyEntity.getLongitude()+"");
        map.put("latitude", shopApplyEntity.getLatitude()+"");
        map.put("posX", shopApplyEntity.getPosX() + "");
        map.put("posY", shopApplyEntity.getPosY() + "");
		map.put("level", shopApplyEntity.getLevel() + "");

        // Joins the logo names that are not null or empty, each followed by a comma: {"a.jpg", "",
        // "b.jpg"} becomes "a.jpg,b.jpg,", and all-empty input gives an empty string.
        StringBuffer logo = new StringBuffer();
		for (int i = 0; i < shopApplyEntity.getLogos().length; i++) {
			if(!StringUtil.isNullOrEmpty(shopApplyEntity.getLogos()[i])) {
				logo.append(shopApplyEntity.getLogos()[i]);
				logo.append(",");
			}
		}
        map.put("logo", logo.toString());
		
		url = "http://203.0.113.1:18081/cybetia_map/label/add";
		this.callback = callback;
		doRequest();
	}
	
	
	/**
	 * 修改商户信息
	 */
	public void edit(final ShopApplyEntity shopApplyEntity, Callback callback) {
		// edit also sends the shop id, the one field that apply does not send.
		map.put("id", shopApplyEntity.getId() + "");
		map.put("uid", shopApplyEntity.getUid() + "");
		map.put("name", shopApplyEntity.getName());
		map.put("addr", shopApplyEntity.getAddr());
        map.put("province", shopApplyEntity.getProvince());
        map.put("city", shopApplyEntity.getCity());
		map.put("area", shopApplyEntity.getArea());
		map.put("building", shopApplyEntity.getBuilding());
		map.put("townShip", shopApplyEntity.getTownShip());
        map.put("type", shopApplyEntity.getType() + "");
        map.put("contacts", shopApplyEntity.getContacts());
        map.put("phone", shopApplyEntity.getPhone());
		map.put("desc", shopApplyEntity.getDesc());
        map.put("pic", shopApplyEntity.getBusinessLicence());
        map.put("longitude", shopApplyEntity.getLongitude()+"");
        map.put("latitude", shopApplyEntity.getLatitude()+"");
		map.put("posX", shopApplyEntity.getPosX() + "");
		map.put("posY", shopApplyEntity.getPosY() + "");
		map.put("level", shopApplyEntity.getLevel() + "");
		
        // Same comma join as apply; null or empty entries are skipped.
        StringBuffer logo = new StringBuffer();
        for (int i = 0; i < shopApplyEntity.getLogos().length; i++) {
            if(!StringUtil.isNullOrEmpty(shopApplyEntity.getLogos()[i])) {
                logo.append(shopApplyEntity.getLogos()[i]);
                logo.append(",");
            }
        }
        map.put("logo", logo.toString());
		
		url = "http://203.0.113.1:18081/cybetia_map/label/modify";
		this.callback = callback;
		doRequest();
	}

	/**
	 * 获取该用户下所有商户
	 */
	public void list(long uid, Callback<List<ShopEntity>> callback) {
		map.put("uid", uid + "");
		
		url = "http://203.0.113.1:18081/cybetia_map/label/list";
		this.callback = callback;
		doRequest();
	}

	/**
	 * 删除商铺信息
	 * 
	 * @param id
	 *            店铺id
	 */
	public void delete(long id, Callback callback) {
		map.put("id", id + "");
		url = "http://203.0.113.1:18081/cybetia_map/label/delete";
		this.callback = callback;
		doRequest();
	}

	/**
	 * 矩形内查询店铺
	 * @param topleftX
	 * @param topleftY
	 * @param bottomrightX
	 * @param bottomrightY
	 * @param callback
	 */
	public void queryByRange(double topleftX, double topleftY,
							 double bottomrightX, double bottomrightY, Callback<List<ShopEntity>> callback) {

		map.put("type", "2"); // 只查询地图商户

		// 左上角点x经度
		map.put("topleftX", String.format("%.8f", topleftX));
		// 左上角点y纬度
		map.put("topleftY", String.format("%.8f", topleftY));
		// 右下角点x经度
		map.put("bottomrightX", String.format("%.8f", bottomrightX));
		// 右下角点y纬度
		map.put("bottomrightY", String.format("%.8f", bottomrightY));

		url = "http://203.0.113.1:18081/cybetia_map/label/query";
		this.callback = callback;
		doRequest();
	}

	private void doRequest() {
		// Without a connection the callback gets onError and nothing is queued.
		if(!ToolUtil.isNetworkAvailable(AppMap.mContext)) {
			if(callback != null) {
				callback.onError("无网络连接");
			}
			return;
		}
		
		StringBuffer param = new StringBuffer();
		for (String key:map.keySet()) {
			param.append(key + "=" + map.get(key));
			param.append("&");
		}
		try {
			// The same map is passed as the POST parameters.
			JsonPostRequest request = new JsonPostRequest(url, this, this, map);
			
			request.setShouldCache(false);	//不缓存
	        // 5000 ms initial timeout, with Volley's default retry count and backoff multiplier.
	        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//设置超时重试
			
			// All requests go to the queue held by the TileManager instance.
			TileManager.instance(null).getRequestQueue().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if(callback != null) {
			// Every Volley failure, whether timeout or HTTP error, is reported with the same
			// generic message, and the VolleyError details are dropped.
			callback.onError("未知错误");
		}
	}

	@Override
	public void onResponse(JSONObject result) {
		// optInt reads a missing code as 0, so such a reply counts as success.
		int code = result.optInt("code");
		try {
			if(code == 0) {
			    Object object = null;
				String what = result.optString("act");
				// The result type is chosen from the reply's act field. Write actions yield
				// Boolean true, detail yields a ShopApplyEntity, and query and list yield a
				// List<ShopEntity>. Any other act leaves object null, which still reaches
				// onResponse.
				switch(what) {
				    case "label/add":
				    case "label/modify":
				    case "label/delete":
					{
				        object = true; // 操作成功
				    }
					break;

					case "label/detail": // 单商户查询
					{
                        ShopApplyEntity shopEntity = new ShopApplyEntity();
                        JSONObject json = result.optJSONObject("data");
                        object = shopEntity.parseJson(json);
					}
					break;

					case "label/query": // 矩形范围查询
					case "label/list": // 所有商户列表
					{
                        List<ShopEntity> shopEntities = new ArrayList<ShopEntity>();
                        JSONArray data = result.optJSONArray("data");
                        // A missing or non-array data field gives an empty list rather than null.
                        if(data != null) {
                            for (int i = 0; i < data.length(); i++) {
                            ShopEntity shopEntity = new ShopEntity();
								// getJSONObject throws if an element is not an object, and that
								// lands in the JSONException handler below.
								shopEntities.add(shopEntity.parseJson(data.getJSONObject(i)));
                            }
                        }
                        object = shopEntities;
					}
					break;
				}

				if (callback != null) {
					callback.onResponse(object);
				}
			} else {
				// getString throws when msg is missing, so such an error reply reaches the caller
				// through the catch with the exception's message instead.
				String message = result.getString("msg");
                if(callback!=null) {
					callback.onError(message);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			String message = e.getMessage();
			if(callback!=null) {
				callback.onError(message);
			}
		}
	}


}
