package app.formatting;

/**
 * Writes one int item of a list being joined into text.
 */
public interface ItemFormatter {
    void formatItem(ItemSink sink, int value);
}
