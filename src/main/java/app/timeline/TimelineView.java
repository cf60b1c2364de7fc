package app.timeline;

import app.base.ErrorHandler;

/**
 * Timeline screen contract; it adds nothing beyond ErrorHandler.
 */
public interface TimelineView extends ErrorHandler {
}
