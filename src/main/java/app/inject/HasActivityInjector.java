package app.inject;

/**
 * Implemented by the application and by every screen: hands out the injector that fills a
 * screen's members.
 */
public interface HasActivityInjector {
    ActivityInjector getInjector();
}
