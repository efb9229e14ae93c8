/*
 * Lets the user pick a shipping configuration for a shipment and then opens the shipment activity.
 * On creation it lists every configuration from ShipmentService as a radio button whose view id is
 * the configuration id. It preselects the stored default, or else the first entry. Accept stores
 * the checked id as the new default and on the shipment, saves the shipment, and starts
 * ZenbevexUpsActivity from the fragment with the shipment and document as JSON extras. Both
 * buttons then dismiss the dialog.
 */
package zenbevex;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.ZenbevexKonfiguracjaDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaDbVO;

import app.document3.ShipmentService;
import app.prefs.CollectorUtils;
import app.prefs.FormatUtils;

import java.util.List;

import serialization.DocumentSerializer;

public class ZenbevexWskazDialog extends Dialog implements View.OnClickListener {

    RadioGroup konfiguracjeGroup;

    public Button acceptButton;
    public Button cancelButton;

    /**
     * Supplies the context and starts the activity, so the result is delivered to this fragment's
     * onActivityResult.
     */
    Fragment fragment;

    ShipmentService shipmentService;

    DokumentVO dokument;

    final ZenbevexWysylkaDbVO wysylka;

    public ZenbevexWskazDialog(Fragment fragment, DokumentVO dokument, ZenbevexWysylkaDbVO wysylka) {
        super(fragment.getContext());
        this.fragment = fragment;

        this.shipmentService = new ShipmentService(fragment.getContext());
        this.dokument = dokument;
        this.wysylka = wysylka;
    }

    private void setFullWidth() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);
    }

    private void loadKonfiguracje() {
        List<ZenbevexKonfiguracjaDbVO> konfiguracje = this.shipmentService.getAllConfigs();

        for (ZenbevexKonfiguracjaDbVO konfiguracja : konfiguracje) {

            RadioButton rb = new RadioButton(getContext());

            rb.setText(konfiguracja.getNazwaKonfiguracji());
            // The radio id doubles as the configuration id, which is how onClick reads the choice
            // back from getCheckedRadioButtonId.
            rb.setId(FormatUtils.toInt(konfiguracja.getId()));

            konfiguracjeGroup.addView(rb);
        }

        // A stored default of 0 or more is checked by id; otherwise the first button, if any, is
        // selected, and an empty list leaves nothing checked.
        if (CollectorUtils.getPref(getContext(), AppSettings.defaultZenbevexKonfig, Integer.class) >= 0) {
            konfiguracjeGroup.check(CollectorUtils.getPref(getContext(), AppSettings.defaultZenbevexKonfig, Integer.class));
        } else if (konfiguracjeGroup.getChildAt(0) != null) {
            ((RadioButton)konfiguracjeGroup.getChildAt(0)).setChecked(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, or the framework
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dokument_zenbevex_wskaz_dialog);

        acceptButton = (Button)findViewById(R.id.btnAkceptuj);
        cancelButton = (Button)findViewById(R.id.btnCancel);

        konfiguracjeGroup = (RadioGroup) findViewById(R.id.rgKonfiguracje);

        acceptButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        setFullWidth();

        loadKonfiguracje();
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnAkceptuj) {

            // With nothing checked, getCheckedRadioButtonId returns -1, and that value is both
            // stored as the default and set on the shipment.
            CollectorUtils.putPref(getContext(), AppSettings.defaultZenbevexKonfig, konfiguracjeGroup.getCheckedRadioButtonId());
            wysylka.setKonfiguracjaId(konfiguracjeGroup.getCheckedRadioButtonId());

            // Saved before the activity starts, so the stored shipment already carries the chosen
            // configuration.
            shipmentService.saveShipment(wysylka);

            Intent intent = new Intent(fragment.getContext(), com.dormezo.magazynier.activity.nowydokument.zenbevex.ZenbevexUpsActivity.class);

            Bundle extras = new Bundle();
            // Serialized after the configuration id is set, so the extras carry the shipment with
            // the current choice.
            extras.putString("zenbevexWysylkaParam", new DocumentSerializer().toJson(wysylka));
            extras.putString("dokument", new DocumentSerializer().toJson(dokument));
            intent.putExtras(extras);

            // Request code 1 identifies this launch when the result comes back; the scene
            // transition is built from the fragment's activity.
            fragment.startActivityForResult(intent, 1, ActivityOptions
                    .makeSceneTransitionAnimation(fragment.getActivity())
                    .toBundle());
        }

        // Runs for both buttons, closing the dialog once the activity is launched or the choice is
        // cancelled.
        dismiss();
    }
}
