package app.events;

/**
 * One keyed value entry made by its owner: type 0 holds a Long, 1 a Boolean, 3 a String.
 */
public final class EventListener {
    public final Object owner;
    public final String key;
    public final Object value;
    public final int type;

    public EventListener(Object owner, String key, Object value, int type) {
        this.owner = owner;
        this.key = key;
        this.value = value;
        this.type = type;
    }
}
