/*
 * Declares the callback used to hand one scanned barcode string over a binder.
 */
package app.barcode.aidl;

import android.os.IInterface;

public interface BarcodeReaderCallback extends IInterface {

	 void onBarcodeRead(String barcode);
}
