package app.messaging;

import app.base.ErrorHandler;

/**
 * View contract of the messaging screen.
 */
public interface MessagingHost extends ErrorHandler {
}
