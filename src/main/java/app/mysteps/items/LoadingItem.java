package app.mysteps.items;

import app.listitems.HeaderItem;

/**
 * Row added to the steps list while a page is loading.
 */
public final class LoadingItem extends HeaderItem {
}
