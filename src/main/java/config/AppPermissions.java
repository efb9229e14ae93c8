package config;

import android.Manifest;

/**
 * The permissions the app asks for at start: the device id, the camera scanner and the collector
 * folder on the external storage.
 */
public class AppPermissions {
    public static final String[] REQUIRED = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
}
