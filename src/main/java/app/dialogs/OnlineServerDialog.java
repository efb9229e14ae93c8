/*
 * Dialog for entering the online server address and password. The test button runs a
 * TestConnectionTask and the accept button runs a SaveServerTask. Both read the two fields at
 * click time and swap the form for a progress layout while they run. The test task also counts its
 * failures in failureCount on this dialog.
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
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.ServerApi;

import app.callback.ProgressCallback;
import app.prefs.CollectorUtils;

public class OnlineServerDialog extends Dialog implements View.OnClickListener {

    public Button acceptButton;
    TextView resultText;
    public EditText serverField;
    public EditText passwordField;
    private LinearLayout contentLayout;
    private LinearLayout progressLayout;
    public Button cancelButton;
    public Button testButton;
    private ProgressCallback host;
    /**
     * Counts failed connection tests. TestConnectionTask increments it and shows a restart alert
     * once it exceeds 2.
     */
    int failureCount = 0;
    /**
     * SaveServerTask anchors its snackbars to this view.
     */
    View anchorView;
    public OnlineServerDialog(View anchorView, Context context) {
        super(context);
        // The context must implement ProgressCallback, otherwise this cast throws
        // ClassCastException.
        host = (ProgressCallback)context;
        this.anchorView = anchorView;
    }

    private void configureWindow() {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // Not cancelable, so back presses and outside taps leave it open; closing is left to the
        // cancel button and SaveServerTask.
        this.setCancelable(false);
    }

    /**
     * Builds a fresh ServerApi on each call. The tasks call it from doInBackground, so the probe
     * runs off the UI thread.
     */
    final boolean testConnection(String server) {
        return new ServerApi(getContext()).testConnection(server);
    }

    abstract class ConnectionTask extends AsyncTask<Void, Void, String> {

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
        // Both fields are read on every click, cancel included, and handed to the tasks as plain
        // strings.
        String password = passwordField.getText().toString();
        String server = serverField.getText().toString();
        switch (view.getId()) {
            case R.id.btnTest:
                new TestConnectionTask(this, password, server).execute();
                break;
            case R.id.btnAkceptuj:
                new SaveServerTask(this, password, server, view).execute();
                break;
            case R.id.btnCofnij:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ustawienia_online_server_dialog);
        resultText = (TextView) findViewById(R.id.tvConnectionTest);
        testButton = (Button) findViewById(R.id.btnTest);
        testButton.setOnClickListener(this);

        acceptButton = (Button) findViewById(R.id.btnAkceptuj);
        acceptButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btnCofnij);
        cancelButton.setOnClickListener(this);
        serverField = (EditText) findViewById(R.id.etServerOnline);
        progressLayout = (LinearLayout) findViewById(R.id.llProgressBar);
        contentLayout = (LinearLayout) findViewById(R.id.llConcent);
        // Prefills the stored server address, while the password field is not prefilled.
        serverField.setText(CollectorUtils.getPref(getContext(), AppSettings.serverOnline, String.class));
        passwordField = (EditText) findViewById(R.id.etPassword);
        CollectorUtils.setKeyboardModeDefault(getWindow());
        configureWindow();



    }
}
