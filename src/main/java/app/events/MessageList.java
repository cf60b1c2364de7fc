package app.events;

public interface MessageList extends ProtoList {

}
