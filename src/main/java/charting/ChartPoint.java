package charting;

/**
 * One point of a chart: its time in epoch milliseconds, its value and optional attached data.
 */
public final class ChartPoint {
    public float time;
    public float value;
    public Object data;
}
