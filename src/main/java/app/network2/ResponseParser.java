/*
 * Turns a request's result object into the value that is passed on.
 */
package app.network2;

public interface ResponseParser {
    Object parse(NetworkRequest networkRequest, Object obj);
}
