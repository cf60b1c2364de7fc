/*
 * Defines a lite protocol message holding a repeated entries list and an optional config, with a
 * default instance registered in the static block. dispatchMethod answers the runtime's numbered
 * requests the same way DataMessage does. Readers get non-null values: entries starts as the
 * shared empty list, and getConfig falls back to the default config.
 */
package app.events;

public final class EventMessage extends LiteMessage {

  // Fields are accessed reflectively through the message info.
  private int bits;
  private ProtoList entries = ProtoArrayList.EMPTY_LIST;
  private ConfigMessage config;

  
  public final ProtoList
      getEntries() {
    return entries;
  }
  private static final EventMessage DEFAULT_INSTANCE;
  static {
    EventMessage defaultInstance = new EventMessage();
    LiteMessage.registerDefaultInstance(EventMessage.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  @Override
  public final Object dispatchMethod(
      int method) {
    // Requests 1 to 6 map to cases 0 to 5. Request 3 builds the message info, whose object table
    // includes EntryMessage.class. Unknown numbers return null.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2:
        {
          Object[] objects = new Object[] {"", "", EntryMessage.class, ""};
          String info = "";
          return new RawMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
      case 3:
        return new EventMessage();
      case 4:
        return new MessageBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
    }
    return null;
  }

  /**
   * Returns the config, or the default config instance when none is set.
   */

  public final ConfigMessage getConfig() {
    ConfigMessage config = this.config;
    return config == null ? ConfigMessage.getDefaultInstance() : config;
  }

}
