/*
 * Modal edit form for one barcode configuration entry. onCreate fills a precision field and a
 * configuration field from the entry and stretches the window to full width. onClick writes the
 * fields back into that same entry when accept is pressed. Any click closes the dialog; subclasses
 * such as the adapter's override call super.onClick first and then act on the updated entry.
 */
package com.dormezo.magazynier.activity.ustawienia;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.orm.UstawieniaBarcodeDbVO;

import app.prefs.FormatUtils;

public class BarcodeConfigDialog extends Dialog implements android.view.View.OnClickListener {
    public Button acceptButton;
    public Button cancelButton;

    UstawieniaBarcodeDbVO barcodeConfig;

    EditText precisionInput;
    EditText configInput;

    public BarcodeConfigDialog(Activity activity, UstawieniaBarcodeDbVO barcodeConfig) {
        super(activity);
        this.barcodeConfig = barcodeConfig;
    }

    /**
     * Copies the current window attributes so only the width changes; onCreate calls it after
     * setContentView.
     */
    private void applyFullWidth() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnAkceptuj:
                barcodeConfig.setKonfiguracja(configInput.getText().toString());
                // null is passed as the second argument, and a null precision is what the
                // adapter's accept check rejects.
                barcodeConfig.setPrecyzja(FormatUtils.parseDecimal(precisionInput.getText().toString(), null));

                break;
        }
        // Reached for both buttons, so cancel closes the dialog without touching the entry.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.barcode_config_edycja_dialog);

        acceptButton = (Button) findViewById(R.id.btnAkceptuj);
        cancelButton = (Button) findViewById(R.id.btnCancel);

        precisionInput = (EditText) findViewById(R.id.etPrecyzja);
        configInput = (EditText) findViewById(R.id.etKonfiguracja);

        precisionInput.setText(FormatUtils.formatDecimal(barcodeConfig.getPrecyzja()));
        configInput.setText(barcodeConfig.getKonfiguracja());

        acceptButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        applyFullWidth();
    }
}
