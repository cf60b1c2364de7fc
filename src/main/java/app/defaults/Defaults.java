/*
 * Exposes one shared DefaultValues instance, created once when the interface initializes.
 */
package app.defaults;

import values.DefaultValues;

public interface Defaults {
    public static final DefaultValues INSTANCE = new DefaultValues();
}
