/*
 * Holds shared helpers: a UTF-8 charset and an empty byte array as constants, a builder-based
 * merge of two messages of the same type, and a long-to-int hash fold.
 */
package proto.lite;

import com.google.android.gms.internal.clearcut.zzco;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public abstract class ProtoUtil {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final byte[] EMPTY_BYTES;

    static {
        Charset.forName("ISO-8859-1");
        byte[] bArr = new byte[0];
        EMPTY_BYTES = bArr;
        ByteBuffer.wrap(bArr);
        // Same size checks a coded input performs on its buffer.
        int length = bArr.length;
        if (length < 0) {
            throw new IllegalArgumentException(new zzco("CodedInputStream encountered an embedded string or message which claimed to have negative size."));
        }
        if (0 - 0 + length > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(zzco.a());
        }
    }

    public static ProtoMessage mergeFrom2(Object message, Object other) {
        // dynamicMethod(5) supplies a builder, which is loaded with message first and then with
        // other. Other is applied second, so its values are merged over the first message's. The
        // result is a newly built message.
        ProtoMessage protoMessage = (ProtoMessage) (BaseMessage) message;
        MessageBuilder messageBuilder = (MessageBuilder) protoMessage.dynamicMethod(5);
        messageBuilder.mergeFrom(protoMessage);
        BaseMessage otherMessage = (BaseMessage) other;
        // Throws IllegalArgumentException when other is not an instance of the builder's
        // default-instance class.
        if (!messageBuilder.defaultInstance.getClass().isInstance(otherMessage)) {
            throw new IllegalArgumentException("mergeFrom(MessageLite) can only merge messages of the same type.");
        }
        messageBuilder.mergeFrom((ProtoMessage) otherMessage);
        return messageBuilder.build();
    }

    /**
     * Folds the high word into the low word, as Long.hashCode does; for example, 0x100000001
     * becomes 1 ^ 1 = 0.
     */
    public static int hashLong(long j) {
        return (int) (j ^ (j >>> 32));
    }
}
