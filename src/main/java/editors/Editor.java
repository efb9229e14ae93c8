package editors;

import android.content.Context;
import android.view.View;

/** Base of the editors: value, hint and options are set first, then build() makes the view. */
public abstract class Editor implements ValueEditor {
    protected final Context context;
    protected String value;
    protected String hint;
    protected View view;

    public Editor(Context context) {
        this.context = context;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public abstract void build();

    @Override
    public View getView() {
        return view;
    }
}
