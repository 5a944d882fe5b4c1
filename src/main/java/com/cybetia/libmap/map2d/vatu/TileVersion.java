/*
 * Keeps a map from tile group name to version number, filled by downloading version.xml on
 * TileManager's Volley queue and parsing the reply. Each element whose text is numeric stores its
 * tag name with that integer, and getVersion gives 0 for names not yet known; TileListener reads
 * it when building a tile URL. Parsing holds the object's monitor for the whole reply, so
 * getVersion sees either the map before the reply or after all of it.
 */
package com.cybetia.libmap.map2d.vatu;

import android.content.Context;
import android.util.Xml;

import com.valvaria.libutils.common.Common;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.map2d.MapPoint;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TileVersion implements Response.Listener<String>, Response.ErrorListener {
	private static Logger logger = Logger.getLogger(TileVersion.class);
	
	private static TileVersion inst = null;
	private HashMap<String, Integer> mVerMap = new HashMap<String, Integer>();
	/**
	 * Built once with this object as both listeners; initialize queues this same request.
	 */
	private StringRequest mMyStringRequest = new StringRequest(Request.Method.GET, "http://tiles.example/dest/version.xml", this, this);
	
	public static synchronized TileVersion instance(Context context){
		if (inst == null) {
			inst = new TileVersion(context);
		}
		return inst;
	}
	
	protected TileVersion(Context context){		
	}
	
	public static String getName(int level, int col, int row){
		// Column and row are divided by mPow2Level[level-10] with integer division, so level must
		// be at least 10; if that entry were 8, column 17 and row 5 would give "C2R0".
		return String.format("C%dR%d", col/(int)MapPoint.mPow2Level[level-10], row/(int)MapPoint.mPow2Level[level-10]);
	}	
	
	public synchronized int getVersion(String name ){
		Integer ver = mVerMap.get(name);
		return ver!=null?ver:0;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		logger.d("#onErrorResponse --> %s", error.toString());		
	}

	@Override
	public void onResponse(String response) {
		logger.d("#onResponse");
		
		synchronized (this) {
			String xml = response;
			String name = null;
			XmlPullParser parser = Xml.newPullParser();
			try {				
				parser.setInput(new StringReader(xml));
				int eventType = parser.getEventType();
				
				while (eventType != XmlPullParser.END_DOCUMENT) {
					
					switch (eventType) {
	
					case XmlPullParser.START_TAG:
						// The tag name is remembered until the next text event, which consumes it
						// whether numeric or not, so <C1R2>3</C1R2> stores C1R2 as 3 and a later
						// duplicate name overwrites it.
						name = parser.getName();
						break;
	
					case XmlPullParser.TEXT:
						if (name != null) {
							String val = parser.getText();
							if(val!=null&&val.length()>0&&Common.isNumeric(val)){
								int ver = Integer.parseInt(val);
								mVerMap.put(name, ver);
							}
							name = null;
						}
						break;
					}
					eventType = parser.next();
				}
				
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
	}
	
	public void initialize(){
    	// Uses TileManager.instance(null), so TileManager must already have been created with a
    	// context.
    	TileManager.instance(null).getRequestQueue().add(mMyStringRequest);	
	}

}
