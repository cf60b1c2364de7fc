/*
 * Declares an empty interface that adds no methods, only a type to implement.
 */
package app.auth;

public interface Marker {
}
