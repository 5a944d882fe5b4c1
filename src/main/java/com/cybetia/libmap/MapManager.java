/*
 * Holds the map library's process-wide state: one MapManager built from a Context, settings loaded
 * from external storage, startup of the tile, offline-map and location singletons, a compass
 * heading fused from the accelerometer and magnetometer, and an authorization flag set by a server
 * check. initialize() must run before registerGPSAngle(), because the SensorManager is only
 * fetched there. The sensor callbacks, getAngle() and the register and unregister pair all
 * synchronize on this instance, so the heading and enableSensor are read and written under one
 * lock.
 */
package com.cybetia.libmap;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Environment;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybetia.libmap.common.JsonGetRequest;
import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.map2d.locate.LocateMgnt;
import com.cybetia.libmap.map2d.vatu.MapsOffline;
import com.cybetia.libmap.map2d.vatu.TileDatabase;
import com.cybetia.libmap.map2d.vatu.TileManager;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;


public class MapManager implements SensorEventListener {
	private static final Logger logger = Logger.getLogger(MapManager.class);
	/**
	 * Lazily created by instance(); it keeps the Context from the first call, and Contexts passed
	 * on later calls are ignored.
	 */
	private static MapManager inst = null;

	private boolean enableSensor = false;
	private SensorManager mSensorManager;

	/**
	 * Reused buffers: each sensor event overwrites its three-axis array in place, and the rotation
	 * and inclination matrices are refilled on every fusion.
	 */
	private float accelerometerValues[] = new float[3];
	private float magneticFieldValues[] = new float[3];
	private float values[] = new float[3];
	private float rotationMatrix[] = new float[9];
	private float inclinationMatrix[] = new float[9];
	/**
	 * Each flag marks a fresh reading from one sensor. A heading is computed only when both are
	 * set, and both are cleared afterwards, so every heading uses a new pair of readings.
	 */
	private boolean aReady = false;
	private boolean mReady = false;

	/**
	 * Heading in degrees, equal to the azimuth plus 45. getOrientation gives an azimuth between -π
	 * and π, so this ranges from -135 to 225.
	 */
	private float angle = 0.0f;

	private boolean isAuthorize = false;
	private MapSettings mMapSettings;
	private Context mContext;

	public interface OnRemoveMapData {
		void onRemoveMapData(boolean suc);
	}

	public interface OnCreateLabel {
		void onCreateLabel(boolean suc);
	}

	protected MapManager(Context context) {

		this.mContext = context;
		this.mMapSettings = new MapSettings();
	}

	public synchronized static MapManager instance(Context context) {

		if (MapManager.inst == null) {

			MapManager.inst = new MapManager(context);
		}

		return MapManager.inst;
	}

	public Context getContext() {

		return this.mContext;
	}

	/**
	 * Order matters: the directory is created, then settings are loaded, then the tile,
	 * offline-map and location singletons are started, and only then is the sensor service
	 * obtained.
	 */
	public void initialize(String apikey) {

		// The welralio directory must exist before MapSettings.load(), because a failed load falls
		// back to save(), which writes into it.
		String path = String.format(Locale.getDefault(),
				"%s/welralio", Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		File file = new File(path);

		if (!file.exists()) {
			file.mkdirs();
		}

		this.mMapSettings.load();
		// 数据包管理模块初始化
		TileManager.instance(this.mContext).initialize();
		MapsOffline.instance(this.mContext).initialize();
		LocateMgnt.instance().initialize(this.mContext);

		// registerGPSAngle() dereferences this field, so it stays null, and registration fails,
		// until initialize() has run.
		this.mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);

	}

	public MapSettings getMapSettings() {

		return mMapSettings;
	}

	@Override
	public synchronized void onSensorChanged(SensorEvent event) {

		switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				for (int i = 0; i < 3; i++) {
					accelerometerValues[i] = event.values[i];
				}
				aReady = true;
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				for (int i = 0; i < 3; i++) {
					magneticFieldValues[i] = event.values[i];
				}
				mReady = true;
				break;
			default:
				break;
		}

		// Fuses the readings once both sensors have reported since the last fusion. Extra events
		// from one sensor only overwrite its buffer until the other sensor reports.
		if (aReady && mReady) {

			// getRotationMatrix returns false when the readings cannot give an orientation, for
			// example in free fall; angle then keeps its previous value.
			if (SensorManager.getRotationMatrix(rotationMatrix,
					inclinationMatrix, accelerometerValues, magneticFieldValues)) {

				SensorManager.getOrientation(rotationMatrix, values);
				// values[0] is the azimuth in radians. For example, -π/2 gives -90 + 45 = -45
				// degrees, and 0 gives 45.
				angle = (float) Math.toDegrees(values[0]) + 45;
			}
			// Both flags are cleared even when getRotationMatrix fails, so the next attempt waits
			// for new readings from both sensors.
			aReady = false;
			mReady = false;
		}

	}

	@Override
	public synchronized void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public synchronized float getAngle() {

		return angle;
	}

	public synchronized boolean isEnableSensor() {

		return enableSensor;
	}

	/**
	 * Registers only when no registration is active and the device has both a magnetometer and an
	 * accelerometer. Otherwise it just logs, and enableSensor stays false.
	 */
	public synchronized void registerGPSAngle() {

		if (!enableSensor) {

			Sensor spensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			Sensor aensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

			if (spensor != null && aensor != null) {

				enableSensor = true;

				mSensorManager.registerListener(this,
						mSensorManager
								.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
						SensorManager.SENSOR_DELAY_NORMAL);

				mSensorManager.registerListener(this, mSensorManager
								.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_NORMAL);
			} else {

				logger.i("MapManager#initialize --> 不支持 磁力感应 或 加速感应");
			}
		}

	}

	public boolean isAuthorize() {

		return isAuthorize;
	}

	/**
	 * unregisterListener(this) detaches this listener from both sensors at once. The enableSensor
	 * check makes repeated calls harmless.
	 */
	public synchronized void unRegisterGPSAngle() {

		if (enableSensor) {

			enableSensor = false;
			mSensorManager.unregisterListener(this);
		}

	}

	/**
	 * Returns at once. The tile data is cleared on a new thread, and the callback runs on that
	 * thread, with true, after the loop ends.
	 */
	public synchronized void removeMapData(final OnRemoveMapData callback) {

		logger.d("MapManager#removeMapData");

		new Thread(new Runnable() {

			@Override
			public void run() {
				int APP_ZOOM_LEVEL_BEGIN = 11;
				int APP_ZOOM_LEVEL_END = 19;

				// Covers zoom levels 11 through 18, eight tile databases in all, because the upper
				// bound of 19 is exclusive.
				for (int i = APP_ZOOM_LEVEL_BEGIN; i < APP_ZOOM_LEVEL_END; i++) {
					TileDatabase mDb = TileDatabase.initialize(mContext, i);
					mDb.removeTileData();
				}

				if (callback != null) {

					callback.onRemoveMapData(true);
				}
			}

		}).start();

	}

	/**
	 * Sends one key check as an HTTP GET through the TileManager request queue. It listens for
	 * both outcomes: success sets the outer isAuthorize field, and failure queues the same request
	 * again, so it retries until some response arrives.
	 */
	class Authorize implements Response.Listener<JSONObject>,
			Response.ErrorListener {

		private String checkUrl;

		/**
		 * The arguments fill the query parameters in this order: apikey becomes sdk_key, sha1
		 * becomes sdk_code, and pkgname becomes sdk_package.
		 */
		protected Authorize(String apikey, String sha1, String pkgname) {
			String url = "http://203.0.113.10:16669/sdk/key/check";
			this.checkUrl = String
					.format("%s?sdk_key=%s&sdk_code=%s&sdk_package=%s", url,
							apikey, sha1, pkgname);
		}

		public void start() {
			logger.d("WELRALIO#Authorize --> %s", this.checkUrl);
			// The Context argument is null here; initialize() is where TileManager.instance first
			// receives the real Context.
			RequestQueue queue = TileManager.instance(null).getRequestQueue();
			queue.add(new JsonGetRequest(this.checkUrl, this, this));
		}

		@Override
		public void onErrorResponse(VolleyError volleyerror) {
			logger.d("WELRALIO#Authorize --> %s", volleyerror.toString());
			// Each failure queues an identical request, with no limit on attempts and no delay of
			// its own.
			RequestQueue queue = TileManager.instance(null).getRequestQueue();
			queue.add(new JsonGetRequest(this.checkUrl, this, this));
		}

		@Override
		public void onResponse(JSONObject json) {
			// Starts as "1" so that a response without a readable code field counts as a failure.
			String code = "1";
			try {
				code = json.getString("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Only the exact string "0" authorizes. Any other code, such as "00" or "1", clears
			// the flag and logs the whole response.
			if ("0".compareTo(code) == 0) {
				MapManager.this.isAuthorize = true;
				logger.d("WELRALIO#Authorize --> success");
			} else {
				MapManager.this.isAuthorize = false;
				logger.e("WELRALIO#Authorize --> Error! %s", json.toString());
			}

		}
	};

	/**
	 * The parameter order here is appkey, pkgname, sha1, which differs from the Authorize class
	 * constructor. Its success listener has an empty body, so this path never changes isAuthorize.
	 */
	private void Authorize(String appkey, String pkgname, String sha1) {

		logger.d("MapManager#Authorize");
		String url = "http://192.168.1.240:16800/sdk/key/check";

		String checkUrl = String.format("%s?sdk_key=%s&sdk_code=%s&sdk_package=%s", url, appkey, sha1, pkgname);

		TileManager.instance(null).getRequestQueue().add(new JsonGetRequest(checkUrl, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

				logger.d("MapManager#Authorize --> onErrorResponse %s");
			}
		}));
	}
}
