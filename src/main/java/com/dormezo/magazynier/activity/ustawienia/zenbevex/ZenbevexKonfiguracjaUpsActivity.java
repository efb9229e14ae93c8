/*
 * Loads a UPS courier configuration from the intent extra into a form with text fields and three
 * numeric print settings. When the save menu item is chosen, it writes the edited values back into
 * the same object and stores them through ShipmentService. As in the GLS form, the view lookups
 * and loadConfig run before super.onCreate. fillFields needs both the config and the views, so it
 * runs last. Text fields are copied unchanged, while print width, print length and DPI are
 * converted between numbers and text in both directions, and null or blank values are skipped.
 */
package com.dormezo.magazynier.activity.ustawienia.zenbevex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.orm.ZenbevexKonfiguracjaDbVO;

import app.document3.ShipmentService;
import app.prefs.StringUtils;
import base.BaseActivity;
import serialization.DocumentSerializer;

/**
 * Edit form for one UPS courier configuration, passed in serialized in the "zenbevexKonfiguracja"
 * extra. Besides the text fields it holds numeric print settings.
 */
public class ZenbevexKonfiguracjaUpsActivity extends BaseActivity{

    public ShipmentService service;
    public ZenbevexKonfiguracjaDbVO config;
    public EditText usernameField;
    public EditText passwordField;
    public EditText numberField;
    public EditText licenseField;
    public EditText companyField;
    public EditText nipField;
    public EditText phoneField;
    public EditText addressField;
    public EditText postalCodeField;
    public EditText cityField;
    public EditText countryField;
    public EditText packageTypeField;
    public EditText printWidthField;
    public EditText printLengthField;
    public EditText dpiField;

    /**
     * Each field must be paired with the same property here and in onOptionsItemSelected, or a
     * save would put values into the wrong properties.
     */
    private void fillFields(){
        usernameField.setText(config.getNazwaUzytkownika());
        licenseField.setText(config.getNumerLicencjiApi());
        passwordField.setText(config.getHaslo());
        numberField.setText(config.getNumer());
        companyField.setText(config.getNazwaFirmy());
        nipField.setText(config.getNip());
        phoneField.setText(config.getNumerTelefonu());
        addressField.setText(config.getAdres());
        postalCodeField.setText(config.getKodPocztowy());
        cityField.setText(config.getMiasto());
        countryField.setText(config.getKraj());
        packageTypeField.setText(config.getRodzajPaczki());
        // The numeric properties are boxed and may be null; a null leaves the field at its layout
        // default instead of showing the text "null". Doubles are shown with a decimal part, so a
        // stored width of 100 appears as "100.0".
        if(config.getSzerokoscDruku() != null) printWidthField.setText(config.getSzerokoscDruku().toString());
        if(config.getDlugoscDruku() != null)printLengthField.setText(config.getDlugoscDruku().toString());
        if(config.getDpi() != null)dpiField.setText(config.getDpi().toString());
    }

    /**
     * The extra holds the configuration as JSON for DocumentSerializer. Without extras, config
     * stays null and getScreenTitle returns null.
     */
    private void loadConfig(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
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
        setContentView(R.layout.ustawienia_zenbevex_ups_activity);

        usernameField = (EditText) findViewById(R.id.etNazwaUzytkownika);
        passwordField = (EditText) findViewById(R.id.etHaslo);
        numberField = (EditText) findViewById(R.id.etNumer);
        companyField = (EditText) findViewById(R.id.etNazwaFirmy);
        nipField = (EditText) findViewById(R.id.etNip);
        phoneField = (EditText) findViewById(R.id.etTelefon);
        addressField = (EditText) findViewById(R.id.etAdres);
        postalCodeField = (EditText) findViewById(R.id.etKodPocztowy);
        cityField = (EditText) findViewById(R.id.etMiasto);
        countryField = (EditText) findViewById(R.id.etKraj);
        packageTypeField = (EditText) findViewById(R.id.etRodzajPaczki);
        printWidthField = (EditText) findViewById(R.id.etSzerokoscDruku);
        printLengthField = (EditText) findViewById(R.id.etDlugoscDruku);
        licenseField = (EditText) findViewById(R.id.etNumerLicencji);
        dpiField = (EditText) findViewById(R.id.etDpi);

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
        // Text fields are stored exactly as typed, so a cleared field becomes an empty string
        // rather than null.
        if(item.getItemId() == R.id.action_save){
            config.setNazwaUzytkownika(usernameField.getText().toString());
            config.setHaslo(passwordField.getText().toString());
            config.setNumer(numberField.getText().toString());
            config.setNumerLicencjiApi(licenseField.getText().toString());
            config.setNazwaFirmy(companyField.getText().toString());
            config.setNip(nipField.getText().toString());
            config.setNumerTelefonu(phoneField.getText().toString());
            config.setAdres(addressField.getText().toString());
            config.setKodPocztowy(postalCodeField.getText().toString());
            config.setMiasto(cityField.getText().toString());
            config.setKraj(countryField.getText().toString());
            config.setRodzajPaczki(packageTypeField.getText().toString());
            // Blank numeric fields are skipped, so clearing one keeps the previous value instead
            // of removing it. Non-blank text goes through Double.parseDouble, so "150" becomes
            // 150.0, and text that is not a number throws NumberFormatException.
            if(!StringUtils.isEmpty(printLengthField.getText().toString())){
                config.setDlugoscDruku(Double.parseDouble(printLengthField.getText().toString()));
            }
            if(!StringUtils.isEmpty(printWidthField.getText().toString())){
                config.setSzerokoscDruku(Double.parseDouble(printWidthField.getText().toString()));
            }
            // DPI is parsed as a whole number with Integer.parseInt, so "203" becomes 203 while
            // "203.5" throws NumberFormatException.
            if(!StringUtils.isEmpty(dpiField.getText().toString())) {
                config.setDpi(Integer.parseInt(dpiField.getText().toString()));
            }
            service.saveConfig(config);
        }
        // finish() runs for every menu item, so any item other than save closes the form without
        // storing the edits.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
