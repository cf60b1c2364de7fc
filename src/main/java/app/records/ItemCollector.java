/*
 * Gathers items into one list: either the entries of a RawEntryList added unchanged, or the
 * records of a RawItemSet, each mapped to a ListRecord by RECORD_MAPPER.
 */
package app.records;

import java.util.ArrayList;
import java.util.Objects;

import app.helpers.Mappers;

import app.common.RawEntryList;
import app.common.RawItemSet;

public final class ItemCollector {
    public final ArrayList collectedItems = new ArrayList<>();

    public ItemCollector(RawEntryList rawEntryList) {
        this.collectedItems.addAll(rawEntryList);
    }

    public ItemCollector(RawItemSet rawItemSet) {
        Objects.requireNonNull(rawItemSet);
        this.collectedItems.addAll(Mappers.mapAll(rawItemSet.records, DataMapper.RECORD_MAPPER));
    }
}
