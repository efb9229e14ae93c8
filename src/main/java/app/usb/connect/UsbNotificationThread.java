/*
 * Supplies USB-specific notification ids, icons and texts. It shows the connecting or connected
 * notification in the style ConnectionMode.mode selects: 1 uses showNotification, 2 uses
 * showCompatNotification, and any other value shows nothing.
 */
package app.usb.connect;

import android.content.Context;

import app.resources.ResourceStrings;
import scan.service.ConnectionThread;
import scan.service.NotificationThread;
import scan.state.ConnectionMode;

public class UsbNotificationThread extends NotificationThread {

	public UsbNotificationThread(Context context, ConnectionThread owner) {
		super(context, owner);
	}

	@Override
	protected void prepare() {
		// Separate ids let the connecting and connected notifications be posted as distinct
		// entries.
		connectNotificationId = 20;
		connectedNotificationId = 21;

		iconId = ResourceStrings.getDrawableId(context, "gs_usb_connecting");
		largeIconId = ResourceStrings.getDrawableId(context, "gs_usb_connected");

		title = ResourceStrings.getString(context, "gs_usb_connecting");
		message = ResourceStrings.getString(context, "gs_usb_content_text");
		subtitle = ResourceStrings.getString(context, "gs_usb_connected");

		// connect replaces this ticker with the title and message joined by a space.
		tickerText = subtitle + message;
	}

	@Override
	public void connect() {
		tickerText = title + " " + message;

		switch (ConnectionMode.mode) {
		case 1:
			super.showNotification(title, message, iconId, true, connectNotificationId);
			break;
		case 2:
			super.showCompatNotification(title, message, iconId, true, connectNotificationId);
			break;
		}
	}
	
	@Override
	public void onFinished() {
		switch (ConnectionMode.mode) {
		case 1:
			// Uses the connected subtitle and large icon under the second id.
			super.showNotification(subtitle, message, largeIconId, false, connectedNotificationId);
			break;
		case 2:
			super.showCompatNotification(subtitle, message, largeIconId, false, connectedNotificationId);
			break;
		}
	}
}
