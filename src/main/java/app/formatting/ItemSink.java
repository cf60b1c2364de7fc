package app.formatting;

/**
 * Receiver of the items an ItemFormatter writes; the formatter may keep its own text buffer
 * instead.
 */
public interface ItemSink {
}
