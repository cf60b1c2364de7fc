package app.ui2;

import app.base.ErrorHandler;

/**
 * Connected device screen as seen by its presenter, which updates its connection state.
 */
public interface ConnectedDeviceView extends ErrorHandler {
}
