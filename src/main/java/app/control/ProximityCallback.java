package app.control;

/**
 * Told by ProximitySensorController when the light around the device turns dark or bright again.
 */
public interface ProximityCallback {

    void onDarkChanged(boolean dark);
}
