package editors;

import android.view.View;

/** A view that edits one parameter's value. */
public interface ValueEditor {
    View getView();

    String getValue();
}
