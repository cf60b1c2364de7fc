/*
 * Protobuf enum of client platforms; getNumber reports each constant's fixed wire number, which is
 * zero for UNKNOWN_OS.
 */
package app.messaging.types;

import com.google.firebase.encoders.proto.ProtoEnum;

public enum PlatformType implements ProtoEnum {
    UNKNOWN_OS(0),

    ANDROID(1),

    IOS(2),

    WEB(3);

    public final int value;

    PlatformType(int i) {
        this.value = i;
    }

    @Override
    public final int getNumber() {
        return value;
    }
}
