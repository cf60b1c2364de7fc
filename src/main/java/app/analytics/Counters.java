/*
 * Mutable holder of five long counters, with public fields and no logic.
 */
package app.analytics;

public final class Counters {
    public long firstCount;
    public long secondCount;
    public long thirdCount;
    public long fourthCount;
    public long fifthCount;
}
