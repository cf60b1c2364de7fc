/*
 * Adds no members and only gives the protobuf list interface a local name.
 */
package app.events;

public interface MessageList extends com.google.protobuf.Internal.ProtobufList {

}
