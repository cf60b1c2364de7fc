package session;

/**
 * Row of the message list that marks where the messages not read yet start.
 */
public final class ReadIndicator {
    /** Number of unread messages below the marker. */
    public final int count;

    public ReadIndicator(int count) {
        this.count = count;
    }
}
