/*
 * Runs a started service that owns a shared USB helper and, on request, a draggable overlay
 * button. startFloatWindow sends isShowWindow. Each onStartCommand rebuilds the helper with a
 * BroadcastDataListener, and the first start that asks to show also inflates, configures and
 * attaches the overlay. onTouch moves the window and flags a drag, which ButtonClickListener reads
 * to skip the tap. A plain tap calls requestData, which may switch keyboard and then writes to the
 * USB device; onDestroy detaches the overlay and closes the helper.
 */
package com.evrovan.usb.suspension;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.dormezo.magazynier.R;

public class FloatWindowService extends Service implements View.OnTouchListener {
    private static final String TAG = FloatWindowService.class.getSimpleName();
    /**
     * True while floatView is added to windowManager; addFloatView and removeFloatView check it,
     * so the view is never added or removed twice.
     */
    private boolean windowAttached;
    /**
     * Static, so one helper is shared across service instances; recreateUsbHelper closes the old
     * one before creating the next.
     */
    private static usbhost.UsbHelper usbHelper;
    /**
     * Finger and window positions captured on ACTION_DOWN; ACTION_MOVE offsets the window from
     * these anchors.
     */
    private float downRawX;
    private float downRawY;
    private int startY;
    private int startX;
    private android.view.WindowManager.LayoutParams layoutParams;
    private android.view.ViewGroup floatView;
    private WindowManager windowManager;
    private Button floatButton;
    Context context;
    /**
     * Set in onStartCommand and cleared in onDestroy; returned by getInstance.
     */
    private static FloatWindowService instance;
    /**
     * Set once the overlay is inflated, so later starts with isShowWindow do not inflate it again.
     */
    private boolean viewCreated = false;
    /**
     * Set by onTouch when a gesture drags beyond 15 px, and read by ButtonClickListener to
     * suppress the click.
     */
    boolean moved = false;
    private boolean destroyed = false;

    /**
     * Closes any existing helper before creating a new one with the same device arguments, then
     * registers a BroadcastDataListener on the new helper.
     */
    private void recreateUsbHelper() {
        if (usbHelper == null) {
            usbHelper = new usbhost.UsbHelper(getBaseContext(), 1155, 22336);
        } else {
            usbHelper.close();
            usbHelper = null;
            usbHelper = new usbhost.UsbHelper(getBaseContext(), 1155, 22336);
        }
        registerDataListener();
    }

    /**
     * Requires floatView and floatButton to be inflated first, as onStartCommand does.
     */
    private void setupFloatWindow() {
        this.layoutParams = new android.view.WindowManager.LayoutParams();
        windowManager = (WindowManager) this.getApplication().getSystemService(WINDOW_SERVICE);
        Log.i(TAG, "mWindowManager--->" + this.windowManager);

        // 设置LayoutParams(全局变量）相关参数
        this.layoutParams.type = android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ERROR; // 系统错误类型
        this.layoutParams.format = PixelFormat.RGBA_8888;
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不能抢占聚焦点
        // With top-left gravity, x and y are pixel offsets from the screen's top-left corner,
        // which onTouch then changes.
        this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.layoutParams.x = 0;
        this.layoutParams.y = 0;
        this.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        this.floatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Log.i(TAG, "Width/2--->" + this.floatButton.getMeasuredWidth() / 2);
        Log.i(TAG, "Height/2--->" + this.floatButton.getMeasuredHeight() / 2);
        // 设置监听浮动窗口的触摸移动
        this.floatButton.setOnTouchListener(this);
        // onTouch returns false, so taps still reach this click listener after the touch handling.
        this.floatButton.setOnClickListener(new ButtonClickListener(this));
        int buttonStyle = floatsettings.FloatSettings.getButtonStyle(context);
        updateButtonStyle(buttonStyle);
    }

    /**
     * Returns null before the first start command or after onDestroy.
     */
    public static FloatWindowService getInstance(Context context) {
        return instance;
    }

    /**
     * Every start request runs onStartCommand, which rebuilds the USB helper even when the window
     * is already shown.
     */
    public static void startFloatWindow(Context context, boolean showWindow) {
        Intent intentFloatWindow = new Intent(context, FloatWindowService.class);
        intentFloatWindow.putExtra("isShowWindow", showWindow);
        context.startService(intentFloatWindow);
    }

    public static void stopFloatWindow(Context context) {
        Intent intentFloatWindow = new Intent(context, FloatWindowService.class);
        context.stopService(intentFloatWindow);
    }

    public void removeFloatView() {
        if (viewCreated && windowAttached && floatView != null) {
            this.windowManager.removeViewImmediate(this.floatView);
            windowAttached = false;
        }
    }

    /**
     * Switches keyboard first when that is enabled in settings, then writes the request bytes;
     * relies on usbHelper having been created by onStartCommand.
     */
    public void requestData() {
        final int keyboardIndex;
        if (floatsettings.FloatSettings.isKeyboardSwitchEnabled(this.context)) {
            keyboardIndex = Integer.valueOf(floatsettings.FloatSettings.getKeyboardIndex(this.context)).intValue();
            floatsettings.KeyboardSwitcher.switchTo(this.context, keyboardIndex);
        }
        usbHelper.write("{a}".getBytes());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowAttached = false;
        context = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        removeFloatView();
        viewCreated = false;
        if (usbHelper != null) {
            usbHelper.close();
        }
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        recreateUsbHelper();
        instance = this;
        // A null intent counts as isShowWindow false.
        boolean show = intent != null && intent.getBooleanExtra("isShowWindow", false);
        if (!this.viewCreated && show) {
            this.floatView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.float_window, null);
            this.floatButton = (Button) this.floatView.findViewById(R.id.float_button);
            setupFloatWindow();
            this.viewCreated = true;
            addFloatView();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Styles 1 to 3 pick a drawable; any other value keeps the current background and only changes
     * its alpha. Does nothing until floatButton exists.
     */
    @SuppressWarnings("deprecation")
    public void updateButtonStyle(int style) {
        if (floatButton != null) {
            switch (style) {
                case 1:
                    floatButton.setBackground(getResources().getDrawable(R.drawable.float_button));
                    break;
                case 2:
                    floatButton.setBackground(getResources().getDrawable(R.drawable.float_button_green));
                    break;
                case 3:
                    floatButton.setBackground(getResources().getDrawable(R.drawable.float_button_orange));
                    break;
            }
            floatButton.getBackground().setAlpha(floatsettings.FloatSettings.getButtonAlpha(context));
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    public void addFloatView() {
        if (viewCreated && !windowAttached && floatView != null) {
            windowManager.addView(floatView, layoutParams);
            windowAttached = true;
        }
    }

    /**
     * Example: a down at raw (100, 200) with the window at (0, 0), then a move to (110, 230),
     * gives x 10 and y 30. The 30 px vertical change exceeds 15, so moved is set and the layout
     * update is applied. Smaller moves change layoutParams, but no update is made until moved is
     * set.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // On down, the finger and window start positions are recorded and the drag flag is
            // cleared.
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = this.layoutParams.x;
                startY = this.layoutParams.y;
                moved = false;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                this.layoutParams.x = Math.round(event.getRawX() - downRawX + startX);
                this.layoutParams.y = Math.round(event.getRawY() - downRawY + startY);
                // The threshold is measured from the down point, so once moved is set it stays set
                // until the next ACTION_DOWN.
                if (Math.abs(event.getRawX() - downRawX) > 15 || Math.abs(event.getRawY() - downRawY) > 15) {
                    moved = true;
                    break;
                }
        }
        if (moved) {
            this.windowManager.updateViewLayout(this.floatView, this.layoutParams);
        }

        // Returning false leaves the event to the button, which delivers the click that
        // ButtonClickListener filters by moved.
        return false;
    }

    public void reconnect() {
        recreateUsbHelper();
    }

    private void registerDataListener() {
        usbHelper.setDataListener(new BroadcastDataListener(this));
    }
}
