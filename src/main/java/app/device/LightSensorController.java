/*
 * start() registers for the default light sensor when settings allow it and the device has one;
 * stop() unregisters. Each reading is classified as dark or bright with a gap between the two
 * thresholds. The result is posted through the handler, so the listener runs on the thread that
 * constructed this object.
 */
package app.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import app.control.LightSensorCallback;
import app.control.SettingsProvider;

/**
 * Watches the ambient light sensor and reports dark (true) or bright (false) readings to the
 * listener, posted through a handler.
 */
public final class LightSensorController implements SensorEventListener {

	private Context context;
	private LightSensorCallback listener;
	private SettingsProvider settings;
	/**
	 * Reference to the light sensor. Null while no listener is registered.
	 */
	private Sensor sensor;
	private Handler handler;

	public LightSensorController(Context context, LightSensorCallback listener, SettingsProvider settings) {
		this.context = context;
		this.listener = listener;
		this.settings = settings;
		// The no-argument Handler binds to the constructing thread's Looper, so construction fails
		// on a thread that has none.
		this.handler = new Handler();
	}

	private void notifyDark(final boolean dark) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				LightSensorController.this.listener.onDarkChanged(dark);
			}
		});
	}

	public void start() {
		if (settings.isSensorEnabled()) {
			SensorManager mgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			sensor = mgr.getDefaultSensor(Sensor.TYPE_LIGHT);
			if (sensor != null) {
				mgr.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}

	/**
	 * A non-null sensor serves as the registered flag; unregisterListener(this) removes this
	 * listener from every sensor.
	 */
	public void stop() {
		if (sensor != null) {
			SensorManager mgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			mgr.unregisterListener(this);
			sensor = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float lux = event.values[0];
		if (listener != null) {
			// Readings strictly between 45 and 450 lux send nothing and keep the last state; for
			// example, 100 lux after a dark report stays dark. Each new reading in a band sends
			// its notification again.
			if (lux <= 45.0f) {
				notifyDark(true);
			} else if (lux >= 450.0f) {
				notifyDark(false);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {
		// Do nothing
	}

}
