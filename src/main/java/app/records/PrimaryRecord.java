/*
 * A text-and-points record that adds no fields of its own.
 */
package app.records;

import java.util.List;

public final class PrimaryRecord extends BaseRecord {
    public PrimaryRecord(String text, String value, List list) {
        super(text, value, list);
    }
}
