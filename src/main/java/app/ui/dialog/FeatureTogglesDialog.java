/*
 * Reuses OptionsDialog with its own title and a table of barcode-format switches, so building,
 * reading and storing the check boxes all happen in OptionsDialog.
 */
package app.ui.dialog;

import android.app.Activity;

import com.dormezo.magazynier.R;

import app.prefs.PrefKeys;

/**
 * Switches each barcode format the camera scanner decodes on or off.
 */
public class FeatureTogglesDialog extends OptionsDialog {

    /**
     * Every row stores true when ticked and false when not. Each gives its label as text rather
     * than a string id, so OptionsDialog sets it through the CharSequence branch. The order here
     * is the order on screen.
     */
    private static final Object[][] FORMATS = {
            {PrefKeys.UPC_A, true, false, "UPC-A"},
            {PrefKeys.UPC_E, true, false, "UPC-E"},
            {PrefKeys.EAN_8, true, false, "EAN-8"},
            {PrefKeys.EAN_13, true, false, "EAN-13"},
            {PrefKeys.ITF, true, false, "ITF"},
            {PrefKeys.RSS_14, true, false, "RSS-14"},
            {PrefKeys.UPC_EAN_EXTENSION, true, false, "UPC/EAN extension"},
            {PrefKeys.CODABAR, true, false, "Codabar"},
            {PrefKeys.CODE_93, true, false, "Code 93"},
            {PrefKeys.CODE_39, true, false, "Code 39"},
            {PrefKeys.CODE_128, true, false, "Code 128"},
            {PrefKeys.RSS_EXPANDED, true, false, "RSS Expanded"},
            {PrefKeys.PDF_417, true, false, "PDF417"},
            {PrefKeys.MAXICODE, true, false, "MaxiCode"},
            {PrefKeys.DATA_MATRIX, true, false, "Data Matrix"},
            {PrefKeys.AZTEC, true, false, "Aztec"},
            {PrefKeys.QR_CODE, true, false, "QR Code"},
    };

    public FeatureTogglesDialog(Activity host) {
        super(host, R.string.menu_features, FORMATS);
    }
}
