package app.inject;

import java.util.Map;

import dagger.MembersInjector;
import javax.inject.Provider;

import app.injection.ActivityInjectorFactory;

/**
 * Injects a screen by looking up the factory bound to its class (or, failing that, to its class
 * name), then running the members injector that factory builds for it.
 */
public final class ActivityInjector {
    public final Map<Class<?>, Provider<?>> factoriesByClass;
    public final Map<String, Provider<?>> factoriesByName;

    public ActivityInjector(Map factoriesByClass, Map factoriesByName) {
        this.factoriesByClass = factoriesByClass;
        this.factoriesByName = factoriesByName;
    }

    /**
     * Throws IllegalArgumentException when no factory is bound for the object's class.
     */
    public final void inject(Object instance) {
        Provider<?> provider = factoriesByClass.get(instance.getClass());
        if (provider == null) {
            provider = factoriesByName.get(instance.getClass().getName());
        }
        if (provider == null) {
            throw new IllegalArgumentException("No injector factory bound for " + instance.getClass().getName());
        }
        MembersInjector membersInjector = ((ActivityInjectorFactory) provider.get()).getInjector(instance);
        membersInjector.injectMembers(instance);
    }
}
