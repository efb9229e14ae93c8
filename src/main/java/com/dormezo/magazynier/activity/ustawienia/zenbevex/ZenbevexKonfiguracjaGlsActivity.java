/*
 * Loads a courier configuration from the intent extra, copies its properties into the form, and on
 * save writes the edited values back into the same object and hands it to ShipmentService.
 * loadConfig runs before super.onCreate and setupToolbar, so config is already set by the time the
 * toolbar is prepared. Without extras, config stays null and getScreenTitle returns null.
 */
package com.dormezo.magazynier.activity.ustawienia.zenbevex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Switch;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.orm.ZenbevexKonfiguracjaDbVO;

import app.document3.ShipmentService;
import base.BaseActivity;
import serialization.DocumentSerializer;

/**
 * Edit form for one GLS courier configuration. The configuration arrives serialized in the
 * "zenbevexKonfiguracja" extra.
 */
public class ZenbevexKonfiguracjaGlsActivity extends BaseActivity {

    public ShipmentService service;
    public ZenbevexKonfiguracjaDbVO config;
    public EditText usernameField;
    public EditText passwordField;
    public EditText companyField;
    public EditText addressField;
    public EditText postalCodeField;
    public EditText cityField;
    public EditText countryField;
    public Switch testSwitch;

    /**
     * The field-to-property pairing here must match the one in onOptionsItemSelected, or a save
     * would write edited values into the wrong properties.
     */
    private void fillFields(){
        usernameField.setText(config.getNazwaUzytkownika());
        passwordField.setText(config.getHaslo());
        companyField.setText(config.getNazwaFirmy());
        addressField.setText(config.getAdres());
        postalCodeField.setText(config.getKodPocztowy());
        cityField.setText(config.getMiasto());
        countryField.setText(config.getKraj());
        testSwitch.setChecked(config.getCzyTest());
    }

    private void loadConfig(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // DocumentSerializer turns the JSON string into a ZenbevexKonfiguracjaDbVO. Edits
            // change only this in-memory object until service.saveConfig stores it.
            String configSer = bundle.getString("zenbevexKonfiguracja");
            DocumentSerializer ds = new DocumentSerializer();
            this.config = ds.fromJson(configSer, ZenbevexKonfiguracjaDbVO.class);
        }
    }

    @Override
    public String getScreenTitle() {
        return config != null ? config.getNazwaKonfiguracji() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ustawienia_zenbevex_gls_activity);

        usernameField = (EditText) findViewById(R.id.etNazwaUzytkownika);
        passwordField = (EditText) findViewById(R.id.etHaslo);
        companyField = (EditText) findViewById(R.id.etNazwaFirmy);
        addressField = (EditText) findViewById(R.id.etAdres);
        postalCodeField = (EditText) findViewById(R.id.etKodPocztowy);
        cityField = (EditText) findViewById(R.id.etMiasto);
        countryField = (EditText) findViewById(R.id.etKraj);
        testSwitch = (Switch) findViewById(R.id.swTestConfig);

        loadConfig();
        super.onCreate(savedInstanceState);
        setupToolbar();

        service = new ShipmentService(this);
        fillFields();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_zenbevex, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item copies the form back and stores it. finish() then runs for every
        // item, so leaving through any other item drops the edits.
        if(item.getItemId() == R.id.action_save){
            // Text is stored exactly as typed, so a cleared field becomes an empty string rather
            // than null, and the switch state always replaces the test flag.
            config.setNazwaUzytkownika(usernameField.getText().toString());
            config.setHaslo(passwordField.getText().toString());
            config.setNazwaFirmy(companyField.getText().toString());
            config.setAdres(addressField.getText().toString());
            config.setKodPocztowy(postalCodeField.getText().toString());
            config.setMiasto(cityField.getText().toString());
            config.setKraj(countryField.getText().toString());
            config.setCzyTest(testSwitch.isChecked());
            service.saveConfig(config);
        }
        finish();
        return super.onOptionsItemSelected(item);
    }
}
