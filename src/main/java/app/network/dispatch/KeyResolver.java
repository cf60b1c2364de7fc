package app.network.dispatch;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;

/**
 * Maps a region's phone metadata to its key. RequestRouter casts the result to String.
 */
public interface KeyResolver {

    Object resolve(PhoneMetadata metadata);

}
