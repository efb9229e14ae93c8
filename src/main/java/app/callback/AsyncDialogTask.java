package app.callback;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.WindowManager;

import java.io.IOException;

import org.json.JSONException;

import app.prefs.CollectorUtils;
import com.dormezo.magazynier.R;

/**
 * AsyncDialogTask klasa wyswietlajaca okno postepu
 *
 * Klasa wykonuje metode {@link #runInBackground()} w watku w tle,
 * wyswietlajac w tym czasie okno postepu.
 *
 *
 * Metoda {@link #runInBackground} nie moze wykonywac zmian w widokach (Views).
 * Jezeli potrzebne sa zmiany w widokach mozna wykorzystac metode {@link #onBeforeWork()}
 * aby zainicjalizowac wartosci.
 */
public abstract class AsyncDialogTask extends AsyncTask<Void, Integer, Boolean> {

    private final Context context;
    protected String errorMessage;

    private ProgressDialog progressDialog;

    public AsyncDialogTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean hasSucceed;

        try {
            hasSucceed = runInBackground();
        }
        catch (IOException e) {
            hasSucceed = false;
            e.printStackTrace();
        }
        catch (JSONException e) {
            hasSucceed = false;
            e.printStackTrace();
        }

        return hasSucceed;
    }

    /**
     * Runs off the main thread. A null return is passed on to onPostResult as it is.
     */
    protected abstract Boolean runInBackground() throws IOException, JSONException;

    protected abstract String getTitle();

    public Context getContext() {
        return context;
    }

    protected String getProgressMessage() {
        return context.getResources().getString( R.string.progress_message );
    }

    protected abstract int getProgressStyle();

    protected boolean isIndeterminate() {
        return false;
    }

    /**
     * Wykonywane przed procesem w tle.
     */
    protected void onBeforeWork() {
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Dismissed only while showing; the field is cleared afterwards.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        try {
            onPostResult( success );
        }
        catch (JSONException e) {
            // A JSONException from onPostResult is shown as a toast with its message instead of
            // propagating.
            CollectorUtils.showToast( context, e.getMessage() );
        }
    }

    protected void onPostResult(Boolean success) throws JSONException {
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Each publishProgress call advances the bar by exactly 1, whatever values it carries;
        // e.g. three calls take it from 0 to 3.
        progressDialog.incrementProgressBy( 1 );
    }

    @Override
    protected void onPreExecute() {
        // Built on the UI thread before doInBackground starts, so onProgressUpdate and
        // onPostExecute find it set.
        progressDialog = new ProgressDialog( context );
        progressDialog.setTitle( getTitle() );
        progressDialog.setMessage( getProgressMessage() );
        // The dialog cannot be cancelled by the user; it closes only in onPostExecute.
        progressDialog.setCancelable( false );
        progressDialog.setIndeterminate( isIndeterminate() );
        progressDialog.setProgressStyle( getProgressStyle() );
        progressDialog.show();
        // The screen stays on for as long as the dialog window is shown.
        progressDialog.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

        // Runs after the dialog is shown and still on the UI thread, so view setup here happens
        // before runInBackground.
        onBeforeWork();
    }

}
