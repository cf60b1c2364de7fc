package app.core;

import com.google.firebase.inject.Provider;

/**
 * Holds one Provider, set once through the constructor.
 */
public final class ServiceHolder {
  public final Provider service;

  public ServiceHolder(Provider service) {
    this.service = service;
  }
}
