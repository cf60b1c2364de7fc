/*
 * A record with text, points and a list of nested items, built either from a RawRecord, whose
 * items are mapped to SecondaryRecords, or from values passed in directly.
 */
package app.records;

import java.util.AbstractList;
import java.util.List;

import app.helpers.Mappers;

import app.common.RawRecord;

public final class ListRecord extends BaseRecord {
    public final List pointItems;

    public ListRecord(RawRecord rawRecord) {
        super(rawRecord.label, rawRecord.text, rawRecord.points);
        this.pointItems = Mappers.mapAll(rawRecord.items, DataMapper.SECONDARY_MAPPER);
    }

    public ListRecord(String text, List list, String pointData, AbstractList abstractList) {
        // Arguments are reordered for the superclass: the label, then the text value, then the
        // point list.
        super(text, pointData, list);
        this.pointItems = abstractList;
    }
}
