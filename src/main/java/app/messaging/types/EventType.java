package app.messaging.types;

import encoding.ValueEnum;

/**
 * Each constant carries a fixed integer code; UNKNOWN_EVENT holds zero.
 */
public enum EventType implements ValueEnum {
    UNKNOWN_EVENT(0),

    MESSAGE_DELIVERED(1),

    MESSAGE_OPEN(2);

    public final int value;

    EventType(int i) {
        this.value = i;
    }

    @Override
    public final int getValue() {
        return value;
    }
}
