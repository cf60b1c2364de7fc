package app.records;

import java.util.List;

/**
 * DataMapper.SECONDARY_MAPPER builds this from a RawCollection. It adds nothing to BaseRecord.
 */
public final class SecondaryRecord extends BaseRecord {
    public SecondaryRecord(String text, String value, List list) {
        super(text, value, list);
    }
}
