/*
 * A single shared stateless Callable. call only reads MobileVisionBase.r into a local and returns
 * null.
 */
package app.preload;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.concurrent.Callable;

import u4.b_2;

public final class ModelPreloadTask implements Callable {
    public static final ModelPreloadTask INSTANCE = new ModelPreloadTask();

    @Override
    public final Object call() {
        b_2 logger = MobileVisionBase.r;
        return null;
    }
}
