package app.messaging.types;

import encoding.ValueEnum;

/**
 * Each constant carries a fixed integer code; UNKNOWN holds zero.
 */
public enum MessageType implements ValueEnum {
    UNKNOWN(0),

    DATA_MESSAGE(1),

    TOPIC(2),

    DISPLAY_NOTIFICATION(3);

    public final int value;

    MessageType(int i) {
        this.value = i;
    }

    @Override
    public final int getValue() {
        return value;
    }
}
