/*
 * Edits the remarks of a DokumentVO in a dialog widened to the screen width, starting from the
 * document's current remarks. Accept writes the field text back to the document; cancel dismisses
 * and changes nothing.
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
 * Dialog for editing the document remarks.
 */
public class RemarksDialog extends Dialog implements android.view.View.OnClickListener {
	DokumentVO document;
	
	public Button acceptButton;
	public Button cancelButton;
	EditText remarksField;
	
	public RemarksDialog(Activity ctx, DokumentVO doc) {
		super(ctx);
		// The DokumentVO the caller holds is edited in place; the dialog returns nothing.
		document = doc;
	} 
	
	private void setFullWidth() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);
	}
	
	private void populateRemarks() {
		// A null remarks value leaves the field empty, so accepting then stores an empty string
		// rather than null.
		if (document.getUwagi() != null) {
			remarksField.setText(document.getUwagi());
			remarksField.setSelection(remarksField.getText().length()); // Ustaw pozycję kursora na podanym tekście
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnAkceptuj:
				document.setUwagi(remarksField.getText().toString());
				dismiss();
			break;	
			case R.id.btnAnuluj:
				dismiss();
			break;
		}
		
	}

	@Override
 	protected void onCreate(Bundle icicle) { 
		super.onCreate(icicle);
		// Requested ahead of setContentView, because requesting a window feature after content is
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dokument_uwagi_dialog);
		acceptButton = (Button) findViewById(R.id.btnAkceptuj);
		cancelButton = (Button) findViewById(R.id.btnAnuluj);
		remarksField = (EditText) findViewById(R.id.etOpis);
		acceptButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		setFullWidth();
		CollectorUtils.setKeyboardModeDefault(getWindow());
		populateRemarks();
	}
}
