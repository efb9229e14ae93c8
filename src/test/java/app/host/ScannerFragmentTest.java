/*
 * Drives the goods browser's scanner tab through Robolectric, with shadows for camera frames, the
 * camera overlay and a USB scanner wire. Each test stores goods with saveGoods, sets preferences
 * through CollectorUtils, opens the browser and then acts on the CameraProductFragment that
 * scannerTab finds among its fragments. Results are read back from preferences, view visibility,
 * the latest dialog and the product name the support helper reports. Most steps that post work to
 * the main thread are followed by an idle of the main looper or a waitFor, so the asserts see the
 * finished state.
 */
package app.host;

import static com.dormezo.magazynier.activity.przegladanie.GoodsBrowserSupport.BREAD;
import static com.dormezo.magazynier.activity.przegladanie.GoodsBrowserSupport.openBrowser;
import static com.dormezo.magazynier.activity.przegladanie.GoodsBrowserSupport.saveGoods;
import static com.dormezo.magazynier.activity.przegladanie.GoodsBrowserSupport.shownProductName;
import static com.dormezo.magazynier.activity.przegladanie.GoodsBrowserSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraMetadataNative;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.przegladanie.PozycjeMagazynuPager;
import com.dormezo.magazynier.model.AppSettings;
import com.evrovan.usb.suspension.FloatWindowService;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Set;

import app.camera.CameraFormats;
import app.camera.CaptureManager;
import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;
import app.ui.products.CameraProductFragment;
import barcode.BarcodeApi;
import common.ScanMode;
import stubs.barcodeservice.FakeBarcodeService;
import stubs.camera.FakeCamera;
import stubs.usbscanner.FakeUsbScanner;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FakeCamera.FrameReader.class, FakeCamera.Overlay.class, FakeUsbScanner.Wire.class})
public class ScannerFragmentTest {

    // Returns the first CameraProductFragment held by the browser's fragment manager. Failing with
    // an AssertionError instead of returning null keeps a missing tab from surfacing later as a
    // NullPointerException in getView.
    private static CameraProductFragment scannerTab(PozycjeMagazynuPager browser) {
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CameraProductFragment) return (CameraProductFragment) fragment;
        }
        throw new AssertionError("no scanner tab");
    }

    @Test
    public void cameraTabReopensFromTheLastVisitAndAFrameWithACodeShowsTheProduct() throws Exception {
        Context context = saveGoods();
        FakeCamera.install(context);
        // Storing the camera position as the last tab makes the browser open on the scanner tab,
        // which the next assert checks before any paging.
        CollectorUtils.putPref(context, PrefKeys.LAST_TAB, ScanMode.CAMERA.getPosition());
        PozycjeMagazynuPager browser = openBrowser().get();
        assertEquals(ScanMode.CAMERA.getPosition(), browser.getPager().getCurrentItem());
        final View tab = scannerTab(browser).getView();

        // Signals that the texture view's surface is ready; the panel over the preview is expected
        // to be hidden once the camera runs, hence the wait.
        FakeCamera.previewReady((TextureView) tab.findViewById(R.id.texture_view));
        waitFor(() -> tab.findViewById(R.id.camera_panel).getVisibility() == View.GONE);
        // The looper is idled so that work posted for this frame, which carries the BREAD code as
        // EAN-13, has run before the product name is read.
        FakeCamera.show(BREAD, BarcodeFormat.EAN_13);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Chleb żytni 500 g", shownProductName());

        // Finishing the browser must leave LAST_TAB on the camera position, so a later visit
        // reopens the same tab.
        browser.finish();
        assertEquals(ScanMode.CAMERA.getPosition(), (int) CollectorUtils.getPref(context, PrefKeys.LAST_TAB, Integer.class));
    }

    @Test
    public void anAutofocusCameraScansWithThinCentreFocusBands() throws Exception {
        Context context = saveGoods();
        FakeCamera.install(context);
        CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // Shadow.extract gives the shadow of the characteristics object returned for camera 0, so
        // the values set here are the ones the app reads.
        ShadowCameraCharacteristics autofocus = Shadow.extract(cameras.getCameraCharacteristics("0"));
        // A LIMITED hardware level together with a non-zero minimum focus distance describes a
        // camera whose lens can focus.
        autofocus.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        autofocus.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f);
        CollectorUtils.putPref(context, PrefKeys.LAST_TAB, ScanMode.CAMERA.getPosition());
        PozycjeMagazynuPager browser = openBrowser().get();
        final View tab = scannerTab(browser).getView();

        // This camera's preview template carries no AF regions.
        FakeCamera.previewReady((TextureView) tab.findViewById(R.id.texture_view));
        waitFor(() -> tab.findViewById(R.id.camera_panel).getVisibility() == View.GONE);
        FakeCamera.show(BREAD, BarcodeFormat.EAN_13);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Chleb żytni 500 g", shownProductName());

        // One whose default region is a 4000x3000 sensor gets a horizontal and a vertical band.
        final CaptureRequest.Builder request = ReflectionHelpers.callConstructor(CaptureRequest.Builder.class,
                ClassParameter.from(CameraMetadataNative.class, new CameraMetadataNative()), ClassParameter.from(boolean.class, false),
                ClassParameter.from(int.class, -1), ClassParameter.from(String.class, "0"), ClassParameter.from(Set.class, null));
        // The builder was made by reflection around empty native metadata, so its AF regions are
        // just this one full 4000x3000 sensor rectangle.
        request.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{new MeteringRectangle(0, 0, 4000, 3000, 0)});
        // The anonymous subclass's initializer calls setFocusMeteringRegions on that request while
        // the CaptureManager is being constructed. The instance is then dropped, and only the
        // request is inspected.
        new CaptureManager(browser, null, 0) {{
            setFocusMeteringRegions(request, null);
        }};
        // Each band spans the sensor's full length and a fifth of its other side, centred. The
        // height is 3000/5 = 600, starting at 1500 - 300 = 1200; the width is 4000/5 = 800,
        // starting at 2000 - 400 = 1600. Both bands have weight 1000.
        assertArrayEquals(new MeteringRectangle[]{new MeteringRectangle(0, 1200, 4000, 600, 1000),
                new MeteringRectangle(1600, 0, 800, 3000, 1000)}, request.get(CaptureRequest.CONTROL_AF_REGIONS));
    }

    @Test
    public void usbScannerReadsOnATouchAndAUpcACodeIsPaddedToEan13() throws Exception {
        Context context = saveGoods();
        Application application = RuntimeEnvironment.getApplication();
        // Manual input, an enabled USB scanner and zero padding of UPC-A reads are all stored
        // before the browser is opened.
        CollectorUtils.putPref(context, PrefKeys.MANUAL_INPUT, true);
        CollectorUtils.putPref(context, PrefKeys.USB_SCANNER_ENABLED, true);
        CollectorUtils.putPref(context, PrefKeys.FILL_UPCA_ZERO, true);
        // This device has no terminal barcode service.
        shadowOf(application).declareActionUnbindable(BarcodeApi.SERVICE_ACTION);
        // The attached scanner is given the twelve-digit UPC-A code 012345678905. With
        // FILL_UPCA_ZERO set, one leading zero gives the thirteen digits of an EAN-13:
        // 0012345678905.
        FakeUsbScanner.attach(context, "012345678905");
        ActivityController<PozycjeMagazynuPager> controller = openBrowser();
        PozycjeMagazynuPager browser = controller.get();
        // Switching to the camera page and idling lets the scanner tab build its view and menu
        // before the USB item is clicked.
        browser.getPager().setCurrentItem(ScanMode.CAMERA.getPosition());
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking the USB item connects the scanner, which is recorded as USB_SCANNER_ACTIVE, and
        // starts a service.
        shadowOf(browser).clickMenuItem(R.id.menu_usb_scanner);
        assertTrue(CollectorUtils.getPref(context, PrefKeys.USB_SCANNER_ACTIVE, Boolean.class));
        // The service is built from the intent the app asked to start and is taken through create
        // and startCommand. Robolectric records a started service but does not run it.
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class,
                shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
        View tab = scannerTab(browser).getView();
        // A touch down at (10, 10) on the container is what asks the USB scanner for a read.
        tab.findViewById(R.id.container).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // shownProductName throws an AssertionError while no product is shown, so the catch turns
        // that into false and waitFor keeps polling.
        waitFor(() -> {
            try {
                return "Sok jabłkowy 1 l".equals(shownProductName());
            } catch (AssertionError notYet) {
                return false;
            }
        });

        // Unplugging is announced with the system detach broadcast. After the looper runs, the
        // scanner must be marked inactive, its panel hidden and its service stopped.
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CollectorUtils.getPref(context, PrefKeys.USB_SCANNER_ACTIVE, Boolean.class));
        assertEquals(View.GONE, tab.findViewById(R.id.usb_panel).getVisibility());
        assertNotNull(shadowOf(application).getNextStoppedService());
        // The service and the activity are shut down explicitly so they do not outlive the test.
        service.destroy();
        controller.pause().stop().destroy();
    }

    // Selecting the USB item once connects the scanner and retitles the item with the disconnect
    // label. Selecting the same item again must disconnect, restore the connect label, hide the
    // USB panel and stop the service.
    @Test
    public void theUsbItemDisconnectsAnActiveScanner() {
        Context context = saveGoods();
        Application application = RuntimeEnvironment.getApplication();
        CollectorUtils.putPref(context, PrefKeys.MANUAL_INPUT, true);
        CollectorUtils.putPref(context, PrefKeys.USB_SCANNER_ENABLED, true);
        shadowOf(application).declareActionUnbindable(BarcodeApi.SERVICE_ACTION);
        FakeUsbScanner.attach(context, "012345678905");
        PozycjeMagazynuPager browser = openBrowser().get();
        browser.getPager().setCurrentItem(ScanMode.CAMERA.getPosition());
        shadowOf(Looper.getMainLooper()).idle();
        CameraProductFragment tab = scannerTab(browser);
        // The item is taken from the fragment's own optionsMenu, so its title is the one the
        // fragment sets.
        android.view.MenuItem item = tab.optionsMenu.findItem(R.id.menu_usb_scanner);
        browser.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
        assertEquals(context.getString(R.string.usb_disconnect), item.getTitle().toString());

        browser.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
        assertFalse(CollectorUtils.getPref(context, PrefKeys.USB_SCANNER_ACTIVE, Boolean.class));
        assertEquals(context.getString(R.string.usb_connect), item.getTitle().toString());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.usb_panel).getVisibility());
        assertNotNull(shadowOf(application).getNextStoppedService());
    }

    @Test
    public void aUsbScannerConnectedOnTheLastVisitIsShownDisconnected() {
        Context context = saveGoods();
        CollectorUtils.putPref(context, PrefKeys.MANUAL_INPUT, true);
        CollectorUtils.putPref(context, PrefKeys.USB_SCANNER_ENABLED, true);
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(BarcodeApi.SERVICE_ACTION);
        FakeUsbScanner.attach(context, "012345678905");
        ActivityController<PozycjeMagazynuPager> controller = openBrowser();
        controller.get().getPager().setCurrentItem(ScanMode.CAMERA.getPosition());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(controller.get()).clickMenuItem(R.id.menu_usb_scanner);
        assertTrue(CollectorUtils.getPref(context, PrefKeys.USB_SCANNER_ACTIVE, Boolean.class));
        controller.pause().stop().destroy();

        // The first visit ended with USB_SCANNER_ACTIVE true. The second browser must still start
        // with the connect label and a hidden USB panel.
        PozycjeMagazynuPager browser = openBrowser().get();
        browser.getPager().setCurrentItem(ScanMode.CAMERA.getPosition());
        shadowOf(Looper.getMainLooper()).idle();
        CameraProductFragment tab = scannerTab(browser);
        assertEquals(context.getString(R.string.usb_connect), tab.optionsMenu.findItem(R.id.menu_usb_scanner).getTitle().toString());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.usb_panel).getVisibility());
    }

    @Test
    public void aTouchAfterTheUsbScannerIsUnpluggedInContinuousModeIsHarmless() {
        Context context = saveGoods();
        CollectorUtils.putPref(context, PrefKeys.MANUAL_INPUT, true);
        CollectorUtils.putPref(context, PrefKeys.USB_SCANNER_ENABLED, true);
        // Continuous mode is on here, and the scanner is connected and then unplugged before the
        // touch.
        CollectorUtils.putPref(context, PrefKeys.CONTINUOUS_MODE, true);
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(BarcodeApi.SERVICE_ACTION);
        FakeUsbScanner.attach(context, "012345678905");
        PozycjeMagazynuPager browser = openBrowser().get();
        browser.getPager().setCurrentItem(ScanMode.CAMERA.getPosition());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(browser).clickMenuItem(R.id.menu_usb_scanner);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        shadowOf(Looper.getMainLooper()).idle();

        View container = scannerTab(browser).getView().findViewById(R.id.container);
        // dispatchTouchEvent returning true for both down and up means the container consumed the
        // gesture with no exception, even though the scanner is gone.
        assertTrue(container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertTrue(container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0)));
    }

    @Test
    public void aTerminalInManualModeLetsTheBrowserClose() {
        Context context = saveGoods();
        // The device is set up as a scanning terminal with the barcode service installed. The
        // browser must still reach the destroyed state after pause, stop and destroy.
        CollectorUtils.putPref(context, AppSettings.useAsScanerDevice, true);
        CollectorUtils.putPref(context, PrefKeys.MANUAL_INPUT, true);
        FakeBarcodeService.install(RuntimeEnvironment.getApplication());
        ActivityController<PozycjeMagazynuPager> controller = openBrowser();

        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void optionsAndFormatTogglesFromTheScannerMenuStoreWhatTheScannerReads() {
        Context context = saveGoods();
        PozycjeMagazynuPager browser = openBrowser().get();
        browser.getPager().setCurrentItem(ScanMode.CAMERA.getPosition());
        shadowOf(Looper.getMainLooper()).idle();

        // The options dialog lists the input mode choice; ticking it is expected to store
        // INPUT_MODE as 1.
        shadowOf(browser).clickMenuItem(R.id.menu_options);
        tick(context.getString(R.string.option_input_mode));
        assertEquals(1, (int) CollectorUtils.getPref(context, PrefKeys.INPUT_MODE, Integer.class));

        // Ticking EAN-13 in the format dialog turns that format off, while EAN-8, left untouched,
        // stays enabled.
        shadowOf(browser).clickMenuItem(R.id.menu_features);
        tick("EAN-13");
        assertFalse(CameraFormats.getEnabledFormats(context).contains(BarcodeFormat.EAN_13));
        assertTrue(CameraFormats.getEnabledFormats(context).contains(BarcodeFormat.EAN_8));
    }

    // Finds the views in the latest dialog whose text contains the label, clicks the first one and
    // dismisses the dialog. With no match, found.get(0) throws an IndexOutOfBoundsException.
    private static void tick(String label) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void anEmptyOrUnknownCameraReadIsReportedAndCounted() {
        Context context = saveGoods();
        PozycjeMagazynuPager browser = openBrowser().get();
        CameraProductFragment tab = scannerTab(browser);

        // An empty read shows the empty-code message. The dialog is dismissed before the next
        // read, so the second message comes from a fresh dialog.
        tab.onBarcodeFound("", null, 0, 0, 0);
        assertEquals(context.getString(R.string.empty_code), shownMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // An unknown code is shown after the unknown-code text and vibrates with no initial delay,
        // then three 100 ms pulses split by 100 ms pauses. Both reads count toward SCAN_COUNT,
        // giving 2.
        tab.onBarcodeFound("5900000000000", null, 0, 0, 0);
        assertEquals(context.getString(R.string.unknown_code) + "5900000000000", shownMessage());
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[]{0, 100, 100, 100, 100, 100, 100}, shadowOf(vibrator).getPattern());
        assertEquals(2, (int) CollectorUtils.getPref(context, PrefKeys.SCAN_COUNT, Integer.class));
    }

    // Reads the message text of the most recent dialog from the standard android.R.id.message view
    // that an AlertDialog uses.
    private static String shownMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
