/*
 * Protobuf enum of messaging event kinds; getNumber returns the fixed wire value given to each
 * constant.
 */
package app.messaging.types;

import com.google.firebase.encoders.proto.ProtoEnum;

public enum EventType implements ProtoEnum {
    UNKNOWN_EVENT(0),

    MESSAGE_DELIVERED(1),

    MESSAGE_OPEN(2);

    public final int value;

    EventType(int i) {
        this.value = i;
    }

    @Override
    public final int getNumber() {
        return value;
    }
}
