package app.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * In-memory trace of the calls made while connecting a device, newest last; it is read when the
 * authorization result comes back.
 */
public final class RequestLog {

    public static final List<String> entries = Collections.synchronizedList(new ArrayList<String>());

    private RequestLog() {
    }
}
