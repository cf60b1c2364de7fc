package app.mysteps.items;

import app.listitems.FooterItem;

/**
 * Single row shown when the next tab has no appointment.
 */
public final class NextEmptyItem extends FooterItem {
}
