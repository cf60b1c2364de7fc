/*
 * Immutable holder for one Firebase Provider, kept in settings.
 */
package holder;

import com.google.firebase.inject.Provider;

public final class ConfigHolder {
    public final Provider settings;

    public ConfigHolder(Provider settings) {
        this.settings = settings;
    }
}
