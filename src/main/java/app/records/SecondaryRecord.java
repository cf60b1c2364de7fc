package app.records;

import java.util.List;

/**
 * DataMapper.SECONDARY_MAPPER builds this from a RawCollection. It adds the collection's entries,
 * mapped to PrimaryRecords.
 */
public final class SecondaryRecord extends BaseRecord {
    public final List entries;

    public SecondaryRecord(String text, String value, List list, List entries) {
        super(text, value, list);
        this.entries = entries;
    }
}
