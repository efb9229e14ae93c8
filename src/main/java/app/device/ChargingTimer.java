package app.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/**
 * Runs a callback once the device has been on battery power for five minutes
 * since the last call to {@link #schedule()}.
 */
public final class ChargingTimer {

	private final Context context;
	private boolean registered = false;
	private final BroadcastReceiver receiver;
	private Handler handler;
	/**
	 * Runnable run when the delay expires
	 */
	private Runnable callback;
	private boolean onBattery;

	public ChargingTimer(Context context, Runnable callback) {
		this.context = context;
		this.callback = callback;
		receiver = new PowerReceiver();
		handler = new Handler();
	}

	private void cancelPending() {
		// A null token removes every pending callback on this handler, including updates posted by
		// PowerReceiver.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * update the mode
	 * @param onBattery
	 */
	private void updateOnBattery(boolean onBattery) {
		this.onBattery = onBattery;
		// Each update restarts the full delay, but only while the receiver is registered.
		if (registered) {
			schedule();
		}
	}

	private void register() {
		if (!registered) {
			// The battery broadcast is sticky, so the current power state arrives soon after
			// registering. Until then onBattery is false and schedule() posts nothing.
			context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			registered = true;
		}
	}

	private void unregister() {
		if (registered) {
			context.unregisterReceiver(receiver);
			registered = false;
		}
	}

	public void schedule() {
		cancelPending();
		//after 5 minutes run the callback
		if (onBattery) {
			// 300000 ms is five minutes. It is posted only while the device is on battery.
			handler.postDelayed(callback, 300000L);
		}
	}

	public void stop() {
		cancelPending();
		unregister();
	}

	public void start() {
		register();
		schedule();
	}

	private final class PowerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				// "plugged" is 0 on battery. A missing extra defaults to -1 and also counts as on
				// battery.
				final boolean onBattery = intent.getIntExtra("plugged", -1) <= 0;
				handler.post(new Runnable() {
					@Override
					public void run() {
						updateOnBattery(onBattery);
					}
				});
			}
		}
	}

}
