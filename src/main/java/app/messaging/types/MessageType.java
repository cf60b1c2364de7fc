/*
 * Protobuf enum of message kinds; getNumber returns the wire number taken from each constant's
 * constructor argument.
 */
package app.messaging.types;

import com.google.firebase.encoders.proto.ProtoEnum;

public enum MessageType implements ProtoEnum {
    UNKNOWN(0),

    DATA_MESSAGE(1),

    TOPIC(2),

    DISPLAY_NOTIFICATION(3);

    public final int value;

    MessageType(int i) {
        this.value = i;
    }

    @Override
    public final int getNumber() {
        return value;
    }
}
