package holder;

import analytics.AnalyticsProvider;

/**
 * Holds the analytics provider passed at construction. The field never changes.
 */
public final class ConfigHolder {
    public final AnalyticsProvider settings;

    public ConfigHolder(AnalyticsProvider settings) {
        this.settings = settings;
    }
}
