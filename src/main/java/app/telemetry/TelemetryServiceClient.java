/*
 * Describes how to reach the client telemetry service: its descriptor and start action strings,
 * the required feature list, a minimum version number, and requiresGooglePlay returning true. The
 * constructor hands 270 and both callbacks to the base class; the stored options are read only by
 * getServiceRequestArgs.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import api.ConnectionCallback;
import api.FailureCallback;

import client.BaseServiceClient;
import client.ServiceOptions;

import common.ServiceFeature;

import config.ClientConfig;

import features.Features;

public final class TelemetryServiceClient extends BaseServiceClient {


    public final ServiceOptions options;

    public TelemetryServiceClient(
            Context context,
            Looper looper,
            ClientConfig settings,
            ServiceOptions telemetryRequest,
            ConnectionCallback connectionCallback,
            FailureCallback failureCallback) {
        super(context, looper, 270, settings, connectionCallback, failureCallback);

        this.options = telemetryRequest;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields null. A local object that is already a TelemetryServiceProxy is
        // returned as is; anything else, including a local object of another type, is wrapped in a
        // new proxy over the binder.
        if (iBinder != null) {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            return queryLocalInterface instanceof TelemetryServiceProxy ? (TelemetryServiceProxy) queryLocalInterface : new TelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 0);
        }
        return null;
    }

    @Override
    public final ServiceFeature[] getApiFeatures() {
        return Features.telemetryFeatures;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean requiresGooglePlay() {
        return true;
    }

    @Override
    public final Bundle getServiceRequestArgs() {
        ServiceOptions serviceOptions = this.options;
        Bundle bundle = new Bundle();
        String str = serviceOptions.apiName;
        // The bundle carries only the "api" entry, and only when apiName is non-null; otherwise an
        // empty bundle is returned, not null.
        if (str != null) {
            bundle.putString("api", str);
        }


        return bundle;
    }
}
