/*
 * Sends each region's metadata to one of two MetadataSource instances: key "001" goes to the
 * primary source and any other key goes to the secondary one.
 */
package app.network.dispatch;

import app.events.MetadataSource;
import analytics.noop.NoOpPerfHooks;
import app.json.JsonMetadataReader;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;

public final class RequestRouter implements RequestHandler {

    public final MetadataSource primaryHandler = new MetadataSource(new NoOpPerfHooks());
    public final MetadataSource secondaryHandler = new MetadataSource(new JsonMetadataReader());

    @Override
    public void handle(PhoneMetadata activity) {
        // The secondary source's resolver decides which source handles the request.
        String token = (String) ((KeyResolver) secondaryHandler.reader).resolve(activity);
        // This is an exact, case-sensitive match; a null key throws NullPointerException here.
        if (token.equals("001")) {
            primaryHandler.load(activity);
        } else {
            secondaryHandler.load(activity);
        }
    }
}
