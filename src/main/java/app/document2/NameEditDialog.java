/*
 * Edits a document's name in a full-width, untitled dialog with save and cancel buttons. onCreate
 * builds the views and fills the field from the document; save copies the field text back into the
 * document and closes, and cancel only closes.
 */
package app.document2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.DokumentVO;

import app.prefs.CollectorUtils;

/**
 * Dialog for editing the document name.
 */
public class NameEditDialog extends Dialog implements android.view.View.OnClickListener {
	DokumentVO document;
	
	public Button saveButton;
	public Button cancelButton;
	EditText nameField;
	
	public NameEditDialog(Activity ctx, DokumentVO doc) {
		super(ctx);
		this.document = doc;
	} 
	
	/**
	 * Copies the current window attributes first, so only the width changes to fill the screen and
	 * every other window setting stays.
	 */
	private void setFullWidth() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);
	}
	
	private void populateName() {
		if (document.getNazwa() != null) {
			nameField.setText(document.getNazwa());
			nameField.setSelection(nameField.getText().length()); // Ustaw pozycję kursora na podanym tekście
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnAkceptuj:
                // The text is stored as typed, so an empty field clears the name rather than being
                // ignored.
                document.setNazwa(nameField.getText().toString());
				this.dismiss();
			break;	
			case R.id.btnAnuluj:
				this.dismiss();
			break;
		}
		
	}

	@Override
 	protected void onCreate(Bundle icicle) { 
		super.onCreate(icicle);
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dokument_numer_dialog);
		saveButton = (Button) findViewById(R.id.btnAkceptuj);
		cancelButton = (Button) findViewById(R.id.btnAnuluj);
		nameField = (EditText) findViewById(R.id.etOpis);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		setFullWidth();
		CollectorUtils.setKeyboardModeDefault(getWindow());
		// Must run after nameField is looked up, since it writes into it.
		populateName();
	}
}
