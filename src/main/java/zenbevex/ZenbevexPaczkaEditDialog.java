/*
 * Creates or edits a package's description, weight and X/Y/Z sizes in a full-width dialog. A null
 * package opens blank fields, and on accept a new ZenbevexWysylkaPaczkaDbVO is made; otherwise the
 * given object is filled in and updated in place. Accept requires weight and description: if
 * either is empty it shows a toast and keeps the dialog open, otherwise it dismisses. Callers such
 * as ZenbevexPaczkaAdapter subclass onClick and read the result through getPaczka.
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
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaPaczkaDbVO;

import app.prefs.CollectorUtils;
import app.prefs.StringUtils;

public class ZenbevexPaczkaEditDialog extends Dialog implements View.OnClickListener {

    /**
     * Null for a new package until a valid accept creates the object.
     */
    private ZenbevexWysylkaPaczkaDbVO paczka;

    public EditText opisEdit;
    public EditText wagaEdit;
    public EditText rozmiarXEdit;
    public EditText rozmiarYEdit;
    public EditText rozmiarZEdit;

    Button cancelButton;
    Button acceptButton;

    public ZenbevexPaczkaEditDialog(Context context, ZenbevexWysylkaPaczkaDbVO paczka) {
        super(context);

        this.paczka = paczka;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.zenbevex_ups_paczka_edit_dialog);

        opisEdit = (EditText)findViewById(R.id.etOpis);
        wagaEdit = (EditText)findViewById(R.id.etWaga);
        rozmiarXEdit = (EditText)findViewById(R.id.etRozmiarX);
        rozmiarYEdit = (EditText)findViewById(R.id.etRozmiarY);
        rozmiarZEdit = (EditText)findViewById(R.id.etRozmiarZ);

        cancelButton = (Button)findViewById(R.id.btnAnuluj);
        acceptButton = (Button)findViewById(R.id.btnAkceptuj);

        cancelButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);

        super.onCreate(savedInstanceState);

        fillFields();

        setFullWidth();

        CollectorUtils.setKeyboardModeDefault(getWindow());

    }

    private void fillFields() {

        // Null means a new package, so the fields stay empty.
        if (this.paczka != null) {
            opisEdit.setText(this.paczka.getOpis());
            wagaEdit.setText(String.valueOf(this.paczka.getWaga()));

            // Sizes are optional; a null size leaves its field blank.
            if (this.paczka.getRozmiarY() != null) {
                rozmiarYEdit.setText(String.valueOf(this.paczka.getRozmiarY()));
            }
            if (this.paczka.getRozmiarZ() != null) {
                rozmiarZEdit.setText(String.valueOf(this.paczka.getRozmiarZ()));
            }
            if (this.paczka.getRozmiarX() != null) {
                rozmiarXEdit.setText(String.valueOf(this.paczka.getRozmiarX()));
            }
        }
    }

    private void setFullWidth() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);
    }

    public ZenbevexWysylkaPaczkaDbVO getPaczka() {
        return paczka;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnAkceptuj) {


            // Returning here skips dismiss, so the user can correct the input.
            if (StringUtils.isEmpty(wagaEdit.getText().toString()) || StringUtils.isEmpty(opisEdit.getText().toString())) {
                CollectorUtils.showToast(getContext(), getContext().getString(R.string.err_nalezy_uzupelnic_wage_produktu));

                return;
            }

            if (paczka == null) {
                paczka = new ZenbevexWysylkaPaczkaDbVO();
            }

            paczka.setOpis(opisEdit.getText().toString());
            // Integer.valueOf throws NumberFormatException unless the text is a whole number in
            // int range; for example, 2.5 fails, and so do the size fields below.
            paczka.setWaga(Integer.valueOf(wagaEdit.getText().toString()));

            // An empty size field keeps the package's earlier size instead of clearing it.
            if (!StringUtils.isEmpty(rozmiarYEdit.getText().toString()))
                paczka.setRozmiarY(Integer.valueOf(rozmiarYEdit.getText().toString()));

            if (!StringUtils.isEmpty(rozmiarZEdit.getText().toString()))
                paczka.setRozmiarZ(Integer.valueOf(rozmiarZEdit.getText().toString()));

            if (!StringUtils.isEmpty(rozmiarXEdit.getText().toString()))
                paczka.setRozmiarX(Integer.valueOf(rozmiarXEdit.getText().toString()));
        }

        // Reached on cancel and on a valid accept.
        dismiss();
    }
}
