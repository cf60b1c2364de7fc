package app.factory;

import analytics.noop.NoOpPerfHooks;

import app.auth.TextScanner;
import app.auth.TextScannerSource;

import dagger.internal.Provider;

/**
 * Builds the TextScanner of the form screen around the recognizer of the given source.
 */
public final class TextScannerFactory implements Provider<Object> {
    public final NoOpPerfHooks module;
    public final Provider sourceProvider;

    public TextScannerFactory(NoOpPerfHooks module, Provider sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public final Object get() {
        // A null module throws here, like the module's other bindings.
        module.getClass();
        TextScanner textScanner = new TextScanner();
        textScanner.recognizer = ((TextScannerSource) sourceProvider.get()).getRecognizer();
        return textScanner;
    }
}
