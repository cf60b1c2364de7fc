/*
 * Creates the component's shared objects, one kind per index: 0 StartRepository, 1 HelpRepository,
 * 2 AccountRepository, 3 NavigationState, and 4 or any other value TextScannerSource.
 */
package app.injection;

import analytics.noop.NoOpPerfHooks;

import dagger.internal.Provider;

import app.auth.TextScannerSource;

import app.help.HelpRepository;

import app.start.AccountRepository;

import app.start.NavigationState;

import app.start.StartRepository;

/**
 * get() builds a new instance on every call. AppComponent passes each of these through DoubleCheck.provider.
 */
public final class SingletonProvider implements Provider<Object> {
    /**
     * Fixed at construction; AppComponent uses values 0 to 4.
     */
    public final int caseIndex;
    public final NoOpPerfHooks module;

    public SingletonProvider(NoOpPerfHooks noOpPerfHooks, int i) {
        this.caseIndex = i;
        this.module = noOpPerfHooks;
    }

    @Override
    public final Object get() {
        // Each branch calls getClass on the module first, so a null module throws
        // NullPointerException before anything is built.
        switch (this.caseIndex) {
            case 0:
                this.module.getClass();
                return new StartRepository();
            case 1:
                this.module.getClass();
                return new HelpRepository();
            case 2:
                this.module.getClass();
                return new AccountRepository();
            case 3:
                this.module.getClass();
                return new NavigationState();
            default:
                this.module.getClass();
                return new TextScannerSource();
        }
    }
}
