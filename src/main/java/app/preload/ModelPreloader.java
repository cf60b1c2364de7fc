/*
 * Serves as a factory that builds a fresh preloader from a container's set of ModelRegistration
 * entries, and as a failure callback that logs preload errors. It offers two shared instances.
 */
package app.preload;

import c7.g0_2;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import r4.o_2;

import z2.d_2;

public final class ModelPreloader implements d_2, r4.d_2 {
    public static final ModelPreloader INSTANCE = new ModelPreloader();
    public static final ModelPreloader SECOND_INSTANCE = new ModelPreloader();

    @Override
    public Object e(c5.d_2 container) {
        Set set = container.g(o_2.a(ModelRegistration.class));
        ModelPreloader preloader = new ModelPreloader();
        new HashMap();
        new HashMap();
        Iterator iterator = set.iterator();
        // An empty registration set yields the fresh preloader.
        if (iterator.hasNext()) {
            g0_2.w(iterator.next());
            throw null;
        }
        return preloader;
    }

    @Override
    public void l(Exception e) {
        // Logs under the "MobileVisionBase" tag with the exception attached.
        MobileVisionBase.r.a("MobileVisionBase", "Error preloading model resource", e);
    }
}
