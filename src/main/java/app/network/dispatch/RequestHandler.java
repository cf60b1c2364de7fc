package app.network.dispatch;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;

/**
 * Takes the phone metadata of one region per call. RequestRouter chooses a source on each call.
 */
public interface RequestHandler {

    void handle(PhoneMetadata metadata);

}
