/*
 * Checks the dialog that chooses a courier configuration for a document's shipment. With two
 * configurations stored and the second saved as the default preference, the dialog must show two
 * choices with the default checked. Accepting another choice must store it as the new default,
 * save the shipment with that configuration id, and start ZenbevexUpsActivity. The shipment and
 * the document are passed to that activity as JSON extras.
 */
package zenbevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.nowydokument.zenbevex.ZenbevexUpsActivity;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.ZenbevexKonfiguracjaDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaDbVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.document3.CourierTestSupport;
import app.document3.ServerTestSupport;
import app.document3.SignedInTest;
import app.document3.ShipmentService;
import app.prefs.CollectorUtils;
import courier.ui.CourierType;
import serialization.DocumentSerializer;

@RunWith(RobolectricTestRunner.class)
public class ZenbevexWskazDialogTest extends SignedInTest {
    @Test
    public void theChosenCourierIsRememberedSavedWithTheShipmentAndItsScreenOpened() {
        ZenbevexKonfiguracjaDbVO gls = CourierTestSupport.config(context, CourierType.GLS);
        ZenbevexKonfiguracjaDbVO ups = CourierTestSupport.config(context, CourierType.UPS);
        // Making the second configuration the default means the dialog must open with it checked,
        // and the click below has to change the choice.
        CollectorUtils.putPref(context, AppSettings.defaultZenbevexKonfig, (int) ups.getId());
        DokumentVO document = CourierTestSupport.document(context);
        ZenbevexWysylkaDbVO shipment = new ZenbevexWysylkaDbVO();
        // The shipment carries only its document id and has no id of its own; the assertions at
        // the end show that accepting saves it and gives it one.
        shipment.setDokumentId(document.getId());

        // The document header is the host in the app; any fragment of the screen will do here.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment header = new Fragment();
        // commitNow attaches the fragment synchronously, so the dialog receives a fragment already
        // added to a resumed activity.
        host.getSupportFragmentManager().beginTransaction().add(header, "header").commitNow();
        ZenbevexWskazDialog dialog = new ZenbevexWskazDialog(header, document, shipment);
        dialog.show();

        RadioGroup choices = dialog.findViewById(R.id.rgKonfiguracje);
        assertEquals(2, choices.getChildCount());
        // Radio button ids equal configuration ids, which lets the default id be compared directly
        // with the checked id and lets findViewById select a choice by configuration id.
        assertEquals((int) ups.getId(), choices.getCheckedRadioButtonId());
        ((RadioButton) choices.findViewById((int) gls.getId())).setChecked(true);
        dialog.acceptButton.performClick();

        assertEquals(Integer.valueOf((int) gls.getId()), CollectorUtils.getPref(context, AppSettings.defaultZenbevexKonfig, Integer.class));
        // The shipment is read back by document id to show it was persisted, not only changed in
        // memory.
        ZenbevexWysylkaDbVO stored = new ShipmentService(context).getShipment(document.getId());
        assertEquals(gls.getId(), stored.getKonfiguracjaId());
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ZenbevexUpsActivity.class.getName(), opened.getComponent().getClassName());
        // Both extras are JSON strings, so they are decoded with DocumentSerializer before their
        // ids are compared.
        ZenbevexWysylkaDbVO passed = new DocumentSerializer().fromJson(opened.getStringExtra("zenbevexWysylkaParam"), ZenbevexWysylkaDbVO.class);
        // A nonzero id shows the shipment was saved before the screen was started, and the next
        // check ties it to the stored row.
        assertNotEquals(0, passed.getId());
        assertEquals(stored.getId(), passed.getId());
        assertEquals(document.getId(), new DocumentSerializer().fromJson(opened.getStringExtra("dokument"), DokumentVO.class).getId());
    }
}
