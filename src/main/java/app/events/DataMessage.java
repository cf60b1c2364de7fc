/*
 * Defines a lite protocol message with an int bit field and two string fields. A static block
 * creates the shared default instance and registers it with LiteMessage before storing it.
 * dispatchMethod answers the message runtime's numbered requests.
 */
package app.events;

public final class DataMessage extends LiteMessage {

  // Fields are accessed reflectively through the message info.
  private int bits;
  private String name = "";
  private String origin = "";

  private static final DataMessage DEFAULT_INSTANCE;
  static {
    DataMessage defaultInstance = new DataMessage();
    LiteMessage.registerDefaultInstance(DataMessage.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  @Override
  public final Object dispatchMethod(int method) {
    // Shifting by one maps requests 1 to 6 onto cases 0 to 5. For example, 6 yields the shared
    // default instance, and any other number falls through to null.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2:
        {
          Object[] objects = new Object[] {"", "", ""};
          String info = "";
          return new RawMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
      case 3:
        return new DataMessage();
      case 4:
        return new MessageBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
    }
    return null;
  }


}
