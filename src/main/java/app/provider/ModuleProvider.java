/*
 * Supplies one of seven objects through the Provider interface, chosen by the integer fixed at
 * construction. Three branches return getInstance() results (SettingsProvider,
 * RemoteConfigManager, SessionManager). The other branches cast a field of the held AuthManager to
 * the type the caller expects. Every branch passes its value through NullChecks.requireNonNull
 * before returning it, and get() reads the value again on each call.
 */
package app.provider;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import com.google.firebase.FirebaseApp;

import app.common.NullChecks;

import app.perfconfig.PerfConfigSource;

import app.auth.AuthManager;

import app.settings.SettingsProvider;

import app.inject.Provider;

    public final class ModuleProvider implements Provider {
        /**
         * Picks the branch of get(). Values 0 to 5 select a specific object, and any other value,
         * negative ones included, falls through to the default branch.
         */
        public final int case_for;
        /**
         * Source of the four field-backed results. The getInstance branches only dereference it.
         */
        public final AuthManager module;

        public ModuleProvider(AuthManager moduleX, int case_for2) {
            this.case_for = case_for2;
            this.module = moduleX;
        }

        @Override
        public final Object get() {
            switch (this.case_for) {
                case 0:
                    AuthManager authManager = this.module;
                    // getClass() dereferences the module, so a null module throws
                    // NullPointerException here even though its value is not used.
                    authManager.getClass();
                    SettingsProvider settingsProvider = SettingsProvider.getInstance();
                    NullChecks.requireNonNull(settingsProvider, "Cannot return null from a non-@Nullable @Provides method");
                    return settingsProvider;
                case 1:
                    // The cast is checked at run time, so a field holding another type throws
                    // ClassCastException here, before the null check.
                    FirebaseApp bootstrap = (FirebaseApp)this.module.authService;
                    NullChecks.requireNonNull(bootstrap, "Cannot return null from a non-@Nullable @Provides method");
                    return bootstrap;
                case 2:
                    PerfConfigSource perfConfigSource = (PerfConfigSource)this.module.context;
                    NullChecks.requireNonNull(perfConfigSource, "Cannot return null from a non-@Nullable @Provides method");
                    return perfConfigSource;
                case 3:
                    com.google.firebase.inject.Provider analyticsProvider = (com.google.firebase.inject.Provider)this.module.redirectUri;
                    NullChecks.requireNonNull(analyticsProvider, "Cannot return null from a non-@Nullable @Provides method");
                    return analyticsProvider;
                case 4:
                    AuthManager moduleX = this.module;
                    moduleX.getClass();
                    RemoteConfigManager remoteConfigManager = RemoteConfigManager.getInstance();
                    NullChecks.requireNonNull(remoteConfigManager, "Cannot return null from a non-@Nullable @Provides method");
                    return remoteConfigManager;
                case 5:
                    AuthManager authManager2 = this.module;
                    authManager2.getClass();
                    SessionManager sessionManager = SessionManager.getInstance();
                    NullChecks.requireNonNull(sessionManager, "Cannot return null from a non-@Nullable @Provides method");
                    return sessionManager;
                // Reached for every case_for outside 0 to 5, and returns the session field as a
                // Provider.
                default:
                    com.google.firebase.inject.Provider providesLocalAuthClient = (com.google.firebase.inject.Provider)this.module.session;
                    NullChecks.requireNonNull(providesLocalAuthClient, "Cannot return null from a non-@Nullable @Provides method");
                    return providesLocalAuthClient;
            }
        }
    }
