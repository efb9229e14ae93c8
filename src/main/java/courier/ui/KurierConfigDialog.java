/*
 * Collects a configuration name, user name and password plus a GLS or UPS choice, builds a
 * ZenbevexKonfiguracjaDbVO from them, saves it through ShipmentService and hands it to
 * KurierConfigAdapter's edit screen. The view fields are bound in onCreate, so onClick depends on
 * onCreate having run first. A blank field returns early and keeps the dialog open; every other
 * path ends in dismiss.
 */
package courier.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.orm.ZenbevexKonfiguracjaDbVO;

import app.document3.ShipmentService;
import app.prefs.CollectorUtils;
import app.prefs.StringUtils;
import base.BaseActivity;

/**
 * Adds a courier configuration: its name, GLS or UPS and the account's login (the three texts are
 * required). Accept stores it and opens its edit screen.
 */
public class KurierConfigDialog extends Dialog implements View.OnClickListener {

    /**
     * Host screen, needed by ShipmentService and by the edit screen opened after saving.
     */
    private final BaseActivity activity;
    EditText nameEdit;
    EditText userEdit;
    EditText passwordEdit;
    RadioGroup courierGroup;

    public KurierConfigDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ustawienia_zenbevex_kurier_dialog);
        nameEdit = findViewById(R.id.etNazwa);
        userEdit = findViewById(R.id.etNazwaUzytkownika);
        passwordEdit = findViewById(R.id.etHaslo);
        courierGroup = findViewById(R.id.rgKurier);
        // The dialog itself handles both buttons and tells them apart by view id in onClick.
        findViewById(R.id.btnAkceptuj).setOnClickListener(this);
        findViewById(R.id.btnAnuluj).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAkceptuj) {
            // One message covers any of the three blanks, and returning here skips dismiss so the
            // user can correct the entry.
            if (StringUtils.isBlank(nameEdit.getText().toString()) || StringUtils.isBlank(userEdit.getText().toString())
                    || StringUtils.isBlank(passwordEdit.getText().toString())) {
                CollectorUtils.showToast(getContext(), getContext().getString(R.string.err_podaj_nazwe_konfiguracji));
                return;
            }
            ZenbevexKonfiguracjaDbVO config = new ZenbevexKonfiguracjaDbVO();
            config.setNazwaKonfiguracji(nameEdit.getText().toString());
            config.setNazwaUzytkownika(userEdit.getText().toString());
            config.setHaslo(passwordEdit.getText().toString());
            // Any checked id other than rbGls, including -1 when nothing is checked, yields UPS.
            config.setTyp((courierGroup.getCheckedRadioButtonId() == R.id.rbGls ? CourierType.GLS : CourierType.UPS).getTyp());
            // The configuration is stored before the edit screen receives it.
            new ShipmentService(activity).saveConfig(config);
            KurierConfigAdapter.openEditScreen(activity, config);
        }
        // Reached after a successful Accept and for any other clicked view, such as Cancel.
        dismiss();
    }
}
