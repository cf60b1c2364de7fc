package app.core;

import android.content.Context;

import components.ComponentCreator;
import container.ComponentContainer;

/**
 * Builds an InstanceIdProvider from the container's Context; shared through INSTANCE.
 */
public final class ComponentFactory implements ComponentCreator {

  public static final ComponentFactory INSTANCE = new ComponentFactory();

  @Override
  public Object create(ComponentContainer components) {
    return new InstanceIdProvider((Context) components.get(Context.class));
  }
}
