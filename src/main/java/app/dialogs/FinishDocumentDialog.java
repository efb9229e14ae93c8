/*
 * Dialog with two radio groups, one for the purchase document action and one for the sales
 * document action. onCreate binds the views and preselects the buttons that match the action codes
 * saved in preferences. Both the accept and the cancel button simply close the dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;

import app.document3.PurchaseDocumentType;
import app.document3.SalesDocumentType;
import app.document3.ServerApi;
import app.prefs.CollectorUtils;

public class FinishDocumentDialog extends Dialog implements View.OnClickListener {

    public Button acceptButton;
    LinearLayout contentLayout;
    public Button cancelButton;
    public RadioGroup issueGroup;
    public RadioGroup receiptGroup;
    private View anchorView;
    ServerApi warehouseService;

    public FinishDocumentDialog(View anchorView, Context context) {
        super(context);
        this.anchorView = anchorView;
    }


    private void fillWidth() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * Maps each saved code through its enum's fromCode. When that lookup yields null, the group is
     * left as the layout declares it.
     */
    protected void selectSavedOptions() {
        Integer akcjaPrzyjecia = loadSavedValue(AppSettings.przyjecieAkcja);
        PurchaseDocumentType purchaseDocType = PurchaseDocumentType.fromCode(akcjaPrzyjecia);
        if (purchaseDocType != null) {
            RadioButton radioButton;
            // ZREALIZOWANIE and PRZYJECIE_ZEWNETRZNE have buttons of their own, and every other
            // purchase type falls to przyjecie_fz.
            switch (purchaseDocType) {
                case ZREALIZOWANIE:
                    radioButton = (RadioButton)findViewById(R.id.przyjecie_brak);
                    break;
                case PRZYJECIE_ZEWNETRZNE:
                    radioButton = (RadioButton)findViewById(R.id.przyjecie_pz);
                    break;
                default:
                    radioButton = (RadioButton)findViewById(R.id.przyjecie_fz);
            }
            radioButton.setChecked(true);
        }

        Integer akcjaWydania = loadSavedValue(AppSettings.wydanieAkcja);
        SalesDocumentType salesDocumentType = SalesDocumentType.fromCode(akcjaWydania);
        if (salesDocumentType != null) {
            RadioButton radioButton;
            // Sales uses the same mapping: ZREALIZOWANIE selects wydanie_brak, WYDANIE_ZEWNETRZNE
            // selects wydanie_wz, and anything else selects wydanie_fs.
            switch (salesDocumentType) {
                case ZREALIZOWANIE:
                    radioButton = (RadioButton)findViewById(R.id.wydanie_brak);
                    break;
                case WYDANIE_ZEWNETRZNE:
                    radioButton = (RadioButton)findViewById(R.id.wydanie_wz);
                    break;
                default:
                    radioButton = (RadioButton)findViewById(R.id.wydanie_fs);
            }
            radioButton.setChecked(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Accept and cancel both register this listener, so either button only dismisses the
        // dialog.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ustawienia_finish_dokument_dialog);
        acceptButton = (Button) findViewById(R.id.btnAkceptuj);
        contentLayout = (LinearLayout) findViewById(R.id.llContent);


        acceptButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btnCofnij);
        cancelButton.setOnClickListener(this);
        receiptGroup = (RadioGroup) findViewById(R.id.rgPrzyjecie);
        issueGroup = (RadioGroup) findViewById(R.id.rgWydanie);
        warehouseService = new ServerApi(getContext());
        // Runs after setContentView, because it looks up its radio buttons by id in the inflated
        // layout.
        selectSavedOptions();
        fillWidth();


    }

    /**
     * Reads the preference described by the pair as an Integer and returns the boxed value
     * unchanged for fromCode.
     */
    protected Integer loadSavedValue(Pair<String, Integer> pair) {
        return CollectorUtils.getPref(getContext(), pair, Integer.class);
    }
}
