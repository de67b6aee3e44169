/*
 * Keeps currency records in one RMS record store and converts them to and from CategoryRecord
 * objects. openStore must run before any other method: until then store is null, so every call
 * fails inside its own try, reads give null or an empty vector, and writes do nothing. Records are
 * keyed by RMS record id, which is copied into the object's id both on reading and on adding.
 * Listing runs a sorted enumeration with NameComparator and decodes each id through getCurrency.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

/**
 * Gestione database valute. Singleton che gestisce record store valute
 */
public final class CategoryList {

    /**
     * Record store
     */
    private RecordStore store;

    /**
     * Riferimento a istanza singleton
     */
    private static CategoryList instance;

    /**
     * Costruttore chiuso
     */
    private CategoryList() {
    }

    /**
     * Restituisce istanza singleton
     * @return istanza classe
     */
    public static final CategoryList getInstance() {
        // Created on first call; every caller shares this one instance and so the one open store.
        if (instance == null) {
            instance = new CategoryList();
        }
        return instance;
    }

    /**
     * Recupera valuta per ID
     * @param recordId ID valuta
     * @return oggetto CategoryRecord
     */
    public final CategoryRecord getCurrency(int recordId) {
        CategoryRecord category = null;
        try {
            byte[] data = store.getRecord(recordId);
            // The id is applied after decoding, so the returned object carries the record id it
            // was read under; any failed read returns null.
            if ((category = CategoryRecord.fromBytes(data)) != null) {
                category.id = recordId;
            }
        } catch (Exception exe) {
        }

        return category;
    }

    /**
     * Aggiunge valuta a database
     * @param c CategoryRecord da aggiungere
     */
    public final void addCurrency(CategoryRecord c) {
        try {
            byte[] data = c.toBytes();
            // getNextRecordID gives the id that the following addRecord will assign, so c.id
            // matches the stored record.
            c.id = store.getNextRecordID();
            store.addRecord(data, 0, data.length);
        } catch (Exception exe) {
        }
    }

    /**
     * Aggiorna valuta in database
     * @param c CategoryRecord da aggiornare
     */
    public final void updateCurrency(CategoryRecord c) {
        try {
            byte[] data = c.toBytes();
            // Overwrites the record under c.id, which must come from an earlier read or add.
            store.setRecord(c.id, data, 0, data.length);
        } catch (Exception exe) {
        }
    }

    /**
     * Elimina valuta da database
     * @param c CategoryRecord da eliminare
     */
    public final void deleteCurrency(CategoryRecord c) {
        try {
            store.deleteRecord(c.id);
        } catch (Exception exe) {
        }
    }

    /**
     * Recupera tutte le valute
     * @return Vector con valute
     */
    public final Vector getAllCurrencies() {
        Vector v = null;
        try {
            NameComparator comparator = new NameComparator();
            // With no filter every record is listed, in NameComparator order; the comparator is
            // closed once the enumeration has been read.
            v = enumerateCurrencies(null, comparator);
            comparator.close();
        } catch (Exception exe) {
        }

        return v;
    }

    private Vector enumerateCurrencies(RecordFilter filter, RecordComparator comparator) {
        Vector v = new Vector();
        try {
            // keepUpdated is false, so this is a snapshot taken now; each id is then read again
            // through getCurrency, which adds null for a record that fails to decode.
            RecordEnumeration re = store.enumerateRecords(filter, comparator, false);
            int recordId;
            while (re.hasNextElement()) {
                recordId = re.nextRecordId();
                v.addElement(getCurrency(recordId));
            }
            re.destroy();
        } catch (Exception exe) {
        }

        return v;
    }

    /**
     * Apre record store valute
     */
    public final void openStore() {
        try {
            // The store is created if it does not exist yet.
            store = RecordStore.openRecordStore("8_MoneyManager2_Valuta", true);
        } catch (Exception exe) {
        }
    }

    /**
     * Chiude record store valute
     */
    public final void closeStore() {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception exe) {
        }
    }
}
