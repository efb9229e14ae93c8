/*
 * Lets the user choose a target warehouse for a DokumentVO from a list fetched from the server.
 * onCreate starts a background load, and a progress layout replaces the content while it runs.
 * When the load ends, one radio button per warehouse is added with the warehouse id as its button
 * id, and the source warehouse's label is kept in selectedText. Accept writes the combined source
 * and target label and the chosen id into the document, and stores the choice as the default
 * warehouse in preferences. Every button click dismisses the dialog.
 */
package app.document2;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.MagazynDbVO;

import java.util.List;

import app.document3.ServerApi;
import app.prefs.CollectorUtils;
import app.prefs.StringUtils;

/**
 * Dialog for choosing the target warehouse of a document.
 */
public class TargetWarehouseDialog extends Dialog implements android.view.View.OnClickListener {
    DokumentVO document;

    public Button acceptButton;
    public Button backButton;
    public android.widget.RadioGroup warehouseGroup;
    ServerApi warehouseService;
    LinearLayout contentLayout;
    LinearLayout progressLayout;
    String selectedText;

    public TargetWarehouseDialog(Context ctx, DokumentVO doc) {
        super(ctx);
        this.document = doc;
    }

    private void loadWarehouses() {
        new WarehouseLoadTask(this).execute();
    }

    private void setFullWidth() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btnAkceptuj:
                // Radio button ids are warehouse ids. With nothing checked,
                // getCheckedRadioButtonId gives -1, findViewById returns null, and nothing is
                // saved before dismissing.
                RadioButton rb = (RadioButton) findViewById(warehouseGroup.getCheckedRadioButtonId());
                if(rb != null) {
                    // selectedText holds "Z: <source>" from onPostExecute, or null when no loaded
                    // warehouse is the source. The target is appended to it.
                    selectedText = (selectedText != null ? selectedText + " " : "") + "do: " + rb.getText().toString();
                    this.document.setRenvotra(selectedText);
                    // The same warehouse id is stored both as the target id and as the document's
                    // warehouse id.
                    this.document.setRenvotraId(rb.getId());
                    this.document.setMagazynId(rb.getId());
                    CollectorUtils.putPref(getContext(), AppSettings.defaultWarehouseId, rb.getId());
                    String def = CollectorUtils.getPref(getContext(), AppSettings.defaultWarehouseName, String.class);
                    // An existing default name keeps its source part and only the text from "do:"
                    // on is replaced, so "Z: Main do: East" with North picked becomes "Z: Main do:
                    // North". With no stored name, the whole new label is saved.
                    if(!StringUtils.isEmpty(def)) {
                        CollectorUtils.putPref(getContext(), AppSettings.defaultWarehouseName, def.replaceAll("do:.*", "do: " + rb.getText().toString()));
                    } else {
                        CollectorUtils.putPref(getContext(), AppSettings.defaultWarehouseName, selectedText);
                    }
                }
            break;
            // The back button and any other id fall through to dismiss without touching the
            // document.
            default:
        }
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dokument_magazyn_docelowy_dialog);
        acceptButton = (Button) findViewById(R.id.btnAkceptuj);
        contentLayout = (LinearLayout) findViewById(R.id.llContent);
        progressLayout = (LinearLayout) findViewById(R.id.llProgressBar);
        acceptButton.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.btnCofnij);
        backButton.setOnClickListener(this);
        warehouseGroup = (RadioGroup) findViewById(R.id.rgMagazyny);
        warehouseService = new ServerApi(getContext());
        loadWarehouses();
        setFullWidth();
    }

    /**
     * Fetches the warehouse list off the UI thread, then builds the radio buttons on it.
     */
    class WarehouseLoadTask extends ProgressTask {
        final TargetWarehouseDialog dialog;
        List<MagazynDbVO> warehouses;

        WarehouseLoadTask(TargetWarehouseDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // With magazynId 3 and warehouses 3 "Main" with symbol "M" and 5 "North" without one,
            // the buttons read "Main (M)" and "North" and selectedText becomes "Z: Main (M)";
            // picking North later yields "Z: Main (M) do: North".
            int magazynId = CollectorUtils.getPref(dialog.getContext(), AppSettings.magazynId, Integer.class);
            // A null list leaves the group empty, so accept then saves nothing.
            if(warehouses != null) {
                for (MagazynDbVO w : warehouses) {
                    RadioButton rb = new RadioButton(dialog.getContext());
                    String name = w.getNazwa();
                    if(!StringUtils.isEmpty(w.getSymbol())) {
                        name += " (" + w.getSymbol() + ")";
                    }
                    if(w.getMagId() == magazynId) {
                        dialog.selectedText = "Z: " + name;
                    }
                    rb.setText(name);
                    rb.setId(w.getMagId());
                    // Checked before being added, so the group takes this button as its selection
                    // and the document's current target appears chosen.
                    if (w.getMagId() == dialog.document.getRenvotraId()) {
                        rb.setChecked(true);
                    }
                    dialog.warehouseGroup.addView(rb);
                }
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs on a worker thread. AsyncTask runs onPostExecute after this returns, and that
            // is where the list is read; the returned string is unused.
            warehouses = dialog.warehouseService.getWarehouses();
            return null;
        }
    }

    /**
     * Swaps the content and progress layouts around a background task: progress is shown before
     * the task starts, and content is restored when it finishes.
     */
    abstract class ProgressTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            contentLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            contentLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

}
