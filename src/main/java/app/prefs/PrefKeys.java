/*
 * Each constant pairs a preference name (first) with the default (second) that a read falls back
 * to. The second type parameter is the value's type, so callers read and write with the matching
 * class, as the dialogs do with String, Boolean and Integer. An alias is the same Pair object, so
 * a value written under one constant is read under every name that shares it.
 */
package app.prefs;

import android.util.Pair;

/**
 * Keys of the "DataCollector" preferences with their defaults. A key that the code reads under
 * several names is one pair under each of them.
 */
public class PrefKeys {

    /**
     * username, USERNAME, authData and userKey are one pair, so all four read and write the single
     * "username" entry, whose default is null.
     */
    public static final Pair<String, String> username = new Pair<>("username", null);
    public static final Pair<String, String> USERNAME = username;
    public static final Pair<String, String> authData = username;
    public static final Pair<String, String> userKey = username;

    /**
     * The three lookup-date constants share the "lastLookupUpdate" entry, which reads as null
     * until a value is stored.
     */
    public static final Pair<String, String> lastLookupUpdate = new Pair<>("lastLookupUpdate", null);
    public static final Pair<String, String> LOOKUP_UPDATE_DATE = lastLookupUpdate;
    public static final Pair<String, String> LOOKUP_DATE = lastLookupUpdate;
    public static final Pair<String, Boolean> lookupRunning = new Pair<>("lookupRunning", false);

    /**
     * Notifications count as on until they are turned off, because the default is true.
     */
    public static final Pair<String, Boolean> PUSH_NOTIFICATION = new Pair<>("notificationsEnabled", true);
    public static final Pair<String, Boolean> notificationsEnabled = PUSH_NOTIFICATION;

    public static final Pair<String, Boolean> FILL_UPCA_ZERO = new Pair<>("fillUpcaZero", false);

    /**
     * DB_VERSION and DATABASE_UPDATE_VERSION share the "dbVersion" entry, which starts at 0.
     */
    public static final Pair<String, Integer> DB_VERSION = new Pair<>("dbVersion", 0);
    public static final Pair<String, Integer> DATABASE_UPDATE_VERSION = DB_VERSION;

    public static final Pair<String, Boolean> DEMO = new Pair<>("demo", false);
    public static final Pair<String, Boolean> GENERAL_SCAN = new Pair<>("generalScan", false);
    public static final Pair<String, String> DEVICE_ID = new Pair<>("deviceId", null);
    public static final Pair<String, String> STORED_VALUE = new Pair<>("storedValue", null);

    public static final Pair<String, Boolean> SHOW_WHEN_LOCKED = new Pair<>("showWhenLocked", false);
    /**
     * EXTERNAL_SCANNER and MANUAL_INPUT share the "manualInput" entry. USB_SCANNER_ACTIVE is a
     * separate entry from USB_SCANNER, which OptionsDialog switches under the name
     * USB_SCANNER_ENABLED.
     */
    public static final Pair<String, Boolean> EXTERNAL_SCANNER = new Pair<>("manualInput", false);
    public static final Pair<String, Boolean> MANUAL_INPUT = EXTERNAL_SCANNER;
    public static final Pair<String, Boolean> USB_SCANNER = new Pair<>("usbScanner", false);
    public static final Pair<String, Boolean> USB_SCANNER_ENABLED = USB_SCANNER;
    public static final Pair<String, Boolean> USB_SCANNER_ACTIVE = new Pair<>("usbScannerActive", false);
    public static final Pair<String, Boolean> REVERSE_ORIENTATION = new Pair<>("reverseOrientation", false);
    /**
     * READER_VERSION and INPUT_MODE are one "readerVersion" entry with default 2.
     * LevelPickerDialog edits it (values 1 or 2), and so does an OptionsDialog check box, which
     * stores 2 when ticked and 1 when not.
     */
    public static final Pair<String, Integer> READER_VERSION = new Pair<>("readerVersion", 2);
    public static final Pair<String, Integer> INPUT_MODE = READER_VERSION;
    /**
     * LAST_TAB and SCAN_MODE share the "lastTab" entry, which starts at 0.
     */
    public static final Pair<String, Integer> LAST_TAB = new Pair<>("lastTab", 0);
    public static final Pair<String, Integer> SCAN_MODE = LAST_TAB;

    /**
     * The default equals the value OptionsDialog stores when its resolution box is ticked, so with
     * nothing stored the box shows ticked; unticking it stores 307200.
     */
    public static final Pair<String, Integer> CAMERA_RESOLUTION = new Pair<>("previewSize", 921600);
    public static final Pair<String, Integer> PREF_PREVIEW_SIZE = CAMERA_RESOLUTION;
    public static final Pair<String, Boolean> FLASH_ON = new Pair<>("flashOn", false);
    public static final Pair<String, Boolean> PREF_FLASH_ON = FLASH_ON;
    public static final Pair<String, Boolean> PREF_AF_SECOND_REGION = new Pair<>("afSecondRegion", false);
    public static final Pair<String, Boolean> CHECK_OPTION = new Pair<>("checkOption", false);
    public static final Pair<String, Boolean> CONTINUOUS_MODE = new Pair<>("continuousMode", false);
    public static final Pair<String, Boolean> RESOLUTION_UPGRADE = new Pair<>("resolutionUpgrade", false);
    public static final Pair<String, Boolean> SOUND_ENABLED = new Pair<>("soundEnabled", true);
    public static final Pair<String, Integer> SCAN_COUNT = new Pair<>("scanCount", 0);

    /**
     * Switches for the formats listed in FeatureTogglesDialog; each key is the constant's own
     * name. Seven of the seventeen default to on: CODE_128, CODE_39, EAN_13, EAN_8, QR_CODE, UPC_A
     * and UPC_E.
     */
    public static final Pair<String, Boolean> AZTEC = new Pair<>("AZTEC", false);
    public static final Pair<String, Boolean> CODABAR = new Pair<>("CODABAR", false);
    public static final Pair<String, Boolean> CODE_128 = new Pair<>("CODE_128", true);
    public static final Pair<String, Boolean> CODE_39 = new Pair<>("CODE_39", true);
    public static final Pair<String, Boolean> CODE_93 = new Pair<>("CODE_93", false);
    public static final Pair<String, Boolean> DATA_MATRIX = new Pair<>("DATA_MATRIX", false);
    public static final Pair<String, Boolean> EAN_13 = new Pair<>("EAN_13", true);
    public static final Pair<String, Boolean> EAN_8 = new Pair<>("EAN_8", true);
    public static final Pair<String, Boolean> ITF = new Pair<>("ITF", false);
    public static final Pair<String, Boolean> MAXICODE = new Pair<>("MAXICODE", false);
    public static final Pair<String, Boolean> PDF_417 = new Pair<>("PDF_417", false);
    public static final Pair<String, Boolean> QR_CODE = new Pair<>("QR_CODE", true);
    public static final Pair<String, Boolean> RSS_14 = new Pair<>("RSS_14", false);
    public static final Pair<String, Boolean> RSS_EXPANDED = new Pair<>("RSS_EXPANDED", false);
    public static final Pair<String, Boolean> UPC_A = new Pair<>("UPC_A", true);
    public static final Pair<String, Boolean> UPC_E = new Pair<>("UPC_E", true);
    public static final Pair<String, Boolean> UPC_EAN_EXTENSION = new Pair<>("UPC_EAN_EXTENSION", false);

    /** The licence service's last answer; no answer means no licence. */
    public static final Pair<String, Boolean> LICENSE_VALID = new Pair<>("licenseValid", false);
    /**
     * Address of the courier web services (GLS, UPS) when they are not the couriers' own hosts,
     * e.g. "http://127.0.0.1:8090" for stand-ins on this machine; "" for the couriers' hosts.
     */
    public static final Pair<String, String> COURIER_SERVER = new Pair<>("courierServer", "");
}
