/*
 * Singleton factory that the component runtime calls to build an InstanceIdProvider from the
 * container's Context.
 */
package app.core;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;

public final class ComponentFactory implements com.google.firebase.components.ComponentFactory {

  public static final ComponentFactory INSTANCE = new ComponentFactory();

  @Override
  public Object create(ComponentContainer components) {
    return new InstanceIdProvider(components.get(Context.class));
  }
}
