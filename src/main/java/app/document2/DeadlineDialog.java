/*
 * Lets the user pick a deadline for a DokumentVO on a calendar that opens at the document's date.
 * Day changes from the calendar are kept in selectedDate, and the accept button formats that date
 * into the document's deadline. Cancel, or accepting without touching the calendar, leaves the
 * deadline as it was.
 */
package app.document2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.DokumentVO;

import java.util.Calendar;

import app.prefs.FormatUtils;

/**
 * Dialog for picking the deadline of a document.
 */
public class DeadlineDialog extends Dialog implements android.view.View.OnClickListener, CalendarView.OnDateChangeListener {
	public Button acceptButton;
	public Button cancelButton;
	TextView titleView;
	DokumentVO document;
	CalendarView calendarView;
	/**
	 * Null until the calendar reports a day change, which is how accept tells a picked date from
	 * the untouched starting date.
	 */
	Calendar selectedDate;

	public DeadlineDialog(Activity ctx, DokumentVO doc) {
		super(ctx);
		this.document = doc;
	}

	private void showDocumentDate() {
		// Without a document date the calendar keeps its own starting date.
		if (document.getDataDokumentu() != null) {
			calendarView.setDate(document.getDataDokumentu().getTime());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnAkceptuj:
				if(selectedDate != null) {
					document.setTermin(FormatUtils.formatDate(selectedDate.getTime()));
				}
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dokument_termin_dialog);
		acceptButton = (Button) findViewById(R.id.btnAkceptuj);
		cancelButton = (Button) findViewById(R.id.btnAnuluj);
		calendarView = (CalendarView) findViewById(R.id.cvData);
		titleView = (TextView) findViewById(R.id.tv_title);
		calendarView.setOnDateChangeListener(this);

		acceptButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		showDocumentDate();
	}

	@Override
	public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
		// A fresh instance keeps the current time of day; only year, month and day are replaced,
		// with month zero-based as the calendar reports it.
		selectedDate = Calendar.getInstance();
		selectedDate.set(year, month, dayOfMonth);
	}
}
