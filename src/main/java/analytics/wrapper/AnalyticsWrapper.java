/*
 * Creates one shared AnalyticsApi over an AppMeasurement instance and forwards user properties and
 * events to it only after the static checks in validation.EventValidator pass. Input that fails a
 * check is dropped without an error. getInstance uses double-checked locking on the volatile
 * field, so concurrent first calls build only one wrapper.
 */
package analytics.wrapper;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.AppMeasurement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.android.gms.common.internal.Preconditions;

public class AnalyticsWrapper implements AnalyticsApi {
  /**
   * Volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
   * constructed wrapper.
   */
  private static volatile AnalyticsApi instance;
  private final AppMeasurement measurement;
  final Map<String, Object> pendingEvents;

  private AnalyticsWrapper(AppMeasurement appMeasurement) {
    Preconditions.checkNotNull(appMeasurement);
    this.measurement = appMeasurement;
    this.pendingEvents = new ConcurrentHashMap<>();
  }

  public static AnalyticsApi getInstance(Context context) {
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(context.getApplicationContext());
    if (instance == null) {
      synchronized (AnalyticsApi.class) {
        if (instance == null) {
          instance = new AnalyticsWrapper(AppMeasurement.getInstance(context));
        }
      }
    }

    return instance;
  }

  @Override
  public void setUserProperty(String origin, String name, Object value) {
    if (!validation.EventValidator.isValidOrigin(origin)) {
      return;
    }

    if (!validation.EventValidator.isValidUserProperty(origin, name)) {
      return;
    }
    measurement.setUserPropertyInternal(origin, name, value);
  }

  @Override
  public void logEvent(String origin, String name, Bundle params) {
    // A null bundle becomes an empty one, so the validators always receive non-null params.
    if (params == null) {
      params = new Bundle();
    }

    if (!validation.EventValidator.isValidOrigin(origin)) {
      return;
    }

    if (!validation.EventValidator.isValidParams(name, params)) {
      return;
    }

    if (!validation.EventValidator.isValidEvent(origin, name, params)) {
      return;
    }

      measurement.logEventInternal(origin,name,params);
  }
}
