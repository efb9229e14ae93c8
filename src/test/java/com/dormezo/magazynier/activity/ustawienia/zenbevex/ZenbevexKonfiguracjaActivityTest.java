/*
 * Robolectric tests of the courier configuration screens, run in the signed-in context provided by
 * SignedInTest. The first test adds a configuration through the list screen's dialog, follows the
 * edit screen it opens, reopens it from the reloaded list, and removes it with a swipe. The second
 * opens the GLS and UPS edit screens on configurations made by CourierTestSupport.config, passes
 * each one as JSON in the "zenbevexKonfiguracja" extra, saves through the menu, and reads the
 * stored fields back through ShipmentService.
 */
package com.dormezo.magazynier.activity.ustawienia.zenbevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.EditText;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.orm.ZenbevexKonfiguracjaDbVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.document3.CourierTestSupport;
import app.document3.ServerTestSupport;
import app.document3.SignedInTest;
import app.document3.ShipmentService;
import courier.ui.CourierType;
import courier.ui.KurierSwipeCallback;
import serialization.DocumentSerializer;

@RunWith(RobolectricTestRunner.class)
public class ZenbevexKonfiguracjaActivityTest extends SignedInTest {
    @Test
    public void addsListsOpensAndSwipesAwayACourierConfiguration() throws Exception {
        ActivityController<ZenbevexKonfiguracjaActivity> controller = Robolectric.buildActivity(ZenbevexKonfiguracjaActivity.class).setup();
        ZenbevexKonfiguracjaActivity activity = controller.get();

        activity.findViewById(R.id.btnDodajPozycje).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etNazwa)).setText("GLS Kraków");
        ((EditText) dialog.findViewById(R.id.etNazwaUzytkownika)).setText("kurier");
        ((EditText) dialog.findViewById(R.id.etHaslo)).setText("tajne");
        // Accepting saves the configuration and then opens its edit screen straight away.
        dialog.findViewById(R.id.btnAkceptuj).performClick();

        List<ZenbevexKonfiguracjaDbVO> stored = new ShipmentService(context).getAllConfigs();
        assertEquals(1, stored.size());
        // The test expects this entry to be stored with the GLS courier type, and the edit screen
        // started is the GLS one.
        assertEquals(CourierType.GLS.getTyp(), stored.get(0).getTyp());
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZenbevexKonfiguracjaGlsActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen gets the saved configuration as JSON, so the id read back from the extra
        // must match the stored row.
        assertEquals(stored.get(0).getId(), new DocumentSerializer()
                .fromJson(edit.getStringExtra("zenbevexKonfiguracja"), ZenbevexKonfiguracjaDbVO.class).getId());

        // Pausing and resuming makes the list reload from storage, which runs asynchronously, so
        // the test waits until the adapter holds the new entry.
        controller.pause().resume();
        CourierTestSupport.await(() -> activity.adapter.getItemCount() == 1);
        activity.recyclerView.measure(0, 0);
        // RecyclerView creates item views only during layout, which Robolectric does not run on
        // its own, so the list is measured and laid out by hand before its first child is clicked.
        activity.recyclerView.layout(0, 0, 480, 800);
        activity.recyclerView.getChildAt(0).performClick();
        assertEquals(ZenbevexKonfiguracjaGlsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The swipe callback is invoked directly on the first row's view holder; it asks for
        // confirmation before deleting.
        new KurierSwipeCallback(0, 12, activity, activity.adapter)
                .onSwiped(activity.recyclerView.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion is confirmed and the looper idled, so both the stored configurations and
        // the adapter are empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new ShipmentService(context).getAllConfigs().isEmpty());
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void glsAndUpsEditScreensSaveTheirFields() {
        ShipmentService service = new ShipmentService(context);
        ZenbevexKonfiguracjaDbVO gls = CourierTestSupport.config(context, CourierType.GLS);
        ZenbevexKonfiguracjaGlsActivity glsScreen = Robolectric.buildActivity(ZenbevexKonfiguracjaGlsActivity.class,
                new Intent().putExtra("zenbevexKonfiguracja", new DocumentSerializer().toJson(gls))).setup().get();
        // The username from the passed configuration is shown in its field on open.
        assertEquals("kurier", glsScreen.usernameField.getText().toString());
        glsScreen.usernameField.setText("nowy");
        glsScreen.testSwitch.setChecked(false);
        // Saving through the menu writes the edited fields and closes the screen, so the
        // turned-off test switch is stored as false.
        shadowOf(glsScreen).clickMenuItem(R.id.action_save);
        assertTrue(glsScreen.isFinishing());
        assertEquals("nowy", service.getConfig(gls.getId()).getNazwaUzytkownika());
        assertFalse(service.getConfig(gls.getId()).getCzyTest());

        ZenbevexKonfiguracjaDbVO ups = CourierTestSupport.config(context, CourierType.UPS);
        ZenbevexKonfiguracjaUpsActivity upsScreen = Robolectric.buildActivity(ZenbevexKonfiguracjaUpsActivity.class,
                new Intent().putExtra("zenbevexKonfiguracja", new DocumentSerializer().toJson(ups))).setup().get();
        upsScreen.licenseField.setText("LIC-2");
        upsScreen.printWidthField.setText("4");
        // Print length accepts a decimal value, and dpi is stored as an integer.
        upsScreen.printLengthField.setText("6.5");
        upsScreen.dpiField.setText("203");
        shadowOf(upsScreen).clickMenuItem(R.id.action_save);
        ZenbevexKonfiguracjaDbVO saved = service.getConfig(ups.getId());
        assertEquals("LIC-2", saved.getNumerLicencjiApi());
        assertEquals(6.5, saved.getDlugoscDruku(), 0);
        assertEquals(Integer.valueOf(203), saved.getDpi());
        // Each config call stores one configuration, so two exist at the end.
        assertEquals(2, service.getAllConfigs().size());
    }
}
