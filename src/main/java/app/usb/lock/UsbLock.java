package app.usb.lock;

/** Monitor that the accessory permission request is made under. */
public class UsbLock {
}
