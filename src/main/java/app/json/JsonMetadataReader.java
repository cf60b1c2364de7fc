package app.json;

import app.dashboard.DashboardPresenter;
import app.network.dispatch.KeyResolver;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;

/**
 * Two roles. As success callback of the CLOSE_PARTNER_TASK request sent when the partner web view
 * closes, it releases the request, which DashboardPresenter keeps only until its answer arrives.
 * As key resolver of the phone metadata, it keys a region's metadata by its region code.
 */
public final class JsonMetadataReader implements ResponseCallback, KeyResolver {

    @Override
    public void onResponse(NetworkRequest networkRequest, Object obj) {
        if (DashboardPresenter.closePartnerTaskRequest == networkRequest) {
            DashboardPresenter.closePartnerTaskRequest = null;
        }
    }

    /**
     * The region code, e.g. "FR", or "001" for the metadata of non-geographical numbers.
     */
    @Override
    public Object resolve(PhoneMetadata metadata) {
        return metadata.getId();
    }
}
