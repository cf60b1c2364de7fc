/*
 * Converts raw records into BaseRecord subclasses, using the conversion chosen by the kind fixed
 * at construction; the static block creates three shared instances. Kind 0 builds a ListRecord,
 * kind 1 a PrimaryRecord from a RawPointRecord, and any other kind a SecondaryRecord whose entries
 * are mapped with PRIMARY_MAPPER. ListRecord in turn maps its items with SECONDARY_MAPPER, so the
 * mappers nest three levels deep.
 */
package app.records;

import app.helpers.Mappers;

import app.common.Mapper;
import app.common.RawCollection;
import app.common.RawPointRecord;
import app.common.RawRecord;

public final class DataMapper implements Mapper {
    public static final DataMapper PRIMARY_MAPPER;
    public static final DataMapper RECORD_MAPPER;
    public static final DataMapper SECONDARY_MAPPER;
    public final int kind;

    public DataMapper(int kind) {
        this.kind = kind;
    }

    @Override // app.common.Mapper
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return new ListRecord((RawRecord) obj);
            case 1:
                RawPointRecord rawPointRecord = (RawPointRecord) obj;
                return new PrimaryRecord(rawPointRecord.label, rawPointRecord.text, rawPointRecord.points);
            default:
                RawCollection rawCollection = (RawCollection) obj;
                // The entries become PrimaryRecords through the same shared instance of kind 1.
                SecondaryRecord result = new SecondaryRecord(rawCollection.label, rawCollection.text, rawCollection.points,
                        Mappers.mapAll(rawCollection.entries , PRIMARY_MAPPER));
                return result;
        }
    }

    static {
        // All three are assigned during class initialization, before any apply call can read them.
        RECORD_MAPPER = new DataMapper(0);
        PRIMARY_MAPPER = new DataMapper(1);
        SECONDARY_MAPPER = new DataMapper(2);
    }
}
