/*
 * Base for the app's alert dialogs: show() creates a builder, lets the subclass fill it through
 * configure(), builds the dialog, sets its window type and displays it.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

public abstract class BaseDialog
{
    protected Context context;

    public BaseDialog(Context context)
    {
        this.context = context;
    }

    public void show()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // configure must run before create(), since the builder's settings are read when the
        // dialog is built.
        this.configure(builder);
        AlertDialog dialog = builder.create();
        // show as an overlay window; from API 26 only the application overlay type is allowed
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();

    }

    protected abstract void configure(AlertDialog.Builder builder);
}
