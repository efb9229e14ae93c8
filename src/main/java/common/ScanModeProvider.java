package common;

/**
 * A screen hosting a scanner tab; the scanner starts its camera preview only while the camera tab
 * is current.
 */
public interface ScanModeProvider {

    ScanMode getCurrentTab();
}
