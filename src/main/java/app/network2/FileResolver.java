/*
 * Returns a File for a given request; NetworkRequest stores one as fileProvider.
 */
package app.network2;

import java.io.File;

public interface FileResolver {
    File resolveFile(NetworkRequest networkRequest);
}
