/*
 * Declares an abstract type with no members, so it has no behaviour of its own.
 */
package app.dashboard;

public abstract class TaskTypeMapping {
}
