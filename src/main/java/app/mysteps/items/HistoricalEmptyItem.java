package app.mysteps.items;

import app.listitems.DefaultItem;

/**
 * Single row shown when the historic tab has no appointment.
 */
public final class HistoricalEmptyItem extends DefaultItem {
}
