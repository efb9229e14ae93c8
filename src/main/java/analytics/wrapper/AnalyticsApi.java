package analytics.wrapper;

import android.os.Bundle;

/**
 * What AnalyticsWrapper hands on to the measurement library: user properties and events, each
 * tagged with the origin that sent it.
 */
public interface AnalyticsApi {

    void setUserProperty(String origin, String name, Object value);

    void logEvent(String origin, String name, Bundle params);
}
