/*
 * Sets the progress dialog of AsyncDialogTask to a spinner with no title and the standard progress
 * message, so a subclass only has to supply runInBackground and, if needed, onPostResult.
 */
package app.callback;

import android.app.ProgressDialog;
import android.content.Context;

import com.dormezo.magazynier.R;

/**
 * SimpleDialogTask - zadanie z oknem postepu bez tytulu,
 * w trybie spinner.
 */
public abstract class SimpleDialogTask extends AsyncDialogTask {

    public SimpleDialogTask(Context context) {
        super( context );
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected String getProgressMessage() {
        return getContext().getResources().getString( R.string.progress_message );
    }

    @Override
    protected int getProgressStyle() {
        return ProgressDialog.STYLE_SPINNER;
    }

}
