/*
 * Robolectric tests of the goods browser, PozycjeMagazynuPager, each starting from the two goods
 * that saveGoods writes to a fresh database and the screen built by openBrowser. One test pages
 * through the list tab and opens a row. One feeds codes into the search field, first as a wedge
 * scanner would and then as typed keys. One delivers codes through FakeBarcodeService and checks
 * that they reach the browser only while it is resumed. Every lookup is read back through
 * shownProductName, which asserts that the latest dialog is a showing ProductDetailsDialog.
 */
package com.dormezo.magazynier.activity.przegladanie;

import static com.dormezo.magazynier.activity.przegladanie.GoodsBrowserSupport.BREAD;
import static com.dormezo.magazynier.activity.przegladanie.GoodsBrowserSupport.openBrowser;
import static com.dormezo.magazynier.activity.przegladanie.GoodsBrowserSupport.saveGoods;
import static com.dormezo.magazynier.activity.przegladanie.GoodsBrowserSupport.saveNumberedGoods;
import static com.dormezo.magazynier.activity.przegladanie.GoodsBrowserSupport.shownProductName;
import static com.dormezo.magazynier.activity.przegladanie.GoodsBrowserSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormezo.magazynier.R;

import com.dormezo.magazynier.model.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;
import stubs.barcodeservice.FakeBarcodeService;


@RunWith(RobolectricTestRunner.class)
public class PozycjeMagazynuPagerTest {

    @Test
    public void listTabShowsTheLocalGoodsPageByPageAndATapShowsTheProduct() throws Exception {
        // Thirty numbered goods (ids 10 to 39) join the two from saveGoods, so 32 goods exist in
        // all.
        saveNumberedGoods(saveGoods(), 10, 40);
        PozycjeMagazynuPager browser = openBrowser().get();
        final ListView list = (ListView) browser.findViewById(R.id.listView);
        // The first page shows 25 goods plus the "show more" row, so the count is 26 and the last
        // row is at index 25.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 26);

        // The last row is "show more", which appends the next page.
        list.getAdapter().getView(25, null, list).performClick();
        // After the next page is appended, all 32 goods are listed and no "show more" row is left,
        // so the count equals the number of goods.
        waitFor(() -> list.getAdapter().getCount() == 32);
        // Row 0 is the bread entry, so a tap on it must open that product's details.
        list.performItemClick(null, 0, 0);
        assertEquals("Chleb żytni 500 g", shownProductName());
    }

    @Test
    public void wedgeScannerCodeInOneChangeIsLookedUpAndKeyByKeyInputFallsBackToEnter() {
        Context context = saveGoods();
        PozycjeMagazynuPager browser = openBrowser().get();
        EditText field = (EditText) browser.findViewById(R.id.etSearchScanner);

        // The whole code and its trailing newline arrive in one text change, which is how a wedge
        // scanner types, and the lookup happens with no editor action.
        field.setText(BREAD + "\n");
        assertEquals("Chleb żytni 500 g", shownProductName());
        ShadowDialog.getLatestDialog().dismiss();

        // A lone "5" is not looked up: it switches the reader version preference to 1, shows the
        // toast that says so, and empties the field.
        field.setText("5");
        assertEquals(1, (int) CollectorUtils.getPref(context, PrefKeys.READER_VERSION, Integer.class));
        assertEquals(context.getString(R.string.change_reader_version_info), ShadowToast.getTextOfLatestToast());
        assertEquals("", field.getText().toString());

        // A code typed without the newline waits until the Done action, and then an unknown code
        // brings up the not-found dialog.
        field.setText("0000000000017");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Dialog notFound = ShadowDialog.getLatestDialog();
        assertEquals("Nie znaleziono towaru o kodzie 0000000000017",
                ((TextView) notFound.findViewById(android.R.id.message)).getText().toString());
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A failed lookup also vibrates, and the test expects exactly this pattern.
        assertArrayEquals(new long[]{0, 100, 100, 100, 100, 100, 0}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void terminalBarcodeServiceHandsEachCodeToTheBrowserWhileItIsOpen() {
        Context context = saveGoods();
        CollectorUtils.putPref(context, AppSettings.useAsScanerDevice, true);
        // Scanner-device mode is turned on before install, so the browser opened next can receive
        // codes from the terminal service.
        FakeBarcodeService terminal = FakeBarcodeService.install(RuntimeEnvironment.getApplication());
        ActivityController<PozycjeMagazynuPager> browser = openBrowser();

        // The trigger reports whether a receiver took the code, and idling the main looper lets
        // the browser run the lookup that it posted.
        assertTrue(terminal.trigger(BREAD));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Chleb żytni 500 g", shownProductName());

        // Once the browser is paused and stopped, no receiver takes the code, so trigger returns
        // false.
        browser.pause().stop();
        assertFalse(terminal.trigger(BREAD));

        // The user comes back to the screen.
        ShadowDialog.getLatestDialog().dismiss();
        // The old details dialog is dismissed first, so the dialog checked at the end must be a
        // new one opened by the resumed browser.
        browser.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(terminal.trigger(BREAD));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Chleb żytni 500 g", shownProductName());
    }
}
