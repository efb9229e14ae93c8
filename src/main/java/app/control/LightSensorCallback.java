package app.control;

/**
 * Told by LightSensorController when the light around the device turns dark or bright again.
 */
public interface LightSensorCallback {

    void onDarkChanged(boolean dark);
}
