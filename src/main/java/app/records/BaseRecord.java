/*
 * Holds a label and a value, which is either text with an array of Points or a Boolean with no
 * points, and getLabel() never returns null.
 */
package app.records;

import android.graphics.Point;

import java.util.List;

public abstract class BaseRecord {
    public final String label;
    public final Object pointData;
    public final Point[] points;

    public BaseRecord(String label, String value, List pointList) {
        this.label = label;
        // toArray with an empty Point array returns a new array sized to the list, and a null list
        // throws NullPointerException.
        this.points = (Point[]) pointList.toArray(new Point[0]);
        this.pointData = value;
    }

    public BaseRecord(String label, Boolean value) {
        this.label = label;
        this.pointData = value;
        this.points = null;
    }

    public String getLabel() {
        String str = this.label;
        return str == null ? "" : str;
    }
}
