/*
 * Edits a recipient's company name, tax number, phone, address, postcode and city in a full-width
 * dialog. The fields are filled from the given ZenbevexWysylkaDbVO when the dialog is created.
 * Accept writes all six values back into that same object, while cancel leaves it untouched, and
 * both close the dialog. Nothing is saved here: the caller reads the changed object through
 * getOdbiorca or through its own reference.
 */
package zenbevex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaDbVO;

public class ZenbevexOdbiorcaEditDialog extends Dialog implements View.OnClickListener {

    /**
     * Must be non-null, since fillFields and the accept path read and write it without a check.
     */
    private ZenbevexWysylkaDbVO odbiorca;

    public EditText nazwaFirmyEdit;
    public EditText nipEdit;
    public EditText telefonEdit;
    public EditText adresEdit;
    public EditText kodPocztowyEdit;
    public EditText miastoEdit;

    Button cancelButton;
    Button acceptButton;

    public ZenbevexOdbiorcaEditDialog(Context c, ZenbevexWysylkaDbVO odbiorca) {
        super(c);

        this.odbiorca = odbiorca;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.zenbevex_ups_odbiorca_edit_dialog);

        nazwaFirmyEdit = (EditText)findViewById(R.id.etNazwaFirmy);
        nipEdit = (EditText)findViewById(R.id.etNip);
        telefonEdit = (EditText)findViewById(R.id.etTelefon);
        adresEdit = (EditText)findViewById(R.id.etAdres);
        kodPocztowyEdit = (EditText)findViewById(R.id.etKodPocztowy);
        miastoEdit = (EditText)findViewById(R.id.etMiasto);

        cancelButton = (Button)findViewById(R.id.btnAnuluj);
        acceptButton = (Button)findViewById(R.id.btnAkceptuj);

        cancelButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);

        super.onCreate(savedInstanceState);

        // Runs after the views are looked up, because it writes into them.
        fillFields();

        setFullWidth();
    }

    private void fillFields() {

        nazwaFirmyEdit.setText(this.odbiorca.getNazwaFirmy());
        nipEdit.setText(this.odbiorca.getNip());
        telefonEdit.setText(this.odbiorca.getNumerTelefonu());
        adresEdit.setText(this.odbiorca.getAdres());
        kodPocztowyEdit.setText(this.odbiorca.getKodPocztowy());
        miastoEdit.setText(this.odbiorca.getMiasto());
    }

    private void setFullWidth() {
        // Starts from a copy of the window's current attributes so only the width changes;
        // MATCH_PARENT stretches the dialog across the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);
    }

    public ZenbevexWysylkaDbVO getOdbiorca() {
        return odbiorca;
    }

    @Override
    public void onClick(View view) {

        // Any other click, including cancel, goes straight to dismiss without touching the object.
        if (view.getId() == R.id.btnAkceptuj) {

            // Every field is written, so a cleared field stores an empty string over the earlier
            // value.
            this.odbiorca.setNazwaFirmy(nazwaFirmyEdit.getText().toString());
            this.odbiorca.setNip(nipEdit.getText().toString());
            this.odbiorca.setNumerTelefonu(telefonEdit.getText().toString());
            this.odbiorca.setAdres(adresEdit.getText().toString());
            this.odbiorca.setKodPocztowy(kodPocztowyEdit.getText().toString());
            this.odbiorca.setMiasto(miastoEdit.getText().toString());
        }

        dismiss();
    }
}
