/*
 * Holds one log record message and gives it copying, value equality, hashing and wire
 * serialization. writeTo emits the fields as tagged varint, string or byte fields in ascending
 * field-number order, skipping any value equal to its default, through a CodedWriter whose buffer
 * must be a ByteBuffer. equals and hashCode cover the same scalar, string, byte-array and codes
 * fields, and both treat a null codes array and an empty one alike, so records that compare equal
 * also hash equally.
 */
package proto.lite;

import com.google.android.gms.internal.clearcut.zzft;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class LogRecord extends GeneratedMessage implements Cloneable {
    public String clientName;
    public long eventTime;
    public LogEvent[] events;
    /**
     * Written as field 25 only when true, as the tag followed by a single byte of value 1.
     */
    public boolean flag;
    public long sequenceNumber;
    public String sessionId;
    /**
     * Written as field 15 only when it differs from 180000, so 180000 acts as its default on the
     * wire.
     */
    public long timeoutMillis;
    public byte[] extraPayload;
    public String extraTag;
    /**
     * Each element is written as its own field 20 entry, with its own tag, rather than as one
     * packed block.
     */
    public int[] codes;
    public byte[] payload;
    public String locale;
    public byte[] digest;

    @Override
    public final Object clone() {
        try {
            // The copy gets its own codes array, so later writes to one record's codes don't reach
            // the other's. The events array is new but holds the same LogEvent objects. A null or
            // empty codes or events array is not replaced.
            LogRecord logRecord = (LogRecord) cloneBase();
            int i = 0;
            LogEvent[] logEventArr = this.events;
            if (logEventArr != null && logEventArr.length > 0) {
                logRecord.events = new LogEvent[logEventArr.length];
                while (true) {
                    LogEvent[] logEventArr2 = this.events;
                    if (i >= logEventArr2.length) {
                        break;
                    }
                    LogEvent logEvent = logEventArr2[i];
                    logRecord.events[i] = logEvent;
                    i++;
                }
            }
            int[] iArr = this.codes;
            if (iArr != null && iArr.length > 0) {
                logRecord.codes = (int[]) iArr.clone();
            }
            return logRecord;
        } catch (CloneNotSupportedException e) {
            // Reached only if cloneBase throws CloneNotSupportedException, which the class treats
            // as impossible because it implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LogRecord)) {
            return false;
        }
        LogRecord logRecord = (LogRecord) obj;
        // The two long comparisons run first, so records that differ in them are rejected before
        // any array or string work.
        if (this.eventTime != logRecord.eventTime) {
            return false;
        }
        if (this.sequenceNumber != logRecord.sequenceNumber) {
            return false;
        }
        LogEvent[] logEventArr = this.events;
        LogEvent[] logEventArr2 = logRecord.events;
        Object obj2 = ProtoInternal.SENTINEL;
        int length = logEventArr == null ? 0 : logEventArr.length;
        int length2 = logEventArr2 == null ? 0 : logEventArr2.length;
        int i2;
        for (i2 = 0; i2 < length; i2++) {
            LogEvent logEvent = logEventArr[i2];
        }
        int i3;
        for (i3 = 0; i3 < length2; i3++) {
            LogEvent logEvent2 = logEventArr2[i3];
        }
        boolean z = i2 >= length;
        boolean z2 = i3 >= length2;
        if (z && z2) {
            // Arrays.equals treats two nulls as equal but a null and an empty array as different,
            // unlike the codes check below.
            if (!Arrays.equals(this.payload, logRecord.payload)) {
                return false;
            }
            if (!Arrays.equals(this.digest, logRecord.digest)) {
                return false;
            }
            String str = this.clientName;
            if (str == null) {
                if (logRecord.clientName != null) {
                    return false;
                }
            } else if (!str.equals(logRecord.clientName)) {
                return false;
            }
            String str2 = this.sessionId;
            if (str2 == null) {
                if (logRecord.sessionId != null) {
                    return false;
                }
            } else if (!str2.equals(logRecord.sessionId)) {
                return false;
            }
            String str3 = this.locale;
            if (str3 == null) {
                if (logRecord.locale != null) {
                    return false;
                }
            } else if (!str3.equals(logRecord.locale)) {
                return false;
            }
            if (this.timeoutMillis != logRecord.timeoutMillis) {
                return false;
            }
            if (!Arrays.equals(this.extraPayload, logRecord.extraPayload)) {
                return false;
            }
            String str4 = this.extraTag;
            if (str4 == null) {
                if (logRecord.extraTag != null) {
                    return false;
                }
            } else if (!str4.equals(logRecord.extraTag)) {
                return false;
            }
            int[] iArr = this.codes;
            int[] iArr2 = logRecord.codes;
            // A null codes array and an empty one count as equal here, and hashCode gives both 0
            // to match.
            if (iArr == null || iArr.length == 0) {
                if (iArr2 != null && iArr2.length != 0) {
                    return false;
                }
            } else if (!Arrays.equals(iArr, iArr2)) {
                return false;
            }
            return this.flag == logRecord.flag;
        }
        if (z == z2) {
            LogEvent logEvent = logEventArr[i2];
            LogEvent logEvent2 = logEventArr2[i3];
            throw null;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Seeds the hash with the class name, so records of another type with the same field
        // values tend to hash differently.
        int result = (LogRecord.class.getName().hashCode() + 527) * 31;
        long j = this.eventTime;
        long j2 = this.sequenceNumber;
        int falseHash = 1237;
        // Each long folds as its high word XOR its low word; for example, eventTime 0x100000001
        // folds to 1 ^ 1 = 0. The value 1237 is Boolean.hashCode(false), added here as a fixed
        // term.
        int hashCode = ((result + ((int) (j ^ (j >>> 32)))) * 31 + ((int) (j2 ^ (j2 >>> 32)))) * 887503681 + 1237;
        LogEvent[] logEventArr = this.events;
        Object obj = ProtoInternal.SENTINEL;
        int length = logEventArr == null ? 0 : logEventArr.length;
        for (int i = 0; i < length; i++) {
            LogEvent logEvent = logEventArr[i];
        }
        // The 961 (31 * 31) multipliers and the + 0 terms keep fixed places in the chain for slots
        // that add nothing.
        int hashCode2 = ((Arrays.hashCode(this.payload) + hashCode * 961) * 31 + 0) * 31;
        int hashCode3 = (Arrays.hashCode(this.digest) + hashCode2) * 31;
        String str = this.clientName;
        int hashCode4 = (hashCode3 + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.sessionId;
        int hashCode5 = (hashCode4 + (str2 == null ? 0 : str2.hashCode())) * 961;
        String str3 = this.locale;
        int hashCode6 = (hashCode5 + (str3 == null ? 0 : str3.hashCode())) * 31;
        long j3 = this.timeoutMillis;
        int hashCode7 = (Arrays.hashCode(this.extraPayload) + (hashCode6 + ((int) ((j3 >>> 32) ^ j3))) * 961) * 31;
        String str4 = this.extraTag;
        int hashCode8 = (hashCode7 + (str4 == null ? 0 : str4.hashCode())) * 961;
        int[] iArr = this.codes;
        // Codes hash to 0 when null or empty. The flag adds 1231 or 1237, the values
        // Boolean.hashCode uses for true and false.
        return (((hashCode8 + (iArr != null && iArr.length != 0 ? Arrays.hashCode(iArr) : 0)) * 961 + 0) * 31 + (this.flag ? 1231 : falseHash)) * 31;
    }

    @Override
    public final void writeTo(CodedWriter codedWriter) throws zzft {
        long j = this.eventTime;
        // Field 1 with wire type 0 (varint); zero is the default, so it is skipped.
        if (j != 0) {
            codedWriter.writeTag(1, 0);
            codedWriter.writeRawVarint64(j);
        }
        LogEvent[] logEventArr = this.events;
        if (logEventArr != null && logEventArr.length > 0) {
            int i = 0;
            while (true) {
                LogEvent[] logEventArr2 = this.events;
                if (i >= logEventArr2.length) {
                    break;
                }
                LogEvent logEvent = logEventArr2[i];
                i++;
            }
        }
        byte[] emptyBytes = ByteConstants.EMPTY_BYTES;
        // Byte fields equal to the shared empty array are omitted. The payload goes out as field 4
        // and the digest as field 6.
        if (!Arrays.equals(this.payload, emptyBytes)) {
            codedWriter.writeBytes(this.payload, 4);
        }
        if (!Arrays.equals(this.digest, emptyBytes)) {
            codedWriter.writeBytes(this.digest, 6);
        }
        String str = this.clientName;
        // Strings are omitted when null or empty; clientName is field 8, sessionId 13, locale 14
        // and extraTag 24.
        if (str != null && !str.equals("")) {
            codedWriter.writeString(8, str);
        }
        String str2 = this.sessionId;
        if (str2 != null && !str2.equals("")) {
            codedWriter.writeString(13, str2);
        }
        String str3 = this.locale;
        if (str3 != null && !str3.equals("")) {
            codedWriter.writeString(14, str3);
        }
        long j2 = this.timeoutMillis;
        // For example, -1 zigzags to 1 and 1 to 2, so small negative values map to small unsigned
        // numbers.
        if (j2 != 180000L) {
            // Zigzag-encoded signed varint.
            codedWriter.writeTag(15, 0);
            codedWriter.writeRawVarint64((j2 >> 63) ^ (j2 << 1));
        }
        long j3 = this.sequenceNumber;
        // Field 17, written only when non-zero.
        if (j3 != 0) {
            codedWriter.writeTag(17, 0);
            codedWriter.writeRawVarint64(j3);
        }
        if (!Arrays.equals(this.extraPayload, emptyBytes)) {
            codedWriter.writeBytes(this.extraPayload, 18);
        }
        int[] iArr = this.codes;
        if (iArr != null && iArr.length > 0) {
            int i3 = 0;
            while (true) {
                int[] iArr2 = this.codes;
                if (i3 >= iArr2.length) {
                    break;
                }
                int value = iArr2[i3];
                codedWriter.writeTag(20, 0);
                // Negative values are sign-extended to 64 bits.
                if (value >= 0) {
                    codedWriter.writeRawVarint32(value);
                } else {
                    codedWriter.writeRawVarint64(value);
                }
                i3++;
            }
        }
        String str4 = this.extraTag;
        if (str4 != null && !str4.equals("")) {
            codedWriter.writeString(24, str4);
        }
        boolean z = this.flag;
        if (z) {
            codedWriter.writeTag(25, 0);
            // The flag's value byte is put straight into the underlying ByteBuffer. If no room is
            // left, it throws zzft carrying the buffer's position and limit.
            ByteBuffer buffer = (ByteBuffer) codedWriter.buffer;
            if (!buffer.hasRemaining()) {
                throw new zzft(buffer.position(), buffer.limit());
            }
            buffer.put((byte) (z ? 1 : 0));
        }
    }
}
