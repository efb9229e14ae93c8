/*
 * Drives a Camera2 preview stream into an ImageReader and hands the newest frame to an
 * ImageListener, while running a small autofocus state machine. setup() picks a capture size and
 * creates the reader. start() installs the frame listener and issues a repeating preview request,
 * and close() detaches the listener and cancels focus work. Capture results arrive through this
 * class as a CaptureCallback and feed processAfState(), which posts focus triggers on a Handler
 * bound to the constructing thread and, in its lock states, runs precapture or a still capture
 * before resetting to preview. Flash follows a stored preference that is re-checked on each
 * completed frame.
 */
package app.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import app.prefs.PrefKeys;
import app.prefs.CollectorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Serves as its own capture callback, so any request sent with this as callback routes its results
 * into processAfState(). mFocusCallback is the other callback, used for the repeating preview on
 * devices where hasAutoFocus() is true.
 */
public class CaptureManager extends CameraCaptureSession.CaptureCallback{
  final protected Activity mActivity;
  /**
   * May be null; when set, its surface becomes a second target of the preview request built in
   * start().
   */
  final protected PreviewManager mSurfaceProvider;
  /**
   * Created by setup(); start() and getSurface() throw IllegalStateException while it is null.
   */
  protected ImageReader mImageReader;
  /**
   * Shared builder reused by start(), the flash update, focus triggers and resets, so a key set on
   * it stays in every later build until it is cleared.
   */
  protected CaptureRequest.Builder mRequestBuilder;
  protected CameraCaptureSession mSession;
  protected HandlerThread mHandlerThread;
  /**
   * Handler passed with capture and image callbacks; onCaptureSequenceCompleted() nulls it
   * together with mHandlerThread.
   */
  protected Handler mHandler;
  protected ImageListener mImageListener = null;
  /**
   * Pixel-count target for the size choice in setup(), never below 307200 (640x480).
   */
  protected int mMinPixelCount;
  protected CaptureRequest mPreviewRequest = null;
  /**
   * AF regions read from the preview template, then replaced by setFocusMeteringRegions().
   */
  protected MeteringRectangle[] mAfRegions;
  String mCameraId;
  CameraManager mCameraManager;

  /**
   * @param activity Activity used to access the camera service and preferences; must not be null
   * @param minPixelCount minimum pixel count of the capture size, raised to at least 640x480
   * @param surfaceProvider optional provider of an additional preview surface
   */
  public CaptureManager(Activity activity, PreviewManager surfaceProvider, int minPixelCount) {
    Objects.requireNonNull(activity, "CaptureManager requires an Activity");
    mActivity = activity;
    mSurfaceProvider = surfaceProvider;
    // Raises small requests to the 640x480 floor: 100000 becomes 307200, while 921600 (1280x720)
    // stays as given.
    mMinPixelCount = minPixelCount < 480*640 ? 480*640 : minPixelCount;
    mCameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
  }

  /**
   * Advances the focus state held in mAfState from one capture result. Only STATE_PREVIEW
   * schedules focus triggers. The waiting states move toward STATE_PICTURE_TAKEN, after which
   * restartFocus() and its callback return the machine to STATE_PREVIEW.
   */
  protected void processAfState(CaptureResult result) {
    switch (mAfState) {
      // Leaves once AE is out of precapture or reports no state, then fires the still capture.
      case STATE_WAITING_NON_PRECAPTURE: {
        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
        if (null == aeState || aeState != CaptureRequest.CONTROL_AE_STATE_PRECAPTURE) {
          mAfState = STATE_PICTURE_TAKEN;
          restartFocus();
        }
        break;
      }

      // Entered from runPrecapture(); waits for AE to report precapture or flash-required before
      // waiting for precapture to end.
      case STATE_WAITING_PRECAPTURE: {
        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
        if (null == aeState || aeState == CaptureRequest.CONTROL_AE_STATE_PRECAPTURE ||
                aeState == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED) {
          mAfState = STATE_WAITING_NON_PRECAPTURE;
        }
        break;
      }

      // Waits for AF to lock, whether focused or not; a missing AF state goes straight to the
      // still capture.
      case STATE_WAITING_LOCK: {
        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        if (afState == null) {
          restartFocus();
        } else if ((CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState) ||
                (CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState)) {
          // CONTROL_AE_STATE can be null on some devices
          Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
          if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
            mAfState = STATE_PICTURE_TAKEN;
            restartFocus();
          } else {
            // AE has not converged yet, so a precapture sequence starts instead of the capture.
            runPrecapture();
          }
        }
        break;
      }

      case STATE_PREVIEW: { // Show preview. Perform auto-focus. Wait for images
        Integer afState;
        afState = result.get(CaptureResult.CONTROL_AF_STATE);

        // Reacts only when the AF state differs from the last result, so a steady state does not
        // repost triggers on every frame. A null state is not acted on, but it still overwrites
        // lastAfState.
        if (afState != null && !afState.equals(lastAfState)) {
          switch (afState) {
            case CaptureResult.CONTROL_AF_STATE_INACTIVE:
              Log.d("CaptureManager", "CaptureResult.CONTROL_AF_STATE_INACTIVE");
              // Idle AF gets a trigger ahead of other queued work on the focus handler.
              mFocusHandler.postAtFrontOfQueue(mFocusRunnable);
              break;
            case CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN:
              Log.d("CaptureManager", "CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN"); 
              break;
            case CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN:
              Log.d("CaptureManager", "CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN");
              break;
            case CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED:
              Log.d("CaptureManager", "CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED");
              // Focus is locked: any pending trigger is replaced by one 750 ms out, so focus is
              // triggered again while it stays locked.
              mFocusHandler.removeCallbacks(mFocusRunnable);
              mFocusHandler.postDelayed(mFocusRunnable,  750 /* milliseconds */);
              break;
            case CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED:
              // A passive scan has settled: any pending trigger is dropped and continuous AF keeps
              // running.
              mFocusHandler.removeCallbacks(mFocusRunnable);
              Log.d("CaptureManager", "CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED");
              break;
            case CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED:
              mFocusHandler.removeCallbacks(mFocusRunnable);
              Log.d("CaptureManager", "CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED");
              break;
            case CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
              // A failed lock is retried quickly, 50 ms later, replacing any pending trigger.
              mFocusHandler.removeCallbacks(mFocusRunnable);
              mFocusHandler.postDelayed(mFocusRunnable,  50 /* milliseconds */);
              Log.d("CaptureManager", "CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED");
              break;
          }
        }
        lastAfState = afState;
        break;
      }
    }
  }

  /**
   * Last AF state seen in STATE_PREVIEW; null until a result carrying it arrives.
   */
  protected Integer lastAfState = null;

  // Handler of the creating thread, used to schedule focus triggers
  protected Handler mFocusHandler = new Handler();

  /**
   * Posted and removed by processAfState() and close(); each run sends a single AF trigger
   * request.
   */
  protected Runnable mFocusRunnable = new Runnable() {
    @Override
    public void run() {
      startFocusTrigger();
    }
  };

  @Override
  public void onCaptureProgressed(CameraCaptureSession session,
                                  CaptureRequest request,
                                  CaptureResult partialResult) {
    // Partial results that carry the AF and AE states also drive the focus state machine, so it
    // can react before the full result arrives; one without them waits for the full result.
    if (partialResult.get(CaptureResult.CONTROL_AF_STATE) != null &&
            partialResult.get(CaptureResult.CONTROL_AE_STATE) != null) {
      processAfState(partialResult);
    }
  }

  /**
   * Full results always run the state machine, then check whether the flash preference changed.
   */
  @Override
  public void onCaptureCompleted(CameraCaptureSession session,
                                 CaptureRequest request,
                                 TotalCaptureResult result) {
    processAfState(result);
    updateFlashMode(session, request);

  }

  /**
   * Compares the cached flashEnabled with the stored preference. Only when they differ does it
   * switch between torch and off, rebuild mPreviewRequest and reissue it as the repeating request.
   * flashEnabled is first set in setup(), so this relies on setup() having run. Example: if the
   * preference turns true while the cache is false, the next completed frame sets
   * FLASH_MODE_TORCH.
   */
  protected void updateFlashMode(CameraCaptureSession session, CaptureRequest request) {

    try {
      if(!(flashEnabled.equals(CollectorUtils.getPref(mActivity.getApplicationContext(), PrefKeys.PREF_FLASH_ON, Boolean.class)))) {
        flashEnabled = CollectorUtils.getPref(mActivity.getApplicationContext(), PrefKeys.PREF_FLASH_ON, Boolean.class);
        if(flashEnabled) {
          mRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        } else {
          mRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        }
        // Any other keys set on the shared builder at this moment are also captured into the new
        // repeating request.
        mPreviewRequest = mRequestBuilder.build();
        if (!hasAutoFocus()) {
          // The same callback is used as in start(), so autofocus devices keep routing results
          // through mFocusCallback.
          session.setRepeatingRequest(mPreviewRequest, this, mHandler);
        } else {
          session.setRepeatingRequest(mPreviewRequest, mFocusCallback, mHandler);
        }
      }
    } catch (CameraAccessException e) {
      e.printStackTrace();
    }

  }

  /**
   * Cached flash preference, compared on every completed frame to detect changes.
   */
  Boolean flashEnabled;

  /**
   * Chooses a capture size and creates the ImageReader for the given format; it must run before
   * start() and getSurface(). Candidate sizes are those offered for both SurfaceTexture and the
   * format, limited to 640..1280 wide and 480..720 high. Missing stream info or an unsupported
   * format throws UnsupportedOperationException.
   */
  public void setup(String cameraId, int format) {
    mCameraId = cameraId;

    try {
      flashEnabled = CollectorUtils.getPref(mActivity.getApplicationContext(), PrefKeys.PREF_FLASH_ON, Boolean.class);

      CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(cameraId);

      StreamConfigurationMap map =
              characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

      if (map == null) {
        throw new UnsupportedOperationException("Insufficient camera info available");
      }

      if (!map.isOutputSupportedFor(format)) {
        throw new UnsupportedOperationException("Camera cannot capture images in format " + format);
      }
      //availableSizes should be between 640x480 and 1280x720
      List<Size> availableSizes = new ArrayList<>();
      availableSizes.addAll(new ArrayList<>(Arrays.asList(map.getOutputSizes(SurfaceTexture.class))));
      // Keeps only sizes the format can also produce, so the reader size also suits a preview
      // surface.
      availableSizes.retainAll(Arrays.asList(map.getOutputSizes(format)));
      for (Iterator<Size> iterator = availableSizes.iterator(); iterator.hasNext(); ) {
        Size size = iterator.next();
        if ((size.getWidth() > 1280 || size.getHeight() > 720) || (size.getWidth() < 640 || size.getHeight() < 480)) {
          iterator.remove();
        }
      }
      //Preview size stuff
      List<Size> candidates = new ArrayList<>();
      // Stays true unless some size has exactly mMinPixelCount pixels.
      Boolean noExactRes = true;

      for (Size size : availableSizes) {
        if (size.getWidth() * size.getHeight() >= mMinPixelCount) {
          //If possible, allow only resolutions >= mMinPixelCount
          candidates.add(size);
        }
        if (noExactRes) {
          if (size.getWidth() * size.getHeight() == mMinPixelCount) {
            //If mMinPixelCount is supported, use that
            noExactRes = false;
          }
        }
      }

      Size chosenSize = null;
      if(noExactRes) { //If mMinPixelCount not supported, use the first available size and store its pixel count
        // Example: a mMinPixelCount of 500000 matches no listed size, so the first filtered size
        // is used and its pixel count is stored in the preview-size preference.
        chosenSize = availableSizes.get(0);
        CollectorUtils.putPref(mActivity.getApplicationContext(), PrefKeys.PREF_PREVIEW_SIZE, chosenSize.getHeight()*chosenSize.getWidth());
      } else if (candidates.isEmpty()) {
        chosenSize = Collections.max(availableSizes, new SizeAreaComparator());
      } else {
        // An exact match exists and has the smallest area among sizes at or above the minimum, so
        // min() returns a size of that area. With 307200 and 640x480 available, 640x480 is chosen.
        chosenSize = Collections.min(candidates, new SizeAreaComparator());
      }
      // Up to four images may be acquired from the reader at once.
      mImageReader = ImageReader.newInstance(chosenSize.getWidth(), chosenSize.getHeight(), format, 4);
    } catch (CameraAccessException e) {
      e.printStackTrace();
    } catch (NullPointerException e) {
      Log.e("CaptureManager", "Camera2 API is not supported");
      throw new UnsupportedOperationException("Camera2 API is not supported");
    }
  }

  /**
   * Orders sizes by pixel area, computed in long to avoid int overflow; 1280x720 (921600) against
   * 640x480 (307200) gives 1.
   */
  static class SizeAreaComparator implements Comparator<Size> {
    @Override
    public int compare(Size lhs, Size rhs) {
      return Long.signum((long)lhs.getWidth() * lhs.getHeight() -
              (long)rhs.getWidth() * rhs.getHeight());
    }
  }

  /**
   *
   * @param session mSession
   * @param imageListener
   */
  public void start(final CameraCaptureSession session, final Handler handler, final ImageListener imageListener, final CameraController.CaptureListener captureListener) {
    // setup() must have created the ImageReader first; a null session or device returns without
    // changing the preview.
    if (mImageReader == null) {
      throw new IllegalStateException("CaptureManager: start() may only be called after setup() and before close()");
    }
    if (session == null) {
      return;
    }
    mSession = session;
    mImageListener = imageListener;
    CameraDevice cameraDevice = session.getDevice();
    if (cameraDevice == null) {
      return;
    }


    // Make sure to not handle more than one image at once
    mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
      // Holds the newest frame not yet handed to the listener, guarded by this anonymous
      // listener's monitor.
      private Image latestImage = null;

      // Hands over and clears the held frame, so each frame reaches at most one runnable.
      private synchronized Image takeLatestImage() {
        Image image = latestImage;
        latestImage = null;
        return image;
      }

      // Stores the frame, then posts a runnable that takes whatever frame is newest when it runs.
      // If three frames arrive before the first runnable executes, storeImage() closes the first
      // two, the first runnable delivers the third, and the other two runnables find nothing.
      private void handleImage(Image image) {
        storeImage(image);

        if (imageListener == null) {
          // No listener. Close image.
          image.close();
          return;
        }

        if (image == null) {
          return; // this probably will not occur, but just to be safe
        }

        // Delivery runs on the handler passed to start(), while frames are received on mHandler.
        handler.post(new Runnable() {
          @Override
          public void run() {
            Image image = takeLatestImage();
            if (image == null) {
              return; // the image must have been extracted
            }

            // Reads the field rather than the captured parameter, so after close() clears it,
            // pending frames are closed instead of delivered.
            ImageListener listener = mImageListener;
            if (listener == null) {
              image.close();
              return;
            }
            try {
              // The image is closed after onImage() returns, so the listener must copy what it
              // needs before returning.
              listener.onImage(image);
            } catch (Exception e) {
              Log.e("CaptureManager", "Error extracting image", e);
            } finally {
              image.close();
            }
          }
        });
      }

      // Synchronized with takeLatestImage() because frames are stored on the receiving handler and
      // taken on the delivery handler.
      private synchronized void storeImage(Image image) {
        // Store the image in a variable of this anonymous class. This way
        // the image can be extracted by the Runnable above. If a newer image has
        // arrived by that time, the old one is closed
        if (latestImage != null) {
          latestImage.close();
        }
        latestImage = image;
      }

      @Override
      public void onImageAvailable(ImageReader reader) {
        try {
          // acquireLatestImage() discards older queued frames. Going past the reader's four
          // acquired images throws IllegalStateException, which is logged here so the frame is
          // skipped.
          Image image = reader.acquireLatestImage();
          if(image != null) {
            handleImage(image);
          }
        } catch(IllegalStateException e) {
          e.printStackTrace();
        }
      }
    }, mHandler);

    try {
      CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(mCameraId);

      // The preview template supplies the default AF regions that the focus setup below reads.
      mRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

      // The ImageReader surface is always a target; frames reach onImageAvailable() through it.
      mRequestBuilder.addTarget(getSurface());

      if(mSurfaceProvider != null) {
        mRequestBuilder.addTarget(mSurfaceProvider.getSurface());
      }

      // Use the range with the highest upper bound of at least 10 fps
      Range<Integer> fpsRange = chooseFpsRange(characteristics);
      mRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);

      // Auto-focus
      if(!hasAutoFocus()) {
        // Devices for which hasAutoFocus() is false get CONTROL_AF_MODE_AUTO; the others get
        // metering regions and continuous-picture AF.
        mRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
      } else {
        mAfRegions = mRequestBuilder.get(CaptureRequest.CONTROL_AF_REGIONS);
        setFocusMeteringRegions(mRequestBuilder, characteristics);
        mRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
      }
      mRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);

      // Torch is applied only when the preference is true; otherwise FLASH_MODE stays at the
      // template default.
      if(CollectorUtils.getPref(mActivity.getApplicationContext(), PrefKeys.PREF_FLASH_ON, Boolean.class)) {
        mRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
      }
      mPreviewRequest = mRequestBuilder.build();
      // Autofocus devices route repeating results to mFocusCallback, which only updates flash, so
      // processAfState() runs for them only through requests sent with this as callback.
      if (!hasAutoFocus()) {
        mSession.setRepeatingRequest(mPreviewRequest, this, mHandler);
      } else {
        mSession.setRepeatingRequest(mPreviewRequest, mFocusCallback, mHandler);
      }
    } catch (CameraAccessException e) {
      e.printStackTrace();
    }
  }

  /**
   * Detaches image delivery and cancels pending focus triggers; it leaves the ImageReader, session
   * and handler thread open. Clearing mImageListener makes delivery runnables that are already
   * posted close their frames.
   */
  public void close()
  {
    mImageListener = null;

    if (mImageReader != null) {
      mImageReader.setOnImageAvailableListener(null, null);
    }

    mPreviewRequest = null;
    mSession = null;
    mFocusHandler.removeCallbacks(mFocusRunnable);
  }

  /**
   * True only when the device level is at least LIMITED (LEGACY never qualifies) and the lens
   * reports a positive minimum focus distance; a distance of 0 marks a fixed-focus lens.
   */
  protected boolean hasAutoFocus() {
    return isHardwareLevelSupported(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED) && getMinFocusDistance() > 0.0f;
  }

  private CameraCaptureSession.CaptureCallback mFocusCallback = new CameraCaptureSession.CaptureCallback() {

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
      updateFlashMode(session, request);
      Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
    }
  };

  /**
   * States of mAfState, changed by processAfState(), runPrecapture() and resetAutoFocus().
   */
  protected static final int STATE_PREVIEW = 0;
  protected static final int STATE_WAITING_LOCK = 1;
  protected static final int STATE_WAITING_PRECAPTURE = 2;
  protected static final int STATE_WAITING_NON_PRECAPTURE = 3;
  protected static final int STATE_PICTURE_TAKEN = 4;

  protected int mAfState = STATE_PREVIEW;

  /**
   * Sends one request with CONTROL_AF_TRIGGER_START, then clears the key on the shared builder
   * before capturing, so later builds, including repeating requests, do not carry the trigger.
   * Results come back to this class. Does nothing once close() has cleared the session.
   */
  public void startFocusTrigger() {
    try {
      mRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
      CaptureRequest temp = mRequestBuilder.build();
      mRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, null);
      if(mSession != null) {
        mSession.capture(temp, this, mHandler);
      }
    } catch (CameraAccessException e) {
      e.printStackTrace();
    }
  }

  private void runPrecapture() {
    try {
      mRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
              CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START);
      // The state changes before the capture so its result is handled as STATE_WAITING_PRECAPTURE.
      mAfState = STATE_WAITING_PRECAPTURE;
      mSession.capture(mRequestBuilder.build(), this, mHandler);
    } catch (CameraAccessException e) {
      e.printStackTrace();
    }
  }

  /**
   * Stops the repeating preview and sends one still-capture request to the reader surface; its
   * completion calls resetAutoFocus() to restore the preview. Requires mSession to be set.
   */
  private void restartFocus() {
    CameraDevice cameraDevice = mSession.getDevice();
    if (cameraDevice == null) {
      return; // closed, presumably
    }
    try {
      CaptureRequest.Builder focusTriggerBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
      focusTriggerBuilder.addTarget(getSurface());
      if(!hasAutoFocus()) {
        focusTriggerBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
      } else {
        focusTriggerBuilder.set(CaptureRequest.CONTROL_AF_MODE,CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
      }

      CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
          resetAutoFocus();
        }
      };
      mSession.stopRepeating();
      // A null handler makes the callback run on the calling thread's Looper.
      mSession.capture(focusTriggerBuilder.build(), captureCallback, null);

    } catch (CameraAccessException e) {
      e.printStackTrace();
    }
  }

  /**
   * Cancels the AF trigger with one capture, returns the machine to STATE_PREVIEW, then restarts
   * the repeating request with this as callback, so every later frame runs processAfState().
   */
  private void resetAutoFocus() {
    try {
      mRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
      mSession.capture(mRequestBuilder.build(), this, mHandler);
      mAfState = STATE_PREVIEW;
      mSession.setRepeatingRequest(mRequestBuilder.build(), this, mHandler);
    } catch (CameraAccessException e) {
      e.printStackTrace();
    }
  }

  /**
   * Fetches the reader surface once and caches it, so every request targets the same Surface
   * object.
   */
  public Surface getSurface() {
    if (mSurface == null) {
      if (mImageReader == null) {
        throw new IllegalStateException("CaptureManager.getSurface() cannot be called before " +
            "setup() has completed");
      }
      mSurface = mImageReader.getSurface();
    }
    return mSurface;
  }

  Surface mSurface;



  /**
   * Tears down mHandlerThread when it is set. Pending messages are dropped, the looper quits and
   * join() waits for the thread to end, after which both handler fields are null. Exceptions are
   * printed and ignored.
   */
  @Override
  public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long
          frameNumber) {
    super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
    // The handler thread is stopped once the sequence has completed.
    if (null != mHandlerThread) {
      Log.i("CaptureManager", "Killed capture thread");
      try {
        mHandler.removeCallbacksAndMessages(null);
        mHandlerThread.quitSafely();
        mHandlerThread.join();
        mHandlerThread = null;
        mHandler = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Example: the ranges [15,15], [7,30] and [30,30] give [7,30], because it beats 15 and the later
   * [30,30] only ties, so the first range with the top upper bound wins. If every upper bound is
   * under 10, as with [5,8] alone, the first range is returned.
   */
  protected Range<Integer> chooseFpsRange(CameraCharacteristics characteristics) {
    Range<Integer>[] fpsRanges = characteristics.get(
        CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
    Range<Integer> targetRange = null;
    for (Range<Integer> range : fpsRanges) {
      // Pick the range with the highest upper bound of at least 10 fps
      int upper = range.getUpper();
      if (upper >= 10) {
        if (targetRange == null || upper > targetRange.getUpper()) {
          targetRange = range;
        }
      }
    }
    if (targetRange == null) {
      // Fall back to just the first range
      targetRange = fpsRanges[0];
    }
    return targetRange;
  }

  /**
   * Reads the lens minimum focus distance in diopters, returning 0 when the key is missing or the
   * query fails.
   */
  private float getMinFocusDistance() {
    Float minimumLens = null;
    try {
      CameraCharacteristics c =
              mCameraManager.getCameraCharacteristics(mCameraId);
      minimumLens = c.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
    } catch (Exception e) {
      Log.e("CaptureManager", "isHardwareLevelSupported Error", e);
    }
    if (minimumLens == null) {
      return 0.0f;
    }
    return minimumLens;
  }

  /**
   * LEGACY has a higher constant than FULL and LIMITED, so it is handled apart: a LEGACY device
   * meets only a LEGACY requirement. Other levels compare numerically, so requiring LIMITED on a
   * FULL device passes. Any failure, including a missing level when it is unboxed, returns false.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private boolean isHardwareLevelSupported(int requiredLevel) {
    try {
      CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(mCameraId);
      int deviceLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
      switch (deviceLevel) {
        case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL:
          Log.d("CaptureManager", "Camera support level: INFO_SUPPORTED_HARDWARE_LEVEL_FULL");
          break;
        case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED:
          Log.d("CaptureManager", "Camera support level: INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED");
          break;
        case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY:
          Log.d("CaptureManager", "Camera support level: INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY");
          break;
        default:
          Log.d("CaptureManager", "Unknown INFO_SUPPORTED_HARDWARE_LEVEL: " + deviceLevel);
          break;
      }
      if (deviceLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
        return requiredLevel == deviceLevel;
      }
      // deviceLevel is not LEGACY, can use numerical sort
      return requiredLevel <= deviceLevel;
    } catch (Exception e) {
      Log.e("CaptureManager", "isHardwareLevelSupported Error", e);
    }
    return false;
  }

  /**
   * Replaces the template's AF regions with a horizontal band at the vertical middle and, unless
   * PREF_AF_SECOND_REGION is true, a vertical strip at the horizontal middle, each at weight 1000.
   * Positions come only from the first template region's width and height, with origins at 0.
   * Without template regions the builder is left unchanged.
   */
  protected void setFocusMeteringRegions(CaptureRequest.Builder builder, CameraCharacteristics characteristics) {
    mAfRegions = builder.get(CaptureRequest.CONTROL_AF_REGIONS);
    int numAfRegions = mAfRegions == null ? 0 : mAfRegions.length;
    if (numAfRegions > 0) {
      List<MeteringRectangle> rectList = new ArrayList<>();
      MeteringRectangle preferredAfRegion = mAfRegions[0];
      // MeteringRectangle takes x, y, width, height and weight. For a 4000x3000 first region this
      // band starts at y = 1500 - 300 = 1200 with width 4000 and height 1800 - 1200 = 600.
      int minimumAfRegionAreaTopBox = (preferredAfRegion.getHeight() / 2 ) - preferredAfRegion.getHeight() / 10;
      int maximumAfRegionAreaTopBox = preferredAfRegion.getWidth();
      int minimumAfRegionAreaBottomBox = (preferredAfRegion.getHeight() / 2);
      int maximumAfRegionAreaBottomBox = minimumAfRegionAreaBottomBox + (preferredAfRegion.getHeight() / 10);
      rectList.add(new MeteringRectangle(0, minimumAfRegionAreaTopBox, maximumAfRegionAreaTopBox, maximumAfRegionAreaBottomBox - minimumAfRegionAreaTopBox, 1000));
      Boolean secondAfRegionOnCenter = CollectorUtils.getPref(mActivity.getApplicationContext(), PrefKeys.PREF_AF_SECOND_REGION, Boolean.class);
      if(!secondAfRegionOnCenter) {
        // For 4000x3000 this region starts at x = 2000 - 400 = 1600 with width 2400 - 1600 = 800
        // and the full height 3000.
        int minimumAfRegionAreaLeftBox = (preferredAfRegion.getWidth() / 2) - preferredAfRegion.getWidth() / 10;
        int maximumAfRegionAreaLeftBox = (preferredAfRegion.getWidth() / 2);
        int maximumAfRegionAreaRightBox = maximumAfRegionAreaLeftBox + (preferredAfRegion.getWidth() / 10);
        int maximumAfRegionAreaAllBoxes = preferredAfRegion.getHeight();
        rectList.add(new MeteringRectangle(minimumAfRegionAreaLeftBox, 0, maximumAfRegionAreaRightBox - minimumAfRegionAreaLeftBox, maximumAfRegionAreaAllBoxes, 1000));
      }
      MeteringRectangle[] rectArray = new MeteringRectangle[rectList.size()];
      // toArray fills rectArray, which is sized to hold the one or two regions.
      builder.set(CaptureRequest.CONTROL_AF_REGIONS, rectList.toArray(rectArray));
    }
  }
}
