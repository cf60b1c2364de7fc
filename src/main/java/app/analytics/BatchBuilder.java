/*
 * Collects audit data per integer index from records and turns it into an AuditProto. addRecord
 * folds each record into two bit sets (flag value and presence), a map of the latest time per
 * index and a map of time lists per index, all in whole seconds. The first constructor starts
 * empty and marks the batch new. The second restores earlier state, wraps each latest value in a
 * one-element list, marks it not new and keeps a previous session. build reads this state, sorting
 * each time list, and nests it as the current session beside the id, the new flag and any previous
 * session.
 */
package app.analytics;

import androidx.collection.ArrayMap;

import app.events.AuditProto;
import app.events.AuditSession;
import app.events.IntListEntry;
import app.events.LongEntry;
import app.events.ProtoBuilder;
import app.events.Tracing;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BatchBuilder {
   /**
    * Index to list of event times in seconds; lists are created on first use and sorted in place
    * by build.
    */
   public final ArrayMap values;
   /**
    * Index to the greatest latest time seen for it, in seconds.
    */
   public final Map timestamps;
   public final String name;
   /**
    * True only for the empty constructor; written as the proto's new flag.
    */
   public final boolean fresh;
   /**
    * Previous session, set only by the restoring constructor; build adds it only when non-null.
    */
   public AuditSession extras;
   public final AppHost host;
   public final BitSet boolFlags;
   public final BitSet presentFlags;

   public BatchBuilder(AppHost owner, String name) {
      this.host = owner;
      this.name = name;
      this.fresh = true;
      this.boolFlags = new BitSet();
      this.presentFlags = new BitSet();
      this.timestamps = new ArrayMap();
      this.values = new ArrayMap();
   }

   public final void addRecord(AuditRecord eventAudit) {
      int index = eventAudit.getIndex();
      if (eventAudit.marker != null) {
         this.presentFlags.set(index, true);
      }

      Boolean flag = eventAudit.flag;
      if (flag != null) {
         // Set with the flag value, so a later false record clears a bit that an earlier true one
         // set, while presence bits above are only ever set.
         this.boolFlags.set(index, flag);
      }

      if (eventAudit.latestTime != null) {
         Integer key = index;
         Long previous = (Long)this.timestamps.get(key);
         // Integer division truncates: 5999 ms gives 5, so with 5 already stored the new value is
         // not greater and the entry stays.
         long seconds = eventAudit.latestTime / 1000L;
         // Only the latest time per key is kept.
         if (previous == null || seconds > previous) {
            this.timestamps.put(key, seconds);
         }
      }

      if (eventAudit.eventTime != null) {
         Map values = this.values;
         Integer key = index;
         List list = (List)values.get(key);
         if (list == null) {
            list = new ArrayList();
            values.put(key, list);
         }

         // shouldClear empties the list before the new time is added, so only this record's time
         // remains.
         if (eventAudit.shouldClear()) {
            list.clear();
         }

         Tracing.ensureLoaded();
         HostComponent component = this.host;
         ConfigStore config = ((AppController)component.controller).config;
         ConfigKey flagKey = Config.DEDUPE_VALUES;
         String name = this.name;
         // A second clear applies only when the dedupe setting is on for this batch name.
         if (config.isEnabled(name, flagKey) && eventAudit.shouldClearWhenEnabled()) {
            list.clear();
         }

         Tracing.ensureLoaded();
         // With the flag on, each time is stored only once.
         if (((AppController)component.controller).config.isEnabled(name, flagKey)) {
            // Trace with list [3]: a time of 3500 ms gives 3, which is already present, so nothing
            // is added.
            Long seconds = eventAudit.eventTime / 1000L;
            if (!list.contains(seconds)) {
               list.add(seconds);
               return;
            }
         } else {
            // Without the setting duplicates stay: 3000 ms and 3400 ms give [3, 3].
            list.add(eventAudit.eventTime / 1000L);
         }
      }

   }

   /**
    * The bit sets and timestamps map are the caller's objects, so later addRecord calls change
    * them for the caller too.
    */
   public BatchBuilder(AppHost host, String name, AuditSession extras, BitSet boolFlags, BitSet presentFlags, ArrayMap timestamps, ArrayMap latest) {
      this.host = host;
      this.name = name;
      this.boolFlags = boolFlags;
      this.presentFlags = presentFlags;
      this.timestamps = timestamps;
      this.values = new ArrayMap();

      // Each latest value seeds a one-element list, so a following addRecord appends to it unless
      // a clear step empties it.
      for(Integer key : (Set<Integer>)latest.keySet()) {
         List list = new ArrayList();
         list.add((Long)latest.get(key));
         this.values.put(key, list);
      }

      this.fresh = false;
      this.extras = extras;
   }

   /**
    * Reads state without resetting it, so a second call gives the same data, with the time lists
    * already sorted.
    */
   public final AuditProto build(int id) {
      ProtoBuilder protoBuilder = AuditProto.newBuilder();
      protoBuilder.ensureMutable();
      AuditProto.setId((AuditProto)protoBuilder.instance, id);
      protoBuilder.ensureMutable();
      AuditProto.setNew((AuditProto)protoBuilder.instance, this.fresh);
      AuditSession extras = this.extras;
      if (extras != null) {
         protoBuilder.ensureMutable();
         AuditProto.setPrevious((AuditProto)protoBuilder.instance, extras);
      }

      ProtoBuilder sessionBuilder = AuditSession.newBuilder();
      // Both bit sets are turned into lists of longs by BitSetUtils before being stored on the
      // session.
      ArrayList boolWords = BitSetUtils.toLongList(this.boolFlags);
      sessionBuilder.ensureMutable();
      AuditSession.setResultBits((AuditSession)sessionBuilder.instance, boolWords);
      ArrayList presentWords = BitSetUtils.toLongList(this.presentFlags);
      sessionBuilder.ensureMutable();
      AuditSession.setPresenceBits((AuditSession)sessionBuilder.instance, presentWords);
      Map timestamps = this.timestamps;
      ArrayList timestampEntries;
      if (timestamps == null) {
         timestampEntries = null;
      } else {
         timestampEntries = new ArrayList<>(timestamps.size());
         for(Integer key : (Set<Integer>)timestamps.keySet()) {
            int keyValue = key;
            Long timestamp = (Long)timestamps.get(key);
            // Null values are skipped, so an index mapped to null produces no entry.
            if (timestamp != null) {
               ProtoBuilder entryBuilder = LongEntry.newBuilder();
               entryBuilder.ensureMutable();
               LongEntry.setKey((LongEntry)entryBuilder.instance, keyValue);
               long timestampValue = timestamp;
               entryBuilder.ensureMutable();
               LongEntry.setValue((LongEntry)entryBuilder.instance, timestampValue);
               timestampEntries.add((LongEntry)entryBuilder.build());
            }
         }
      }

      if (timestampEntries != null) {
         sessionBuilder.ensureMutable();
         AuditSession.setTimestamps((AuditSession)sessionBuilder.instance, timestampEntries);
      }

      Map values = this.values;
      List valueEntries;
      if (values == null) {
         valueEntries = Collections.emptyList();
      } else {
         ArrayList entries = new ArrayList<>(values.size());
         for(Integer key : (Set<Integer>)values.keySet()) {
            ProtoBuilder entryBuilder = IntListEntry.newBuilder();
            int keyValue = key;
            entryBuilder.ensureMutable();
            IntListEntry.setKey((IntListEntry)entryBuilder.instance, keyValue);
            List keyValues = (List)values.get(key);
            // A key whose list is null still gets an entry, with the key and no values.
            if (keyValues != null) {
               // Sorting happens in place on the stored list: [7, 3, 5] becomes [3, 5, 7] and
               // stays so for later records.
               Collections.sort(keyValues);
               entryBuilder.ensureMutable();
               IntListEntry.setValues((IntListEntry)entryBuilder.instance, keyValues);
            }

            entries.add((IntListEntry)entryBuilder.build());
         }

         valueEntries = entries;
      }

      sessionBuilder.ensureMutable();
      // The time lists are always set, as an empty list when the map is null, while timestamps are
      // set only when their map exists.
      AuditSession.setTimestampLists((AuditSession)sessionBuilder.instance, valueEntries);
      protoBuilder.ensureMutable();
      AuditProto.setCurrent((AuditProto)protoBuilder.instance, (AuditSession)sessionBuilder.build());
      return (AuditProto)protoBuilder.build();
   }
}
