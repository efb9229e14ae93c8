/*
 * Dialog for the worker name, password and warehouse choice. onCreate binds the views and creates
 * the ServerApi. It then prefills the worker name and starts a LoadWarehousesTask, which fills the
 * radio group and preselects the saved warehouse. Accepting starts a SaveWarehouseTask.
 * ContentLoadingTask, shared by both tasks, swaps the content for a progress layout while they
 * run.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;

import app.callback.ProgressCallback;
import app.document3.ServerApi;
import app.prefs.CollectorUtils;

public class WarehouseDataDialog extends Dialog implements View.OnClickListener {

    private final int code;
    public Button acceptButton;
    LinearLayout contentLayout;
    LinearLayout progressLayout;
    public Button cancelButton;
    public RadioGroup warehouseGroup;
    public EditText workerNameField;
    public EditText passwordField;
    private ProgressCallback host;
    /**
     * SaveWarehouseTask anchors its snackbars to this view, and they appear after this dialog has
     * been dismissed.
     */
    View anchorView;
    /**
     * LoadWarehousesTask reads this to fetch the warehouse list.
     */
    ServerApi warehouseService;

    public WarehouseDataDialog(View anchorView, Context context, int code) {
        super(context);
        host = (ProgressCallback)context;
        this.anchorView = anchorView;
        this.code = code;
    }

    private void loadSettings() {
        // The saved id is compared against the button ids only once the list arrives.
        Integer warehouseId = CollectorUtils.getPref(getContext(), AppSettings.magazynId, Integer.class);
        workerNameField.setText(CollectorUtils.getPref(getContext(), AppSettings.nazwaMagazyniera, String.class));
        new LoadWarehousesTask(this, warehouseId).execute();
    }

    private void fillWidth() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * An inner class so subclasses can toggle this dialog's layouts, which means they are built
     * with dialog.super().
     */
    abstract class ContentLoadingTask extends AsyncTask<Void, Void, String> {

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



    @Override
    public void onClick(View view) {
        // Only accept starts a task, while cancel and any other registered view just reach the
        // dismiss below.
        switch (view.getId()) {
            case R.id.btnAkceptuj:

                new SaveWarehouseTask(this, view).execute();

                break;
        }
        // Dismisses on every click, accept included, right after the save task starts. By then
        // onPreExecute has already copied the fields, because execute runs it synchronously.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ustawienia_magazyn_data_dialog);
        acceptButton = (Button) findViewById(R.id.btnAkceptuj);
        contentLayout = (LinearLayout) findViewById(R.id.llContent);
        progressLayout = (LinearLayout) findViewById(R.id.llProgressBar);


        acceptButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btnCofnij);
        cancelButton.setOnClickListener(this);
        warehouseGroup = (RadioGroup) findViewById(R.id.rgMagazyny);
        workerNameField = (EditText) findViewById(R.id.etNazwaMagazyniera);
        passwordField = (EditText) findViewById(R.id.etPassword);
        // Created before loadSettings, because the LoadWarehousesTask it starts reads this
        // service.
        warehouseService = new ServerApi(getContext());
        loadSettings();
        fillWidth();


    }
}
