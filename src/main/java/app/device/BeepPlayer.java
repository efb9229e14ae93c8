/*
 * Plays a raw sound resource through a lazily built MediaPlayer and can also vibrate. refresh()
 * decides whether sound is active from the enabled flag and the ringer mode, and builds the player
 * the first time it is needed; the constructor calls it once. play() starts the prepared player,
 * which rewinds itself on completion so it can play again. close() releases the player, and a
 * later refresh() can build a new one.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 * Plays a short beep sound and optionally vibrates.
 */
public final class BeepPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable {

	private static final String TAG = BeepPlayer.class.getSimpleName();
	private final Activity activity;
	private MediaPlayer player;
	private boolean active;
	
	private boolean enabled = true;
	private boolean vibrate = false;

	public BeepPlayer(Activity activity) {
		this.activity = activity;
		this.player = null;
		refresh();
	}

	/**
	 * Prepares the player synchronously at 10% volume. On IOException it releases the half-built
	 * player and returns null, which keeps sound off until a later refresh().
	 */
	private MediaPlayer createPlayer(Context context) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			AssetFileDescriptor file = context.getResources().openRawResourceFd(SoundIds.BEEP);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			} finally {
				// The descriptor is closed whether or not setDataSource throws, and only after
				// that call returns.
				file.close();
			}
			mediaPlayer.setVolume(0.10f, 0.10f);
			mediaPlayer.prepare();
			return mediaPlayer;
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			mediaPlayer.release();
			return null;
		}
	}

	/**
	 * Sound is allowed only when the flag is enabled and the ringer is in normal mode; silent and
	 * vibrate modes turn it off.
	 */
	private static boolean shouldPlay(boolean enabled, Context context) {
		if (enabled) {
			AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (manager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				enabled = false;
			}
		}
		return enabled;
	}

	/**
	 * The 200 ms vibration depends only on vibrate, not on active or on the ringer check.
	 */
	public synchronized void play() {
		if (active && player != null) {
			player.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}

	/**
	 * This only stores the flag; it takes effect at the next refresh().
	 */
	public void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}

	@Override
	public synchronized void close() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * active is recomputed on every call, but a player is created only when none exists. Turning
	 * inactive keeps any existing player, and play() then just skips it.
	 */
	public synchronized void refresh() {
		active = shouldPlay(enabled, activity);
		if (active && player == null) {
			// This lets the hardware volume keys adjust the stream the beep plays on.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			player = createPlayer(activity);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Rewinding here makes the next start() play from the beginning.
		mp.seekTo(0);
	}

	@Override
	public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so the completion listener is not called for
		// it.
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			activity.finish();
		} else {
			// Any other error drops the broken player, and refresh() rebuilds it only if sound is
			// still active.
			mp.release();
			player = null;
			refresh();
		}
		return true;
	}
}
