package scan.sender;

/**
 * Parts of UsbAccessory.toString() that the scanner's accessory shows: its USB side is an FTDI
 * FT312D UART bridge, which is what the set-up bytes of UsbConnection configure.
 */
public class UsbFilters {
    public static final String MANUFACTURER_FILTER = "mManufacturer=FTDI";
    public static final String MODEL_FILTER = "mModel=Android Accessory FT312D";
    public static final String VERSION_FILTER = "mVersion=1.0";
}
