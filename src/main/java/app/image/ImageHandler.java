/*
 * An ErrorHandler subtype that declares no members of its own.
 */
package app.image;

import app.base.ErrorHandler;

public interface ImageHandler extends ErrorHandler {}
