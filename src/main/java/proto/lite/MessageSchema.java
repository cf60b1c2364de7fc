/*
 * Declares per-message operations applied to messages passed as plain Objects: equality, hashing,
 * writing, merging from a byte range or from another message, sizing, freezing, instantiation and
 * initialization checks.
 */
package proto.lite;

import com.google.android.gms.internal.clearcut.zzco;

import holder.ProtoWriter;

public interface MessageSchema {
    boolean equals(Object obj, Object obj2);

    int hashCode(Object obj);

    void writeTo(Object obj, ProtoWriter writer);

    void mergeFrom(Object obj, byte[] bytes, int offset, int limit, DecodeContext context) throws zzco;

    void mergeFrom(Object obj, Object obj2);

    int getSerializedSize(Object obj);

    void makeImmutable(Object obj);

    Object newInstance();

    boolean isInitialized(Object obj);
}
