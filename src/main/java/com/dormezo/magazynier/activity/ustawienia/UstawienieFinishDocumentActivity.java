/*
 * Settings screen that chooses how finished receipt, issue and transfer documents are processed.
 * onCreate binds the radio groups, checkboxes and buttons. loadSavedSettings then selects them
 * from stored preferences, mapping stored codes through PurchaseDocumentType, SalesDocumentType
 * and MoveDocumentType. Clicks on the two transfer radio buttons only show or hide the unpack-sets
 * checkbox; accept writes every choice back with CollectorUtils.putPref and closes, and btnCofnij
 * closes without saving.
 */
package com.dormezo.magazynier.activity.ustawienia;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;

import base.BaseActivity;
import app.document3.MoveDocumentType;
import app.document3.PurchaseDocumentType;
import app.document3.SalesDocumentType;
import app.document3.ServerApi;
import app.prefs.CollectorUtils;

public class UstawienieFinishDocumentActivity extends BaseActivity implements View.OnClickListener {

    public Button acceptButton;
    public Button cancelButton;
    public RadioGroup issueRadioGroup;
    public RadioGroup receiptRadioGroup;
    public RadioGroup transferRadioGroup;
    ServerApi warehouseService;
    CheckBox issueDifferentialCheckBox;
    CheckBox receiptDifferentialCheckBox;
    CheckBox unpackSetsCheckBox;
    LinearLayout contentLayout;

    @Override
    protected void onScreenReady() {
        super.onScreenReady();

        // Each call starts a scale animation to 1 on one axis; a view already at scale 1 shows no
        // visible change.
        issueRadioGroup.animate().scaleX(1f);
        issueRadioGroup.animate().scaleY(1f);
        receiptRadioGroup.animate().scaleX(1f);
        receiptRadioGroup.animate().scaleY(1f);
        transferRadioGroup.animate().scaleX(1f);
        transferRadioGroup.animate().scaleY(1f);
        unpackSetsCheckBox.animate().scaleX(1f);
        unpackSetsCheckBox.animate().scaleY(1f);
        cancelButton.animate().scaleX(1f);
        cancelButton.animate().scaleY(1f);
        acceptButton.animate().scaleX(1f);
        acceptButton.animate().scaleY(1f);
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.tv_realizowanie_dokumentu);
    }

    protected void loadSavedSettings() {
        // When fromCode returns null, no receipt button is checked here and the layout's own
        // selection stays.
        PurchaseDocumentType przyjecieAkcja = PurchaseDocumentType.fromCode(readIntegerSetting(AppSettings.przyjecieAkcja));
        if (przyjecieAkcja != null) {
            // Fallback selection: any stored type other than the two handled in the switch,
            // FAKTURA_ZAKUPU included, ends on przyjecie_fz.
            RadioButton pozycja = (RadioButton) findViewById(R.id.przyjecie_fz);
            switch (przyjecieAkcja) {
                case ZREALIZOWANIE:
                    pozycja = (RadioButton) findViewById(R.id.przyjecie_brak);
                    break;
                case PRZYJECIE_ZEWNETRZNE:
                    pozycja = (RadioButton) findViewById(R.id.przyjecie_pz);
                    break;
            }
            pozycja.setChecked(Boolean.TRUE);
        }

        // The result is unboxed directly, so this preference must yield a non-null Boolean.
        Boolean przyjecieZamowieniaRoznicowe = CollectorUtils.getPref(this, AppSettings.przyjecieZamowieniaRoznicowe, Boolean.class);
        receiptDifferentialCheckBox.setChecked(przyjecieZamowieniaRoznicowe.booleanValue());

        SalesDocumentType wydanieAkcja = SalesDocumentType.fromCode(readIntegerSetting(AppSettings.wydanieAkcja));
        if (wydanieAkcja != null) {

            // Same scheme as receipt: ZREALIZOWANIE maps to wydanie_brak, WYDANIE_ZEWNETRZNE to
            // wydanie_wz, and any other type to wydanie_fs.
            RadioButton pozycja = (RadioButton) findViewById(R.id.wydanie_fs);
            switch (wydanieAkcja) {
                case ZREALIZOWANIE:
                    pozycja = (RadioButton) findViewById(R.id.wydanie_brak);
                    break;
                case WYDANIE_ZEWNETRZNE:
                    pozycja = (RadioButton) findViewById(R.id.wydanie_wz);
                    break;
            }
            pozycja.setChecked(Boolean.TRUE);
        }

        Boolean wydanieZamowieniaRoznicowe = CollectorUtils.getPref(this, AppSettings.wydanieZamowieniaRoznicowe, Boolean.class);
        issueDifferentialCheckBox.setChecked(wydanieZamowieniaRoznicowe.booleanValue());


        MoveDocumentType przesuniecieAkcja = MoveDocumentType.fromCode(readIntegerSetting(AppSettings.przesuniecieAkcja));
        if (przesuniecieAkcja != null) {
            // The default branch, though written first, matches every type except PRZESUNIECIE_MM,
            // such as PW_RW: it keeps przesuniecie_mm_pwrw, shows the unpack checkbox and loads
            // its stored state. For PRZESUNIECIE_MM the checkbox is hidden and its stored state is
            // not read. With no stored transfer type, the checkbox keeps its layout state.
            RadioButton pozycja = (RadioButton) findViewById(R.id.przesuniecie_mm_pwrw);
            switch (przesuniecieAkcja) {
                default:
                    unpackSetsCheckBox.setVisibility(View.VISIBLE);
                    Boolean rozpakowujZestawy = CollectorUtils.getPref(this, AppSettings.rozpakowujZestawy, Boolean.class);
                    unpackSetsCheckBox.setChecked(rozpakowujZestawy.booleanValue());
                    break;
                case PRZESUNIECIE_MM:
                    pozycja = (RadioButton) findViewById(R.id.przesuniecie_mm_mm);
                    unpackSetsCheckBox.setVisibility(View.GONE);
                    break;
            }
            pozycja.setChecked(Boolean.TRUE);
        }


    }

    /**
     * Reads the preference identified by setting as an Integer; each caller passes the result to a
     * fromCode lookup.
     */
    protected Integer readIntegerSetting(Pair<String, Integer> setting) {
        return CollectorUtils.getPref(this, setting, Integer.class);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.przesuniecie_mm_pwrw:
            case R.id.przesuniecie_mm_mm:
                RadioButton selected = (RadioButton) v;
                // Visibility follows the clicked button: przesuniecie_mm_pwrw shows the unpack
                // checkbox, and przesuniecie_mm_mm hides it.
                unpackSetsCheckBox.setVisibility(selected.getId() == R.id.przesuniecie_mm_pwrw ? View.VISIBLE : View.GONE);
                // only toggles the unpack option, the screen stays open
                return;
            case R.id.btnAkceptuj:
                // Any state other than przyjecie_fz or przyjecie_pz, including no selection,
                // stores ZREALIZOWANIE.
                if (receiptRadioGroup.getCheckedRadioButtonId() == R.id.przyjecie_fz) {
                    CollectorUtils.putPref(this, AppSettings.przyjecieAkcja, PurchaseDocumentType.FAKTURA_ZAKUPU.getCode());
                } else if (receiptRadioGroup.getCheckedRadioButtonId() == R.id.przyjecie_pz) {
                    CollectorUtils.putPref(this, AppSettings.przyjecieAkcja, PurchaseDocumentType.PRZYJECIE_ZEWNETRZNE.getCode());
                } else {
                    CollectorUtils.putPref(this, AppSettings.przyjecieAkcja, PurchaseDocumentType.ZREALIZOWANIE.getCode());
                }

                // Same fallback: without wydanie_fs or wydanie_wz checked,
                // SalesDocumentType.ZREALIZOWANIE is stored.
                if (issueRadioGroup.getCheckedRadioButtonId() == R.id.wydanie_fs) {
                    CollectorUtils.putPref(this, AppSettings.wydanieAkcja, SalesDocumentType.FAKTURA_SPRZEDAZY.getCode());
                } else if (issueRadioGroup.getCheckedRadioButtonId() == R.id.wydanie_wz) {
                    CollectorUtils.putPref(this, AppSettings.wydanieAkcja, SalesDocumentType.WYDANIE_ZEWNETRZNE.getCode());
                } else {
                    CollectorUtils.putPref(this, AppSettings.wydanieAkcja, SalesDocumentType.ZREALIZOWANIE.getCode());
                }

                // Unlike the other groups this has no fallback, so with neither transfer button
                // checked the stored transfer action is left as it was.
                if (transferRadioGroup.getCheckedRadioButtonId() == R.id.przesuniecie_mm_mm) {
                    CollectorUtils.putPref(this, AppSettings.przesuniecieAkcja, MoveDocumentType.PRZESUNIECIE_MM.getCode());
                } else if (transferRadioGroup.getCheckedRadioButtonId() == R.id.przesuniecie_mm_pwrw) {
                    CollectorUtils.putPref(this, AppSettings.przesuniecieAkcja, MoveDocumentType.PW_RW.getCode());
                }

                // The three flags are saved from the checkboxes' checked state whether or not they
                // are visible, so a hidden unpack checkbox still writes its current value.
                CollectorUtils.putPref(this, AppSettings.rozpakowujZestawy, unpackSetsCheckBox.isChecked());
                CollectorUtils.putPref(this, AppSettings.wydanieZamowieniaRoznicowe, issueDifferentialCheckBox.isChecked());
                CollectorUtils.putPref(this, AppSettings.przyjecieZamowieniaRoznicowe, receiptDifferentialCheckBox.isChecked());
                break;
        }

        // Reached after accept and also for btnCofnij, which matches no case and so leaves without
        // saving anything.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are assigned and listeners attached before super.onCreate and setupToolbar run.
        // onScreenReady and loadSavedSettings read these fields.
        setContentView(R.layout.ustawienia_finish_dokument_activity);
        acceptButton = (Button) findViewById(R.id.btnAkceptuj);
        contentLayout = (LinearLayout) findViewById(R.id.llContent);

        acceptButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.btnCofnij);
        cancelButton.setOnClickListener(this);

        receiptRadioGroup = (RadioGroup) findViewById(R.id.rgPrzyjecie);
        issueRadioGroup = (RadioGroup) findViewById(R.id.rgWydanie);
        transferRadioGroup = (RadioGroup) findViewById(R.id.rgPrzesuniecie);

        unpackSetsCheckBox = (CheckBox) findViewById(R.id.cbRozpakowujZestawy);
        issueDifferentialCheckBox = (CheckBox) findViewById(R.id.cbWydanieZamowieniaRoznicowe);
        receiptDifferentialCheckBox = (CheckBox) findViewById(R.id.cbPrzyjecieZamowieniaRoznicowe);

        findViewById(R.id.przesuniecie_mm_pwrw).setOnClickListener(this);
        findViewById(R.id.przesuniecie_mm_mm).setOnClickListener(this);

        super.onCreate(savedInstanceState);

        setupToolbar();

        warehouseService = new ServerApi(this);

        loadSavedSettings();
    }
}
