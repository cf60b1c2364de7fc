package app.mysteps;

import app.base.ErrorHandler;

/**
 * My Steps presenter callbacks
 */
public interface MyStepsView extends ErrorHandler {
}
