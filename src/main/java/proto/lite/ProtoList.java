/*
 * Marks AbstractProtoList subclasses as RandomAccess so callers may index them directly.
 */
package proto.lite;

import java.util.RandomAccess;

public abstract class ProtoList extends AbstractProtoList implements RandomAccess {
}
