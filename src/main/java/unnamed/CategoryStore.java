/*
 * Keeps one shared MIDP RecordStore of Category records and wraps its add, read, update, delete
 * and sorted-listing calls. open() must run before the others: until it succeeds the store field
 * is null, and each call then fails inside its own try and returns null, an empty Vector or
 * nothing. Category ids are the record ids the store hands out, and readRecord copies that id onto
 * the decoded object. listSorted gives a name comparator to queryRecords, which walks the sorted
 * ids and decodes each one through readRecord.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

public final class CategoryStore {
    
    private static CategoryStore instance = null;
    /**
     * Null until open succeeds; close leaves the field set, so later calls reach a closed store
     * and fail inside their try blocks.
     */
    private RecordStore store;

    private CategoryStore() {
    }

    public final static CategoryStore getInstance() {
        if (instance == null) {
            instance = new CategoryStore();
        }
        return instance;
    }

    /**
     * Any failure, such as a closed store, an unknown id or bytes that fromBytes cannot decode, is
     * caught and leaves the result null. The id comes from the argument and is written only onto a
     * decoded record.
     */
    public final Category readRecord(int id) {
        Category record = null;
        try {
            byte[] data = store.getRecord(id);
            record = Category.fromBytes(data);
            if (record != null) {
                record.id = id;
            }
        } catch (Exception ex) {
        }
        return record;
    }

    public final void addRecord(Category record) {
        try {
            byte[] data = record.toBytes();
            // The id is read before addRecord because that call gives the new record this next id.
            // If toBytes throws first, record.id keeps its old value.
            record.id = store.getNextRecordID();
            store.addRecord(data, 0, data.length);
        } catch (Exception ex) {
        }
    }

    public final void updateRecord(Category rec) {
        try {
            byte[] data = rec.toBytes();
            // rec.id must be an id the store handed out, as set by addRecord or readRecord.
            // setRecord replaces all of that record's bytes.
            store.setRecord(rec.id, data, 0, data.length);
        } catch (Exception ex) {
        }

    }

    public final void deleteRecord(Category rec) {
        try {
            store.deleteRecord(rec.id);
        } catch (Exception ex) {
        }
    }

    public final Vector listSorted() {
        Vector records = null;
        try {
            // Creo un comparator per ordinare i record    
            final class NameComparator implements RecordComparator {

                private DataInputStream stream = null;
                private int sortMode = 1;
                private String name1 = null;
                private String name2 = null;

                {
                    sortMode = 1;
                }

                /**
                 * Orders by the first UTF string of each record using String.compareTo, which
                 * compares char codes. "Zebra" precedes "apple" because 'Z' is 90 and 'a' is 97.
                 * Bytes that cannot be read as UTF make the pair EQUIVALENT.
                 */
                public final int compare(byte[] rec1, byte[] rec2) {
                    try {
                        switch (sortMode) {
                            case 1:
                                stream = new DataInputStream(new ByteArrayInputStream(rec1));
                                name1 = stream.readUTF();
                                stream = new DataInputStream(new ByteArrayInputStream(rec2));
                                name2 = stream.readUTF();
                                int result = name1.compareTo(name2);
                                if (result < 0) {
                                    return RecordComparator.PRECEDES;
                                } else if (result == 0) {
                                    return RecordComparator.EQUIVALENT;
                                } else {
                                    return RecordComparator.FOLLOWS;
                                }

                            default:
                                return RecordComparator.EQUIVALENT;
                        }
                    } catch (Exception ex) {
                        return RecordComparator.EQUIVALENT;
                    }
                }

                public final void closeStream() throws Exception {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (Exception ex) {
                        throw ex;
                    }
                }
            }

            NameComparator comparator = new NameComparator();

            // A null filter takes every record, and the comparator runs while the enumeration is
            // built.
            records = queryRecords(null, comparator);

            // Runs after sorting is over. If it throws, records already holds the list, and that
            // list is still returned.
            comparator.closeStream();
        } catch (Exception ex) {
        }

        return records;
    }

    private Vector queryRecords(RecordFilter filter, RecordComparator comparator) {
        Vector result = new Vector();
        try {
            RecordEnumeration e = store.enumerateRecords(filter, comparator, false);
            Category rec = null;
            while (e.hasNextElement()) {
                // A record that fails to decode is added as null, so callers can meet null
                // elements.
                rec = readRecord(e.nextRecordId());
                result.addElement(rec);
            }
            // If the loop throws, destroy is skipped and the records read so far are returned.
            e.destroy();
        } catch (Exception ex) {
        }
        return result;
    }

    public final void open() {
        try {
            store = RecordStore.openRecordStore("8_MoneyManager2_Catogoria", true);
        } catch (Exception ex) {
        }

    }

    public final void close() {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception ex) {
        }

    }
}
