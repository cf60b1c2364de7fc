/*
 * Builds a new PerfComponent on each get() call by pulling one value from each of seven injected
 * providers and passing them in the constructor's order. Nothing is cached here, so whether
 * repeated calls share dependencies depends on what each provider returns. Each result is cast to
 * the type the PerfComponent constructor expects, so a provider wired into a slot of the wrong
 * type fails with ClassCastException at get(), not when this object is built.
 */
package perf.provider;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import inject.Provider;

import app.provider.ModuleProvider;

import com.google.firebase.FirebaseApp;

import perfconfig.PerfConfigSource;

import settings.SettingsProvider;

public final class PerfComponentProvider implements Provider {
   public final Provider gaugeConfigProvider;
   public final Provider configProvider;
   public final Provider perfConfigSourceProvider;
   public final Provider fallbackConfigProvider;
   public final Provider remoteConfigManagerProvider;
   public final Provider settingsProvider;
   public final Provider sessionManagerProvider;

   /**
    * The providers are only stored here and are not read until get(), so building this object
    * calls none of them.
    */
   public PerfComponentProvider(
         ModuleProvider gaugeConfigProvider,
         ModuleProvider configProvider,
         ModuleProvider perfConfigSourceProvider,
         ModuleProvider fallbackConfigProvider,
         ModuleProvider remoteConfigManagerProvider,
         ModuleProvider settingsProvider,
         ModuleProvider sessionManagerProvider) {
      this.gaugeConfigProvider = gaugeConfigProvider;
      this.configProvider = configProvider;
      this.perfConfigSourceProvider = perfConfigSourceProvider;
      this.fallbackConfigProvider = fallbackConfigProvider;
      this.remoteConfigManagerProvider = remoteConfigManagerProvider;
      this.settingsProvider = settingsProvider;
      this.sessionManagerProvider = sessionManagerProvider;
   }

   @Override
   public final Object get() {
      // gaugeConfigProvider must supply the FirebaseApp and configProvider a Firebase inject
      // Provider; these casts are checked only when they run.
      FirebaseApp appBootstrap = (FirebaseApp)this.gaugeConfigProvider.get();
      com.google.firebase.inject.Provider analyticsProvider = (com.google.firebase.inject.Provider)this.configProvider.get();
      PerfConfigSource perfConfigSource = (PerfConfigSource)this.perfConfigSourceProvider.get();
      // This and the second argument are both Provider, so swapping configProvider and
      // fallbackConfigProvider would still compile. Only the constructor position decides which
      // role each one fills.
      com.google.firebase.inject.Provider analyticsProvider2 = (com.google.firebase.inject.Provider)this.fallbackConfigProvider.get();
      RemoteConfigManager remoteConfigManager = (RemoteConfigManager)this.remoteConfigManagerProvider.get();
      // This local shadows the field of the same name, so the field can only be reached through
      // this on this line and after it.
      SettingsProvider settingsProvider = (SettingsProvider)this.settingsProvider.get();
      SessionManager sessionManager = (SessionManager)this.sessionManagerProvider.get();
      // The argument order follows the field reads above; for example, the fourth argument is the
      // value from fallbackConfigProvider.
      return new PerfComponent(appBootstrap, analyticsProvider, perfConfigSource, analyticsProvider2, remoteConfigManager, settingsProvider, sessionManager);
   }
}
