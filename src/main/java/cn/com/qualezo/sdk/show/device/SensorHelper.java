/*
 * Keeps process-wide sensor state and a list of ad panels that receive sensor readings as
 * JavaScript calls into a page-side sdkDeviceInfo object. sendSupportsToWebView tells one page
 * which capabilities are flagged as supported, plus whether audio recording and vibration are
 * permitted. loadSensorJsToWebViews delivers a script to each showing panel under the read lock.
 * unregisterSensors takes the write lock, decrements a shared count, detaches all eight sensor
 * listeners once that count reaches zero, and drops the panel from the list.
 */
package cn.com.qualezo.sdk.show.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.webkit.WebView;

import cn.com.qualezo.sdk.show.views.AdPanel;
import cn.com.qualezo.sdk.util.Logger;
import cn.com.qualezo.sdk.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class SensorHelper {
	static Object magneticLock = new Object();
	static Object lightLock = new Object();
	/**
	 * Guards webViews: unregisterSensors holds the write lock while removing panels, and
	 * loadSensorJsToWebViews holds the read lock while iterating, so a panel is never removed
	 * mid-iteration. The false argument makes the lock non-fair.
	 */
	private static ReadWriteLock listenerLock = new ReentrantReadWriteLock(
			false);
	/**
	 * Raw list, but loadSensorJsToWebViews reads each entry as an AdPanel, so only AdPanel objects
	 * may be put in it.
	 */
	private static List webViews = new ArrayList();
	/**
	 * The ten slots are filled by sendSupportsToWebView in this order: motion, orientation,
	 * temperature, pressure, proximity, light, magnetic field, blow (the RECORD_AUDIO check) and
	 * vibrate. ambienttemperature is fixed at false, and the keys use single quotes, so this is a
	 * JavaScript object literal rather than strict JSON.
	 */
	private static String supportsTemplate = "{'devicemotion':%s,'deviceorientation':%s,'temperature':%s,'ambienttemperature':false,'atmpressure':%s,'deviceproximity':%s,'devicelight':%s,'devicemagneticfield':%s,'blow':%s,'vibrate':%s}";
	private static Sensor orientationSensor, temperatureSensor;
	/**
	 * 气压计 温度计
	 */
	private static Sensor pressureSensor, ambientTemperatureSensor;
	/**
	 * 光感
	 */
	private static Sensor lightSensor;
	/**
	 * 地磁场
	 */
	private static Sensor magneticFieldSensor;
	/**
	 * 接近
	 */
	private static Sensor proximitySensor;
	/**
	 * Shared by all callers; unregisterSensors detaches the listeners only when the decremented
	 * value is at or below zero.
	 */
	private static int registerCount = 0;
	/**
	 * 加速计
	 */
	private static Sensor motionSensor;
	/**
	 * Nine floats in order: acceleration x/y/z, acceleration including gravity x/y/z, then
	 * rotation beta, gamma, alpha. The trailing void(0) keeps loading the javascript: URL from
	 * replacing the page.
	 */
	static String motionJs = "javascript: if (typeof sdkDeviceInfo != 'undefined') {sdkDeviceInfo.fireEvent('devicemotion', { type:'devicemotion', acceleration: { x: %f, y: %f, z: %f }, accelerationIncludingGravity: { x: %f, y: %f, z: %f }, rotationRate: { beta: %f, gamma: %f, alpha: %f } });}void(0);";
	/**
	 * 是否支持加速计
	 */
	static boolean motionSupported;
	/**
	 * 是否支持方向
	 */
	static boolean orientationSupported;
	/**
	 * 是否支持温度
	 */
	static boolean temperatureSupported;
	/**
	 * 是否支持气压
	 */
	static boolean pressureSupported;
	/**
	 * 是否支持近距离
	 */
	static boolean proximitySupported;
	/**
	 * 是否支持光感
	 */
	static boolean lightSupported;
	/**
	 * 是否支持地磁场
	 */
	static boolean magneticSupported;
	private static android.hardware.SensorManager sensorManager;
	static float orientationValues[] = new float[3];
	static float geomagneticValues[] = new float[3];
	static float accelerometerValues[] = new float[3];
	static float gravityValues[] = new float[3];
	/**
	 * Nine entries, sized for a 3x3 matrix.
	 */
	static float rotationMatrix[] = new float[9];
	static int blowCount;
	static float blowLevel;
	static Object motionLock = new Object();
	static int vibrateCount;
	static float tiltLevel;
	static float shakeLevel;
	static int sampleCount;

	static float lastValue;
	static float proximityValues[] = new float[3];
	/**
	 * Three floats in order beta, gamma, alpha.
	 */
	static String orientationJs = "javascript: if (typeof sdkDeviceInfo != 'undefined') {sdkDeviceInfo.fireEvent('deviceorientation', { type:'deviceorientation',beta: %f, gamma: %f, alpha: %f})}void(0);";
	/**
	 * Fahrenheit, Celsius and Kelvin, in that order, each passed to the page as a quoted string.
	 */
	static String temperatureJs = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('temperature',{type:'temperature',f:'%f',c:'%f',k:'%f'})}";
	static String pressureJs = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('atmpressure',{type:'atmpressure', value:'%f'})}";
	static String proximityJs = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('deviceproximity',{type:'deviceproximity',value:'%s'})}";
	/**
	 * A %s label followed by the raw light reading as a float.
	 */
	static String lightJs = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('devicelight',{type:'devicelight',value:'%s',lightvalue:'%f'})}";
	/**
	 * A %s label followed by the x, y and z field values.
	 */
	static String magneticFieldJs = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('devicemagneticfield',{type:'devicemagneticfield',value:'%s',x:'%f',y:'%f',z:'%f'})}";

	/**
	 * Flags are read from the static fields at call time; before anything sets them, each is
	 * false, the Java default. The blow entry comes from RECORD_AUDIO and the vibrate entry from
	 * VIBRATE.
	 */
	public static void sendSupportsToWebView(Context activity, WebView webView) {
		String supports = String.format(supportsTemplate,
				String.valueOf(motionSupported),
				String.valueOf(orientationSupported),
				String.valueOf(temperatureSupported),
				String.valueOf(pressureSupported), String.valueOf(proximitySupported),
				String.valueOf(lightSupported), String.valueOf(magneticSupported),
				String.valueOf
						(activity
								.checkCallingOrSelfPermission
										("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED),
				String.valueOf(PermissionUtil.hasPermission(activity,
						"android.permission.VIBRATE")));
		Logger.debug("sensor js =" + supports);
		// The typeof guard makes the call a no-op on pages that do not define sdkDeviceInfo.
		webView.loadUrl("javascript:"
				+ "if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.setSupports"
				+ "(" + supports + ");}");
	}

	public static void unregisterSensors(Context context, AdPanel adPanel) {
		try {
			listenerLock.writeLock().lock();
			// On an emulator the whole body is skipped; only the finally block runs, releasing the
			// lock.
			boolean isEmulator = ("sdk".equals(Build.MODEL)
					|| "sdk".equals(Build.PRODUCT) || "generic"
					.equals(Build.DEVICE));
			if (!isEmulator) {
				if (sensorManager == null)
					sensorManager = (android.hardware.SensorManager) context
							.getSystemService(Context.SENSOR_SERVICE);
				if (sensorManager != null) {
					// The pre-decrement runs before the comparison, so a count of 1 becomes 0 and
					// triggers the detach.
					if (--registerCount <= 0) {
						unregisterSensor(motionSensor, motionListener);
						unregisterSensor(orientationSensor,
								orientationListener);
						unregisterSensor(temperatureSensor,
								temperatureListener);
						unregisterSensor(pressureSensor, pressureListener);
						unregisterSensor(ambientTemperatureSensor,
								ambientTemperatureListener);
						unregisterSensor(lightSensor, lightListener);
						unregisterSensor(proximitySensor, proximityListener);
						unregisterSensor(magneticFieldSensor,
								magneticFieldListener);
					}
					// The panel is removed whether or not the listeners were detached, but only
					// once a SensorManager was obtained.
					if (adPanel != null) {
						webViews.remove(adPanel);
					}
				}
				// The return inside try still runs the finally block, so the write lock is always
				// released.
				return;
			}
		} catch (Exception e) {
			Logger.error("SensorManager unRegisterSensors is error,"
					+ e.getMessage());
		} finally {
			listenerLock.writeLock().unlock();
		}
	}

	/**
	 * Each listener is a single static instance shared by every panel, so detaching it stops
	 * events for all panels at once.
	 */
	static SensorEventListener motionListener = new MotionSensorListener();

	static SensorEventListener orientationListener = new OrientationSensorListener();

	static SensorEventListener temperatureListener = new TemperatureSensorListener();

	static SensorEventListener pressureListener = new PressureSensorListener();

	static SensorEventListener ambientTemperatureListener = new AmbientTemperatureSensorListener();

	static SensorEventListener lightListener = new LightSensorListener();

	static SensorEventListener magneticFieldListener = new MagneticFieldSensorListener();

	static SensorEventListener proximityListener = new ProximitySensorListener();

	/**
	 * A null sensor (hardware absent or never looked up) or a missing manager is skipped rather
	 * than passed to unregisterListener.
	 */
	private static void unregisterSensor(Sensor sensor,
	                                     SensorEventListener sensorEventListener) {
		if (sensorManager == null) {
			return;
		}
		if (sensor == null || sensorEventListener == null) {
			return;
		}
		sensorManager.unregisterListener(sensorEventListener, sensor);
	}

	/**
	 * synchronized serializes deliveries on the class, and the read lock keeps removals out. When
	 * display is false nothing is sent and no lock is taken.
	 */
	static synchronized void loadSensorJsToWebViews(boolean display, String js) {
		if (!display) {
			return;
		}
		listenerLock.readLock().lock();
		for (Iterator<AdPanel> i = webViews.iterator(); i.hasNext(); ) {
			AdPanel webView = i.next();
			// Only panels currently showing get the script; the log line runs for every panel in
			// the list.
			if (webView.isShowing()) {
				webView.loadUrl(js);
			}
			Logger.error("webview" + webView.toString() + "loadSensorJS");
		}
		listenerLock.readLock().unlock();

	}

}
