package app.core;

import providers.AnalyticsProvider;

/**
 * Holds one AnalyticsProvider, set once through the constructor.
 */
public final class ServiceHolder {
  public final AnalyticsProvider service;

  public ServiceHolder(AnalyticsProvider service) {
    this.service = service;
  }
}
