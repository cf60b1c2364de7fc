/*
 * Component that hands out a per-install identifier, generating a random UUID the first time and
 * keeping it in private shared preferences. COMPONENT declares MlKitContext and Context as
 * required dependencies and uses ComponentFactory to build it.
 */
package app.core;

import android.content.Context;

import java.util.UUID;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public final class InstanceIdProvider {

    public static final Component COMPONENT;
    public final Context context;

    static {
        Component.Builder builder = Component.builder(InstanceIdProvider.class);
        builder.add(Dependency.required(MlKitContext.class));
        builder.add(Dependency.required(Context.class));
        builder.factory(ComponentFactory.INSTANCE);
        COMPONENT = builder.build();
    }

    public InstanceIdProvider(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two threads on the same instance cannot both find no stored id and
     * write different UUIDs. apply updates the in-memory preferences at once, so later reads see
     * the new id.
     */
    public final synchronized String getInstanceId() {
        String instanceId =
                context
                        .getSharedPreferences("com.google.mlkit.internal", Context.MODE_PRIVATE)
                        .getString("ml_sdk_instance_id", null);
        if (instanceId == null) {
            instanceId = UUID.randomUUID().toString();
            context
                    .getSharedPreferences("com.google.mlkit.internal", Context.MODE_PRIVATE)
                    .edit()
                    .putString("ml_sdk_instance_id", instanceId)
                    .apply();
        }
        return instanceId;
    }
}
