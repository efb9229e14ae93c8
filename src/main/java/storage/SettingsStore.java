package storage;

import android.os.Handler;
import android.os.Looper;

import com.dormezo.magazynier.R;

import dialog.MessageDialog;
import dialog.ParameterDialog;
import r0.SettingRow;
import scan.sender.TokenDiverter;
import scan.service.BaseScanService;
import scan.service.ConnectionThread;
import scan.usb.DataReceiver;

/**
 * Reads a settings row from the accessory scanner and writes it back. edit() sends the row's
 * query and takes the tokens of the answer frame off the connection; the answer fills the row,
 * which then opens in a ParameterDialog, whose submit writes the set command. Without a
 * connection, or with an answer that the row cannot read, a MessageDialog says so.
 */
public class SettingsStore implements DataReceiver {
    private final BaseScanService service;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SettingRow row;
    private StringBuilder answer;

    public SettingsStore(BaseScanService service) {
        this.service = service;
    }

    public ConnectionThread getWriter() {
        return service.connection;
    }

    public void edit(SettingRow row) {
        this.row = row;
        this.answer = null;
        ((TokenDiverter) getWriter().getFilter()).setReceiver(this);
        if (!service.sendCommand(row.getQueryCommand())) {
            ((TokenDiverter) getWriter().getFilter()).setReceiver(null);
            showError();
        }
    }

    /** Tells that the scanner is not connected or that its answer could not be read. */
    private void showError() {
        new MessageDialog(service, service.getString(R.string.transmisja_info_text_err)).show();
    }

    @Override
    public void onDataReceived(String token) {
        if (token.equals("{")) {
            answer = new StringBuilder();
        } else if (answer != null && token.equals("}")) {
            ((TokenDiverter) getWriter().getFilter()).setReceiver(null);
            final String body = answer.toString();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    row.getParameters().clear();
                    try {
                        row.parseResponse(body);
                    } catch (RuntimeException e) {
                        showError();
                        return;
                    }
                    new ParameterDialog(service, SettingsStore.this, row).show();
                }
            });
        } else if (answer != null) {
            answer.append(token);
        }
    }
}
