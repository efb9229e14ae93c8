package app.control;

/**
 * Settings that LightSensorController reads before it starts listening to the light sensor.
 */
public interface SettingsProvider {

    boolean isSensorEnabled();
}
